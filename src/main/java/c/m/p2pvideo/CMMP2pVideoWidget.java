/*
 * Hosts a video page widget with a banner slider above a pull-to-refresh tab pager of recommend
 * and nearby user-list fragments. onCreateContent binds the views. onAfterCreate sizes the slider
 * and asks the presenter for banners and the first page. The presenter answers through
 * onBannersLoaded and onTabDataLoaded, which builds the tabs only once. A refresh is forwarded to
 * the fragment behind the selected tab. When a recommend fragment reports loaded data, a one-time
 * guide overlay can be added to the window's decor view and removed again on click.
 */
package c.m.p2pvideo;

import app.presenter.BasePresenter;

import app.ui.adapter.TabPagerAdapter;

import api.BaseApiFactory;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.m.nearby.CMMP2pNearbyFragment;
import c.m.recommend.CMMP2pRecommendFragment;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import videowidget.VideoWidgetPresenter;
import videowidget.VideoWidgetView;

import java.util.List;

public class CMMP2pVideoWidget extends BaseWidget implements VideoWidgetView {

    /**
     * Created lazily by getPresenter. onAfterCreate, the guide code and the banner click all use
     * it without a null check.
     */
    public VideoWidgetPresenter presenter;

    public SliderLayout sliderLayout;
    /**
     * The last recommend and nearby fragments created, either by the fallback branch of initTabs
     * or by setTabMenus. onRefresh reads them only when tabMenus is null.
     */
    public CMMP2pRecommendFragment recommendFragment;
    public CMMP2pNearbyFragment nearbyFragment;

    public SlidingTabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    /**
     * Stays null when the fallback tabs were built. onRefresh uses that null to pick its refresh
     * path.
     */
    public List<TabMenu> tabMenus;
    public ViewPager viewPager;

    /**
     * Makes a null tab response add the two fallback tabs once, however many times it arrives.
     */
    public boolean fallbackShown = false;
    /**
     * State of the guide overlay. decorView is kept so that removeGuide can detach guideView from
     * the same parent later.
     */
    public ViewGroup guideView;
    public FrameLayout decorView;
    public ImageView knowImage;

    public CMMP2pVideoWidget(Context context) {
        super(context);
    }

    public CMMP2pVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMP2pVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

