/*
 * Runs the dynamic detail screen against the test server rule, signed in as user 1001, through
 * three cases. The first uses a dynamic with comments, where the user comments, replies, copies
 * and reports. The second uses a dynamic the user owns, where the comment and like tabs follow
 * likes, paging and deletion. The third uses a missing dynamic, which closes the screen. Each case
 * opens the screen by id, waits on presenter state filled from the server, and checks the visible
 * rows, tab counts, sheets and what the server stored.
 */
package c.m.dynamicdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.bravatro.assemble.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import c.m.m.activity.DynamicDetailActivityCMM;
import c.m.m.activity.ReportActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import testutil.DynamicScreens;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class CMMDynamicDetailWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();
    DynamicDetailActivityCMM screen;

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
        // Clears the current activity as well as the user, since each test builds a new detail
        // screen.
        RuntimeData.getInstance().setCurrentActivity(null);
    }

    /** Lin (1001) opens the detail of a dynamic; the page lists are laid out. */
    CMMDynamicDetailWidget open(String dynamicId) {
        DynamicScreens.signIn(1001);
        // UserForm(dynamicId, false) carries the dynamic id under "param", the extra the detail
        // screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivityCMM.class)
                .putExtra("param", new UserForm(dynamicId, false));
        screen = Robolectric.buildActivity(DynamicDetailActivityCMM.class, intent).setup().get();
        // Lays the screen out so the list rows exist to be found and clicked.
        DynamicScreens.layout(screen);
        return screen.findViewById(R.id.route_widget);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theDynamicWithItsCommentsACommentAReplyCopyAndReport() throws Exception {
        final CMMDynamicDetailWidget widget = open("1");
        // Waits for both the dynamic and the first page of comments, which load separately.
        ServerRule.waitFor(() -> widget.presenter.getDynamic() != null && widget.commentListTab.presenter.getCommentItems().size() == 1);
        View header = DynamicScreens.row(widget.recyclerView, 0);
        assertEquals("周末去爬山了", text(header, R.id.tv_content));
        // The comment tab title shows the comment count in brackets; it rises to "(2)" after the
        // post below.
        assertEquals("(1)", widget.tabLayout.getTitleView(0).getText().toString());

        widget.inputCallback.onSend(0, "真好看");
        ServerRule.waitFor(() -> widget.commentListTab.presenter.getCommentItems().size() == 2);
        assertEquals("(2)", widget.tabLayout.getTitleView(0).getText().toString());

        DynamicScreens.row(widget.commentListTab.recyclerView, 0).performLongClick();
        // This comment belongs to user 1003 on a dynamic owned by 1002, so its sheet offers reply
        // and report but no delete.
        assertEquals("回复|举报|取消", DynamicScreens.sheet());
        DynamicScreens.pick("回复");
        // After reply is picked, the next send becomes a reply to that comment. The server stores
        // a third comment with reply_user_id 1003 and queues a notification for user 1003.
        widget.inputCallback.onSend(0, "同意");
        final List<JSONObject> comments = rule.server.dynamics.comments.get(1);
        ServerRule.waitFor(() -> comments.size() == 3 && rule.server.dynamics.notifies.containsKey(1003));
        assertEquals(1003, comments.get(2).getIntValue("reply_user_id"));
        assertEquals("reply", rule.server.dynamics.notifies.get(1003).get(0).getString("type"));

        header.findViewById(R.id.tv_content).performLongClick();
        assertEquals("复制|举报|取消", DynamicScreens.sheet());
        DynamicScreens.pick("复制");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the dynamic's text on the system clipboard.
        assertEquals("周末去爬山了", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        DynamicScreens.tap(widget.findViewById(R.id.view_top_right));
        // The sheet offers unfollow first, since user 1001 already follows the author.
        assertEquals("取消关注|举报|拉黑|取消", DynamicScreens.sheet());
        DynamicScreens.pick("举报");
        Intent report = nextStarted();
        assertEquals(ReportActivityCMM.class.getName(), report.getComponent().getClassName());
        // Report opens the report screen for the dynamic's author, 1002.
        assertEquals(1002, ((UserForm) report.getSerializableExtra("param")).userid);
    }

    @Test
    public void theCommentsAndLikesTabsFollowLikesAndDeletions() throws Exception {
        final CMMDynamicDetailWidget widget = open("4");
        final CMMDynamicDetailList comments = widget.commentListTab;
        final CMMDynamicDetailList likes = widget.likeListTab;
        // Dynamic 4 starts with two comments and two likes, so the likes tab title shows "(2)".
        ServerRule.waitFor(() -> comments.presenter.getCommentItems().size() == 2 && likes.presenter.getLikeItems().size() == 2);
        assertEquals("(2)", widget.tabLayout.getTitleView(1).getText().toString());
        View firstLiker = DynamicScreens.row(likes.recyclerView, 0);
        assertEquals("Wang", text(firstLiker, R.id.tv_nickname));
        firstLiker.performClick();
        Intent profile = nextStarted();
        assertEquals(UserDetailActivityCMM.class.getName(), profile.getComponent().getClassName());
        // Tapping a liker's row opens that user's profile, here user 1003.
        assertEquals(1003, ((UserForm) profile.getSerializableExtra("param")).userid);

        // The likes tab reloads its first page (two a page) with the new liker on top; the rest
        // comes with the next page.
        DynamicScreens.row(widget.recyclerView, 0).findViewById(R.id.iv_like).performClick();
        // Liking puts the signed-in user, 1001, at the top of the reloaded first page, and the tab
        // count rises to "(3)".
        ServerRule.waitFor(() -> likes.presenter.getLikeItems().get(0).getUser_id() == 1001);
        assertEquals("Lin", text(DynamicScreens.row(likes.recyclerView, 0), R.id.tv_nickname));
        assertEquals("(3)", widget.tabLayout.getTitleView(1).getText().toString());
        likes.onLoadMore(likes.smartRefreshLayout);
        // Loading the next page brings back the liker pushed off the first page, giving three in
        // all.
        ServerRule.waitFor(() -> likes.presenter.getLikeItems().size() == 3);
        // a dynamic without a like count shows the pager's
        likes.presenter.getDynamic().setLike_num("");
        likes.updateCount();
        assertEquals("(3)", widget.tabLayout.getTitleView(1).getText().toString());

        // The owner of the dynamic may delete another's comment on it.
        DynamicScreens.row(comments.recyclerView, 0).performLongClick();
        // As the owner of dynamic 4, user 1001 is offered delete on another user's comment.
        assertEquals("回复|删除|取消", DynamicScreens.sheet());
        DynamicScreens.pick("删除");
        ServerRule.waitFor(() -> comments.presenter.getCommentItems().size() == 1);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("(1)", widget.tabLayout.getTitleView(0).getText().toString());
        // The deletion reaches the server, leaving one comment on dynamic 4, and the tab title
        // drops to "(1)".
        assertEquals(1, rule.server.dynamics.comments.get(4).size());
    }

    @Test
    public void aDynamicThatIsGoneClosesTheScreen() throws Exception {
        open("999");
        // Dynamic 999 is not on the server, so the screen shows a toast and finishes itself.
        ServerRule.waitFor(screen::isFinishing);
        assertTrue("动态不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
