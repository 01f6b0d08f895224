package notifylist;

import base.BaseView;

/**
 * The dynamic notifications screen: a page came (isEmpty: none at all), the reply box opens for
 * the notification picked or closes after the reply went out, a greeting went through.
 */
public interface NotifyView extends BaseView {
    void onDataLoaded(boolean isEmpty);

    void showChatInput();

    void hideChatInput();

    /**
     * NotifyPresenter passes only true; a failed greeting is shown as a toast instead.
     */
    void playAccostAnimation(boolean success, int position);
}
