/*
 * Exercises the quick audio reply screen end to end against ServerRule's server. open signs a user
 * in, starts QuickReplyActivity with an optional param extra, and waits until the presenter holds
 * the expected number of replies. The tests then read rows, dialogs and toasts and compare them
 * with the server's quickReplies list. UserManager call state and the PlayerFacade singleton live
 * for the whole process, so they are reset around each test. Recording is simulated by touching
 * the recorder button and writing bytes to the path it picks.
 */
package k.i.w.i.m.quickreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.util.FileUtil;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.dialog.RecordAudioReplyDialog;
import com.bravatro.kiwi.dialog.ReplyEditDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;

import app.audio.PlayerFacade;
import c.m.m.activity.QuickReplyActivity;
import manager.UserManager;
import testutil.DynamicScreens;
import testutil.ServerRule;

/**
 * The audio quick replies screen, for Lin (1001: two replies, one still in review).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Set by open and read by row and the tests; a second open in one test replaces both.
     */
    QuickReplyActivity screen;
    QuickReplyWidget widget;

    /** Calls are process-wide: one another test left running or starting would keep Lin busy. */
    @Before
    public void noCall() {
        UserManager.getInstance().endCall();
        UserManager.getInstance().taskPending = false;
    }

    @After
    public void signOut() {
        // Releasing the shared player keeps playback started in one test from running on into the
        // next.
        PlayerFacade.getInstance().release();
        RuntimeData.getInstance().setUser(null);
    }

    QuickReplyWidget open(int userId, String param, int replies) throws Exception {
        DynamicScreens.signIn(userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickReplyActivity.class).putExtra("param", param);
        screen = Robolectric.buildActivity(QuickReplyActivity.class, intent).setup().get();
        widget = screen.findViewById(R.id.route_widget);
        // Both the remark tip and the reply count must be loaded, so a test never reads the screen
        // before the reply info has arrived.
        ServerRule.waitFor(() -> widget.presenter.getReplyInfo().getRemark_tip() != null && widget.presenter.getQuickReplies().size() == replies);
        return widget;
    }

    View row(int position) {
        return DynamicScreens.row(widget.recyclerView, position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts the replies owned by userId on the server, apart from what the screen has loaded;
     * used to check deletion and to fill a user up to the limit.
     */
    int replies(int userId) {
        int n = 0;
        for (JSONObject reply : rule.server.chats.quickReplies) if (reply.getIntValue("user_id") == userId) n++;
        return n;
    }

    /** Records a clip of about 1.3 s with the recorder dialog on screen. */
    void record() throws Exception {
        RecordAudioReplyDialog dialog = (RecordAudioReplyDialog) ShadowDialog.getLatestDialog();
        // ACTION_DOWN starts recording, and only after that does the button set outputPath, so the
        // test waits for it before writing.
        dialog.voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ServerRule.waitFor(() -> dialog.voiceButton.outputPath != null);
        // Writing three bytes to the chosen path gives the upload a non-empty file.
        try (FileOutputStream out = new FileOutputStream(dialog.voiceButton.outputPath)) {
            out.write(new byte[]{7, 7, 7});
        }
        // The 1.3 s hold between the down and up events sets the clip length.
        Thread.sleep(1300);
        dialog.voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void listsTheRepliesWithTheirStateAndRefreshes() throws Exception {
        open(1001, null, 2);
        // Row 0 is a reviewed reply: remark, a 5-second duration label and no state badge; row 1
        // carries the in-review state text.
        assertEquals("打招呼", text(row(0), R.id.tv_remark));
        assertEquals("5\"", text(row(0), R.id.tv_audio));
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_state).getVisibility());
        assertEquals("审核中", text(row(1), R.id.tv_state));
        assertEquals(View.GONE, widget.findViewById(R.id.tv_empty).getVisibility());

        // Reply 2 is removed on the server and the list refreshed, so the count drops only if the
        // screen really reloads.
        rule.server.chats.quickReplies.removeIf(reply -> reply.getIntValue("id") == 2);
        widget.onRefresh(widget.smartRefreshLayout);
        ServerRule.waitFor(() -> widget.presenter.getQuickReplies().size() == 1);
        assertEquals(1, widget.adapter.getItemCount());

        // 1003 (no replies) has no session in the seed: it gets one, as a sign-in would give.
        rule.server.accounts.usersBySid.put("sid-1003", rule.server.accounts.users.get(1003));
        open(1003, null, 0);
        // With no replies the empty view is shown.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void aNewReplyIsRecordedUntilTheLimitIsReached() throws Exception {
        // RECORD_AUDIO is granted before opening, so the commit tap can reach the recorder dialog
        // that the next assertion expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open(1001, null, 2);
        DynamicScreens.tap(widget.findViewById(R.id.tv_commit));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecordAudioReplyDialog);
        record();
        ServerRule.waitFor(() -> widget.presenter.getQuickReplies().size() == 3);
        // The new reply gets a default remark numbered after the existing two, and the server
        // stores its uploaded file URL at index 3 of its list.
        assertEquals("语音3", text(row(2), R.id.tv_remark));
        assertTrue(rule.server.chats.quickReplies.get(3).getString("file_url").contains("/files/"));

        // Clones of the first reply (owned by 1001) get fresh ids until 1001 has five; replies is
        // recounted on each pass, so from three the ids are 103 and 104.
        while (replies(1001) < 5) {
            JSONObject reply = (JSONObject) rule.server.chats.quickReplies.get(0).clone();
            reply.put("id", 100 + replies(1001));
            rule.server.chats.quickReplies.add(reply);
        }
        widget.onRefresh(widget.smartRefreshLayout);
        ServerRule.waitFor(() -> widget.presenter.getQuickReplies().size() == 5);
        // At five replies the commit tap gives only the limit toast; the latest dialog being
        // unchanged shows that no new recorder opened.
        Dialog last = ShadowDialog.getLatestDialog();
        DynamicScreens.tap(widget.findViewById(R.id.tv_commit));
        assertEquals("最多只能保存5条语音快捷回复", ShadowToast.getTextOfLatestToast());
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void openedToRecordTheRecorderComesUpByItself() throws Exception {
        // The open_dialog param makes the screen show the recorder without any tap.
        open(1001, "open_dialog", 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecordAudioReplyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRemarkIsEditedWithinItsLimits() throws Exception {
        open(1001, null, 2);
        DynamicScreens.tap(row(0).findViewById(R.id.tv_remark));
        ReplyEditDialog dialog = (ReplyEditDialog) ShadowDialog.getLatestDialog();
        EditText remark = dialog.findViewById(R.id.et_remark);
        assertEquals("打招呼", remark.getText().toString());
        // Two spaces are rejected like an empty remark, with the 1-to-8 length toast.
        remark.setText("  ");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("备注需要1到8个字", ShadowToast.getTextOfLatestToast());

        remark.setText("早上好");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // A valid remark changes the server copy, closes the dialog and reloads the presenter's
        // reply 0 with the new text.
        ServerRule.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("早上好", rule.server.chats.quickReplies.get(0).getString("remark"));
        assertFalse(dialog.isShowing());
        ServerRule.waitFor(() -> "早上好".equals(widget.presenter.getReply(0).getRemark()));
    }

    @Test
    public void aReplyIsDeletedOnceConfirmed() throws Exception {
        open(1001, null, 2);
        // Deleting goes through an AlertDialog, and its positive button sends the delete;
        // afterwards row 1's reply is gone and row 0's remains.
        DynamicScreens.tap(row(1).findViewById(R.id.iv_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> widget.presenter.getQuickReplies().size() == 1);
        assertEquals(1, replies(1001));
        assertEquals("打招呼", widget.presenter.getReply(0).getRemark());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyPlaysAfterItsDownloadAndStopsAtItsEnd() throws Exception {
        // The server serves three bytes at this path and the first reply points at it. The media
        // shadow is told that the cached file at FileUtil's cache path plays for 1000 ms, so
        // playback can start once the download lands.
        rule.server.on("/files/reply_1.amr", request -> new byte[]{1, 2, 3});
        String url = rule.server.url() + "/files/reply_1.amr";
        rule.server.chats.quickReplies.get(0).put("file_url", url);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + FileUtil.getCacheFilePath(url)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        open(1001, null, 2);
        View row = row(0);
        DynamicScreens.tap(row.findViewById(R.id.tv_audio_container));
        ServerRule.waitFor(() -> PlayerFacade.getInstance().isPlaying());
        assertTrue(row.findViewById(R.id.iv_audio).isSelected());
        assertTrue(widget.adapter.player.isPlaying());
        // Advancing the main looper by the clip's 1000 ms lets the shadow player complete, after
        // which the row's audio icon is no longer selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ServerRule.waitFor(() -> !widget.adapter.player.isPlaying());
        assertFalse(row.findViewById(R.id.iv_audio).isSelected());
    }
}
