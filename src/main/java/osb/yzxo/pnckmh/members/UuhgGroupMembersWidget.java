/*
 * Shows a group's members in two swipeable tabs, lets the user select members in the current tab,
 * and opens a gift panel to send a gift to that selection. onCreateContent looks up the views.
 * onAfterCreate builds one UuhgGroupMembersCategoryFragment per tab from the GroupChat parameter
 * and sets up the GiftView. addViewAction then wires the click, page-change and gift listeners.
 * Every action reads the fragment at viewPager.getCurrentItem(), so each tab keeps its own
 * selection and the counter and select-all button are resynced when the page changes.
 */
package osb.yzxo.pnckmh.members;

import adapter.TitleFragmentPagerAdapter;

import giftpanel.GiftPanelHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravatro.giftview.GiftView;

import app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import groupmember.BaseRouterActivity;
import groupmember.GroupMembersView;

import osb.yzxo.pnckmh.R;

/**
 * 群成员
 */
public class UuhgGroupMembersWidget extends BaseWidget implements GroupMembersView {

    /**
     * Created lazily by getPresenter and read directly in onAfterCreate.
     */
    public BaseRouterActivity presenter;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public TitleFragmentPagerAdapter pagerAdapter;
    /**
     * Index 0 holds category "0" and index 1 holds category "1", matching the page positions. It
     * stays null when no GroupChat parameter is given.
     */
    public List<UuhgGroupMembersCategoryFragment> fragments;
    public AnsenTextView selectAllText;
    public GiftView giftView;


    public UuhgGroupMembersWidget(Context context) {
        super(context);
    }

    public UuhgGroupMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UuhgGroupMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BaseRouterActivity(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_members_pqql);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Uses the host activity's fragment manager. Pages are added later in onAfterCreate, once
        // the group id is known.
        pagerAdapter = new TitleFragmentPagerAdapter(mActivity.getSupportFragmentManager());
        selectAllText = (AnsenTextView) findViewById(R.id.tv_all_select);
        giftView = (GiftView) findViewById(R.id.giftview);
    }

    @Override
    public void onDestroy() {
        // Releases the gift view before the base teardown and clears the field, so a second
        // onDestroy skips the release.
        if (giftView != null) {
            giftView.release();
            giftView =null;
        }
        super.onDestroy();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        GroupChat groupChat = (GroupChat) getParam();
        if (groupChat == null) {
            return;
        }
        // Reads the presenter field directly, so getPresenter must already have created it by this
        // point.
        User user = presenter.getCurrentUser();
        fragments = new ArrayList<>();
        fragments.add(UuhgGroupMembersCategoryFragment.newInstance(groupChat.getId(), "0").setListener(this));
        fragments.add(UuhgGroupMembersCategoryFragment.newInstance(groupChat.getId(), "1").setListener(this));
        pagerAdapter.addFragment(fragments.get(0), "女神");
        pagerAdapter.addFragment(fragments.get(1), "男神");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so each tab's selection survives swiping between
        // them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        // Any sex value other than 0 opens on the second tab, and 0 stays on the first.
        if (user.getSex() != 0) {
            viewPager.setCurrentItem(1);
        }

        // Binds the panel to this group: the option id is the group id and the option type marks a
        // batch send.
        giftView.init(mActivity, -1, "groupmember", false);
        giftView.setOptionId(String.valueOf(groupChat.getId()));
        giftView.setOptionType("groupmember_batch");

    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_all_select, clickListener);
        setViewOnClick(R.id.rl_send_gift, clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        giftView.setCallback(giftCallback);
    }

    public void setGiftVisible(boolean visible) {
        setVisibility(R.id.ll_gift, visible);
        setVisibility(R.id.view_send_gift, visible);
        // Applies the same visibility to every tab, not just the one on screen.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setGiftVisible(visible);
        }
    }

    @Override
    public void updateGiftCount() {
        UuhgGroupMembersCategoryFragment fragment = fragments.get(viewPager.getCurrentItem());
        // The count suffix appears only when something is selected: 3 selected gives the send_gift
        // text plus "(3)", while 0 gives the bare text.
        setText(R.id.tv_gift, getString(R.string.send_gift)
                + (fragment.getSelectedCount() == 0 ? "" : "(" + fragment.getSelectedCount() + ")"));
    }

    @Override
    public void cancelAllSelected() {
        selectAllText.setSelected(false);
    }

    public GiftView.Callback giftCallback=new GiftView.Callback() {
        @Override
        public void onGiftClick(Gift gift) {
            // Once a gift has been picked, the panel is hidden and the whole screen closes.
            giftView.setVisibility(View.GONE);
            showToast("赠送成功");
            finish();
        }

        @Override
        public void onSendGift(Gift gift, String message) {
            // Passes the callback object itself, not the widget, as the first argument.
            GiftPanelHelper.sendGift(this, gift, message);
        }

        @Override
        public void onGiftPanelClosed() {
            GiftPanelHelper.closePanel(this);
        }
    };


    /**
     * fragment滑动
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            UuhgGroupMembersCategoryFragment fragment = fragments.get(position);
            // Syncs the select-all button and the counter to the newly shown tab, since each tab
            // keeps its own selection.
            selectAllText.setSelected(fragment.isAllSelected());
            updateGiftCount();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 点击事件
     */
    public listener.ClickListener clickListener = new listener.ClickListener() {
        @Override
        public void onNormalClick(View v) {
            UuhgGroupMembersCategoryFragment fragment = fragments.get(viewPager.getCurrentItem());
            if (v.getId() == R.id.tv_all_select) {
                fragment.toggleAllSelected();
                // Unlike updateGiftCount, this always appends the count, so deselecting everything
                // shows "(0)".
                setText(R.id.tv_gift, getString(R.string.send_gift) + "(" + fragment.getSelectedCount() + ")");
                selectAllText.setSelected(fragment.isAllSelected());
            } else if (v.getId() == R.id.rl_send_gift) {
                List<String> selectList = fragment.getSelectedIds();
                String selectIds = joinSelectIds(selectList);
                // With everything selected, the panel targets the whole category by sex, using
                // user id 0 instead of listing ids. Otherwise a comma-joined list of explicit ids
                // is required.
                if (fragment.isAllSelected()) {
                    giftView.setUserId(0);
                    giftView.setAll(true);
                    giftView.setLeftBottomTip(selectList.size() + "个人");
                    giftView.setSex(fragment.getSex());
                } else {
                    // Stops with a toast, before the panel opens, when nothing is selected.
                    if (TextUtils.isEmpty(selectIds)) {
                        showToast("请选择送礼物对象");
                        return;
                    }
                    giftView.setSex("");
                    giftView.setAll(false);
                    giftView.setSelectIds(selectIds);
                }
                // Runs in both branches and sets the final tip from the selected count, replacing
                // the tip set in the all-selected branch.
                giftView.setLeftBottomTip(fragment.getSelectedCount() + "个人");
                giftView.refreshGifts();
                giftView.showPanel();
            }
        }
    };


    public String joinSelectIds(List<String> selectList) {
        String selectIds = "";
        for (int i = 0; i < selectList.size(); i++) {
            // Adds a comma after every id except the last, so ["12","34","56"] becomes "12,34,56".
            // An empty list returns the empty string.
            selectIds += selectList.get(i) + (i == selectList.size() - 1 ? "" : ",");
        }
        return selectIds;
    }
}
