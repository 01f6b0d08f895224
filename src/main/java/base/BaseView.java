package base;

/**
 * The view side of every presenter: progress, request state, toasts and network prompts.
 */
public interface BaseView {
    void showProgress();

    /**
     * This takes the text resource, whether the progress can be cancelled, and whether a touch
     * outside cancels it.
     */
    void showProgress(int resId, boolean cancelable, boolean outsideCancelable);

    void hideProgress();

    void startRequestData();

    void requestDataFinish();

    void requestDataFail(String msg);

    void showToast(String msg);

    void showToast(int resId);

    void netUnable();

    void netUnablePrompt();
}
