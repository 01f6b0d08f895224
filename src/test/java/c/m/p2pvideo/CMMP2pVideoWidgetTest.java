/*
 * Opens the P2P video home screen and checks its tabs, its banner, the one-time guide overlay and
 * paging in the recommend grid. The tabs come from the video_dating endpoint, or a fixed pair when
 * that endpoint is removed. laidOut measures and lays the widget out at 320x470 and returns true,
 * so it can lead an && chain inside waitFor and be repeated on every poll. Repeating it lets the
 * pager build pages created after later server replies. open builds the activity and returns its
 * route_widget, which the assertions read directly.
 */
package c.m.p2pvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import c.m.m.activity.BindMobileActivityCMM;
import c.m.m.activity.P2pVideoActivityCMM;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CMMP2pVideoWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signIn() {
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1001,\"sid\":\"sid-1001\",\"sex\":0}", User.class));
    }

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    /** Lays the screen out, as a frame would, so the pager builds its pages. */
    static boolean laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 470);
        return true;
    }

    static CMMP2pVideoWidget open() {
        return Robolectric.buildActivity(P2pVideoActivityCMM.class).setup().get().findViewById(R.id.route_widget);
    }

    @Test
    public void theHomeShowsTheServerTabsItsBannerAndTheGuideOnce() throws Exception {
        final CMMP2pVideoWidget widget = open();
        // Ready means two tabs and a recommend presenter holding two users, i.e. the first page
        // has loaded.
        ServerRule.waitFor(() -> laidOut(widget) && widget.tabLayout.getTabCount() == 2 && widget.recommendFragment != null
                && widget.recommendFragment.presenter != null && widget.recommendFragment.presenter.getUsers().size() == 2);
        assertEquals("附近", widget.tabLayout.getTitleView(1).getText().toString());
        // The second tab is backed by nearbyFragment itself, not a copy.
        assertSame(widget.nearbyFragment, widget.tabMenus.get(1).getFragment());

        assertEquals(1, widget.sliderLayout.sliders.size());
        // The single banner links to the bind-mobile screen; getNextStartedActivity reports the
        // activity that the click started.
        widget.sliderLayout.sliders.get(0).getView().performClick();
        assertEquals(BindMobileActivityCMM.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        View decor = widget.getActivity().getWindow().getDecorView();
        View guide = decor.findViewById(R.id.rl_video_goddess_guide);
        assertNotNull(guide);
        // Tapping the guide removes it from the decor view.
        guide.performClick();
        assertNull(decor.findViewById(R.id.rl_video_goddess_guide));

        // The next page adds to the grid, and the guide does not come back.
        widget.recommendFragment.onLoadMore(widget.recommendFragment.smartRefreshLayout);
        ServerRule.waitFor(() -> widget.recommendFragment.presenter.getUsers().size() == 3);
        assertTrue(widget.recommendFragment.smartRefreshLayout.noMoreData);
        assertNull(decor.findViewById(R.id.rl_video_goddess_guide));
    }

    @Test
    public void withoutServerTabsTheFixedPairIsShown() throws Exception {
        // Without that endpoint the tabs fall back to 推荐 and 附近的人 rather than the server's 附近.
        rule.server.endpoints.remove("/api/user_search/video_dating");
        final CMMP2pVideoWidget widget = open();
        ServerRule.waitFor(() -> laidOut(widget) && widget.tabLayout.getTabCount() == 2);
        assertEquals("推荐", widget.tabLayout.getTitleView(0).getText().toString());
        assertEquals("附近的人", widget.tabLayout.getTitleView(1).getText().toString());
    }
}
