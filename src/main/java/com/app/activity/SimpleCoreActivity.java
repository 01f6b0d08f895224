/*
 * Adds action bar helpers to the core activity. setTitle restyles the title with an absolute size
 * span and optional bold. The options menu holds at most one text item on the right. Clicks on the
 * home (back) button and on that item go to listeners kept in fields, each given the content view;
 * with no listener set, the click falls through to the superclass.
 */
package com.app.activity;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

/**
 * A screen with a title bar (the action bar): title, back button and one text action on the right.
 */
public class SimpleCoreActivity extends CoreActivity {
    public View.OnClickListener leftListener;
    public View.OnClickListener rightListener;
    public CharSequence rightText;
    public float titleTextSize = 0;
    public boolean titleBold = false;

    @Override
    public void setTitle(CharSequence title) {
        // A size of 0 (the default) or less leaves the title unstyled; the size is applied in dip
        // units, so 18 gives an 18dp title.
        if (titleTextSize > 0 && title != null) {
            SpannableString text = new SpannableString(title);
            text.setSpan(new AbsoluteSizeSpan((int) titleTextSize, true), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (titleBold) {
                text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            title = text;
        }
        super.setTitle(title);
    }

    public void setTitleTextSize(float sizeSp, boolean bold) {
        titleTextSize = sizeSp;
        titleBold = bold;
        // Passes the title back through setTitle so the new size takes effect; it becomes a plain
        // string first, which drops the spans of an earlier style so they don't stack.
        setTitle(getTitle() == null ? null : getTitle().toString());
    }

    public void setTitleBackgroundResource(int resId) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setBackgroundDrawable(getResources().getDrawable(resId, getTheme()));
        }
    }

    public void setRightText(int textRes, View.OnClickListener listener) {
        rightText = getString(textRes);
        rightListener = listener;
        // Makes the menu be rebuilt, so onCreateOptionsMenu runs again and shows the new text.
        invalidateOptionsMenu();
    }

    public void showLeftBack(View.OnClickListener listener) {
        leftListener = listener;
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showProgress(int msgRes, boolean cancelable) {
        showProgress(msgRes, cancelable, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (rightText != null) {
            // The item id 1 is the one onOptionsItemSelected matches; it is always shown in the
            // bar, never in the overflow menu.
            menu.add(Menu.NONE, 1, Menu.NONE, rightText).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        View content = findViewById(android.R.id.content);
        // The home button only appears after showLeftBack has enabled it.
        if (item.getItemId() == android.R.id.home && leftListener != null) {
            leftListener.onClick(content);
            return true;
        }
        if (item.getItemId() == 1 && rightListener != null) {
            rightListener.onClick(content);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
