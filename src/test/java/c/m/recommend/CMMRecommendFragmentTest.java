/*
 * Checks CMMRecommendFragment in two hosts. In the first it is a child of HomePage, a minimal
 * BaseFragment that records each CustomBus what-code and counts onFinishRefresh calls, so the test
 * can see what the list reports to its parent. There it pages from 2 users to 3, sends a greeting
 * that the server records, and turns scrolling into bus events. In the second, on MainActivity,
 * each row opens the profile of its user, and a row without click_url opens nothing.
 */
package c.m.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import c.m.m.activity.UserDetailActivityCMM;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CMMRecommendFragmentTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A home page holding the list, as the main screen's pages do. */
    public static class HomePage extends BaseFragment {
        /**
         * Bus what-codes in the order received.
         */
        final List<Integer> events = new ArrayList<>();
        /**
         * How many times the child list reported a finished refresh.
         */
        int refreshesDone;

        @Override
        public void onCreateContent(Bundle savedInstanceState) {
            // The root carries R.id.main_content so that the list, added below under that id, has
            // a container inside this fragment.
            rootView = new FrameLayout(getContext());
            rootView.setId(R.id.main_content);
        }

        @Override
        public void customBus(CustomBus bus) {
            events.add(bus.getWhat());
        }

        @Override
        public void onFinishRefresh() {
            refreshesDone++;
        }
    }

    @Before
    public void signIn() {
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1002,\"sid\":\"sid-1002\",\"sex\":1}", User.class));
    }

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    @Test
    public void theHomeListPagesGreetsAndTellsItsParentAboutRefreshAndScrolling() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final HomePage home = new HomePage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // home is passed so the list can report refreshes and bus events to it.
        final CMMRecommendFragment list = new CMMRecommendFragment(null, home);
        home.getChildFragmentManager().beginTransaction().add(R.id.main_content, list).commitNow();
        // Waiting for refreshesDone == 1 shows that the first load ends with exactly one
        // onFinishRefresh on the parent.
        ServerRule.waitFor(() -> list.presenter.getUsers().size() == 2 && home.refreshesDone == 1);
        assertEquals(2, ((GridLayoutManager) list.recyclerView.getLayoutManager()).getSpanCount());

        // The server has a single further user, so the second page brings 3 users and sets
        // noMoreData.
        list.onLoadMore(list.smartRefreshLayout);
        ServerRule.waitFor(() -> list.presenter.getUsers().size() == 3);
        assertTrue(list.smartRefreshLayout.noMoreData);

        RecyclerView rows = list.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 470);
        // The greeting control on row 0 makes the server record an accost under the signed-in user
        // 1002, first to user 1001.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_svga_container).performClick();
        ServerRule.waitFor(() -> rule.server.discover.accosts.containsKey(1002));
        assertEquals(1001, (int) rule.server.discover.accosts.get(1002).get(0));

        // Two 80 px downward scrolls and then idle send the parent codes 32 and 31, in that order
        // and no others.
        list.onScrollListener.onScrolled(rows, 0, 80);
        list.onScrollListener.onScrolled(rows, 0, 80);
        list.onScrollListener.onScrollStateChanged(rows, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("[32, 31]", home.events.toString());
    }

    @Test
    public void tappingAUserOnTheMainScreenOpensTheirProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity hosts the list in main_content.
        final CMMRecommendFragment list = (CMMRecommendFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ServerRule.waitFor(() -> list.presenter.getUsers().size() == 2);
        RecyclerView rows = list.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 470);
        // The users the server lists at rows 0 and 1.
        int[] ids = {1001, 1003};
        for (int i = 0; i < 2; i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes what it returns, so each turn of the loop sees only
            // its own click.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(UserDetailActivityCMM.class.getName(), opened.getComponent().getClassName());
            assertEquals(ids[i], ((UserForm) opened.getSerializableExtra("param")).userid);
        }
        // A row without a link opens nothing.
        list.presenter.getUsers().get(0).click_url = null;
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
