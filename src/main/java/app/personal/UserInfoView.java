/*
 * Receives the loaded user and the profile banners from UserInfoPresenter once each request
 * succeeds.
 */
package app.personal;

import base.BaseView;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface UserInfoView extends BaseView {

    void showUser(User user);

    void showBanners(List<Banner> banners);
}
