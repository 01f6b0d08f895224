/*
 * Shows the signed-in user's nickname and avatar, two menu lists and one banner, all supplied
 * through UserInfoPresenter. onCreateContent builds the views and both adapters. After that,
 * onAfterCreate asks the presenter for the user and the banners, and the presenter answers through
 * showUser and showBanners.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

import java.util.List;

import app.personal.MenuAdapter;
import app.personal.UserInfoPresenter;
import app.personal.UserInfoView;
import app.presenter.BasePresenter;
import app.presenter.ImagePresenter;
import app.router.RouteTargetActivity;

/**
 * The "设置" screen: the signed-in user with the menus the server gives (a grid of top menus and
 * a list) and the "profile" banner.
 */
public class MySettingActivityCMM extends RouteTargetActivity implements UserInfoView {
    public UserInfoPresenter presenter;
    public MenuAdapter topMenuAdapter;
    public MenuAdapter menuAdapter;
    public ImagePresenter imagePresenter = new ImagePresenter();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_setting;
    }

    /**
     * Created once and shared by both adapters and the banner tap; onCreateContent reads the
     * field, so this must have run first.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserInfoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        RecyclerView topMenus = findViewById(R.id.rv_top_menus);
        // Top menus sit four to a row, and the other menus use a vertical list. Both adapters take
        // the same presenter and differ only in the flag, which is true for the grid.
        topMenus.setLayoutManager(new GridLayoutManager(this, 4));
        topMenuAdapter = new MenuAdapter(presenter, true);
        topMenus.setAdapter(topMenuAdapter);
        RecyclerView menus = findViewById(R.id.rv_menus);
        menus.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new MenuAdapter(presenter, false);
        menus.setAdapter(menuAdapter);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Two independent requests; their answers may arrive in either order, since each one fills
        // its own views.
        presenter.loadUser();
        presenter.loadBanners();
    }

    @Override
    public void showUser(User user) {
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickname());
        imagePresenter.displayImage(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        // Both menu lists are redrawn once the user is known.
        topMenuAdapter.notifyDataSetChanged();
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the first banner; a tap opens its address.
     */
    @Override
    public void showBanners(List<Banner> banners) {
        ImageView bannerView = findViewById(R.id.iv_banner);
        // A null or empty list hides the banner view entirely.
        if (banners == null || banners.isEmpty()) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        // Held final so the click listener opens this banner's redirect address, even if
        // showBanners runs again later and sets a new listener.
        final Banner banner = banners.get(0);
        bannerView.setVisibility(View.VISIBLE);
        imagePresenter.displayImage(banner.getImage_url(), bannerView);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openUrl(banner.getRedirect_url());
            }
        });
    }
}
