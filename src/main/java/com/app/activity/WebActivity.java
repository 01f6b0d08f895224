package com.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.core.R;

import api.ApiFactory;

/**
 * A web page in a screen: the address it is opened with. app:// links in the page go to the
 * router. With deeplink_back the main screen comes back when the page is left.
 */
public class WebActivity extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("app://")) {
                    ApiFactory.getRegisteredApi().openUrl(url);
                    return true;
                }
                return false;
            }
        });
        String url = getParamStr();
        // With no address the screen shows an empty page.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling: a screen opened with deeplink_back then opens the
        // main screen.
        if (getIntent().getBooleanExtra("deeplink_back", false)) {
            ApiFactory.getRegisteredApi().openMainScreen(false, null, null, null);
        }
    }
}
