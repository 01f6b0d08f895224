/*
 * Turns an AlertDialog into a two-button confirmation. The constructor sets an optional title and
 * the message, and show attaches the buttons with the current texts, so setConfirmText and
 * setCancelText must be called before show. Each button hands this dialog to the listener; with no
 * listener, a click only closes the dialog.
 */
package com.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import dialog.DialogListener;

/**
 * A confirmation with an optional title, a message and two buttons; the buttons call the
 * listener's confirm and cancel.
 */
public class ChatListSource extends AlertDialog {
    public String confirmText = "确定";
    public String cancelText = "取消";
    public DialogListener listener;

    public ChatListSource(Context context, String content) {
        this(context, null, content);
    }

    public ChatListSource(Context context, String title, String content) {
        super(context);
        // A null or empty title leaves the dialog with no title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setMessage(content);
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The buttons are set again on every show, so text changed between shows takes effect.
        setButton(BUTTON_POSITIVE, confirmText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.confirm(ChatListSource.this);
            }
        });
        setButton(BUTTON_NEGATIVE, cancelText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.cancel(ChatListSource.this);
            }
        });
        super.show();
    }
}
