/*
 * Holds an edit box for a quick reply's remark, with limits and tip set through setLimits, and on
 * confirm passes the trimmed text with the stored reply to the listener.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;
import com.bravatro.kiwi.R;

/**
 * Edits a quick reply's remark within the server's length limits; confirm hands the new text to
 * the listener.
 */
public class ReplyEditDialog extends Dialog {

    public interface ReplyEditListener {
        void onConfirm(String msg, ChatMsgDM msgDM, QuickReply reply);
    }

    public final ReplyEditListener listener;
    public EditText remarkView;
    public TextView tipView;
    public String tip;
    public int maxLength;
    /**
     * Both limits stay 0 until setLimits; a maxLength of 0 or less means no upper bound.
     */
    public int minLength;
    public QuickReply reply;

    public ReplyEditDialog(Activity activity, ReplyEditListener listener) {
        super(activity);
        this.listener = listener;
        setContentView(R.layout.dialog_reply_edit);
        remarkView = findViewById(R.id.et_remark);
        tipView = findViewById(R.id.tv_tip);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setLimits(String tip, int maxLength, int minLength) {
        this.tip = tip;
        this.maxLength = maxLength;
        this.minLength = minLength;
        tipView.setText(tip);
        // The length filter stops typing past the maximum; without a positive maximum no filter is
        // set.
        if (maxLength > 0) remarkView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setRemark(String remark) {
        remarkView.setText(remark);
        // Puts the cursor after the existing text.
        remarkView.setSelection(remarkView.getText().length());
    }

    public void setReply(QuickReply reply) {
        this.reply = reply;
    }

    /** A remark outside the limits is refused with the tip; otherwise the listener gets it. */
    public void confirm() {
        String remark = remarkView.getText().toString().trim();
        // Checked on the trimmed text: with minLength 2, the input "  a " counts as 1 character
        // and is refused.
        if (remark.length() < minLength || (maxLength > 0 && remark.length() > maxLength)) {
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // The message argument is always null here, and the dialog stays open after confirm.
        if (listener != null) listener.onConfirm(remark, null, reply);
    }
}
