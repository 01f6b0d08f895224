/*
 * Hosts the detail screen for one dynamic: a header list driven by a DynamicDetailAdapter, a pager
 * with a comment tab and a like tab, a chat input for comments and replies, and a gift panel. The
 * UserForm parameter supplies the dynamic id, which goes to the ChatListSource presenter; the
 * presenter loads data and reports back through DynamicDetailView callbacks such as setDynamic,
 * onDataChanged, onLikeChanged and onReplySent. replyTarget carries the comment being answered
 * from a menu or list click to onSend, and is cleared after a sent reply, after a deletion, or
 * when the panel hides with an empty draft. The EventBus registration made in onCreateContent is
 * removed in onDestroy.
 */
package c.m.dynamicdetail;

import app.ui.adapter.TabPagerAdapter;

import app.ui.descriptor.ActionItem;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.ChatInput2;
import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionSheet;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.app.util.DisplayHelper;
import com.app.views.WGridLayoutManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.giftview.GiftView;

import java.util.ArrayList;
import java.util.List;

import chatinput.ChatInputHelper;

import network.NetworkUtil;

import helper.ClipboardHelper;
import helper.GiftHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import detail.ChatListSource;
import detail.DynamicDetailAdapter;
import detail.DynamicDetailView;

public class CMMDynamicDetailWidget extends BaseWidget implements DynamicDetailView, CMMDynamicDetailList.CommentListener {


    /**
     * Created lazily by getPresenter and then used without null checks from onCreateContent
     * onward.
     */
    public ChatListSource presenter;
    /**
     * Comment currently being replied to; null means the next send posts a top-level comment with
     * empty user and comment ids.
     */
    public DynamicComment replyTarget;
    /**
     * Index of the last comment clicked in a list, -1 when none; deleteComment receives it, and
     * onCommentDeleted resets it.
     */
    public int replyPosition = -1;
    /**
     * Set by setDynamic; giftCallback reads the author's user id from it when a gift is sent.
     */
    public Dynamic dynamic;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public ChatInput2 chatInput;
    public AppBarLayout appBarLayout;
    public RecyclerView recyclerView;
    public DynamicDetailAdapter adapter;
    public GiftView giftView;
    public String dynamicId;
    /**
     * Copied from the form in initContent; when true, onAfterCreate opens the keyboard after a 500
     * ms delay.
     */
    public boolean showInputOnStart = false;
    /**
     * Pager page 0, set up with type 1; onCountChanged with type 1 rewrites this page's tab title.
     */
    public CMMDynamicDetailList commentListTab;
    /**
     * Pager page 1, set up with type 2; it is the only tab that onListRefresh and onActivityResult
     * reload.
     */
    public CMMDynamicDetailList likeListTab;

    public TabPagerAdapter pagerAdapter;


    public CMMDynamicDetailWidget(Context context) {
        super(context);
    }

