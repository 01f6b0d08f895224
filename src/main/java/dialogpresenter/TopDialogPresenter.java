package dialogpresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;

import api.ApiFactory;
import app.presenter.BasePresenter;
import dialogview.BaseView;

/**
 * Replies to a call invitation for its banner and hands the server's answer back to the view.
 */
public class TopDialogPresenter extends BasePresenter {
    public final BaseView view;

    public TopDialogPresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Sends "accept" or "reject" for the dialog. The answer carries the dialog as the server now
     * has it: accepted (with token and channel), a reverse call, rejected, or already over.
     */
    public void sendReply(String dialogId, String action) {
        // Only the id and the action are sent.
        AgoraDialog reply = new AgoraDialog();
        reply.id = dialogId;
        reply.setAction(action);
        ApiFactory.getCallApi().refreshAgoraDialog(reply, new RequestDataCallback<AgoraDialog>(false, false, this) {
            @Override
            public void dataCallback(AgoraDialog answer) {
                // An answer that fails the check ends the reply silently.
                if (!checkCallbackData(answer, false)) {
                    return;
                }
                // The order matters. Failure comes first and dismisses; a reverse call wins over
                // any action; then accept, then reject. Anything else, such as a call already
                // over, dismisses.
                if (!answer.isSuccess()) {
                    view.showToast(answer.getError_reason());
                    view.onDismissRequest();
                } else if (answer.reverseCall) {
                    view.onReverseCall(answer);
                } else if ("accept".equals(answer.getAction())) {
                    view.onAccepted(answer);
                } else if (answer.isReject()) {
                    view.onCleared();
                } else {
                    view.onDismissRequest();
                }
            }
        });
    }
}
