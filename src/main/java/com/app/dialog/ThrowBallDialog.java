package com.app.dialog;

import android.app.Activity;

import com.app.model.protocol.bean.ThrowBallDialogInfo;

/**
 * The "throw ball" notice the server sends during a match.
 */
public class ThrowBallDialog extends InfoDialog {
    public ThrowBallDialogInfo info;

    public ThrowBallDialog(Activity activity, ThrowBallDialogInfo info) {
        // The message is null, which InfoDialog leaves unset, so only the title and the button
        // show.
        super(activity, "扔球", null);
        this.info = info;
    }
}
