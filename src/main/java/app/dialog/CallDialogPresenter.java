package app.dialog;

import base.BaseView;

import app.presenter.BasePresenter;
import app.socket.SocketClient;
import app.socket.StatusCallback;

import com.app.model.protocol.bean.AgoraDialog;

import java.util.List;

/**
 * 呼叫弹框业务
 *
 */
public class CallDialogPresenter extends BasePresenter implements StatusCallback {
    /**
     * Holds the view that receives startCall when a "dialog" message arrives.
     */
    public CallDialogView view;
    /** The call of the last "dialog" message that started one: the one startCall shows. */
    public AgoraDialog dialog;

    public CallDialogPresenter(CallDialogView view) {
        this.view = view;
        // Registered under this class as key; onDestroy unregisters by the same key, so both calls
        // must stay in step.
        SocketClient.getInstance().subscribeClass(CallDialogPresenter.class, "dialog", false, this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SocketClient.getInstance().unsubscribeClass(CallDialogPresenter.class);
    }

    @Override
    public void onMessages(String type, List data) {
        // A null list is dropped before the type check, so no message of any type reaches the view
        // without data.
        if( data == null ) return;
        if ("dialog".equals(type)) {
            // Only the first element is read and cast to AgoraDialog; an empty list is ignored.
            if(data.size() > 0 && ((AgoraDialog) data.get(0)).isCall()){
                    dialog = (AgoraDialog) data.get(0);
                    view.startCall();
            }
        }
    }
}
