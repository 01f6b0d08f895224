/*
 * Keeps a list of widgets, which each widget joins when it is built with this screen's context. It
 * forwards resume, pause, destroy, activity results and key presses to them in the order they
 * joined. Each loop walks a copy of the list, so a widget added during a callback does not disturb
 * the walk.
 */
package com.app.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that hosts widgets from its layout and hands them its lifecycle.
 */
public class BaseActivity extends SimpleCoreActivity {
    public final List<BaseWidget> widgets = new ArrayList<>();

    /**
     * Calls showLeftBack with the listener, then swaps the up icon for drawableRes only when the
     * screen has an action bar.
     */
    public void setLeftPic(int drawableRes, View.OnClickListener listener) {
        showLeftBack(listener);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(drawableRes);
        }
    }

    public void addWidget(BaseWidget widget) {
        widgets.add(widget);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // create runs before onResume because a widget may reach its first resume before it is
        // attached; create builds only once.
        for (BaseWidget widget : new ArrayList<>(widgets)) {
            widget.create();
            widget.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Widgets pause before the activity itself does.
        for (BaseWidget widget : new ArrayList<>(widgets)) widget.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        for (BaseWidget widget : new ArrayList<>(widgets)) widget.onDestroy();
        // Emptied after the destroy calls, so the screen no longer holds the destroyed widgets.
        widgets.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseWidget widget : new ArrayList<>(widgets)) widget.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (BaseWidget widget : new ArrayList<>(widgets)) {
            // The first widget that consumes the key ends the walk; later widgets and the default
            // handling never see it.
            if (widget.onKeyDown(keyCode, event)) return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
