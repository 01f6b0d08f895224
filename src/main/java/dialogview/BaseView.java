package dialogview;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * The view of a call invitation banner: the shared view contract plus the server's answers to a
 * reply (accepted, turned into a reverse call, cleared after a reject, or to be dismissed).
 */
public interface BaseView extends base.BaseView {
    void onCleared();

    void onReverseCall(AgoraDialog dialog);

    void onDismissRequest();

    /**
     * Carries the server's dialog for the accepted call.
     */
    void onAccepted(AgoraDialog dialog);
}
