/*
 * An AlertDialog that reports back with a tag. Confirm calls onConfirm with the tag and message,
 * cancel calls onCancel with the tag, and each dismissal, including the one after a button, calls
 * onDismiss with the tag. The colour and gravity fields are read only in show, after the views
 * exist, so setters take effect on the next show.
 */
package com.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a cancel and a confirm button. The tag names what is being confirmed and is
 * handed back to the listener.
 */
public class ConfirmDialog extends AlertDialog {

    public interface Listener {
        void onConfirm(String tag, String content);

        void onCancel(String tag);

        /**
         * The default hands off to DialogUtil, so a listener needs only the two button callbacks.
         */
        default void onDismiss(String tag) {
            DialogUtil.onDismiss(this, tag);
        }
    }

    public String content;
    public String tag;
    public Listener listener;
    public String confirmText = "确定";
    public String cancelText = "取消";
    /** The confirm button's text colour; 0 keeps the theme's. */
    public int confirmTextColor = 0;
    /** The message's gravity and text colour; -1 / 0 keep the theme's. */
    public int contentGravity = -1;
    public int contentColor = 0;

    public ConfirmDialog(Context context, String content, String tag, Listener listener) {
        super(context);
        this.content = content;
        this.tag = tag;
        this.listener = listener;
        setMessage(content);
        // Reads the listener field when the dialog is dismissed, so a listener replaced after
        // construction still gets the call.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ConfirmDialog.this.listener != null) ConfirmDialog.this.listener.onDismiss(ConfirmDialog.this.tag);
            }
        });
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setGravity(int gravity) {
        this.contentGravity = gravity;
    }

    public void setContentColor(int color) {
        this.contentColor = color;
    }

    public void setConfirmTextColor(int color) {
        this.confirmTextColor = color;
    }

    @Override
    public void show() {
        setButton(BUTTON_POSITIVE, confirmText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onConfirm(tag, content);
            }
        });
        setButton(BUTTON_NEGATIVE, cancelText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onCancel(tag);
            }
        });
        // The button and message views exist only after super.show, so colour and gravity are
        // applied after it.
        super.show();
        if (confirmTextColor != 0) getButton(BUTTON_POSITIVE).setTextColor(confirmTextColor);
        android.widget.TextView message = findViewById(android.R.id.message);
        // -1 marks "unset" because 0 is a real gravity value (no gravity).
        if (message != null && contentGravity != -1) message.setGravity(contentGravity);
        if (message != null && contentColor != 0) message.setTextColor(contentColor);
    }
}
