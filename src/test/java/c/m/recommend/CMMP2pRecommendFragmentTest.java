/*
 * Checks the hand-off between the recommend grid and the carousel screen. A tapped card stores a
 * UserListP snapshot in the registered API's user-list cache and opens GarvaVexActivityCMM. The
 * cache key is kept in app core under user_list_key. The snapshot holds the users, the tapped
 * index and the API url. When the host resumes, the grid takes the snapshot's users and removes
 * the cache entry, so later resumes leave the grid alone.
 */
package c.m.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.protocol.UserListP;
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
import org.robolectric.android.controller.ActivityController;

import api.ApiFactory;
import api.BaseApiFactory;
import c.m.m.activity.GarvaVexActivityCMM;
import c.m.m.activity.P2pVideoActivityCMM;
import c.m.p2pvideo.CMMP2pVideoWidget;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CMMP2pRecommendFragmentTest {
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

    @Test
    public void aTappedCardHandsItsListToTheCarouselAndTheListComesBackOnce() throws Exception {
        ActivityController<P2pVideoActivityCMM> controller = Robolectric.buildActivity(P2pVideoActivityCMM.class).setup();
        final CMMP2pVideoWidget widget = controller.get().findViewById(R.id.route_widget);
        // Layout runs on every poll so that the pager builds the recommend page once the tabs have
        // arrived.
        ServerRule.waitFor(() -> {
            widget.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            widget.layout(0, 0, 320, 470);
            return widget.recommendFragment != null && widget.recommendFragment.presenter != null
                    && widget.recommendFragment.presenter.getUsers().size() == 2;
        });
        CMMP2pRecommendFragment page = widget.recommendFragment;
        RecyclerView list = page.recyclerView;
        // The list is laid out itself because findViewHolderForAdapterPosition returns null for
        // rows that have not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        // Position 1 is user 1003, as the snapshot's second user confirms below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(GarvaVexActivityCMM.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The key is the fragment's class simple name, so each list type gets its own slot.
        String key = BaseApiFactory.getAppCore().getCachedValue("user_list_key", false);
        assertEquals("CMMP2pRecommendFragment", key);
        UserListP snapshot = ApiFactory.getRegisteredApi().getUserListCache(key);
        // The snapshot carries the tapped index and the source url, from which the carousel can
        // continue paging.
        assertEquals(1, snapshot.getSelectIndex());
        assertEquals(1003, snapshot.getUsers().get(1).getId());
        assertEquals("/api/user_search/video_dating", snapshot.getApiUrl());

        // What the carousel paged on to is shown when the grid comes back, and the slot is used up.
        snapshot.getUsers().add(JsonUtil.parseObject("{\"id\":1004}", User.class));
        // Pause then resume triggers the read-back: the grid shows all 3 users and the slot is
        // removed.
        controller.pause().resume();
        assertEquals(3, page.presenter.getUsers().size());
        assertFalse(ApiFactory.getRegisteredApi().hasUserListCache(key));
    }
}
