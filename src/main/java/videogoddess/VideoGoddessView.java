package videogoddess;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import base.BaseView;

/**
 * The video-goddess application screen: the user's review states, the answer to an application
 * and a finished avatar upload.
 */
public interface VideoGoddessView extends BaseView {
    /**
     * Called for any result that passed the callback check, error or not; the view reads its error
     * code.
     */
    void onApplySubmitted(BaseProtocol result);

    void showUserInfo(User user);

    void onAvatarUploaded();
}
