package videowidget;

import api.ApiFactory;
import app.presenter.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.util.SPManager;

import base.BaseView;

/**
 * The video-dating home: its banners, its first page (which carries the tabs) and whether the
 * signed-in user has seen its guide.
 */
public class VideoWidgetPresenter extends BasePresenter {
    /** The list whose first page gives the home's tabs. */
    public static final String HOME_URL = "/api/user_search/video_dating";
    public static final String BANNER_TYPE = "video_dating";
    public static final String GUIDE_KEY = "video_dating_guide_shown";

    public VideoWidgetView view;

    public VideoWidgetPresenter(VideoWidgetView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public boolean isGuideShown() {
        // Defaults to false, so the guide counts as unseen until setGuideShown(true).
        return SPManager.getInstance().getUserIdBoolean(GUIDE_KEY, false);
    }

    public void setGuideShown(boolean shown) {
        SPManager.getInstance().putUserIdBoolean(GUIDE_KEY, shown);
    }

    public void loadBanners() {
        ApiFactory.getBaseConfigApi().fetchBannerListByType(BANNER_TYPE, new RequestDataCallback<BannerListP>(false, false, this) {
            @Override
            public void dataCallback(BannerListP result) {
                // On any failure the view is not called and keeps the banners it already shows.
                if (checkCallbackData(result, false) && result.getError() == 0) {
                    view.onBannersLoaded(result.getBanners());
                }
            }
        });
    }

    /** Hands the view the first page, or null when it could not be had (the view then uses its own tabs). */
    public void loadFirstPage() {
        // Always reads HOME_URL's first page (a null page), apart from any UserPagePresenter and
        // its apiUrl.
        ApiFactory.getSessionInfo().fetchNextPage(HOME_URL, null, new RequestDataCallback<UserListP>(false, false, this) {
            @Override
            public void dataCallback(UserListP result) {
                boolean ok = checkCallbackData(result, false) && result.getError() == 0;
                // The view is called on failure too, with null, so it can fall back to its own
                // tabs instead of waiting.
                view.onTabDataLoaded(ok ? result : null);
            }
        });
    }
}
