/*
 * Lets a view act as a screen's content. The constructor walks the context's wrappers to find the
 * hosting AppCompatActivity, and registers with it when it is a BaseActivity, which then relays
 * its lifecycle. create builds the content exactly once, guarded by created, whichever comes first
 * of attachment or the host's resume. The helpers look up child views by id and ignore ids that
 * are missing or of the wrong type. Progress, parameters, finishing and network notices go to the
 * host and do nothing when no fitting host is found.
 */
package com.app.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.presenter.BasePresenter;
import base.BaseView;

/**
 * A screen's content as a view: its host activity hands it the lifecycle; it is created in the
 * order onCreateContent, addViewAction, onAfterCreate once it is attached (or its host resumes).
 */
public class BaseWidget extends FrameLayout implements BaseView, OnRefreshLoadMoreListener {
    /**
     * Null when no AppCompatActivity lies in the context chain; finish, getParam and the progress
     * calls then do nothing or return null.
     */
    public AppCompatActivity mActivity;
    /** The widget's pull-to-refresh layout, when its content has one; the widget listens to it. */
    public SmartRefreshLayout smartRefreshLayout;
    /**
     * Never reset, so detaching and attaching again does not rebuild the content.
     */
    private boolean created = false;

    public BaseWidget(Context context) {
        this(context, null);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = findActivity(context);
        // Only a BaseActivity host relays the lifecycle; under any other host the widget is still
        // created on attach but gets no onResume, onPause or onDestroy.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).addWidget(this);
        }
    }

    private static AppCompatActivity findActivity(Context context) {
        // Peels one wrapper per step, e.g. a themed wrapper around the activity yields the
        // activity on the second step; a chain ending in a context that is no wrapper yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) return (AppCompatActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Does nothing when the host's resume already created the widget, thanks to created.
        create();
    }

    /**
     * Builds the content once: on attach, or earlier when the host resumes first (a widget's
     * onResume may use what its creation sets up).
     */
    public void create() {
        if (!created) {
            created = true;
            getPresenter();
            onCreateContent();
            // Read after onCreateContent, where a subclass assigns smartRefreshLayout.
            if (smartRefreshLayout != null) smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            addViewAction();
            onAfterCreate();
        }
    }

    public void onCreateContent() {
    }

    public void addViewAction() {
    }

    public void onAfterCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public BasePresenter getPresenter() {
        return null;
    }

    public void loadLayout(int layoutRes) {
        // attachToRoot is true, so the layout's views become children of this frame.
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) view.setOnClickListener(listener);
    }

    public void setVisibility(int id, boolean visible) {
        // Hidden means GONE, so a hidden view takes no space.
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    public void setText(int id, String text) {
        View view = findViewById(id);
        // Ids that are absent or are not TextViews are ignored.
        if (view instanceof TextView) ((TextView) view).setText(text);
    }

    public void setImageResource(int id, int resId) {
        View view = findViewById(id);
        if (view instanceof ImageView) ((ImageView) view).setImageResource(resId);
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public AppCompatActivity getActivity() {
        return mActivity;
    }

    public Object getParam() {
        // The host's launch parameter; null when the host is not a CoreActivity.
        return mActivity instanceof CoreActivity ? ((CoreActivity) mActivity).getParam() : null;
    }

    public String getParamStr() {
        return mActivity instanceof CoreActivity ? ((CoreActivity) mActivity).getParamStr() : null;
    }

    public void finish() {
        if (mActivity != null) mActivity.finish();
    }

    @Override
    public void showProgress() {
        if (mActivity instanceof CoreActivity) ((CoreActivity) mActivity).showProgress();
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean outsideCancelable) {
        if (mActivity instanceof CoreActivity) ((CoreActivity) mActivity).showProgress(resId, cancelable, outsideCancelable);
    }

    @Override
    public void hideProgress() {
        if (mActivity instanceof CoreActivity) ((CoreActivity) mActivity).hideProgress();
    }

    @Override
    public void startRequestData() {
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    /** Ends the load, and tells the refresh layout whether the last page is in. */
    public void requestDataFinish(boolean lastPage) {
        requestDataFinish();
        if (smartRefreshLayout != null) smartRefreshLayout.setNoMoreData(lastPage);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    @Override
    public void requestDataFail(String msg) {
        hideProgress();
        showToast(msg);
    }

    @Override
    public void showToast(String msg) {
        // A null or empty message shows nothing.
        if (msg != null && !msg.isEmpty()) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        // An empty string resource reaches the check above and shows nothing.
        showToast(getString(resId));
    }

    @Override
    public void netUnable() {
        if (mActivity instanceof CoreActivity) ((CoreActivity) mActivity).netUnable();
    }

    @Override
    public void netUnablePrompt() {
        if (mActivity instanceof CoreActivity) ((CoreActivity) mActivity).netUnablePrompt();
    }
}
