/*
 * Drives the system chat screen and its chat input under Robolectric for user 1001, against the
 * server in ServerRule, which stores each chat under a key joining viewer and chat id, such as
 * "1001:2". Each test calls open, which signs in, starts the activity with the chat id as its
 * "param" extra, lays it out, and waits until the presenter holds the expected number of messages
 * and a target user. Tests then work the input box, send, voice and function buttons through
 * widget fields. They check the screen and the server's stored messages, typing state and call
 * records. Call state lives in the shared UserManager, so it is reset before and after each test.
 */
package com.syvenex.auchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.bravatro.assemble.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import c.m.m.activity.a.CytSystemChatAuActivity;
import manager.UserManager;
import testutil.DynamicScreens;
import testutil.ServerRule;

/**
 * The system chat screen with its "au" chat input, for Lin (1001).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemChatAuWidgetTest {
    /**
     * Supplies the server whose systemMessages the tests seed and whose requestLog, typing and
     * calls maps they read.
     */
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Both fields are reassigned by each open, so a second open in one test replaces what the
     * first one built.
     */
    CytSystemChatAuActivity screen;
    SystemChatAuWidget widget;

    /** Calls are process-wide: one another test left running or starting would keep Lin busy. */
    @Before
    public void noCall() {
        // Clearing taskPending as well keeps a pending call task from blocking the call the video
        // call test starts.
        UserManager.getInstance().endCall();
        UserManager.getInstance().taskPending = false;
    }

    @After
    public void signOut() {
        // Ending the call after each test stops the video call test's call from reaching the next
        // test; the user is cleared so each open signs in afresh.
        UserManager.getInstance().endCall();
        RuntimeData.getInstance().setUser(null);
    }

    SystemChatAuWidget open(String chatId, int messages) throws Exception {
        DynamicScreens.signIn(1001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CytSystemChatAuActivity.class).putExtra("param", chatId);
        screen = Robolectric.buildActivity(CytSystemChatAuActivity.class, intent).setup().get();
        // Laid out before rows are read by position through DynamicScreens.row.
        DynamicScreens.layout(screen);
        widget = screen.findViewById(R.id.route_widget);
        // Messages load asynchronously; the wait needs both the expected count and the chat's
        // target user before the test goes on.
        ServerRule.waitFor(() -> widget.chatPresenter.getMessages().size() == messages && widget.chatPresenter.targetUser != null);
        return widget;
    }

    /** What the server keeps of Lin's chat with system account 2. */
    List<JSONObject> server() {
        // Index 0 is the one message chat 2 opens with; messages the tests send follow from index
        // 1.
        return rule.server.messages.systemMessages.get("1001:2");
    }

    /**
     * Advances the main looper's clock by ms, running every task that falls due in that time.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A real three-byte file, so the picked picture and the camera photo point at something that
     * exists and is not empty.
     */
    static File file(String name) throws Exception {
        File file = File.createTempFile(name, ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /**
     * Builds a message as the server stores it, always from sender 2.
     */
    static JSONObject message(int id, String type, String content) {
        JSONObject m = new JSONObject();
        m.put("id", id);
        m.put("type", type);
        m.put("content", content);
        m.put("sender_id", 2);
        return m;
    }

    /**
     * Builds one event at (5, 5) with both times 0 and dispatches it straight to the view.
     */
    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    // System chat: open, history, title, and the input only in chat 2.

    @Test
    public void opensWithTheWelcomeAndItsTitleAndPagesBackThroughHistory() throws Exception {
        // Twenty-five messages, ids 1001 to 1025, so a page of 20 leaves five older ones to fetch.
        List<JSONObject> history = new CopyOnWriteArrayList<>();
        for (int i = 1; i <= 25; i++) history.add(message(1000 + i, "text", "第" + i + "条"));
        rule.server.messages.systemMessages.put("1001:5", history);
        open("5", 20);
        assertEquals("活动消息", ((TextView) widget.findViewById(R.id.txt_top_center)).getText().toString());
        assertEquals(View.GONE, widget.chatInput.getVisibility());
        // The chat opens at its newest message; the page of 20 starts at the 6th.
        assertEquals("第25条", ((TextView) DynamicScreens.row(widget.recyclerView, 19).findViewById(R.id.tv_content)).getText().toString());
        widget.recyclerView.scrollToPosition(0);
        assertEquals("第6条", ((TextView) DynamicScreens.row(widget.recyclerView, 0).findViewById(R.id.tv_content)).getText().toString());
        // Loading more fetches the remaining five and puts them in front, so index 0 becomes the
        // oldest and hasMore turns false with nothing left.
        widget.chatPresenter.loadMoreMessages();
        ServerRule.waitFor(() -> widget.chatPresenter.getMessages().size() == 25);
        assertEquals("第1条", widget.chatPresenter.getMessage(0).content);
        assertFalse(widget.chatPresenter.hasMore);

        // Opening chat 2 in the same test replaces screen and widget.
        open("2", 1);
        assertEquals("官方小助手", ((TextView) widget.findViewById(R.id.txt_top_center)).getText().toString());
        assertEquals(View.VISIBLE, widget.chatInput.getVisibility());
        // The empty-state view stays hidden because the chat opens with one message.
        assertEquals(View.GONE, widget.findViewById(R.id.tv_empty).getVisibility());
        // The top-left view finishes the activity.
        widget.findViewById(R.id.view_top_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappingAPictureShowsAllPicturesFromThatOne() throws Exception {
        // One text message, then two pictures with ids 2 and 3, each carrying a big_url.
        List<JSONObject> history = new CopyOnWriteArrayList<>();
        history.add(message(1, "text", "你好"));
        for (int i = 2; i <= 3; i++) {
            JSONObject picture = message(i, "image", "");
            picture.put("image", Collections.singletonMap("big_url", "https://cdn.example.invalid/p" + i + ".jpg"));
            history.add(picture);
        }
        rule.server.messages.systemMessages.put("1001:2", history);
        open("2", 3);
        // Row 2 is the second of the three messages' pictures, the one with id 2.
        DynamicScreens.row(widget.recyclerView, 2).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), preview.getComponent().getClassName());
        // The preview holds only the two pictures, not the text, and starts at 1, the tapped
        // picture's place among them; so the first entry is the picture with id 2 and the list has
        // two.
        assertEquals(1, preview.getIntExtra(PictureSelectorActivity.EXTRA_POSITION, -1));
        List<LocalMedia> shown = PictureSelector.obtainMultipleResult(preview);
        assertEquals("https://cdn.example.invalid/p2.jpg", shown.get(0).getPath());
        assertEquals(2, shown.size());
    }

    // The chat input ("au") in chat 2.

    @Test
    public void typedTextIsSentAndTheBoxEmpties() throws Exception {
        open("2", 1);
        // A newline beside another, typed or pasted mid-text, gives no blank line and keeps the rest.
        widget.chatInput.etContent.setText("一\n二三");
        // The newline inserted at index 2 lands right after the existing one and collapses,
        // leaving four characters; the paste at index 3 loses its doubled newline, giving eight
        // characters with the cursor at 7, just after the pasted text.
        widget.chatInput.etContent.getText().insert(2, "\n");
        widget.chatInput.etContent.getText().insert(3, "甲\n\n乙\n");
        assertEquals("一\n二甲\n乙\n三", widget.chatInput.etContent.getText().toString());
        assertEquals(7, widget.chatInput.etContent.getSelectionStart());
        // Surrounding spaces are trimmed before sending, and the box is emptied once the message
        // is sent.
        widget.chatInput.etContent.setText(" 怎么提现？ ");
        widget.chatInput.sendView.performClick();
        ServerRule.waitFor(() -> widget.chatPresenter.getMessages().size() == 2);
        // Index 1 on the server is the sent message, after the chat's opening one.
        assertEquals("怎么提现？", server().get(1).getString("content"));
        assertEquals("", widget.chatInput.etContent.getText().toString());
        assertEquals("怎么提现？", ((TextView) DynamicScreens.row(widget.recyclerView, 1).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void typingIsToldAtMostEveryFiveSecondsAndEndsWithTheMessage() throws Exception {
        open("2", 1);
        // Two quick edits make one typing notice of type "text" on the server.
        widget.chatInput.etContent.setText("在");
        widget.chatInput.etContent.setText("在吗");
        ServerRule.waitFor(() -> "text".equals(rule.server.messages.typing.get("1001:2")));
        // A short pause lets any second notice reach the request log before counting.
        Thread.sleep(200);
        int told = 0;
        // Counts every request to the typing endpoint; exactly one shows the second edit, coming
        // within five seconds, was not reported.
        for (String path : rule.server.requestLog) if (path.contains("/api/system_chats/typing")) told++;
        assertEquals(1, told);
        widget.chatInput.sendView.performClick();
        ServerRule.waitFor(() -> widget.chatPresenter.getMessages().size() == 2);
        // Sending the message clears the server's typing state for the chat.
        assertFalse(rule.server.messages.typing.containsKey("1001:2"));
    }

    @Test
    public void theVoiceIconSwitchesBetweenVoiceAndKeyboard() throws Exception {
        open("2", 1);
        View voiceIcon = widget.findViewById(R.id.iv_voice);
        // The first tap switches to voice: the hold button shows, the text container hides and the
        // text box loses focusability; the second tap reverses all three.
        voiceIcon.performClick();
        assertEquals(View.VISIBLE, widget.chatInput.voiceButton.getVisibility());
        assertEquals(View.GONE, widget.chatInput.contentContainer.getVisibility());
        assertFalse(widget.chatInput.etContent.isFocusable());
        voiceIcon.performClick();
        assertEquals(View.GONE, widget.chatInput.voiceButton.getVisibility());
        assertEquals(View.VISIBLE, widget.chatInput.contentContainer.getVisibility());
        assertTrue(widget.chatInput.etContent.isFocusable());
        // The list stops scrolling while the keyboard is up, and scrolls again once it is gone.
        assertFalse(widget.layoutManager.scrollEnabled);
        // The keyboard listener is called directly, shown at height 600 and then hidden, and
        // scrolling is checked only after 250 ms of looper time.
        widget.chatInput.keyboardLayout.keyboardListener.onKeyboardChanged(true, 600);
        widget.chatInput.keyboardLayout.keyboardListener.onKeyboardChanged(false, 0);
        idle(250);
        assertTrue(widget.layoutManager.scrollEnabled);
    }

    @Test
    public void theFunctionButtonsOpenTheGalleryAndTheCamera() throws Exception {
        open("2", 1);
        widget.findViewById(R.id.tv_image).performClick();
        // The gallery is opened for a result with request code 15 and the camera with
        // PictureConfig.REQUEST_CAMERA.
        assertEquals(15, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        widget.findViewById(R.id.tv_camera).performClick();
        assertEquals(PictureConfig.REQUEST_CAMERA, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        // After the picture buttons are used, the server holds an "image" typing state for the
        // chat.
        ServerRule.waitFor(() -> "image".equals(rule.server.messages.typing.get("1001:2")));
    }

    @Test
    public void aPickedPictureAndACameraPhotoAreSent() throws Exception {
        open("2", 1);
        widget.findViewById(R.id.tv_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        LocalMedia picture = new LocalMedia();
        picture.setPath(file("picture").getAbsolutePath());
        // The picker's result is packed by PictureSelector and delivered to the activity as the
        // picker would return it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(picture)));
        ServerRule.waitFor(() -> widget.chatPresenter.getMessages().size() == 2);
        assertTrue(widget.chatPresenter.getMessage(1).isImage());

        widget.findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        LocalMedia photo = new LocalMedia();
        photo.setPath(file("photo").getAbsolutePath());
        // The photo's width and height reach the server as the size "1080X1920", width first.
        photo.width = 1080;
        photo.height = 1920;
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(photo)));
        ServerRule.waitFor(() -> widget.chatPresenter.getMessages().size() == 3);
        assertEquals("1080X1920", server().get(2).getJSONObject("image").getString("size"));
        // The third row shows an image view for the sent photo.
        assertEquals(View.VISIBLE, DynamicScreens.row(widget.recyclerView, 2).findViewById(R.id.iv_image).getVisibility());
    }

    @Test
    public void holdingTheVoiceButtonSendsAVoiceMessage() throws Exception {
        // Recording permission is granted up front so the press can start recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open("2", 1);
        widget.findViewById(R.id.iv_voice).performClick();
        touch(widget.chatInput.voiceButton, MotionEvent.ACTION_DOWN);
        // Pressing the button tells the server an "audio" typing state.
        ServerRule.waitFor(() -> "audio".equals(rule.server.messages.typing.get("1001:2")));
        // Two bytes go into the recorder's output path so a non-empty recording exists when the
        // button is released.
        try (FileOutputStream out = new FileOutputStream(widget.chatInput.voiceButton.outputPath)) {
            out.write(new byte[]{4, 5});
        }
        // A 1.3 s hold in real time, not looper time, is stored on the server as a duration of 1.
        Thread.sleep(1300);
        touch(widget.chatInput.voiceButton, MotionEvent.ACTION_UP);
        ServerRule.waitFor(() -> widget.chatPresenter.getMessages().size() == 2);
        assertTrue(widget.chatPresenter.getMessage(1).isAudio());
        assertEquals(1, server().get(1).getIntValue("duration"));
        // Sending the voice message also ends the typing state.
        assertFalse(rule.server.messages.typing.containsKey("1001:2"));
    }

    @Test
    public void aShortPressOrSlidingOffSendsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open("2", 1);
        widget.findViewById(R.id.iv_voice).performClick();
        View button = widget.chatInput.voiceButton;
        touch(button, MotionEvent.ACTION_DOWN);
        ServerRule.waitFor(() -> "audio".equals(rule.server.messages.typing.get("1001:2")));
        // Releasing right after the press is too short to send; the sleep and idle let any
        // background or main-thread work finish before the final check.
        touch(button, MotionEvent.ACTION_UP);
        Thread.sleep(300);
        idle(10);

        touch(button, MotionEvent.ACTION_DOWN);
        // The main thread tells the start at once, as on a device, not after the release.
        idle(10);
        Thread.sleep(1300);
        // A move to y = -500, above the button, cancels the recording before release, so even the
        // 1.3 s hold sends nothing.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, -500, 0));
        touch(button, MotionEvent.ACTION_UP);
        ServerRule.waitFor(() -> !rule.server.messages.typing.containsKey("1001:2"));
        Thread.sleep(300);
        idle(10);
        // Both attempts leave only the chat's opening message, on screen and on the server.
        assertEquals(1, widget.chatPresenter.getMessages().size());
        assertEquals(1, server().size());
    }

    @Test
    public void draftsAreKeptPerSession() throws Exception {
        open("2", 1);
        // loadContent names a session by two numbers; a draft saved under (3, 9) is absent under
        // (3, 8) and back under (3, 9).
        widget.chatInput.loadContent(3, 9);
        widget.chatInput.etContent.setText("回头再说");
        widget.chatInput.saveContent();
        widget.chatInput.loadContent(3, 8);
        assertEquals("", widget.chatInput.etContent.getText().toString());
        widget.chatInput.loadContent(3, 9);
        assertEquals("回头再说", widget.chatInput.etContent.getText().toString());
        widget.chatInput.loadContent(1, 23);
        widget.chatInput.etContent.setText("另一段");
        widget.chatInput.saveContent();
        // (1, 23) and (12, 3) would read alike if the numbers were just joined; the empty box
        // shows their drafts are kept apart.
        widget.chatInput.loadContent(12, 3);
        assertEquals("", widget.chatInput.etContent.getText().toString());
    }

    @Test
    public void firstUseTipsShowUntilTheirFlagIsStored() throws Exception {
        open("2", 1);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.tv_show_bottom_tip).getVisibility());
        // The flag key joins viewer id 1001 and the tip name; once stored, the next open hides the
        // bottom tip and shows the topics tip instead.
        SPManager.getInstance().putBoolean("1001_chat_input_show_bottom_tip", true);
        open("2", 1);
        assertEquals(View.GONE, widget.findViewById(R.id.tv_show_bottom_tip).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.tv_topics_tip).getVisibility());
    }

    @Test
    public void diceAndGuessingAreThrownByTheServer() throws Exception {
        open("2", 1);
        // Items are triggered by name through the input's click listener; each result comes back
        // as a chat message, checked by pattern as a die from 1 to 6 or one of three guessing-game
        // choices.
        widget.chatInput.adapterClickListener.onItemClick("dice");
        ServerRule.waitFor(() -> widget.chatPresenter.getMessages().size() == 2);
        widget.chatInput.adapterClickListener.onItemClick("guessing_game");
        ServerRule.waitFor(() -> widget.chatPresenter.getMessages().size() == 3);
        assertTrue(widget.chatPresenter.getMessage(1).content.matches("骰子：[1-6]"));
        assertTrue(widget.chatPresenter.getMessage(2).content.matches("猜拳：(石头|剪刀|布)"));
    }

    @Test
    public void aVideoCallToTheSystemAccountIsOpened() throws Exception {
        open("2", 1);
        // The video_call item starts a call; the server's record has type "video" and receiver 2.
        widget.chatInput.adapterClickListener.onItemClick("video_call");
        ServerRule.waitFor(() -> UserManager.getInstance().isInCall());
        // Reads the first stored call; with call state reset before each test, this one is
        // expected to be the only call.
        JSONObject call = rule.server.calls.calls.values().iterator().next();
        assertEquals("video", call.getString("type"));
        assertEquals(2, call.getJSONObject("receiver").getIntValue("id"));
    }
}
