/*
 * Shows the main layout with the recommend list as its content and a label naming the current tab,
 * taken from the opening intent's parameter and updated by each new intent.
 */
package com.bravatro.assemble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import c.m.recommend.CMMRecommendFragment;

import com.app.activity.BaseActivity;
import com.bravatro.assemble.R;

/**
 * The main screen. It is opened with the tab to show (app://main/home?tab=...); its pages go into
 * main_content.
 */
public class MainActivity extends BaseActivity {
    public static final String TAB_HOME = "home";
    public static final String TAB_MESSAGE = "message";

    public String currentTab = TAB_HOME;
    public TextView tabView;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        tabView = findViewById(R.id.tv_main_tab);
        switchTab(getParamStr());
        // On recreation the fragment manager restores the fragment, so it is added only on a fresh
        // start.
        if (savedInstanceState == null) {
            // The home page: the recommend user list.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new CMMRecommendFragment()).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // From here on getIntent() returns the new intent instead of the first one.
        setIntent(intent);
        switchTab(getParamStr());
    }

    public void switchTab(String tab) {
        // An empty or null tab keeps the current one, so a reopen without a tab stays on the same
        // tab.
        if (!TextUtils.isEmpty(tab)) {
            currentTab = tab;
        }
        tabView.setText(currentTab);
    }

    public boolean isMessageTabShowing() {
        return TAB_MESSAGE.equals(currentTab);
    }
}
