/*
 * A dialog for the daily sign-in. Its positive button sends the sign-in request through the user
 * API and shows the outcome as a toast, and its negative button only closes it.
 */
package com.bravatro.kiwi.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SignIn;

import api.ApiFactory;

/**
 * The daily sign-in: its button signs the user in on the server and shows the server's answer.
 */
public class SignInDialog extends AlertDialog {

    public SignInDialog(AppCompatActivity activity) {
        super(activity);
        setTitle("每日签到");
        setMessage("今天签到可领取奖励");
    }

    @Override
    public void show() {
        // The buttons are set in show(), not in the constructor, so each call sets both of them
        // again before the dialog appears.
        setButton(BUTTON_POSITIVE, "签到", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApiFactory.getUserApi().signIn(new RequestDataCallback<SignIn>() {
                    @Override
                    public void dataCallback(SignIn signIn) {
                        // A null answer gives the failure text, and a non-empty error_reason is
                        // shown as it is. Only an answer with an empty reason counts as success.
                        String text = signIn == null ? "签到失败" : !TextUtils.isEmpty(signIn.getError_reason()) ? signIn.getError_reason() : "签到成功";
                        // The toast is made on the app-wide context from RuntimeData, not on this
                        // dialog's context.
                        Toast.makeText(RuntimeData.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // With a null listener, a tap on this button only closes the dialog, as AlertDialog does
        // by default.
        setButton(BUTTON_NEGATIVE, "关闭", (OnClickListener) null);
        super.show();
    }
}
