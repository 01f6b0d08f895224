/*
 * Shows a horizontal, snapping list of images supplied by ImagePreviewPresenter, with
 * pull-to-refresh and load-more at the two ends. onCreateContent hands the launch param to the
 * presenter, closes the activity when there is no presenter or data, and sets up the list, snap
 * helper and refresh layout. onAfterCreate then asks the presenter for its first refresh. Refresh
 * and load-more gestures call the presenter, which reports back through dataChange so the refresh
 * layout and adapter are updated on the main thread.
 */
package com.app.activity;

import view.ImagePreviewView;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.ui.adapter.ImagePreviewAdapter;
import executor.AppExecutors;
import param.PreviewParam;
import app.presenter.ImagePreviewPresenter;
import snap.PreviewSnapHelper;

import com.ansen.shape.AnsenTextView;
import com.app.base.R;
import com.app.util.MLog;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 图片预览
 */
public final class ImagePreviewActivity extends BaseActivity implements ImagePreviewView {


    private RecyclerView recyclerView;
    private ImagePreviewPresenter presenter;

    private AnsenTextView tvImgNum;

    private SmartRefreshHorizontal srl;

    private float touchX;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (presenter != null)
            presenter.refresh();
    }


    @SuppressLint("Range")
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_preview);
        super.onCreateContent(savedInstanceState);
        try {
            // CoreActivity has already created the presenter through getPresenter(), so the param
            // reaches it here.
            if (presenter != null)
                presenter.setParam((PreviewParam) getParam());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish() does not stop this method, so the view setup below still runs before the
        // activity closes.
        if (presenter == null || presenter.getData() == null) {
            finish();
        }
        recyclerView = findViewById(R.id.recyclerview);
        WLinearLayoutManager layoutManager = new WLinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the same presenter instance that the refresh and load-more
        // listeners call.
        recyclerView.setAdapter(new ImagePreviewAdapter(getPresenter()));
        SnapHelper snapHelper = new PreviewSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        tvImgNum = findViewById(R.id.tv_img_num);
        srl = findViewById(R.id.refreshLayout);
        srl.setEnableRefresh(true);
        srl.setEnableLoadMore(true);

    }


    @Override
    public void addViewAction() {
        super.addViewAction();
        if (srl != null) {
            // Pulling from one end calls refresh and from the other calls loadMore; each gesture
            // stays pending until dataChange finishes it.
            srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    MLog.d("imagep", "onLoadMore");
                    if (presenter != null)
                        presenter.loadMore();
                }

                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    MLog.d("imagep", "onRefresh");
                    if (presenter != null)
                        presenter.refresh();
                }
            });
        }
        setLeftPic(R.mipmap.icon_back_black, view -> finish());
    }


    @Override
    public ImagePreviewPresenter getPresenter() {
        // Created lazily because the base class asks for the presenter before any field setup here
        // runs.
        if (presenter == null) {
            presenter = new ImagePreviewPresenter(this);
        }
        return presenter;
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void dataChange(boolean isPreLodeFinish, boolean isNextLodeFinish, int position) {
        // Posted to the main thread so dataChange can be called from any thread, since refresh
        // layout and adapter updates must run on the main thread.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run () {
                if (isPreLodeFinish && srl != null) {
                    srl.finishRefresh();
                }
                if (isNextLodeFinish && srl != null) {
                    srl.finishLoadMore();
                }
                if (recyclerView != null) {
                    // A positive position is taken as the count of items added at the front: for
                    // example, 5 notifies inserts at indexes 0 to 4. Zero or less redraws the
                    // whole list.
                    if (position > 0) {
                        if (recyclerView.getAdapter() != null)
                            recyclerView.getAdapter().notifyItemRangeInserted(0, position);
                    } else {
                        if (recyclerView.getAdapter() != null)
                            recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void onTotal(long total) {
    }


}
