package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.app.model.protocol.bean.Fish;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import api.BaseApiFactory;
import testutil.ServerRule;
import views.ChatDataSource;

@RunWith(RobolectricTestRunner.class)
public class FishPresenterTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A screen that records the ads it is given. */
    static class AdScreen implements ChatDataSource {
        final List<String> shown = new ArrayList<>();
        List<Fish> banner;

        public void onAdDialog(Fish fish) { shown.add("dialog " + fish.getId()); }
        public void onAdBanner(List<Fish> top) { banner = top; shown.add("banner " + top.size()); }
        public void onAdFloat(Fish fish) { shown.add("float " + fish.getId()); }
        public void showProgress() { }
        public void showProgress(int resId, boolean cancelable, boolean outsideCancelable) { }
        public void hideProgress() { }
        public void startRequestData() { }
        public void requestDataFinish() { }
        public void requestDataFail(String msg) { }
        public void showToast(String msg) { }
        public void showToast(int resId) { }
        public void netUnable() { }
        public void netUnablePrompt() { }
    }

    @Test
    public void placesTheAdsOfAPointAndReportsAClickKeepingAPackageAdForItsDownload() throws Exception {
        AdScreen screen = new AdScreen();
        FishPresenter presenter = new FishPresenter(screen);
        presenter.setClickFrom("chat_top");
        presenter.loadAds(1, "chat");
        ServerRule.waitFor(() -> screen.shown.size() == 3);
        assertEquals(Arrays.asList("dialog f1", "banner 1", "float f3"), screen.shown);

        Fish apk = screen.banner.get(0);
        presenter.onFishClick(apk);
        ServerRule.waitFor(() -> rule.server.fishes.clicks.size() == 1);
        Map<String, Object> click = rule.server.fishes.clicks.get(0);
        assertEquals("f2", click.get("id"));
        assertEquals("chat_top", click.get("click_from"));
        assertEquals("click", click.get("action"));
        assertSame(apk, BaseApiFactory.getAppApi().getCachedValue("apk_fish_click", true));
    }
}
