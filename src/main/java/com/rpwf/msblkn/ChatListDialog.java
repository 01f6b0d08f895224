/*
 * Builds a two-button alert that asks the user to turn on notifications, and lets callers check
 * whether it is on screen. The positive button hands off to the system notification settings; the
 * negative button has no listener and only closes the dialog.
 */
package com.rpwf.msblkn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.app.util.BaseUtil;

/**
 * Asks the user to turn on notifications; its button opens the system's notification settings.
 */
public class ChatListDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity()).setTitle("开启通知")
                .setMessage("开启通知，及时收到新消息")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseUtil.openNotificationSetting(requireActivity());
                    }
                })
                .setNegativeButton("取消", null).create();
    }

    public boolean isShowing() {
        // getDialog() is null before onCreateDialog has run, so this returns false in that case
        // instead of throwing.
        return getDialog() != null && getDialog().isShowing();
    }
}