        // With fallback tabs, index 0 is the recommend fragment and index 1 is the nearby
        // fragment, in the order initTabs added them. Any other tab index refreshes nearby, if it
        // exists.
        if (tabMenus == null) {
            boolean isRecommend = tabLayout.getCurrentTab() == 0;
            if (isRecommend && recommendFragment != null) {
                MLog.i("tovar", "P2pVideoWidget onRefresh");
                recommendFragment.refreshData();
            } else if (nearbyFragment != null) {
                nearbyFragment.refreshData();
            }
        } else {
            refreshCurrentTab();
        }
        // The refresh indicator is closed 1500 ms later, whether or not the fragment has finished
        // loading. viewPager only supplies the message queue for the delay.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                smartRefreshLayout.finishRefresh();
            }
        }, 1500);
    }

    /**
     * Maps the selected tab index to its menu. Style "near" casts the menu's fragment to the
     * nearby type, and any other style casts it to the recommend type. An out-of-range index, a
     * null fragment or a failed cast throws, and the empty catch makes that refresh do nothing.
     */
    public final void refreshCurrentTab() {
        try {
            TabMenu tabMenu = tabMenus.get(tabLayout.getCurrentTab());
            if ("near".equals(tabMenu.getStyle())) {
                CMMP2pNearbyFragment nearbyFragment = (CMMP2pNearbyFragment) tabMenu.getFragment();
                nearbyFragment.refreshData();
            } else {
                CMMP2pRecommendFragment recommendFragment = (CMMP2pRecommendFragment) tabMenu.getFragment();
                MLog.i("tovar", "P2pVideoWidget refreshData");
                recommendFragment.refreshData();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Runs only once, because an existing pagerAdapter returns early, so later tab lists are
     * ignored. A non-empty list goes to setTabMenus, and a single tab hides the tab bar. A null or
     * empty list builds the fixed pair of recommend then nearby, which the index-0 check in
     * onRefresh depends on.
     */
    public void initTabs(List<TabMenu> dataTabs) {
        if (pagerAdapter != null) {
            return;
        }

        // The adapter must exist before setTabMenus, which returns without doing anything while
        // pagerAdapter is null.
        pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
        pagerAdapter.setupWithViewPager(viewPager, tabLayout);
        if (dataTabs != null && dataTabs.size() > 0) {
            setTabMenus(dataTabs);
            if (dataTabs.size() == 1 && tabLayout != null) {
                //一个tab，隐藏tab栏
                tabLayout.setVisibility(GONE);

            } else if (tabLayout != null) {
                tabLayout.setVisibility(VISIBLE);
            }
        } else {

            recommendFragment = new CMMP2pRecommendFragment();
            pagerAdapter.addFragment(recommendFragment, "推荐");
            nearbyFragment = new CMMP2pNearbyFragment();
            pagerAdapter.addFragment(nearbyFragment, getString(R.string.nearby_person));
            pagerAdapter.notifyTabsChanged();

        }
    }

    /**
     * For each menu, a fragment the adapter already holds for it is reused; otherwise one is
     * created for styles "recommend" and "near". Only new recommend fragments get
     * recommendListener, so only they can trigger the guide. Menus with any other style are given
     * no fragment here.
     */
    public void setTabMenus(List<TabMenu> menus) {
        if (menus == null || pagerAdapter == null || menus.size() == 0) {
            return;
        }
        this.tabMenus = menus;
        for (TabMenu tabMenu : menus) {
            if ("recommend".equals(tabMenu.getStyle())) {
                Fragment fragment = pagerAdapter.findFragmentByMenu(tabMenu);
                if (fragment == null) {
                    CMMP2pRecommendFragment recommendFragment = new CMMP2pRecommendFragment(tabMenu);
                    recommendFragment.setRefreshListener(recommendListener);
                    fragment = recommendFragment;
                    this.recommendFragment = recommendFragment;
                }
                tabMenu.setFragment(fragment);
            } else if ("near".equals(tabMenu.getStyle())) {
                Fragment fragment = pagerAdapter.findFragmentByMenu(tabMenu);
                if (fragment == null) {
                    CMMP2pNearbyFragment nearbyFragment = new CMMP2pNearbyFragment(tabMenu);
                    fragment = nearbyFragment;
                    this.nearbyFragment = nearbyFragment;
                }
                tabMenu.setFragment(fragment);
            }
        }

        // Called after each recognised menu has its fragment attached, so the adapter sees them
        // together.
        pagerAdapter.updateMenus(menus);
    }

    @Override
    public void addViewAction() {
        // Load-more is disabled in onCreateContent, so in practice only onRefresh is reached
        // through this listener.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();

        // Width is the screen width minus 20 dp and height is 89 dp. For example, a 1080 px wide
        // screen at density 3 gives 1080 − 60 = 1020 px by 267 px. sliderLayout is bound in
        // onCreateContent and is used here without a null check.
        ViewGroup.LayoutParams layoutParams = sliderLayout.getLayoutParams();
        int space = DisplayHelper.dp2px(20);
        layoutParams.width = DisplayHelper.getWidthPixels() - space;
        layoutParams.height = DisplayHelper.dp2px(89);
        sliderLayout.setLayoutParams(layoutParams);

        // Both requests go to the presenter, whose results come back through onBannersLoaded and
        // onTabDataLoaded.
        presenter.loadBanners();

        presenter.loadFirstPage();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_p2pvideo_widget);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps up to two pages on each side of the current one alive, so both
        // fallback fragments keep their loaded lists while swiping.
        viewPager.setOffscreenPageLimit(2);

    }


    /**
     * Callback that a recommend fragment invokes after each user-list load.
     */
    public interface RecommendListener {
        void onDataLoaded();
    }

    public RecommendListener recommendListener = new RecommendListener() {
        @Override
        public void onDataLoaded() {

            // The guide appears once for each state of the presenter's guideShown flag, and never
            // when the user's video_goddess_status is 1. The flag is set before showing, so the
            // loads of later pages do not stack more overlays.
            if (!presenter.isGuideShown() && presenter.getCurrentUser().getVideo_goddess_status() != 1) {
                presenter.setGuideShown(true);
                showGuide();
            }

        }
    };

    /**
     * Attaching to the activity's decor view lets the overlay cover the whole window, status bar
     * included. isMan selects between the two guide layouts.
     */
    public final void showGuide() {
        decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        guideView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(presenter.getCurrentUser().isMan() ? R.layout.cmm_layout_video_call_guide : R.layout.cmm_layout_video_goddess_guide, null);
        decorView.addView(guideView);
        layoutGuide();


    }

    public final void layoutGuide() {
        // The "know" image is aligned below the first grid row. Cell size is (screen − 30 dp) / 2,
        // for example (1080 − 90) / 2 = 495 px at density 3. With viewPager top 300 and a status
        // bar of 72, topMargin = 300 + 72 + 495 − 114 = 753 px. The status bar is added because
        // getTop is relative to the pager's parent, not to the decor view.
        if (presenter.getCurrentUser().isMan()) {
            knowImage = guideView.findViewById(R.id.iv_video_call_know);

            RelativeLayout.LayoutParams videoImageLp = (RelativeLayout.LayoutParams) knowImage.getLayoutParams();
            int videoImageSize = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;
            MLog.d("merik", "viewpager.getTop():" + viewPager.getTop());
            videoImageLp.topMargin = viewPager.getTop() + DisplayHelper.getStatusBarHeight(getContext()) + videoImageSize - DisplayHelper.dp2px(38);
            knowImage.setLayoutParams(videoImageLp);
        } else {
            // The other guide pads its content down by the status bar height so that it starts
            // below the bar.
            RelativeLayout rlContent = (RelativeLayout) guideView.findViewById(R.id.rl_video_goddess_guide);
            rlContent.setPadding(0, DisplayHelper.getStatusBarHeight(getContext()), 0, 0);
        }
        // The listener is set on the guide's root view, so the id check in guideClickListener sees
        // the root's id.
        guideView.setOnClickListener(guideClickListener);
    }

    public OnClickListener guideClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The guide is dismissed only when the clicked view carries one of the two guide root
            // ids.
            if (v.getId() == R.id.rl_video_goddess_guide || v.getId() == R.id.rl_video_call_guide) {
                guideView.setVisibility(GONE);
                removeGuide();
            }
        }
    };

    public void removeGuide() {
        // Relies on showGuide having set both decorView and guideView.
        decorView.removeView(guideView);
    }

    @Override
    public void onTabDataLoaded(UserListP userListP) {
        // A null response falls back to the two fixed tabs once. Because initTabs is one-shot, a
        // later non-null response cannot replace those tabs.
        if (userListP == null) {
            if (!fallbackShown) {
                initTabs(null);
                fallbackShown = true;
            }
            return;
        }
        // The response is saved under "p2pvideo" before the tabs are built from it.
        BaseApiFactory.getAppCore().saveValue("p2pvideo", userListP);
        initTabs(userListP.getTabs());
    }

    /**
     * Returns false, so every banner with a URL is routed. A subclass can override this to consume
     * a click.
     */
    public boolean shouldInterceptBanner(BaseSliderView slider) {
        return false;
    }

    public BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // A banner with a null or empty redirect URL ignores clicks.
            String url = slider.getRedirectUrl();
            if (!TextUtils.isEmpty(url)) {
                if (shouldInterceptBanner(slider)) {
                    return;
                }
                presenter.getRouter().openUrl(url);
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new VideoWidgetPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onBannersLoaded(List<Banner> banners) {
        // sliderLayout is null after onDestroy, so late results are dropped.
        if (sliderLayout == null) {
            return;
        }
        // Old sliders are cleared first so that repeated loads do not duplicate banners.
        sliderLayout.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            sliderLayout.setVisibility(VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView discoverySliderView = new DiscoverySliderView(getActivity());
                discoverySliderView
                        .image(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                discoverySliderView.setOnSliderClickListener(bannerClickListener);
                // The position and redirect URL stored on each slider are read back in
                // bannerClickListener.
                discoverySliderView.setPosition(i);
                discoverySliderView.setRedirectUrl(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(discoverySliderView);
            }
        } else {
            // A null or empty list hides the slider entirely.
            sliderLayout.setVisibility(GONE);
        }
        // With a single banner, auto cycling stops and the page indicator is hidden.
        if (banners != null && banners.size() == 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    @Override
    public void onDestroy() {
        // The slider stops cycling and is nulled, so a late onBannersLoaded returns early instead of
        // touching a destroyed view.
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
            sliderLayout = null;
        }
        super.onDestroy();
    }
}
