/*
 * Shows one user's list of dynamic posts with pull-to-refresh and load-more, and lets the viewer
 * send gifts, like, accost, and act on a post's author through an action sheet. The lazily created
 * presenter holds the list, page info and current user; the widget reads rows through
 * presenter.getDynamic and the DynamicAdapter draws them. onCreateContent must run first: it loads
 * the layout, finds views, builds the adapter and registers with EventBus. onAfterCreate then
 * reads the UserForm, sets the user id and starts the first refresh. The dynamic field carries the
 * row chosen in showGiftPanel or showActionSheet to the later gift or sheet click.
 */
package c.m.m.au.userdynamic;

import listener.ClickListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.ui.descriptor.ActionItem;

import com.opensource.svgaplayer.SVGACallback;

import dynamiclist.BaseRouterActivity;
import dynamiclist.DynamicView;
import dynamiclist.DynamicAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.presenter.BasePresenter;

import c.m.m.au.userdetail.R;

import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionSheet;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.giftview.GiftView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserDynamicWidgetCMMAuth extends BaseWidget
        implements DynamicView, GiftView.Callback{

    /**
     * Created on first call to getPresenter; supplies list items, page info, the current user and
     * the follow, black and report actions.
     */
    public BaseRouterActivity presenter;
    public DynamicAdapter adapter;
    public SwipeRecyclerView recyclerView;
    public GiftView giftView;
    public UserForm form;
    /**
     * Row last passed to showGiftPanel or showActionSheet; onGiftClick and actionSheetListener use
     * its user, so one of those must have run first.
     */
    public Dynamic dynamic;

    public TextView titleText;


    public UserDynamicWidgetCMMAuth(Context context) {
        super(context);
    }

    public UserDynamicWidgetCMMAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDynamicWidgetCMMAuth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDataLoaded(boolean isEmpty, int position) {
        // The empty view's visibility is set before the adapter check, so it updates even when no
        // list has been set up.
        setVisibility(R.id.tv_empty, isEmpty);
        if (this.adapter == null)
            return;

        // Passes whether the last page has been reached, and passes false when the presenter has
        // no page info yet.
        this.requestDataFinish(this.presenter.getPageInfo() != null ? this.presenter.getPageInfo().isLastPaged() : false);
        // Marks the list as the signed-in user's own when the form's user id equals the current
        // user's id.
        this.adapter.setSelf(form.userid == this.presenter.getCurrentUser().getId());

        // The title uses the first row's author nickname; with no first row or no user on it, the
        // title is left as it was.
        Dynamic dynamic = this.presenter.getDynamic(0);
        if (dynamic != null && dynamic.getUser() != null) {
            setText(R.id.txt_top_center, dynamic.getUser().getNickname() + "的动态");
        }

        if (this.adapter != null) {
            // A position of -1 redraws the whole list; any other value redraws only that row.
            if (position == -1) {
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void showGiftPanel(Dynamic dynamic){
        this.dynamic = dynamic;
        giftView.setUserId(dynamic.getUser().getId());
        giftView.refreshGifts();
        giftView.showPanel();
    }

    @Override
    public void onGiftClick(Gift gift) {
        // Hides the panel, then sends the gift to the author of the row stored by showGiftPanel.
        giftView.setVisibility(GONE);
        helper.GiftHelper.sendGift(gift,null,null,dynamic.getUser().getId());
    }

    @Override
    public void onSendGift(Gift gift, String content) {
        giftpanel.GiftPanelHelper.sendGift(this, gift, content);
    }

    @Override
    public void onGiftPanelClosed() {
        giftpanel.GiftPanelHelper.closePanel(this);
    }

    public void setupRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged redraws a row in place without a change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        final WLinearLayoutManager layoutManager = new WLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter field is set only here, and the other methods check it for null, so calls
        // made before this step skip adapter work.
        recyclerView.setAdapter(adapter=new DynamicAdapter(getContext(), presenter));
    }

    @Override
    public void updateLikeView(final boolean isSuccess, final int itemPosition) {
        if (recyclerView != null) {
            // findViewByPosition returns null for rows not on screen, so only a visible row is
            // updated here.
            View itemView = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
            if (itemView != null) {
                AnsenImageView iv_like = itemView.findViewById(R.id.iv_like);
                AnsenTextView tv_like = itemView.findViewById(R.id.tv_like);
                // Count and liked state come from the presenter's row, so the presenter must
                // already hold the new values.
                tv_like.setText(presenter.getDynamic(itemPosition).getLike_num());
                iv_like.setSelected(presenter.getDynamic(itemPosition).isIs_like());
            }
        }
    }

    @Override
    public void updateAccostView(final boolean isSuccess, final int itemPosition) {
        if (recyclerView != null) {
            View itemView = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
            if (itemView != null) {
                SVGAImageView svgaAccost = itemView.findViewById(R.id.svga_accost);
                AnsenTextView svgaContainer = itemView.findViewById(R.id.iv_svga_container);
                // The container is cleared now and selected again from onStart, once the animation
                // actually begins.
                svgaContainer.setSelected(false);
                svgaAccost.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onStart() {
                        svgaContainer.setSelected(true);
                    }
                });
                // Plays the accost animation a single time.
                svgaAccost.setLoops(1);
                svgaAccost.playAsset("svag_dynamic_accost.svga");
            }
        }
    }




    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, topLeftClickListener);
    }

    public ClickListener topLeftClickListener = new ClickListener() {

        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    /**
     * Picks the action by the detail key given in showActionSheet, each acting on the stored row's
     * author; a key matching no branch, such as the cancel item's, does nothing.
     */
    public ActionSheet.OnItemClickListener actionSheetListener = new ActionSheet.OnItemClickListener() {
        @Override
        public void onItemClick(int position, ActionItem item) {
            if (TextUtils.equals(item.getDetail(), "report")) {
                presenter.getReportPresenter().toReport(dynamic.getUser().getId());
            } else if (TextUtils.equals(item.getDetail(), "change_black")) {
                presenter.changeBlack(dynamic.getUser());
            } else if (TextUtils.equals(item.getDetail(), "change_follow")) {
                presenter.changeFollow(dynamic.getUser());
            } else if (TextUtils.equals(item.getDetail(), "look_person_info")) {
                presenter.getReportPresenter().toUserDetail(dynamic.getUser().getId());
            }
        }
    };

    @Override
    public void showActionSheet(final Dynamic dynamic) {
        this.dynamic = dynamic;
        List<ActionItem> items = new ArrayList<ActionItem>();

        // Labels follow the author's current state, so the follow and black items toggle: a
        // followed user is offered unfollow, a blacked user is offered removal.
        items.add(new ActionItem(getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new ActionItem(getString(R.string.report), "report", -1));
        items.add(new ActionItem(getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new ActionItem(getString(R.string.cancel), "cancle", -1));
        ActionSheet actionSheet = new ActionSheet(getActivity(), items);
        actionSheet.setOnItemClickListener(actionSheetListener);
        actionSheet.show();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BaseRouterActivity(this);
        }
        return presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("dev", "onActivityResult");
        // Runs only for request code 25 with result 200 and extras present; the returned position,
        // like count and like flag are written into that row and only that row is redrawn.
        if (25 == requestCode && resultCode == 200 && data.getExtras() != null) {
            int itemPosition = data.getExtras().getInt("ADAPTER_POSITION");
            String likeNum = data.getExtras().getString("LIKE_NUM");
            boolean isLike = data.getExtras().getBoolean("IS_LIKE");
            // A position that no longer maps to a row is ignored.
            if (presenter.getDynamic(itemPosition) == null) {
                return;
            }
            presenter.getDynamic(itemPosition).setIs_like(isLike);
            presenter.getDynamic(itemPosition).setLike_num(likeNum);
            if (adapter != null) {
                adapter.notifyItemChanged(itemPosition);
            }
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The widget needs a UserForm parameter; without one it closes before any loading starts.
        this.form = (UserForm) getParam();
        if (null == this.form) {
            finish();
            return;
        }

        //设置标题栏
        this.titleText.setTextSize(16);
        this.titleText.setMaxEms(30);
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);

        // The gift view is set up before the first refresh so showGiftPanel can open the panel as
        // soon as rows appear.
        this.giftView.init(mActivity, -1, null, false);
        // The user id must be set before refreshList so the first page is that user's posts.
        presenter.setUserId(form.userid);
        presenter.refreshList();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.user_dynamic_widget_cmm_auth);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        this.giftView = (GiftView) findViewById(R.id.giftview);
        this.titleText = (TextView) findViewById(R.id.txt_top_center);
        giftView.setCallback(this);
        setupRecyclerView();
        // Registered on every create and undone in onDestroy, so each widget receives the Integer
        // events below only while it lives.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Stops the adapter's player so playback does not continue once the widget is gone.
            this.adapter.resetPlayer();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only event value 18 rereads the list from the presenter and redraws everything; any
        // other Integer is ignored.
        if (event == 18 && adapter != null) {
            presenter.updateDynamicList();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null && adapter.hasPlayer()) {
            adapter.pausePlayer();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pauses any playing item before the list is reloaded.
        if (adapter != null && adapter.hasPlayer()) {
            adapter.pausePlayer();
        }
        presenter.refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && adapter.hasPlayer()) {
            // Resuming resets the player rather than continuing the paused item.
            adapter.resetPlayer();
        }
    }
}
