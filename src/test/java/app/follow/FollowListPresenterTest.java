/*
 * Robolectric tests of the followed-users list screen, backed by the fake server's follow table.
 * User 1001 is signed in before each test and signed out after. The tests force layout to get row
 * views, check the order, paging and navigation of rows, and check that the follow button toggles
 * both the server table and the presenter's User objects, including when the list changes while a
 * reply is pending.
 */
package app.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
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
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.UserDetailActivityCMM;
import cm.a.relation.ship.AuRelationShipBaseActivity;
import json.JsonUtil;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class FollowListPresenterTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signIn() {
        // Every request in these tests runs as user 1001, whose follow set the tests edit on the
        // fake server.
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":1001,\"sid\":\"sid-1001\"}", User.class));
    }

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    /**
     * Waits until the adapter holds exactly the expected number of rows. Each poll calls row()
     * first to force a layout pass, so bound rows exist once the data arrives.
     */
    AuRelationShipBaseActivity open(final int rows) throws Exception {
        final AuRelationShipBaseActivity screen = Robolectric.buildActivity(AuRelationShipBaseActivity.class).setup().get();
        ServerRule.waitFor(() -> {
            row(screen, 0);
            return screen.adapter.getItemCount() == rows;
        });
        return screen;
    }

    static View row(AuRelationShipBaseActivity screen, int position) {
        RecyclerView recyclerView = screen.findViewById(R.id.recyclerview);
        // A RecyclerView under Robolectric creates no view holders until it is measured and laid
        // out, so a fixed 320×470 frame is applied on every call.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 320, 470);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // Null means the position is not laid out, for example before the data has loaded.
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void theListPagesThroughEveryoneFollowedNewestFirst() throws Exception {
        // Adding 1004 to the seeded follows of 1001 gives three rows instead of two.
        rule.server.follows.following.get(1001).add(1004);
        AuRelationShipBaseActivity screen = open(3);
        // "Zhao" first and "Chen" last is the newest-first order the test name states, and all
        // three rows fit on one page, so isLastPaged() holds.
        assertEquals("Zhao", ((TextView) row(screen, 0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("Chen", ((TextView) row(screen, 2).findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(screen.presenter.getUserList().isLastPaged());

        row(screen, 1).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivityCMM.class.getName(), opened.getComponent().getClassName());
        // Tapping the middle row opens the detail screen with a UserForm for user 1003 under
        // "param".
        assertEquals(1003, ((UserForm) opened.getSerializableExtra("param")).userid);
    }

    @Test
    public void theFollowButtonUnfollowsAndFollowsAgain() throws Exception {
        final AuRelationShipBaseActivity screen = open(2);
        View button = row(screen, 0).findViewById(R.id.tv_follow);
        // An unselected button means the row's user is still followed.
        assertFalse(button.isSelected());

        button.performClick();
        ServerRule.waitFor(() -> !screen.presenter.getUser(0).isFollowing());
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertFalse(rule.server.follows.follows(1001, 1003));
        // After unfollowing, the server no longer has 1001→1003 and the rebound button shows as
        // selected.
        assertTrue(row(screen, 0).findViewById(R.id.tv_follow).isSelected());

        // The pause keeps consecutive taps from coming too close together.
        Thread.sleep(600);
        row(screen, 0).findViewById(R.id.tv_follow).performClick();
        ServerRule.waitFor(() -> screen.presenter.getUser(0).isFollowing());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.server.follows.follows(1001, 1003));

        // the reply marks the user it was sent for, though the list shrank meanwhile
        Thread.sleep(600);
        // Holds the User the tap is sent for; removing row 0 before the reply shifts another user
        // into index 0.
        User first = screen.presenter.getUser(0);
        row(screen, 0).findViewById(R.id.tv_follow).performClick();
        screen.presenter.users.remove(0);
        screen.adapter.notifyDataSetChanged();
        ServerRule.waitFor(() -> !first.isFollowing());
        // Only the captured user is unfollowed; the user now at index 0 keeps following, so the
        // reply is applied to the object it was sent for, not by index.
        assertTrue(screen.presenter.getUser(0).isFollowing());
    }

    @Test
    public void aRefusedUnfollowKeepsTheRowAsItWas() throws Exception {
        AuRelationShipBaseActivity screen = open(2);
        // The server drops the follow behind the screen's back, so the unfollow request is
        // refused.
        rule.server.follows.following.get(1001).remove(1003);
        row(screen, 0).findViewById(R.id.tv_follow).performClick();
        ServerRule.waitFor(() -> "还没有关注该用户".equals(ShadowToast.getTextOfLatestToast()));
        // A refused unfollow leaves the local flag as following.
        assertTrue(screen.presenter.getUser(0).isFollowing());
    }
}
