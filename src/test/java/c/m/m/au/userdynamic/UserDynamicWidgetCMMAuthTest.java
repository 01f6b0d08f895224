/*
 * Runs the user dynamics screen against the test server rule as user 1001. On another user's page
 * it checks the title, liking, the follow, block and report sheet, and gifts paid for in diamonds.
 * On the viewer's own page it checks that gifts are hidden and that a dynamic update registered
 * with ApiFactory shows once an event is posted on the default EventBus. Each test opens the
 * screen and waits until the presenter holds the expected number of dynamics.
 */
package c.m.m.au.userdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.bravatro.assemble.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import api.ApiFactory;
import c.m.m.activity.MineDynamicActivityCMMAu;
import c.m.m.activity.ReportActivityCMM;
import json.JsonUtil;
import testutil.DynamicScreens;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserDynamicWidgetCMMAuthTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    /** Chen's dynamics (newest first: 3, 1), seen by Lin, who follows Chen. */
    UserDynamicWidgetCMMAuth open(Integer userId, int rows) throws Exception {
        DynamicScreens.signIn(1001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineDynamicActivityCMMAu.class);
        // With no user id, the screen gets no "param" extra and shows the signed-in user's own
        // dynamics.
        if (userId != null) intent.putExtra("param", new UserForm(userId, "", ""));
        final UserDynamicWidgetCMMAuth widget = Robolectric.buildActivity(MineDynamicActivityCMMAu.class, intent).setup().get().findViewById(R.id.route_widget);
        // rows is the number of dynamics the screen must load before the test goes on: two for
        // user 1002 and one for the viewer.
        ServerRule.waitFor(() -> widget.presenter.getDynamics().size() == rows);
        return widget;
    }

    View row(UserDynamicWidgetCMMAuth widget, int id) {
        // Looks up the view with the given id inside the first row, which holds the newest
        // dynamic.
        return DynamicScreens.row(widget.recyclerView, 0).findViewById(id);
    }

    @Test
    public void aUsersDynamicsWithLikeFollowBlockAndReportOnTheAuthor() throws Exception {
        UserDynamicWidgetCMMAuth widget = open(1002, 2);
        assertEquals("Chen的动态", ((TextView) widget.findViewById(R.id.txt_top_center)).getText().toString());
        assertEquals(3, widget.presenter.getDynamic(0).getId());

        row(widget, R.id.iv_like).performClick();
        // Polls until the row's like count shows "1", since the like goes to the server and its
        // result comes back asynchronously.
        ServerRule.waitFor(() -> "1".equals(((TextView) row(widget, R.id.tv_like)).getText().toString()));
        assertTrue(row(widget, R.id.iv_like).isSelected());
        assertTrue(rule.server.dynamics.likes.get(3).contains(1001));

        DynamicScreens.tap(row(widget, R.id.iv_more));
        assertEquals("取消关注|举报|拉黑|取消", DynamicScreens.sheet());
        DynamicScreens.pick("取消关注");
        ServerRule.waitFor(() -> !widget.presenter.getDynamic(0).getUser().isFollowing());
        assertFalse(rule.server.follows.follows(1001, 1002));
        DynamicScreens.tap(row(widget, R.id.iv_more));
        // Each sheet reflects the author's current state: after unfollowing it offers follow, and
        // after blocking it offers removal from the blacklist.
        assertEquals("关注|举报|拉黑|取消", DynamicScreens.sheet());
        DynamicScreens.pick("拉黑");
        ServerRule.waitFor(() -> widget.presenter.getDynamic(0).getUser().isBlacking());
        assertTrue(rule.server.dynamics.isBlacking(1001, 1002));
        DynamicScreens.tap(row(widget, R.id.iv_more));
        assertEquals("关注|举报|移出黑名单|取消", DynamicScreens.sheet());
        DynamicScreens.pick("举报");
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivityCMM.class.getName(), report.getComponent().getClassName());
        assertEquals(1002, ((UserForm) report.getSerializableExtra("param")).userid);
    }

    @Test
    public void aGiftFromADynamicIsPaidFromTheSendersDiamonds() throws Exception {
        UserDynamicWidgetCMMAuth widget = open(1002, 2);
        row(widget, R.id.iv_gift).performClick();
        // The gift panel lists three gifts once they load from the server.
        ServerRule.waitFor(() -> widget.giftView.giftList.getChildCount() == 3);
        assertEquals(View.VISIBLE, widget.giftView.getVisibility());

        widget.giftView.giftList.getChildAt(2).performClick();
        ServerRule.waitFor(() -> "钻石余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // Picking the third gift fails with an insufficient-diamonds toast, hides the panel and
        // leaves the balance at 100.
        assertEquals(View.GONE, widget.giftView.getVisibility());
        assertEquals(100, (int) rule.server.dynamics.diamonds.get(1001));

        DynamicScreens.tap(row(widget, R.id.iv_gift));
        widget.giftView.giftList.getChildAt(0).performClick();
        ServerRule.waitFor(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first gift costs one diamond, so 100 becomes 99, and it goes to the dynamic's
        // author, 1002.
        assertEquals(99, (int) rule.server.dynamics.diamonds.get(1001));
        assertEquals(1002, rule.server.dynamics.giftsSent.get(0).getIntValue("user_id"));
    }

    @Test
    public void opensOnTheViewersOwnDynamicsAndTakesChangesOtherScreensLeft() throws Exception {
        UserDynamicWidgetCMMAuth widget = open(null, 1);
        assertEquals(4, widget.presenter.getDynamic(0).getId());
        // The gift button is hidden on the viewer's own dynamics.
        assertEquals(View.GONE, row(widget, R.id.iv_gift).getVisibility());

        Dynamic changed = JsonUtil.parseObject("{\"id\":4,\"comment_num\":\"5\",\"user\":{\"id\":1001}}", Dynamic.class);
        ApiFactory.getRegisteredApi().onDynamicUpdated("4", changed);
        EventBus.getDefault().post(18);
        // The row shows the comment count "5" from the registered update after event 18 is posted;
        // the state between the update call and the post is not checked.
        assertEquals("5", ((TextView) row(widget, R.id.tv_comment)).getText().toString());
    }
}