    public CMMDynamicDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMDynamicDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Binds the views and turns on pull-to-refresh with load-more off. It registers on the bus and
     * builds the content. Then it shows or hides the comment tip row from the flag the presenter
     * keeps.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_widget_dynamic_detail);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        giftView = (GiftView) findViewById(R.id.giftview);
        EventBus.getDefault().register(this);
        initContent();
        // The tip flag lives in the presenter. Tapping the tip's close icon hides the row and
        // calls hideCommentTip, so the tip stays hidden for later visits as far as the presenter
        // stores it.
        boolean isShow = presenter.isShowCommentTip();
        setVisibility(R.id.rl_dynamic_comment_tip, isShow);
    }

    /**
     * Selects page 0 and tells the tab strip directly so the indicator matches. When the form
     * asked for the keyboard, it opens after 500 ms rather than during creation.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        if (null != chatInput && this.showInputOnStart) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCommentInput();
                }
            }, 500);
        }
    }

    /**
     * Acts only when the app bar exists. It returns the pager to the comment tab, syncs the strip,
     * and collapses the app bar.
     */
    private void resetToFirstTab() {
        if (null != appBarLayout) {
            viewPager.setCurrentItem(0, true);
            tabLayout.onPageSelected(0);
            appBarLayout.setExpanded(false);
        }
    }

    /**
     * Any exception or error from getParam or the cast, or a null form, finishes the screen and
     * returns before the adapter, tabs or gift view are set up. Loading starts before the adapter
     * is created, so onDataChanged ignores calls made while the adapter is still null.
     */
    public void initContent() {
        UserForm form;
        try {
            form = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        } catch (Throwable throwable) {
            finish();
            return;
        }
        if (null == form) {
            finish();
            return;
        }
        dynamicId = form.dynamicid;
        showInputOnStart = form.isNeedStartShowSofterInput;
        presenter.setDynamicId(dynamicId);
        presenter.loadDetail();

        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged from onDataChanged redraws a row in place with
        // no change animation.
        recyclerView.setItemAnimator(null);
        // A grid with a span count of 1, which lays out like a single vertical column.
        recyclerView.setLayoutManager(new WGridLayoutManager(this.getContext(), 1));
        adapter = new DynamicDetailAdapter(this.getContext(), presenter);
        recyclerView.setAdapter(adapter);

        // Each tab is created only once, so a repeated initContent reuses the existing fragments
        // and their state.
        if (null == commentListTab) {
            commentListTab = new CMMDynamicDetailList();
            commentListTab.setup(1, dynamicId, this);
        }

        if (null == likeListTab) {
            likeListTab = new CMMDynamicDetailList();
            likeListTab.setup(2, dynamicId, this);
        }

        // Titles start empty; onCountChanged later fills each tab title with its count.
        pagerAdapter = new TabPagerAdapter(this.mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(commentListTab, "");
        pagerAdapter.addFragment(likeListTab, "");

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so swiping between the comment and like lists never
        // recreates either one.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        // The gift view starts with -1 and no receiver; setDynamic later gives it the author's id
        // and refreshes the gifts.
        giftView.init(this.mActivity, -1, null, false);
        giftView.setCallback(this.giftCallback);
    }

    /**
     * Sends taps on the top-left, top-right and tip close icon to clickListener, and makes this
     * widget the refresh listener. It sets up the input with no bottom panel, no voice button and
     * empty send-button text.
     */
    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        chatInput.setCallback(inputCallback);
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        chatInput.setBtnText("");
        setViewOnClick(R.id.iv_dynamic_comment_tip, clickListener);
    }

    private void openCommentInput() {
        chatInput.showSoftInput();
    }

    /**
     * Stores the dynamic and points the gift panel at its author, then reloads the gift list;
     * dynamic.getUser() must be non-null here.
     */
    @Override
    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
        if (null != giftView) {
            giftView.setUserId(dynamic.getUser().getId());
            giftView.refreshGifts();
        }
    }

    /**
     * A position of -1 or -2 rebuilds the whole list, and any other value refreshes one row; for
     * example, onDataChanged(true, 3) redraws only row 3. The success flag is not read.
     */
    @Override
    public void onDataChanged(boolean success, int position) {
        if (null == adapter) {
            return;
        }

        if (-1 == position || -2 == position) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }

        // A comment_length of 0 or less leaves the input's limit unchanged.
        if (presenter.getDynamic().getComment_length() > 0) {
            chatInput.setMaxEms(presenter.getDynamic().getComment_length());
        }

        // The top-right menu is only ever made visible here, when the viewer is not the author;
        // this method never hides it again.
        if (presenter.getCurrentUser().getId() != presenter.getDynamic().getUser().getId()) {
            setVisibility(R.id.view_top_right, View.VISIBLE);
            setVisibility(R.id.iv_top_right, View.VISIBLE);
        }
    }


    /**
     * Serves the top-left, top-right and tip close views, and onTopBarClick tells them apart by
     * view id.
     */
    public View.OnClickListener clickListener = v -> onTopBarClick(v);

    private void onTopBarClick(View v) {
        if (v.getId() == R.id.view_top_right) {
            showTopMenu();
        } else if (v.getId() == R.id.view_top_left) {
            finish();
        } else if (v.getId() == R.id.iv_dynamic_comment_tip) {
            setVisibility(R.id.rl_dynamic_comment_tip, View.GONE);
            presenter.hideCommentTip();
        }
    }

    /**
     * Builds a four-item sheet. The follow and blacklist labels switch with the author's current
     * state, and each item's detail string is the key menuListener matches on.
     */
    public void showTopMenu() {
        List<ActionItem> actionItems = new ArrayList<>();
        String name = presenter.getDynamic().getUser().isFollowing() ? getString(R.string.cancel_follow) : getString(R.string.follow);
        actionItems.add(new ActionItem(name, "change_follow", -1));
        actionItems.add(new ActionItem(getString(R.string.report), "report", -1));
        String string = presenter.getDynamic().getUser().isBlacking() ? getString(R.string.remove_black_list) : getString(R.string.pull_black);
        actionItems.add(new ActionItem(string, "change_black", -1));
        // No branch in menuListener matches "cancle", so choosing it starts no action.
        actionItems.add(new ActionItem(this.getString(R.string.cancel), "cancle", -1));
        ActionSheet menuDialog = new ActionSheet(getActivity(), actionItems);
        menuDialog.setOnItemClickListener(menuListener);
        menuDialog.show();
    }

    /**
     * Picks the actions from the viewer's role. The author viewing another user's comment may
     * reply or delete, anyone viewing their own comment may only delete, and everyone else may
     * reply or report. For example, author 7 tapping a comment by user 9 gets reply, delete and
     * cancel. A null dynamic falls through to the second group of rules. Each item carries the
     * comment as its tag.
     */
    public void showCommentMenu(DynamicComment comment) {
        List<ActionItem> actions = new ArrayList<>();
        if (null != presenter.getDynamic() && presenter.getDynamic().getUser().getId() == presenter.getCurrentUser().getId()
                && presenter.getCurrentUser().getId() != comment.getUser_id()) {
            actions.add(new ActionItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            actions.add(new ActionItem(getString(R.string.delete), "dynamic_delete", -1, comment));
        } else {
            if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
                actions.add(new ActionItem(getString(R.string.delete), "dynamic_delete", -1, comment));
            } else {
                actions.add(new ActionItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
                actions.add(new ActionItem(getString(R.string.report), "dynamic_comment_report", -1, comment));
            }
        }
        actions.add(new ActionItem(this.getString(R.string.cancel), "cancle", -1, comment));
        ActionSheet menuDialog = new ActionSheet(getActivity(), actions);
        menuDialog.setOnItemClickListener(menuListener);
        menuDialog.show();
    }

    /**
     * One listener serves the top, comment and copy menus and dispatches on each item's detail
     * key. The comment actions cast the item's tag back to the DynamicComment that showCommentMenu
     * attached.
     */
    public ActionSheet.OnItemClickListener menuListener = new ActionSheet.OnItemClickListener() {


        @Override
        public void onItemClick(int position, ActionItem item) {
            if (TextUtils.equals(item.getDetail(), "report")) {
                presenter.report();
            } else if (TextUtils.equals(item.getDetail(), "change_black")) {
                presenter.changeBlack(presenter.getDynamic().getUser());
            } else if (TextUtils.equals(item.getDetail(), "change_follow")) {
                presenter.changeFollow(presenter.getDynamic().getUser());
            } else if (TextUtils.equals(item.getDetail(), "look_person_info")) {
                presenter.getRouter().openUserDetail(presenter.getDynamic().getUser().getId());
            } else if (TextUtils.equals(item.getDetail(), "dynamic_reply")) {
                DynamicComment comment = (DynamicComment) item.getTag();
                replyToComment(comment);
            } else if (TextUtils.equals(item.getDetail(), "dynamic_delete")) {
                DynamicComment comment = (DynamicComment) item.getTag();
                // The removal index comes from replyPosition, which onCommentClicked sets before
                // the menu opens, not from the menu item.
                presenter.deleteComment(comment.getId(), replyPosition);
            } else if (TextUtils.equals(item.getDetail(), "dynamic_comment_report")) {
                DynamicComment comment = (DynamicComment) item.getTag();
                presenter.reportComment(comment);
            } else if (TextUtils.equals(item.getDetail(), "dynamic_report")) {
                presenter.report();
            } else if (TextUtils.equals(item.getDetail(), "dynamic_copy")) {
                showToast("");
                ClipboardHelper.copy(presenter.getDynamic().getContent());
            }

        }

    };

    /**
     * 延迟切回第一个标签页并收起顶部栏
     */
    public void resetTabsDelayed() {
        // Called from onReplySent once the input panel has been closed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetToFirstTab();
            }
        }, 300);
    }

    /**
     * If an input panel is open, a reply tap only closes it and leaves replyTarget as it was.
     * Otherwise it records the target, clears the draft and focuses the input after 300 ms. A
     * non-null comment puts the commenter's nickname in the hint. A null comment starts a
     * top-level comment with the default hint.
     */
    public void replyToComment(DynamicComment comment) {
        if (null != chatInput && chatInput.isPanelOpen()) {
            chatInput.hideInputPanels();
            return;
        }

        replyTarget = comment;
        if (null != chatInput) {
            chatInput.setContent("");
        }
        postDelayed(new Runnable() {
            public void run() {
                focusCommentInput();
            }
        }, 300);

        if ((comment != null)) {
            chatInput.setHint(comment.getNickname() + "");
        } else {
            chatInput.setHint("有爱的评论，说点好听的!");
        }
    }

    private void focusCommentInput() {
        chatInput.showSoftInput();
    }

    // 除发送和面板隐藏外的回调交由接口的默认实现处理
    public ChatInput2.ChatCallback inputCallback = new ChatInput2.ChatCallback() {
        // Sends nothing while offline, which leaves the panel open and the draft intact. A reply
        // sends the target's user id and comment id as strings; for example, a reply to comment 42
        // by user 9 sends ("9", "42", msg). replyTarget is not cleared here, because onReplySent
        // clears it once the send succeeds.
        @Override
        public void onSend(int type, String msg) {
            if (NetworkUtil.isDisconnected()) {
                return;
            }
            if (null != replyTarget) {
                presenter.sendComment(String.valueOf(replyTarget.getUser_id()), String.valueOf(replyTarget.getId()), msg);
            } else {
                presenter.sendComment("", "", msg);
            }
            chatInput.hideInputPanels();
        }

        // Always restores the default hint. The target is dropped only when the draft is empty, so
        // a half-written reply keeps its target after the panel closes.
        @Override
        public void onPanelHidden() {
            chatInput.setHint("有爱的评论，说点好听的!");
            if (chatInput.isContentEmpty()) {
                replyTarget = null;
            }
        }

        // Every callback from here on hands the event and this callback to ChatInputHelper
        // unchanged.
        @Override
        public void onQuickReplySelected(QuickReply reply) {
            ChatInputHelper.onQuickReplySelected(this, reply);
        }

        @Override
        public void onQuickReplyMore() {
            ChatInputHelper.onQuickReplyMore(this);
        }

        @Override
        public void onQuickReplyViewClicked(View view) {
            ChatInputHelper.onQuickReplyViewClicked(this, view);
        }

        @Override
        public void onSoftInputShown() {
            ChatInputHelper.onSoftInputShown(this);
        }

        @Override
        public void onInputReady() {
            ChatInputHelper.onInputReady(this);
        }

        @Override
        public void onPanelShown(View view) {
            ChatInputHelper.onPanelShown(this, view);
        }

        @Override
        public void onAssistantShown() {
            ChatInputHelper.onAssistantShown(this);
        }

        @Override
        public void onEmoticonSelected(EmoticonImage emoticon) {
            ChatInputHelper.onEmoticonSelected(this, emoticon);
        }

        @Override
        public void onKeyboardHidden() {
            ChatInputHelper.onKeyboardHidden(this);
        }

        @Override
        public void onTextChange(CharSequence text) {
            ChatInputHelper.onTextChange(this, text);
        }

        @Override
        public void onCommonWordsClick() {
            ChatInputHelper.onCommonWordsClick(this);
        }
    };

    /**
     * Finds the row at the given position. A row scrolled off screen gives null and is skipped.
     * For a visible row it sets the count from the presenter, hides the static icon and plays the
     * like animation once. When the animation finishes it shows the icon again in the selected
     * state. The success flag is not read.
     */
    @Override
    public void onLikeChanged(boolean success, int position) {
        if (null != recyclerView) {
            View v = recyclerView.getLayoutManager().findViewByPosition(position);
            if (null != v) {
                SVGAImageView svgaImageView = v.findViewById(R.id.svga_like);
                AnsenImageView iv_like = v.findViewById(R.id.iv_like);
                AnsenTextView tv_like = v.findViewById(R.id.tv_like);
                tv_like.setText(presenter.getItem(position).getLike_num());
                iv_like.setSelected(false);
                iv_like.setVisibility(View.INVISIBLE);
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        iv_like.setVisibility(View.VISIBLE);
                        iv_like.setSelected(true);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                // One loop, so onFinished fires once and the icon is restored right after the
                // single play.
                svgaImageView.setLoops(1);
                svgaImageView.playAsset("svag_dynamic_like.svga");
            }
        }
    }

    /**
     * Type 1 targets tab 0 and any other type targets tab 1. The prefix is empty, so the 12 sp
     * span covers the whole text; for example, count 5 with type 2 sets tab 1's title to "(5)".
     */
    @Override
    public void onCountChanged(int count, int type) {
        TextView tv_tab = null;
        String pre = "";
        if (1 == type) {
            tv_tab = tabLayout.getTitleView(0);
            pre = "";
        } else {
            tv_tab = tabLayout.getTitleView(1);
            pre = "";
        }

        String tab_count = pre + "(" + count + ")";
        SpannableString spannableString = new SpannableString(tab_count);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayHelper.sp2Px(12));
        spannableString.setSpan(sizeSpan, pre.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tab.setText(spannableString);
    }

    /**
     * Both tabs receive the updated dynamic so their lists can reflect it.
     */
    @Override
    public void onDynamicUpdated(Dynamic dynamic) {
        if (null != likeListTab) {
            likeListTab.onDynamicUpdated(dynamic);
        }
        if (null != commentListTab) {
            commentListTab.onDynamicUpdated(dynamic);
        }
    }


    /**
     * Only the like tab reloads; the comment tab is left as it is.
     */
    @Override
    public void onListRefresh() {
        if (null != likeListTab) {
            likeListTab.onReload();
        }
    }

    /**
     * Removes the row from the comment tab, clears the reply state and restores the hint. It then
     * posts Integer 18, which onEventMainThread here and any other subscriber receive.
     */
    @Override
    public void onCommentDeleted(int position) {
        if (null != commentListTab) {
            commentListTab.onItemRemoved(position);
        }

        replyTarget = null;
        replyPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        EventBus.getDefault().post(18);
    }

    /**
     * Runs after a reply is accepted. It clears and closes the input, returns to the comment tab
     * after 300 ms with the app bar collapsed, drops the target, adds the comment to the comment
     * tab and posts 18 like a deletion does.
     */
    @Override
    public void onReplySent(DynamicComment comment) {
        if (null != chatInput) {
            chatInput.setContent("");
            chatInput.setHint("有爱的评论，说点好听的!");
            chatInput.hideInputPanels();
        }
        resetTabsDelayed();
        replyTarget = null;
        if (null != commentListTab) {
            commentListTab.onCommentAdded(comment);
        }

        EventBus.getDefault().post(18);
    }

    /**
     * Works like onLikeChanged but returns early when there is no layout manager. It only toggles
     * the container's selected state around the single accost animation and changes no text.
     */
    @Override
    public void onAccostChanged(boolean success, int position) {
        if (null != recyclerView) {
            if (null == recyclerView.getLayoutManager()) {
                return;
            }
            View v = recyclerView.getLayoutManager().findViewByPosition(position);
            if (null != v) {
                SVGAImageView svgaImageView = v.findViewById(R.id.svga_accost);
                AnsenTextView iv_svga_container = v.findViewById(R.id.iv_svga_container);
                iv_svga_container.setSelected(false);
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        iv_svga_container.setSelected(true);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                svgaImageView.setLoops(1);
                svgaImageView.playAsset("svag_dynamic_accost.svga");
            }
        }
    }

    /**
     * Tapping one's own comment starts a top-level comment instead of a reply to oneself; pos is
     * not read.
     */
    @Override
    public void onCommentChanged(DynamicComment comment, int pos) {
        if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
            replyToComment(null);
            return;
        }
        replyToComment(comment);
    }

    @Override
    public void onItemChanged(int position) {
        DynamicDetailView.super.onItemChanged(position);
    }

    /**
     * Pull-to-refresh reloads the header and both tab lists; requestDataFinish stops the spinner.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadDetail();
        if (null != commentListTab) {
            commentListTab.loadData();
        }
        if (null != likeListTab) {
            likeListTab.loadData();
        }
    }

    /**
     * Ends the refresh spinner once the base class finishes a request.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (null != smartRefreshLayout) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Creates the presenter on the first call and returns the same instance on every later call.
     */
    @Override
    public ChatListSource getPresenter() {
        if (null == presenter) {
            presenter = new ChatListSource(this);
        }
        return presenter;
    }

    /**
     * Every returning activity, whatever its request or result code, syncs the presenter and
     * reloads the like tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.syncResult();
        if (null != likeListTab) {
            likeListTab.onReload();
        }
    }

    /**
     * Copy is always offered, and report only when the viewer is not the author. The copy branch
     * in menuListener copies the dynamic's content.
     */
    @Override
    public void showCopyMenu(String content) {
        List<ActionItem> actions = new ArrayList<>();
        actions.add(new ActionItem(getString(R.string.copy), "dynamic_copy", -1));
        if (presenter.getDynamic().getUser().getId() != presenter.getCurrentUser().getId()) {
            actions.add(new ActionItem(getString(R.string.report), "dynamic_report", -1));
        }
        actions.add(new ActionItem(this.getString(R.string.cancel), "cancle", -1));
        ActionSheet menuDialog = new ActionSheet(getActivity(), actions);
        menuDialog.setOnItemClickListener(menuListener);
        menuDialog.show();
    }

    /**
     * Handles only the value 18, and only once the adapter exists: it reloads the presenter's
     * local data and rebuilds the list.
     */
    @Subscribe
    public void onEventMainThread(Integer eventWhat) {
        switch (eventWhat) {
            case 18:
                if (null != adapter) {
                    presenter.refreshLocalData();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Unregisters from the bus before releasing the gift view and adapter, so a bus event posted
     * during teardown no longer reaches this widget.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != giftView) {
            giftView.release();
        }
        giftView = null;
        if (null != adapter) {
            adapter.release();
        }
        super.onDestroy();
    }

    /**
     * Back finishes the hosting activity directly and skips the finish override, so syncResult is
     * not called on this path.
     */
    @Override
    public void onBack() {
        getActivity().finish();
    }

    /**
     * The chat input gets the first chance at every touch; when it consumes one, the widget's
     * children never receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != chatInput) {
            if (chatInput.handleTouchEvent(ev)) {
                return true;

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The index is stored before the menu opens so a later delete choice knows which row to
     * remove.
     */
    @Override
    public void onCommentClicked(DynamicComment comment, int commentIndex) {
        replyPosition = commentIndex;
        showCommentMenu(comment);
    }

    /**
     * The position is ignored; this always starts a top-level comment.
     */
    @Override
    public void onEmptyReply(int position) {
        replyToComment(null);
    }

    /**
     * Syncs the presenter's result before closing; the close button and a failed parameter read
     * both reach this override.
     */
    @Override
    public void finish() {
        presenter.syncResult();
        super.finish();
    }

    /**
     * Hides the gift panel and sends the chosen gift to the author of the dynamic stored by
     * setDynamic.
     */
    public GiftView.Callback giftCallback = new GiftView.Callback() {
        @Override
        public void onGiftClick(Gift gift) {
            giftView.setVisibility(View.GONE);
            GiftHelper.sendGift(gift, null, null, dynamic.getUser().getId());
        }
    };

}
