/*
 * Builds a full-width beauty settings dialog anchored to the bottom of the screen, with a
 * horizontal tab list and a seek bar that both talk to one BeautyOptionsPresenter. The constructor
 * creates the presenter first, then sets up the window, hands the presenter to the tab adapter and
 * reads the starting progress from it. Drags on the bar go to the presenter. The presenter calls
 * back through IBeautyOptionsView to move the bar or to store three beauty values in the
 * ChatListSource singleton.
 */
package com.app.calldialog.dialog;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import iview.IBeautyOptionsView;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.R;
import com.app.dialog.BaseDialog;
import com.warkiz.widget.IndicatorSeekBar;

import app.presenter.BasePresenter;

import datasource.ChatListSource;

import adapter.BeautyTabAdapter;

import beauty.BeautyOptionsPresenter;

/**
 * 美颜设置
 */
public class BeautyOptionsDialog extends BaseDialog implements IBeautyOptionsView {

    public RecyclerView tabRecycler;
    public IndicatorSeekBar seekBar;
    public BeautyOptionsPresenter presenter;

    public BeautyOptionsDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public BeautyOptionsDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The presenter exists before the views below hand it on.
        getPresenter();
        setContentView(R.layout.dialog_beauty_options);
        //设置窗口位于屏幕底部
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Copies MATCH_PARENT into the width field inherited from BaseDialog, as well as into the
        // window attributes.
        width = lp.width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);

        //设置是否可取消
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        tabRecycler = findViewById(R.id.recycleview_tab);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabRecycler.setLayoutManager(layoutmanager);
        tabRecycler.setAdapter(new BeautyTabAdapter(context, presenter));

        seekBar = findViewById(R.id.seekbar);
        seekBar.setProgress(presenter.getBeautyProgress());
        // seekListener is a field initializer, which Java runs right after super() returns, so it
        // is already assigned when this line registers it.
        seekBar.setOnSeekChangeListener(seekListener);

    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter once and returns the same instance on later calls, so the
        // constructor's early call fixes which presenter the adapter and the seek bar share.
        if (presenter == null) {
            presenter = new BeautyOptionsPresenter(this);
        }
        return presenter;
    }

    public OnSeekChangeListener seekListener = new OnSeekChangeListener() {
        @Override
        public void onSeeking(SeekParams seekParams) {
            // Only changes flagged fromUser reach the presenter, so progress set from code through
            // setSeekProgress is not passed back to it.
            if (seekParams != null && seekParams.fromUser) {
                presenter.updateBeautyProgress(seekParams.progress);
            }
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            //开始拖动
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            //拖动停止
        }
    };

    @Override
    public void saveBeautyParams(int skinSmoothly, int rosyComplexion, int whitenSkin) {
        // Reached through IBeautyOptionsView; it stores the three values in the ChatListSource
        // singleton and leaves the seek bar as it is.
        ChatListSource.getInstance().setBeautyParams(skinSmoothly, rosyComplexion, whitenSkin);
    }

    @Override
    public void setSeekProgress(float progress) {
        seekBar.setProgress(progress);
    }
}
