/*
 * Tests the full-screen user card carousel that is opened from a cached user list, against the
 * server in ServerRule. listLeftBy does what the list screen does before opening it: it sets the
 * viewer and registers a snapshot of users, page 1 of 2 with index 1 selected, under a key saved
 * in the app core. open starts the activity, which picks that list up, and gives its recycler a
 * fixed 320 by 470 layout so cards can be found by adapter position. Tests then act on cards and
 * on the presenter, and cleanUp drops the cached list and the signed-in user.
 */
package garvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.ApiFactory;
import api.BaseApiFactory;
import c.m.m.activity.GarvaVexActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GarvaVexWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A tap the app's click guard lets through (it drops a second tap within 500 ms). */
    static void tap(View view) throws InterruptedException {
        // 600 ms exceeds the guard's 500 ms window, so each tap counts even right after another;
        // this costs real time on every call.
        Thread.sleep(600);
        view.performClick();
    }


    /**
     * Kept so a test can check that paging appends to the same snapshot the list registered.
     */
    UserListP snapshot;

    /** Signs in and leaves a list of two cards (the first of two pages) as the list screen does. */
    void listLeftBy(int viewer, int... ids) {
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":" + viewer + ",\"sid\":\"sid-" + viewer + "\"}", User.class));
        List<User> users = new ArrayList<>();
        for (int id : ids) {
            users.add(JsonUtil.parseObject("{\"id\":" + id + ",\"nickname\":\"u" + id + "\",\"cover_url\":\"http://127.0.0.1:1/c" + id + "\"}", User.class));
        }
        snapshot = new UserListP();
        snapshot.setUsers(users);
        snapshot.setCurrent_page(1);
        snapshot.setTotal_page(2);
        // selectIndex 1 makes the carousel start at the second user, the one tapped.
        snapshot.setSelectIndex(1);
        snapshot.setApiUrl("/api/user_search/video_dating");
        ApiFactory.getRegisteredApi().onUserListLoaded("test_list", snapshot);
        // The carousel finds the cached list through this key.
        BaseApiFactory.getAppCore().saveValue("user_list_key", "test_list");
    }

    @After
    public void cleanUp() {
        ApiFactory.getRegisteredApi().clearUserListCache("test_list");
        BaseApiFactory.getAppCore().getCachedValue("auth_version", true);
        RuntimeData.getInstance().setUser(null);
    }

    static GarvaVexWidget open() {
        GarvaVexWidget widget = Robolectric.buildActivity(GarvaVexActivityCMM.class).setup().get().findViewById(R.id.route_widget);
        // Without an explicit measure and layout the recycler creates no view holders, and card
        // would find none.
        widget.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        widget.recyclerView.layout(0, 0, 320, 470);
        return widget;
    }

    static View card(GarvaVexWidget widget, int position) {
        // A position with no bound holder yields null here, so the itemView read throws.
        return widget.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theCarouselStartsAtTheTappedUserPagesOnFollowsAndOpensTheProfile() throws Exception {
        listLeftBy(1001, 1002, 1004);
        final GarvaVexWidget widget = open();
        // Card 1 is user 1004 because selectIndex 1 selects it.
        assertEquals("u1004", ((TextView) card(widget, 1).findViewById(R.id.tv_nickname)).getText().toString());

        // Paging fetches page 2; the server gives 1004 again, appended as a third user, and the
        // same snapshot grows to three.
        widget.loadMoreNearEnd();
        ServerRule.waitFor(() -> widget.presenter.getUsers().size() == 3);
        assertEquals(1004, widget.presenter.getUsers().get(2).getId());
        assertEquals(3, snapshot.getUsers().size());

        // Following from card 1 updates the presenter's user and the server's follow record from
        // 1001 to 1004.
        card(widget, 1).findViewById(R.id.iv_follow).performClick();
        ServerRule.waitFor(() -> widget.presenter.getUser(1).isFollowing());
        assertTrue(rule.server.follows.follows(1001, 1004));

        // The avatar opens the profile screen with a UserForm under "param" carrying 1004.
        card(widget, 1).findViewById(R.id.iv_avatar).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivityCMM.class.getName(), opened.getComponent().getClassName());
        assertEquals(1004, ((UserForm) opened.getSerializableExtra("param")).userid);

        // A card recycled for a user without a cover but with a price shows that user.
        User first = widget.presenter.getUser(0);
        first.cover_url = "";
        first.video_price_text = "20";
        // Binding position 0 into the holder at position 1 imitates the recycler reusing that
        // card.
        widget.adapter.onBindViewHolder(widget.recyclerView.findViewHolderForAdapterPosition(1), 0);
        assertEquals("u1002", ((TextView) card(widget, 1).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(View.VISIBLE, card(widget, 1).findViewById(R.id.tv_after_connection_diamonds_minute).getVisibility());
    }

    @Test
    public void theAuditBuildShowsTheReducedCardsAndNoListMeansNoCarousel() {
        // is_auth_version set to true switches the carousel to AuthGarvaVexAdapter.
        ClientConfigP audit = JsonUtil.parseObject("{\"is_auth_version\":true}", ClientConfigP.class);
        BaseApiFactory.getAppCore().saveValue("auth_version", audit);
        listLeftBy(1001, 1002, 1003);
        GarvaVexWidget widget = open();
        assertTrue(widget.adapter instanceof AuthGarvaVexAdapter);
        assertEquals("u1003", ((TextView) card(widget, 1).findViewById(R.id.tv_nickname)).getText().toString());
        // A null cover, like the empty one in the first test, still binds the user's card.
        widget.user(0).cover_url = null;
        widget.adapter.onBindViewHolder(widget.recyclerView.findViewHolderForAdapterPosition(1), 0);
        assertEquals("u1002", ((TextView) card(widget, 1).findViewById(R.id.tv_nickname)).getText().toString());

        ApiFactory.getRegisteredApi().clearUserListCache("test_list");
        // With the cached list cleared, the activity finishes as soon as it is set up.
        GarvaVexWidget empty = Robolectric.buildActivity(GarvaVexActivityCMM.class).setup().get().findViewById(R.id.route_widget);
        assertTrue(empty.getActivity().isFinishing());
    }

    @Test
    public void inviteStartsAVideoCallAndACallEventShowsTheWaitingState() throws Exception {
        listLeftBy(1002, 1001, 1003);
        final GarvaVexWidget widget = open();
        CoreActivity screen = (CoreActivity) widget.getActivity();

        // Logged out, the invite tap shows no progress dialog.
        RuntimeData.getInstance().setLoginStatus(false);
        tap(card(widget, 1).findViewById(R.id.rl_immediate_invitation));
        assertTrue(screen.progressDialog == null || !screen.progressDialog.isShowing());

        RuntimeData.getInstance().setLoginStatus(true);
        tap(card(widget, 1).findViewById(R.id.rl_immediate_invitation));
        // Logged in, the same tap shows progress and posts to the call dialog endpoint.
        assertTrue(screen.progressDialog.isShowing());
        ServerRule.waitFor(() -> rule.server.requestLog.contains("POST /api/calls/dialog"));

        // Progress is hidden before each event so its state afterwards comes from the event alone:
        // a "call" action shows it again, a "close" action leaves it hidden.
        screen.hideProgress();
        AgoraDialog call = new AgoraDialog();
        call.setAction("call");
        widget.presenter.onMessages("dialog", Collections.singletonList(call));
        assertTrue(screen.progressDialog.isShowing());
        AgoraDialog other = new AgoraDialog();
        other.setAction("close");
        screen.hideProgress();
        widget.presenter.onMessages("dialog", Collections.singletonList(other));
        assertFalse(screen.progressDialog.isShowing());
    }
}
