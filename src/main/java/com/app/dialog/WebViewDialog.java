package com.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.activity.SimpleCoreActivity;

import api.ApiFactory;
import listener.ActivityListener;

/**
 * A web page in a dialog over the current screen. The screen's progress shows until the page has
 * loaded. app:// links in the page go to the listener first (onIntercept) and, unless it takes
 * them, to the router; when the dialog closes the listener is told (onEvent).
 */
public class WebViewDialog extends Dialog {
    public final SimpleCoreActivity activity;
    public final WebView webView;
    public ActivityListener listener;

    public WebViewDialog(SimpleCoreActivity activity) {
        super(activity);
        this.activity = activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || !url.startsWith("app://")) {
                    return false;
                }
                if (listener == null || !listener.onIntercept(url)) {
                    ApiFactory.getRegisteredApi().openUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The caller shows the progress. It is hidden here and again on dismiss, so it
                // does not outlive the dialog.
                WebViewDialog.this.activity.hideProgress();
            }
        });
        setContentView(webView);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WebViewDialog.this.activity.hideProgress();
                // onEvent always receives null here.
                if (listener != null) listener.onEvent(null);
            }
        });
    }

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    public void loadUrl(String url) {
        // The load starts before the dialog is shown.
        webView.loadUrl(url);
        show();
    }
}
