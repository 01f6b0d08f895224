/*
 * Builds a page's view inside onCreateView. It records the inflater and container so
 * setContentView can inflate into rootView, creates the presenter, and hooks the refresh layout to
 * this page before view actions are added. onResume runs onFirstLoad once per instance, tracked by
 * loaded, and every resume and pause reports visibility. Progress and network calls go to the
 * hosting CoreActivity when there is one and are dropped otherwise. Ending a load stops both the
 * refresh and load-more animations.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.model.protocol.bean.CustomBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.presenter.BasePresenter;
import base.BaseView;

/**
 * A page inside a screen: created in the order onCreateContent, addViewAction; onFirstLoad runs
 * the first time it becomes visible, onFragmentVisibleChange on each change.
 */
public class BaseFragment extends Fragment implements BaseView, OnRefreshLoadMoreListener {
    public View rootView;
    /** The page's pull-to-refresh layout, when its content has one; the page listens to it. */
    public SmartRefreshLayout smartRefreshLayout;
    /** Whether the page shows an ad slot (none of the pages here has one). */
    public boolean showAd = true;
    public String className = getClass().getSimpleName();
    /**
     * Set on the first resume and never reset, so onFirstLoad does not run again even when the
     * view is rebuilt.
     */
    public boolean loaded = false;
    private ViewGroup container;
    private LayoutInflater inflater;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for setContentView, which works only from here on; before onCreateView the inflater
        // is null.
        this.inflater = inflater;
        this.container = container;
        getPresenter();
        onCreateContent(savedInstanceState);
        // Checked after onCreateContent because that is where a subclass assigns
        // smartRefreshLayout; one assigned later gets no listener.
        if (smartRefreshLayout != null) smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        addViewAction();
        // Null when onCreateContent never called setContentView, which leaves the fragment with no
        // view.
        return rootView;
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void addViewAction() {
    }

    public void onFirstLoad() {
    }

    public void onFragmentVisibleChange(boolean visible) {
    }

    public void setContentView(int layoutRes) {
        // attachToRoot is false because the fragment manager adds rootView to the container
        // itself.
        rootView = inflater.inflate(layoutRes, container, false);
    }

    public View findViewById(int id) {
        // Returns null before the content exists instead of throwing.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void setVisibility(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            onFirstLoad();
        }
        onFragmentVisibleChange(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentVisibleChange(false);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment is destroyed; the base getPresenter
        // returns null, so pages without one skip this.
        BasePresenter presenter = getPresenter();
        if (presenter != null) presenter.onDestroy();
        super.onDestroy();
    }

    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * An event from a child page, such as a list starting or stopping to scroll.
     */
    public void customBus(CustomBus bus) {
    }

    private CoreActivity host() {
        // Null when the page is detached or its host is another kind of activity; each call routed
        // through it then does nothing.
        return getActivity() instanceof CoreActivity ? (CoreActivity) getActivity() : null;
    }

    @Override
    public void showProgress() {
        if (host() != null) host().showProgress();
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean outsideCancelable) {
        if (host() != null) host().showProgress(resId, cancelable, outsideCancelable);
    }

    @Override
    public void hideProgress() {
        if (host() != null) host().hideProgress();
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

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    /** A child page finished refreshing. */
    public void onFinishRefresh() {
    }

    @Override
    public void requestDataFail(String msg) {
        hideProgress();
        showToast(msg);
    }

    @Override
    public void showToast(String msg) {
        // A detached page or a null or empty message shows nothing.
        if (getContext() != null && msg != null && !msg.isEmpty()) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        // The context is checked first because getString needs the fragment to be attached.
        if (getContext() != null) showToast(getString(resId));
    }

    @Override
    public void netUnable() {
        if (host() != null) host().netUnable();
    }

    @Override
    public void netUnablePrompt() {
        if (host() != null) host().netUnablePrompt();
    }
}
