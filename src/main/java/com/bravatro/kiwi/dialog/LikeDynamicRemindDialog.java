package com.bravatro.kiwi.dialog;

import android.app.Activity;

import com.app.dialog.InfoDialog;

/**
 * Reminds a user once that dynamics (feed posts) can be liked.
 */
public class LikeDynamicRemindDialog extends InfoDialog {
    public LikeDynamicRemindDialog(Activity activity) {
        // An InfoDialog with a fixed title and message; nothing else is set here.
        super(activity, "点赞提醒", "喜欢的动态可以点赞哦");
    }
}
