/*
 * A dialog whose whole content is a WebView that loads a recharge's page. It holds that recharge
 * and passes it to the listener when the dialog is dismissed. Call loadRecharge before showing it,
 * or the callback receives null.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.app.model.protocol.bean.Recharge;

import listener.ActivityListener;

/**
 * The recharge page in a dialog. When it closes the callback is told (onEvent with the recharge).
 */
public class WebRechargeDialog extends Dialog {
    public WebView webView;
    public Recharge recharge;
    public ActivityListener callback;

    public WebRechargeDialog(Activity activity) {
        super(activity);
        webView = new WebView(activity);
        setContentView(webView);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on every dismissal (back key, outside tap or dismiss()), and only when
                // a callback has been set.
                if (callback != null) callback.onEvent(recharge);
            }
        });
    }

    public void loadRecharge(Recharge recharge) {
        this.recharge = recharge;
        // recharge must not be null. It is stored before the page loads, so the dismiss callback
        // sees it even if loading fails.
        webView.loadUrl(recharge.getRecharge_url());
    }

    public void setCallback(ActivityListener callback) {
        this.callback = callback;
    }
}
