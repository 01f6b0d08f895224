package chat.group;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupChat;
import com.bravatro.assemble.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import api.BaseApiFactory;
import c.m.m.activity.GroupChatActivityCMM;
import server.UserEndpoints;
import testutil.DynamicScreens;
import testutil.ServerRule;

/**
 * The group chat screen: each message drawn with the layout of its kind and side.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    void add(String type, int senderId) {
        JSONObject message = new JSONObject();
        message.put("id", 900 + rule.server.messages.groupMessages.size());
        message.put("group_id", 21);
        message.put("type", type);
        message.put("content", type + " from " + senderId);
        message.put("sender", UserEndpoints.view(rule.server.accounts.users.get(senderId)));
        rule.server.messages.groupMessages.add(message);
    }

    @Test
    public void eachMessageKindAndSideHasItsLayout() throws Exception {
        String[] kinds = {"text", "image", "audio", "gift", "game_finger", "game_dice", "red_packet", "vote"};
        for (String kind : kinds) {
            add(kind, 1001);
            add(kind, 1002);
        }
        DynamicScreens.signIn(1001);
        GroupChat group = new GroupChat();
        group.id = 21;
        BaseApiFactory.getAppApi().saveValue("groupChat", group);
        GroupChatActivityCMM screen = Robolectric.buildActivity(GroupChatActivityCMM.class).setup().get();
        GroupChatWidget widget = screen.findViewById(R.id.route_widget);
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 17);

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
        assertEquals("欢迎来到周末交友群", ((TextView) DynamicScreens.row(widget.recyclerView, 0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("text from 1002", ((TextView) DynamicScreens.row(widget.recyclerView, 2).findViewById(R.id.tv_content)).getText().toString());

        widget.chatInput.inputEditText.setText("我也来了");
        widget.chatInput.sendButton.performClick();
        ServerRule.waitFor(() -> widget.presenter.getChatCount() == 18);
        assertEquals(R.layout.item_group_msg_text_right_aikt, widget.adapter.getItemViewType(17));
    }
}
