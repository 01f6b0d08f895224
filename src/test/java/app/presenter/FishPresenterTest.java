/*
 * Runs the chat screen end to end under Robolectric against the test server that ServerRule holds.
 * It signs in user 1001, routes to a chat with 1003, builds the activity that was started and
 * waits for the floating ad entry to appear. It then checks three things: an info dialog pops up
 * and the slider holds one banner; tapping the entry opens the ad's link and reports a click;
 * tapping the banner starts a package download whose own report reaches the server. The click
 * helper builds the exact map the server is expected to record.
 */
package app.presenter;

import static app.router.BaseUrlRouterTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.dialog.InfoDialog;
import com.bravatro.assemble.R;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

import api.ApiFactory;
import c.m.m.activity.ChatActivityCMM;
import testutil.Calls;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class FishPresenterTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A click report of the chat screen's ad id by user 1001. */
    static Map<String, Object> click(String id, String action) {
        // Map equality compares entries only, so this TreeMap matches whatever map type the server
        // stored, provided the four keys and values agree.
        Map<String, Object> click = new TreeMap<>();
        click.put("id", id);
        click.put("click_from", "chat");
        click.put("action", action);
        click.put("user_id", 1001);
        return click;
    }

    @Test
    public void theChatScreenShowsItsAdsReportsAClickAndDownloadsAPackageAd() throws Exception {
        Calls.signIn(rule, 1001);
        ApiFactory.getRegisteredApi().openUrl("app://chats/send?receiver_id=1003");
        // next() idles the main looper and takes the intent the openUrl call started, so the chat
        // is built with the router's extras.
        ChatActivityCMM chat = Robolectric.buildActivity(ChatActivityCMM.class, next()).setup().get();
        View entry = chat.findViewById(R.id.iv_float);
        // The entry turns visible only after the ad request returns, so this polls instead of
        // checking at once.
        ServerRule.waitFor(() -> entry.getVisibility() == View.VISIBLE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog && ShadowDialog.getLatestDialog().isShowing());
        SliderLayout banner = chat.findViewById(R.id.slider);
        assertEquals(1, banner.sliders.size());

        entry.performClick();
        // The screen opened by the entry carries the ad's link in its "param" extra.
        assertEquals("http://example.invalid/act", next().getStringExtra("param"));
        // Reporting is asynchronous; waiting for exactly one click makes sure index 0 is the
        // entry's report.
        ServerRule.waitFor(() -> rule.server.fishes.clicks.size() == 1);
        assertEquals(click("f3", "click"), rule.server.fishes.clicks.get(0));

        // the package ad downloads its package from the server; its download is reported
        banner.sliders.get(0).getView().performClick();
        assertTrue(ShadowToast.showedToast("开始下载"));
        // Checked with contains instead of an index, because the list already holds the earlier
        // click report.
        ServerRule.waitFor(() -> rule.server.fishes.clicks.contains(click("f2", "apk")));
        // The started intent is typed as an Android package, so the finished download was handed
        // on for installing.
        assertEquals("application/vnd.android.package-archive", next().getType());
    }
}
