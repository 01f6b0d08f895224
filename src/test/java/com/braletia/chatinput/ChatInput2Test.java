/*
 * Drives the input bar of the group chat screen against the rule's test server. Setup signs in,
 * stores group 21 as the group to open, builds the screen, and waits for its first chat entry and
 * for its own loads of replies, sticker keywords and phrases. Each test then types, taps or fakes
 * touches on the input's views. It checks visibilities, or what the server got, read back by
 * groupTexts. Thread.sleep is used where real time has to pass; idle only moves the main looper's
 * clock.
 */
package com.braletia.chatinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.QuickReply;
import com.bravatro.assemble.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adapter.MorePanelAdapter;
import api.BaseApiFactory;
import c.m.m.activity.GroupChatActivityCMM;
import chat.group.GroupChatWidget;
import panel.MorePanelItem;
import testutil.DynamicScreens;
import testutil.ServerRule;
import voice.VoiceListener;

/**
 * ChatInput2 in the group chat screen (Lin, 1001, in group 21).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInput2Test {
    /**
     * The rule runs the test server the screen talks to; groupTexts reads what it received.
     */
    @Rule
    public ServerRule rule = new ServerRule();
    GroupChatActivityCMM screen;
    GroupChatWidget widget;
    ChatInput2 input;

    @Before
    public void open() throws Exception {
        DynamicScreens.signIn(1001);
        GroupChat group = new GroupChat();
        group.id = 21;
        // Saved before the screen is built so it opens on group 21.
        BaseApiFactory.getAppCore().saveValue("groupChat", group);
        screen = Robolectric.buildActivity(GroupChatActivityCMM.class).setup().get();
        DynamicScreens.layout(screen);
        widget = screen.findViewById(R.id.route_widget);
        input = widget.chatInput;
        // The screen starts with one chat entry; each send below adds one more.
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 1);
        // The screen's own loads (replies, menus, phrases) land before a test sets its own.
        ServerRule.waitFor(() -> input.showReplyList && input.emoticonKeywords != null && input.usefulExpressionList != null);
    }

    @After
    public void signOut() {
        // Clears the signed-in user so the next test starts from its own sign-in.
        RuntimeData.getInstance().setUser(null);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts the group 21 has received, oldest first. */
    List<String> groupTexts() {
        List<String> texts = new ArrayList<>();
        // Keeps only text messages, in the order the server stored them.
        for (JSONObject m : rule.server.messages.groupMessages) {
            if ("text".equals(m.getString("type"))) texts.add(m.getString("content"));
        }
        return texts;
    }

    @Test
    public void typedTextIsSentOnceAndTheBoxEmpties() throws Exception {
        // A newline beside another, typed or pasted mid-text, gives no blank line and keeps the rest.
        input.inputEditText.setText("一\n二三");
        // Inserting a newline at 2, right after the existing one, is dropped, leaving the text as
        // it was.
        input.inputEditText.getText().insert(2, "\n");
        // At 3, between 二 and 三, the pasted text loses one newline of its doubled pair.
        input.inputEditText.getText().insert(3, "甲\n\n乙\n");
        assertEquals("一\n二甲\n乙\n三", input.inputEditText.getText().toString());
        // The cursor ends after the insert: "一\n二" is 3 characters and the kept "甲\n乙\n" adds 4,
        // giving 7.
        assertEquals(7, input.inputEditText.getSelectionStart());
        input.inputEditText.setText("   ");
        // Spaces alone count as empty, so the send button stays hidden.
        assertEquals(View.GONE, input.sendButton.getVisibility());
        input.inputEditText.setText(" 大家好 ");
        assertEquals(View.VISIBLE, input.sendButton.getVisibility());
        input.sendButton.performClick();
        // A second tap within 800 ms is dropped.
        input.sendButton.performClick();
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 2);
        // The real sleep and idle give a duplicate send time to arrive, so the single-item check
        // below means something.
        Thread.sleep(200);
        idle(10);
        // The spaces around the text are trimmed and only one copy reaches the group.
        assertEquals(Collections.singletonList("大家好"), groupTexts());
        assertEquals("", input.inputEditText.getText().toString());
    }

    @Test
    public void panelsTakeTheKeyboardsPlaceAndATouchAboveClosesThem() {
        input.emoticonIcon.performClick();
        // The panel switch is posted, so the looper is run forward before checking.
        idle(200);
        assertEquals(View.VISIBLE, input.emoticonPanel.getVisibility());
        assertEquals(View.VISIBLE, input.bottomContainer.getVisibility());
        assertTrue(input.isPanelOpen());
        // While a panel stands in for the keyboard, the window does not resize for input.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, screen.getWindow().getAttributes().softInputMode);

        // A second tap goes back to the keyboard; the panel gives way once the keyboard is up.
        input.emoticonIcon.performClick();
        // Reports the keyboard as shown at a height of 600, as the keyboard layout's listener
        // would.
        input.keyboardLayout.keyboardListener.onKeyboardChanged(true, 600);
        idle(400);
        assertEquals(View.GONE, input.emoticonPanel.getVisibility());
        assertEquals(View.GONE, input.bottomContainer.getVisibility());
        assertTrue(input.inputEditText.isFocusable());

        // With the keyboard up, a touch above the input closes it and locks the box.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(widget.dispatchTouchEvent(down));
        assertFalse(input.inputEditText.isFocusable());
    }

    @Test
    public void emoticonsGoInAndComeOutWhole() {
        input.emoticonIcon.performClick();
        idle(200);
        // Two taps on the first cell insert its bracketed token twice.
        input.emoticonPanel.getChildAt(0).performClick();
        input.emoticonPanel.getChildAt(0).performClick();
        assertEquals("[大笑][大笑]", input.inputEditText.getText().toString());
        View delete = input.emoticonPanel.getChildAt(input.emoticonPanel.getChildCount() - 1);
        // The last cell deletes, and removes the whole last token rather than one character.
        delete.performClick();
        assertEquals("[大笑]", input.inputEditText.getText().toString());
    }

    @Test
    public void aTypedKeywordBringsStickersAndAPickedOneIsSent() throws Exception {
        RecyclerView strip = new RecyclerView(screen);
        input.setRvImage(strip);
        // Keywords longer than 5 characters are not looked up: "hello kitty" has 11, "haha" only
        // 4.
        input.setKeyword_max_length(5);
        input.setEmoticonKeywords(Arrays.asList("haha", "hello kitty"));
        // Longer than the keyword limit: no lookup.
        input.inputEditText.setText("hello kitty");
        input.inputEditText.setText("haha");
        // The lookup is asynchronous, hence the wait for one sticker.
        ServerRule.waitFor(() -> input.imageAdapter.getItemCount() == 1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("[哈哈]", input.imageAdapter.emoticons.get(0).getContent());

        // Tapping the sticker sends its content as a text message and hides the strip.
        DynamicScreens.row(strip, 0).performClick();
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 2);
        assertEquals(Collections.singletonList("[哈哈]"), groupTexts());
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void quickRepliesGiveWayToStickersForFiveSeconds() throws Exception {
        QuickReply reply = new QuickReply();
        reply.remark = "在吗";
        input.setShowReplyList(true);
        input.setReplyList(Collections.singletonList(reply));
        assertEquals(View.VISIBLE, input.quickReplyList.getVisibility());
        // The adapter adds a second row after the one reply, checked below by its text.
        assertEquals(2, input.quickReplyAdapter.getItemCount());
        assertEquals("在吗", ((TextView) DynamicScreens.row(input.quickReplyList, 0)).getText().toString());
        assertEquals("更多", ((TextView) DynamicScreens.row(input.quickReplyList, 1)).getText().toString());

        RecyclerView strip = new RecyclerView(screen);
        // Hidden until stickers are found, as a screen lays the strip out.
        strip.setVisibility(View.GONE);
        input.setRvImage(strip);
        input.setKeyword_max_length(5);
        input.setEmoticonKeywords(Collections.singletonList("haha"));
        input.inputEditText.setText("haha");
        ServerRule.waitFor(() -> strip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, input.quickReplyList.getVisibility());
        // Five seconds after the stickers appear, the strip hides and the replies return.
        idle(5000);
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(View.VISIBLE, input.quickReplyList.getVisibility());
    }

    @Test
    public void aCommonPhraseIsSentFromTheRowAndFromTheTagPanel() throws Exception {
        input.setCanOpenUEPanelView(true);
        // Two phrases with the panel allowed show the phrase row and its more link.
        input.setHaveUsefulExpressions(Arrays.asList("在吗", "晚安"));
        assertEquals(View.VISIBLE, input.usefulContainer.getVisibility());
        assertEquals(View.VISIBLE, input.usefulMoreText.getVisibility());
        // Tapping the first row's text sends 在吗.
        DynamicScreens.row(input.usefulList, 0).findViewById(R.id.tv_item).performClick();
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 2);

        input.usefulMoreText.performClick();
        idle(200);
        // The more link opens the tag panel with one child per phrase.
        assertEquals(View.VISIBLE, input.usefulPanel.getVisibility());
        assertEquals(2, input.usefulPanel.getChildCount());
        // Sleeps in real time past 800 ms, the repeat window the first test notes for sends,
        // before the second send.
        Thread.sleep(850);
        input.usefulPanel.getChildAt(1).performClick();
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 3);
        assertEquals(Arrays.asList("在吗", "晚安"), groupTexts());
    }

    @Test
    public void morePanelCellsAndShortcutsReportTheirType() {
        final List<String> picked = new ArrayList<>();
        MorePanelAdapter.OnItemClickListener listener = picked::add;
        // The listener is the list's add, so each pick is recorded by its type string.
        input.setMorePanelData(Arrays.asList(new MorePanelItem("image", "图片"), new MorePanelItem("gift", "礼物")), listener);
        input.setShowBottom(true);
        input.showBottomIcon.performClick();
        idle(200);
        assertEquals(View.VISIBLE, input.morePanelGrid.getVisibility());
        assertTrue(input.showBottomIcon.isSelected());
        // Builds cell 1 from the grid's adapter and clicks it, so "gift" is reported without
        // laying the grid out.
        input.morePanelGrid.getAdapter().getView(1, null, input.morePanelGrid).performClick();
        input.findViewById(R.id.iv_camera).performClick();
        // The camera and call shortcuts report the types camera and conversation through the same
        // listener.
        input.findViewById(R.id.iv_call).performClick();
        assertEquals(Arrays.asList("gift", "camera", "conversation"), picked);
    }

    @Test
    public void holdingTheVoiceButtonRecordsAMessage() throws Exception {
        // Permission is granted up front so recording can start on the first press.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final List<String> events = new ArrayList<>();
        input.setVoiceListener(new VoiceListener() {
            public void onRecordStart() { events.add("start"); }
            public void onRecordRelease() { }
            public void onRecordComplete(String path, long duration) { events.add("complete " + (duration >= 1000)); }
            public void onRecordTooShort() { events.add("short"); }
            public void onRecordMoveOut() { }
            public void onRecordMoveIn() { }
            public void onRecordError(String error) { events.add("error"); }
            public void onCancel() { events.add("cancel"); }
            public boolean needPermission() { return false; }
            public boolean canRecord() { return true; }
            public void showMessage(String message) { }
        });
        // The voice icon swaps the text area for the hold-to-talk button.
        input.voiceIcon.performClick();
        assertEquals(View.VISIBLE, input.voiceButton.getVisibility());
        assertEquals(View.GONE, input.contentContainer.getVisibility());

        input.voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ServerRule.waitFor(() -> events.contains("start"));
        // Holds for 1.3 s of real time so the completed recording reports at least 1000 ms.
        Thread.sleep(1300);
        input.voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The completion arrives later, so the test polls for the second event.
        ServerRule.waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList("start", "complete true"), events);

        // A second tap on the voice icon brings the text area back.
        input.voiceIcon.performClick();
        assertEquals(View.GONE, input.voiceButton.getVisibility());
        assertEquals(View.VISIBLE, input.contentContainer.getVisibility());
    }

    @Test
    public void draftsAreKeptPerScene() {
        // Drafts are keyed by the two numbers; nothing is saved under (7, 3) yet.
        input.restoreDraft(7, 3);
        assertEquals("", input.inputEditText.getText().toString());
        input.inputEditText.setText("没写完的话");
        input.saveDraft();
        // A different second number is a different scene with no draft.
        input.restoreDraft(7, 4);
        assertEquals("", input.inputEditText.getText().toString());
        input.restoreDraft(7, 3);
        assertEquals("没写完的话", input.inputEditText.getText().toString());
        input.restoreDraft(1, 23);
        input.inputEditText.setText("另一段");
        input.saveDraft();
        // (1, 23) and (12, 3) would both read 123 if joined as text; the empty box shows their
        // drafts stay apart.
        input.restoreDraft(12, 3);
        assertEquals("", input.inputEditText.getText().toString());
    }
}
