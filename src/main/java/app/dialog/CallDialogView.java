package app.dialog;

import base.BaseView;

/**
 * View side of the call dialog; startCall is invoked only for a "dialog" message whose first entry
 * is a call.
 */
public interface CallDialogView extends BaseView {
    void startCall();
}
