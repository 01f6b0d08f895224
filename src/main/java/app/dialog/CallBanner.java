package app.dialog;

import manager.UserManager;

/**
 * The signed-in user's incoming calls: a call pushed over the socket shows as the call banner on
 * the current screen (kept for the next screen when none is in front). The router creates it once,
 * when it starts the socket.
 */
public class CallBanner implements CallDialogView {
    /**
     * The presenter is built with this banner as its view and holds the dialog that startCall
     * shows.
     */
    public final CallDialogPresenter presenter = new CallDialogPresenter(this);

    @Override
    public void startCall() {
        // Reads presenter.dialog at call time, so the dialog shown is the one the presenter holds
        // when the call starts.
        UserManager.getInstance().showAgoraDialog(presenter.dialog, false);
    }

    // The presenter asks nothing else of its view: the banner has no progress, request state or
    // prompts of its own.
    @Override
    public void showProgress() {
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean outsideCancelable) {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void startRequestData() {
    }

    @Override
    public void requestDataFinish() {
    }

    @Override
    public void requestDataFail(String msg) {
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void showToast(int resId) {
    }

    @Override
    public void netUnable() {
    }

    @Override
    public void netUnablePrompt() {
    }
}
