/*
 * Runs the dynamic notification screen against the test server rule as user 1001. The list fills
 * from two pages of notifications. A comment notification is then answered inline through the chat
 * input, which adds a reply comment on the server and a reply notification for the commenter.
 */
package c.m.dynamicnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.bravatro.assemble.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import c.m.m.activity.DynamicNotifyActivityCMM;
import testutil.DynamicScreens;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CMMDynamicNotifyWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    @Test
    public void notificationsPageInAndACommentIsAnsweredInline() throws Exception {
        DynamicScreens.signIn(1001);
        DynamicNotifyActivityCMM screen = Robolectric.buildActivity(DynamicNotifyActivityCMM.class).setup().get();
        final CMMDynamicNotifyWidget widget = screen.findViewById(R.id.route_widget);
        // The first page holds two notifications; loading more brings the total to four and marks
        // the paged list as at its last page.
        ServerRule.waitFor(() -> widget.presenter.getNotifies().size() == 2);
        widget.onLoadMore(widget.smartRefreshLayout);
        ServerRule.waitFor(() -> widget.presenter.getNotifies().size() == 4);
        assertTrue(widget.presenter.getPagedList().isLastPaged());
        View row = DynamicScreens.row(widget.recyclerView, 0);
        assertEquals("Wang", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        // A comment notification shows a fixed prefix before the comment's text.
        assertEquals("评论了你：求链接", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // Reply opens the chat input for that row; sending hides it again once the server accepts
        // the comment.
        row.findViewById(R.id.tv_reply).performClick();
        assertEquals(View.VISIBLE, widget.chatInput.getVisibility());
        widget.chatInputCallback.onSend(0, "谢谢");
        ServerRule.waitFor(() -> widget.chatInput.getVisibility() == View.GONE);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> comments = rule.server.dynamics.comments.get(4);
        // The reply is stored as the newest comment on dynamic 4, and user 1003 gets a
        // notification of type reply.
        assertEquals("谢谢", comments.get(comments.size() - 1).getString("content"));
        assertEquals("reply", rule.server.dynamics.notifies.get(1003).get(0).getString("type"));
    }
}
