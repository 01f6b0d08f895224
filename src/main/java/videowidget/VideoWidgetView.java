package videowidget;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;

import base.BaseView;

import java.util.List;

/**
 * The video-dating home: told its tab list (null when it could not be had) and its banners.
 */
public interface VideoWidgetView extends BaseView {
    /**
     * userListP is null when the first page could not be had; otherwise it is the page carrying
     * the tabs.
     */
    void onTabDataLoaded(UserListP userListP);

    void onBannersLoaded(List<Banner> banners);
}
