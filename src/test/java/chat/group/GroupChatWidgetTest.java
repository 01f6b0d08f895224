/*
 * Seeds messages into the server's groupMessages list, then opens a chat the way the app does.
 * openGroupChat starts an activity, and GroupChatActivityCMM is built from that started intent, so
 * it gets the app's own extras. Each test signs in as 1001 before opening, then checks row view
 * types and contents, what reaches the server per group, and the input's extras and per-group
 * draft. screen keeps the controller from the latest open so a test can pause it; signOut clears
 * the user afterwards.
 */
package chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupChat;
import com.bravatro.assemble.R;
import com.braletia.chatinput.ChatInput2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import api.ApiFactory;
import app.audio.PlayerFacade;
import c.m.m.activity.GroupChatActivityCMM;
import c.m.m.activity.GroupMembersActivityCMM;
import c.m.m.activity.QuickReplyActivity;
import json.JsonUtil;
import server.UserEndpoints;
import testutil.DynamicScreens;
import testutil.ServerRule;

/**
 * The group chat screen: each message drawn with the layout of its kind and side and its own
 * parts, sent to the group on screen, and the input with what it offers.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Reassigned by every open call, so it always refers to the most recently built screen.
     */
    ActivityController<GroupChatActivityCMM> screen;

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    void add(String type, int senderId, String content) {
        JSONObject message = new JSONObject();
        // Ids start at 900 plus the current count, so they are unique and rise in insertion order.
        message.put("id", 900 + rule.server.messages.groupMessages.size());
        message.put("group_id", 21);
        message.put("type", type);
        message.put("content", content);
        // The sender is embedded in the shape UserEndpoints.view produces from the account record.
        message.put("sender", UserEndpoints.view(rule.server.accounts.users.get(senderId)));
        rule.server.messages.groupMessages.add(message);
    }

    /** Opens the group's chat from the navigator, as the app does. */
    GroupChatWidget open(int groupId) {
        ApiFactory.getRegisteredApi().openGroupChat(JsonUtil.parseObject("{\"id\":" + groupId + "}", GroupChat.class));
        // getNextStartedActivity consumes the intent that openGroupChat started.
        screen = Robolectric.buildActivity(GroupChatActivityCMM.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        return screen.get().findViewById(R.id.route_widget);
    }

    /** Types and sends a text (the input drops a send within 800 ms of the last). */
    static void send(ChatInput2 input, String text) throws InterruptedException {
        input.inputEditText.setText(text);
        // 850 ms outlasts the 800 ms window, so each send call registers.
        Thread.sleep(850);
        input.sendButton.performClick();
    }

    /** What the group's messages say on the server, oldest first. */
    List<String> said(int groupId) {
        List<String> contents = new ArrayList<>();
        for (JSONObject m : rule.server.messages.groupMessages) {
            // Keeps only the given group's messages, in list order.
            if (m.getIntValue("group_id") == groupId) contents.add(m.getString("content"));
        }
        return contents;
    }

    static String text(android.view.View row) {
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void eachMessageKindAndSideHasItsLayoutAndParts() throws Exception {
        // A real PNG from the app's resources is served, so image loads decode into drawables.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/audio_play_placeholder_brown.png"));
        rule.server.on("/files/pic.png", request -> png);
        String pic = rule.server.url() + "/files/pic.png", voice = rule.server.url() + "/files/v.aac";
        // Registering media info with a 1000 ms duration lets the shadow MediaPlayer accept and
        // play the voice url.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(1000, 0));
        String[] kinds = {"text", "image", "audio", "gift", "game_finger", "game_dice", "red_packet", "vote"};
        String[] bodies = {"", "{\"image_url\":\"" + pic + "\"}", "{\"file_url\":\"" + voice + "\",\"duration\":5}",
                "{\"name\":\"玫瑰\",\"image_url\":\"" + pic + "\"}", "", "", "", ""};
        for (int i = 0; i < kinds.length; i++) {
            // Kinds without a JSON body get a plain "<kind> from <id>" text, so rows can be told
            // apart.
            add(kinds[i], 1001, bodies[i].isEmpty() ? kinds[i] + " from 1001" : bodies[i]);
            add(kinds[i], 1002, bodies[i].isEmpty() ? kinds[i] + " from 1002" : bodies[i]);
        }
        DynamicScreens.signIn(1001);
        GroupChatWidget widget = open(21);
        // 17 rows: the group's existing welcome message plus 8 kinds from each of two senders.
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 17);

        // Row 0 is the welcome tip. Then each kind comes in pairs, right for the signed-in 1001
        // and left for 1002; finger and dice share the game layouts, and vote falls to the
        // undefined layout.
        int[] expected = {
                R.layout.item_group_msg_tip_qiny,
                R.layout.item_group_msg_text_right_aikt, R.layout.item_group_msg_text_left_ouoj,
                R.layout.item_group_msg_img_right_wgyg, R.layout.item_group_msg_img_left_ndui,
                R.layout.item_group_msg_audio_right_bqbv, R.layout.item_group_msg_audio_left_ubbn,
                R.layout.item_group_msg_gift_right_xlbh, R.layout.item_group_msg_gift_left_bqbv,
                R.layout.item_group_msg_game_right_lvhy, R.layout.item_group_msg_game_left_fxqc,
                R.layout.item_group_msg_game_right_lvhy, R.layout.item_group_msg_game_left_fxqc,
                R.layout.item_group_msg_red_packet_right_yeum, R.layout.item_group_msg_red_packet_left_csnt,
                R.layout.item_group_msg_undefined_tcle, R.layout.item_group_msg_undefined_tcle};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], widget.adapter.getItemViewType(i));
        }
        // Scrolling to the top makes the early rows available to row lookups.
        widget.recyclerView.scrollToPosition(0);
        assertEquals("欢迎来到周末交友群", text(DynamicScreens.row(widget.recyclerView, 0)));
        assertEquals("text from 1002", text(DynamicScreens.row(widget.recyclerView, 2)));
        // the picture of an image and of a gift (with its name), a voice row's length and playing
        ImageView image = DynamicScreens.row(widget.recyclerView, 3).findViewById(R.id.iv_image);
        ImageView gift = DynamicScreens.row(widget.recyclerView, 8).findViewById(R.id.iv_image);
        ServerRule.waitFor(() -> image.getDrawable() != null && gift.getDrawable() != null);
        assertEquals("玫瑰", text(DynamicScreens.row(widget.recyclerView, 8)));
        // Row 6 is 1002's audio, and its label shows the duration 5 with a trailing quote mark.
        assertEquals("5\"", text(DynamicScreens.row(widget.recyclerView, 6)));
        ImageView play = DynamicScreens.row(widget.recyclerView, 6).findViewById(R.id.iv_audio);
        play.performClick();
        ServerRule.waitFor(() -> PlayerFacade.getInstance().isPlaying());
        assertTrue(play.isSelected());
        // The shared player is stopped so that playback does not carry into later tests.
        PlayerFacade.getInstance().stop();
    }

    @Test
    public void textsGoToTheGroupOnScreenAndABlankOneIsRefused() throws Exception {
        DynamicScreens.signIn(1001);
        GroupChatWidget widget = open(22);
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 1);
        send(widget.chatInput, "普通的一句");
        // A spaces-only text is refused: the count goes from 1 to 3, not 4.
        send(widget.chatInput, "   ");
        send(widget.chatInput, "{暗号}芝麻开门");
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 3);
        assertEquals("[欢迎来到夜聊群, 普通的一句, {暗号}芝麻开门]", said(22).toString());
        // Group 21 holds only its welcome message, so every send went to the group on screen.
        assertEquals("[欢迎来到周末交友群]", said(21).toString());
        assertEquals(R.layout.item_group_msg_text_right_aikt, widget.adapter.getItemViewType(2));
        // a text that begins with "{" but is no JSON body shows as it is
        assertEquals("普通的一句", text(DynamicScreens.row(widget.recyclerView, 1)));
        assertEquals("{暗号}芝麻开门", text(DynamicScreens.row(widget.recyclerView, 2)));
    }

    @Test
    public void theInputOffersQuickRepliesPhrasesStickersAndGiftsAndKeepsTheDraft() throws Exception {
        DynamicScreens.signIn(1001);
        GroupChatWidget widget = open(21);
        ChatInput2 input = widget.chatInput;
        // Waits until the quick-reply strip has 3 items and the phrase and more adapters exist.
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 1 && input.quickReplyAdapter.getItemCount() == 3
                && input.usefulAdapter != null && input.moreAdapter != null);
        // a tapped quick reply sends its voice clip, a tapped phrase its text
        DynamicScreens.row(input.quickReplyList, 0).performClick();
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 2);
        assertEquals("audio", widget.presenter.getChat(1).type);
        assertTrue(said(21).get(1).contains("reply_1.aac"));
        // the strip's 更多 chip opens the user's voice quick replies
        DynamicScreens.row(input.quickReplyList, 2).performClick();
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuickReplyActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("audio", more.getStringExtra("param"));
        // The 850 ms pause outlasts the 800 ms window in which the input drops a send after the
        // last one.
        Thread.sleep(850);
        DynamicScreens.row(input.usefulList, 0).findViewById(R.id.tv_item).performClick();
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 3);
        assertEquals("在吗？", said(21).get(2));
        // a typed keyword shows its stickers; a picked one is sent
        input.inputEditText.setText("hello");
        // Typing "hello" brings up two stickers; picking the first sends "[你好]".
        ServerRule.waitFor(() -> input.imageAdapter.getItemCount() == 2);
        DynamicScreens.row(input.imageList, 0).performClick();
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 4);
        assertEquals("[你好]", said(21).get(3));
        // the more panel's gift opens the group's gift screen
        input.moreAdapter.getView(0, null, input.morePanelGrid).performClick();
        assertEquals(GroupMembersActivityCMM.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // a typed draft comes back when the group opens again, and stays with its group
        input.inputEditText.setText("草稿");
        // Pausing the screen keeps the draft; reopening 21 shows it, and 22 stays empty, so drafts
        // are per group.
        screen.pause();
        assertEquals("草稿", open(21).chatInput.inputEditText.getText().toString());
        assertEquals("", open(22).chatInput.inputEditText.getText().toString());
        // The voice icon exists on this input but is hidden.
        assertNotNull(input.voiceIcon);
        assertEquals(android.view.View.GONE, input.voiceIcon.getVisibility());
    }
}
