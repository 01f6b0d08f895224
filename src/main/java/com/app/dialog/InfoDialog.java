package com.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * The plain form of the app's notice dialogs: a title, a message and a button that closes it.
 */
public class InfoDialog extends AlertDialog {
    public String buttonText = "知道了";

    public InfoDialog(Context context, String title, String message) {
        super(context);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // An empty message is not set, so the dialog shows only the title and the button.
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }
    }

    /**
     * Runs when the button is pressed, before the dialog closes.
     */
    public void onButton() {
    }

    @Override
    public void show() {
        // The button is set in show, so a buttonText changed after construction still applies.
        setButton(BUTTON_POSITIVE, buttonText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onButton();
            }
        });
        super.show();
    }
}
