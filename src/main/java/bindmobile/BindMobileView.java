package bindmobile;

import com.app.model.protocol.bean.User;

import base.BaseView;

/**
 * The phone binding screen: the code was sent, the phone is bound, or the resend countdown must
 * stop because sending failed.
 */
public interface BindMobileView extends BaseView {
    void onSendCodeSuccess();

    void onBindSuccess(User user);

    /**
     * Sending failed, so the resend countdown stops and a new code can be asked for.
     */
    void onCountDownCancel();
}
