/*
 * Tests the members screen of group 21. open signs in a user with sex 0 for 1001 and 1 for anyone
 * else and starts GroupMembersActivityCMM with the group as its param. It then lays out the decor
 * view until the page the pager shows lists the expected members. Members are selected on a page
 * and the send button opens the gift view. A successful send closes the screen, while a refused
 * one leaves it open.
 */
package osb.yzxo.pnckmh.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.GroupMembersActivityCMM;
import json.JsonUtil;
import osb.yzxo.pnckmh.R;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class UuhgGroupMembersWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    static View layout(View view) {
        // A fixed 320 by 470 measure and layout gives the RecyclerView a size, so it binds rows
        // that findViewHolderForAdapterPosition can return.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 470);
        return view;
    }

    /** The members screen of group 21 for a signed-in user, once the page shown has its members. */
    UuhgGroupMembersWidget open(int userId, final int shownMembers) throws Exception {
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":" + userId + ",\"sid\":\"sid-" + userId
                + "\",\"sex\":" + (userId == 1001 ? 0 : 1) + "}", User.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMembersActivityCMM.class)
                .putExtra("param", JsonUtil.parseObject("{\"id\":21}", GroupChat.class));
        final GroupMembersActivityCMM screen = Robolectric.buildActivity(GroupMembersActivityCMM.class, intent).setup().get();
        final UuhgGroupMembersWidget widget = screen.findViewById(com.bravatro.assemble.R.id.route_widget);
        ServerRule.waitFor(() -> {
            // Layout is repeated on each poll, so members loaded after the previous pass are laid
            // out before the count is read.
            layout(screen.getWindow().getDecorView());
            return widget.fragments.get(widget.viewPager.getCurrentItem()).users.size() == shownMembers;
        });
        return widget;
    }

    static void sendWith(UuhgGroupMembersWidget widget, int giftIndex) throws Exception {
        widget.findViewById(R.id.rl_send_gift).performClick();
        // The gift list is awaited until it shows three gifts, so indexes 0 to 2 are valid
        // choices.
        ServerRule.waitFor(() -> widget.giftView.giftList.getChildCount() == 3);
        widget.giftView.giftList.getChildAt(giftIndex).performClick();
    }

    @Test
    public void selectedMembersGetTheGiftAndTheScreenCloses() throws Exception {
        UuhgGroupMembersWidget widget = open(1001, 1);
        // User 1001, with sex 0, starts on page 0; in the other test 1002, with sex 1, starts on
        // page 1.
        assertEquals(0, widget.viewPager.getCurrentItem());
        widget.findViewById(R.id.rl_send_gift).performClick();
        assertEquals("请选择送礼物对象", ShadowToast.getTextOfLatestToast());

        UuhgGroupMembersCategoryFragment women = widget.fragments.get(0);
        RecyclerView list = (RecyclerView) layout(women.findViewById(R.id.recyclerview));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("送礼物(1)", ((TextView) widget.findViewById(R.id.tv_gift)).getText().toString());
        // Selected ids are strings; the single member on page 0 is 1003.
        assertEquals("1003", women.getSelectedIds().get(0));
        // The label follows the page shown.
        widget.viewPager.setCurrentItem(1);
        assertEquals("送礼物", ((TextView) widget.findViewById(R.id.tv_gift)).getText().toString());
        widget.viewPager.setCurrentItem(0);

        // Waiting 600 ms keeps the tap guard from dropping this second press of the gift button.
        Thread.sleep(600);
        sendWith(widget, 0);
        ServerRule.waitFor(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(widget.getActivity().isFinishing());
    }

    @Test
    public void selectAllCoversThePageAndARefusedSendKeepsTheScreen() throws Exception {
        UuhgGroupMembersWidget widget = open(1002, 1);
        assertEquals(1, widget.viewPager.getCurrentItem());
        widget.findViewById(R.id.tv_all_select).performClick();
        // Select all marks every member of the current page, here one.
        assertTrue(widget.selectAllText.isSelected());
        assertEquals("送礼物(1)", ((TextView) widget.findViewById(R.id.tv_gift)).getText().toString());

        Thread.sleep(600);
        sendWith(widget, 2);
        // Gift index 2 is refused by the server with the balance toast, and the screen stays open.
        ServerRule.waitFor(() -> "钻石余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(widget.getActivity().isFinishing());

        Thread.sleep(600);
        // A second select-all tap clears the page's selection and brings the count back to 0.
        widget.findViewById(R.id.tv_all_select).performClick();
        assertFalse(widget.selectAllText.isSelected());
        assertEquals("送礼物(0)", ((TextView) widget.findViewById(R.id.tv_gift)).getText().toString());
    }
}
