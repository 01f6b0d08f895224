/*
 * Loads the current user's details and the profile banners, and serves the user's menu lists and
 * per-user seen flags to MenuAdapter. The menu getters read user, which loadUser sets only after a
 * successful response. Until then the list getters return empty lists and the position getters
 * return null. The seen flags read the same SPManager keys that MenuAdapter.onMenuClick writes.
 */
package app.personal;

import base.BaseView;

import api.ApiFactory;
import api.ConfigApi;
import api.UserApi;

import app.presenter.BasePresenter;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class UserInfoPresenter extends BasePresenter {

    public User user;

    public UserApi userRequest;

    public ConfigApi bannerRequest;

    public UserInfoView view;

    public UserInfoPresenter(UserInfoView view) {
        this.view = view;
        this.userRequest = ApiFactory.getUserApi();
        this.bannerRequest = ApiFactory.getBaseConfigApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public AppMenu getTopMenu(int position) {
        // Positions come from the adapter, whose item count is the size of this same list.
        if (user != null && user.getTop_menus() != null) {
            return user.getTop_menus().get(position);
        }
        return null;
    }

    public AppMenu getMenu(int position) {
        if (user != null && user.getMenus() != null) {
            return user.getMenus().get(position);
        }
        return null;
    }

    public List<AppMenu> getMenus() {
        if (user != null && user.getMenus() != null) {
            return user.getMenus();
        }
        // A new empty list is returned on each call and not stored, so adding to it changes
        // nothing.
        return new ArrayList<>();
    }

    public List<AppMenu> getTopMenus() {
        if (user != null && user.getTop_menus() != null) {
            return user.getTop_menus();
        }
        return new ArrayList<>();
    }

    public boolean hasClickedBills() {
        return SPManager.getInstance().getBoolean("m_products_bills_hasclick" + getCurrentUser().getId(), false);
    }

    public boolean hasSeenInvitation() {
        return SPManager.getInstance().getBoolean("m_invitation" + getCurrentUser().getId(), false);
    }

    public boolean hasShownRedPacketGuide() {
        // A stored 0 counts as not shown. Any other time counts only if it falls on today, so the
        // tasks badge reappears on a later day.
        long time = SPManager.getInstance().getLong("last_show_redpacket_guide_time" + getCurrentUser().getId());
        return (time != 0 && Util.isToday(time));
    }

    public void loadUser() {
        userRequest.fetchUserDetail(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                // requestDataFinish runs before the data check, on every callback.
                view.requestDataFinish();
                if (checkCallbackData(data, false)) {
                    if (data.isSuccess()) {
                        user = data;
                        view.showUser(data);
                    } else {
                        view.showToast(data.getError_reason());
                    }

                }
            }
        });
    }

    public void loadBanners() {
        bannerRequest.fetchBannerListByType("profile", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP data) {
                // A failed banner load shows no toast; only a success updates the view.
                if (checkCallbackData(data, true)) {
                    if (data.isSuccess()) {
                        view.showBanners(data.getBanners());
                    }
                }
            }
        });
    }

    public User getUser() {
        // Falls back to the RuntimeData user until loadUser succeeds.
        return user == null ? RuntimeData.getInstance().getUser() : user;
    }

}
