/*
 * Base for the app's layout-driven dialogs. Subclasses override getLayoutId and the three hook
 * methods. onCreate sets the content, makes the window background transparent, pads the decor view
 * by marginDp on both sides, applies the size and animation, and then calls initViews,
 * bindListeners and refreshViews in that order. The size, margin and animation fields are read
 * only there, so they must be set before the first show.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import dialog.DialogListener;
import listener.ClickListener;

/**
 * A dialog built from its layout: onCreate sets getLayoutId() as the content, sizes the window,
 * then runs initViews, bindListeners and refreshViews.
 */
public class BaseDialog extends Dialog {
    public int animStyle;
    /**
     * The full constructor replaces the wrap-content default only for non-zero values.
     */
    public int width = WindowManager.LayoutParams.WRAP_CONTENT;
    public int height = WindowManager.LayoutParams.WRAP_CONTENT;
    public int marginDp;
    public DialogListener listener;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * width and height are window sizes (-1 fills the screen, 0 keeps the content's size);
     * marginDp is kept free on the left and right.
     */
    public BaseDialog(Context context, int themeResId, int animStyle, int width, int height, int marginDp, DialogListener listener) {
        super(context, themeResId);
        this.animStyle = animStyle;
        if (width != 0) this.width = width;
        if (height != 0) this.height = height;
        this.marginDp = marginDp;
        this.listener = listener;
    }

    public int getLayoutId() {
        return 0;
    }

    /**
     * The dialog's presenter, for dialogs that have one.
     */
    public app.presenter.BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a layout id of 0 (the default), the title bar is not removed and no content is set;
        // the window feature request has to come before setContentView.
        if (getLayoutId() != 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(getLayoutId());
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Converts dp to pixels: a marginDp of 16 at density 3 gives 48 px of padding on each
            // side.
            int margin = (int) (marginDp * getContext().getResources().getDisplayMetrics().density);
            window.getDecorView().setPadding(margin, 0, margin, 0);
            window.setLayout(width, height);
            if (animStyle != 0) window.setWindowAnimations(animStyle);
        }
        // The hooks run after the content is set, so findViewById in initViews finds the layout's
        // views.
        initViews();
        bindListeners();
        refreshViews();
    }

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void refreshViews() {
    }

    public void bindClick(View view, ClickListener clickListener) {
        if (view != null) view.setOnClickListener(clickListener);
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
