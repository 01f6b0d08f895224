/*
 * Robolectric tests of the air drop view inside family 8's voice room, opened through
 * VoiceRoomViewTest with user 1001 signed in. Before opening, the tests set what the room will
 * read through the server's VoiceRoomEndpoints: when the drop opens (opensAt) and its activities,
 * including their progress. They then wait for the view's countdown, progress bar, button and
 * SPManager flag to follow. Dialogs are found as the latest shown one, and press() waits out the
 * click guard before tapping inside them.
 */
package t.fasdf.dasd.asd.adfsfasdf.airdropview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.util.SPManager;
import com.module.voiceroom.views.VoiceRoomView;
import com.module.voiceroom.views.VoiceRoomViewTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import json.JsonUtil;
import server.VoiceRoomEndpoints;
import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropDialog;
import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropGiftDialog;
import t.fasdf.dasd.asd.adfsfasdf.airdrop.R;
import testutil.ServerRule;

/** The air drop of family 8's voice room (level 2, full, 10 coins each) as its viewer 1001 sees it. */
@RunWith(RobolectricTestRunner.class)
public class AirDropViewTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * The voice room endpoints are installed on the rule's server; tests edit opensAt and
     * activities to change what the room is told.
     */
    VoiceRoomEndpoints rooms;

    @Before
    public void setUp() {
        rooms = new VoiceRoomEndpoints(rule.server);
        VoiceRoomViewTest.signIn(rule.server, 1001);
    }

    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    static VoiceRoomView open() throws Exception {
        return VoiceRoomViewTest.open(8);
    }

    static TextView button(AirDropView view) {
        return view.findViewById(R.id.tv_airdrop_get);
    }

    static Dialog shownDialog(Class<?> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, so a dialog of the wanted type hidden behind a newer one
        // gives null, as does one that is no longer showing.
        return dialog != null && type.isInstance(dialog) && dialog.isShowing() ? dialog : null;
    }

    /** A press the dialog's click guard lets through (it drops a second one within 500 ms). */
    static void press(Dialog dialog, int id) throws InterruptedException {
        Thread.sleep(600);
        dialog.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the test reads the result.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aClosedAirDropCountsDownAndOpensTheReceiveDialogWhenItEnds() throws Exception {
        // Opening 90 s from now makes the button count down from about 01:30, hence the "01:"
        // prefix while the bar stays full at 100.
        rooms.opensAt.put("family:8", System.currentTimeMillis() + 90000);
        final AirDropView view = open().airDropView;
        ServerRule.waitFor(() -> button(view).getText().toString().startsWith("01:"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_airdrop_container).getVisibility());
        assertEquals(View.VISIBLE, button(view).getVisibility());
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.pb_airdrop)).getProgress());
        // Loading a drop for the family stores the support flag per signed-in user.
        assertTrue(SPManager.getInstance().getUserIdBoolean("is_support_airdrop_family", false));
        view.performClick();
        assertEquals("no dialog while it counts down", null, shownDialog(AirDropDialog.class));

        rooms.opensAt.put("family:8", System.currentTimeMillis());
        // The server now reports the drop as open, and moving the looper clock 91 s takes the
        // countdown past its end, which opens the receive dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(91));
        ServerRule.waitFor(() -> shownDialog(AirDropDialog.class) != null);
        assertEquals("家族LV2空投已开启，是否领取？",
                ((TextView) shownDialog(AirDropDialog.class).findViewById(R.id.tv_air_drop_content)).getText().toString());
        // formatTime splits seconds into days, hours, minutes and seconds, with two digits each.
        // 45 gives 00:45, and 125 is 2 min 5 s, giving 02:05. 3725 is 1 h 2 min 5 s, giving
        // 01:02:05. 90061 is 1 day 1 h 1 min 1 s, where a day count adds the 天 prefix.
        assertEquals("00:45 02:05 01:02:05 01天01:01:01",
                view.formatTime(45) + " " + view.formatTime(125) + " " + view.formatTime(3725) + " " + view.formatTime(90061));
    }

    @Test
    public void receivingGivesTheGiftOnceAndASecondTryIsRefused() throws Exception {
        final VoiceRoomView room = open();
        // Without an opensAt entry the drop is already open when the room loads, so the receive
        // dialog appears at once.
        ServerRule.waitFor(() -> shownDialog(AirDropDialog.class) != null);
        press(shownDialog(AirDropDialog.class), R.id.tv_air_drop_confirm);
        ServerRule.waitFor(() -> shownDialog(AirDropGiftDialog.class) != null);
        assertEquals("恭喜获得10金币",
                ((TextView) shownDialog(AirDropGiftDialog.class).findViewById(R.id.tv_air_drop_result)).getText().toString());
        // The server records each drop with its receivers; the newest record belongs to family 8
        // and lists 1001.
        JSONObject drop = rule.server.airDrops.airDrops.get(rule.server.airDrops.airDrops.size() - 1);
        assertEquals("8", drop.getString("source_id"));
        assertEquals(1001, drop.getJSONArray("receivers").getJSONObject(0).getIntValue("user_id"));
        // Once received, the view hides its button.
        ServerRule.waitFor(() -> button(room.airDropView).getVisibility() == View.GONE);
        press(shownDialog(AirDropGiftDialog.class), R.id.tv_air_drop_close);

        // A second try starts from a tap on the view itself, which shows the receive dialog again.
        room.airDropView.performClick();
        press(shownDialog(AirDropDialog.class), R.id.tv_air_drop_confirm);
        ServerRule.waitFor(() -> {
            // Each poll also moves the looper clock 100 ms, so delayed work posted after the
            // refusal runs.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return "你已经领取过了".equals(ShadowToast.getTextOfLatestToast());
        });
        // The refusal left the receivers untouched, still one.
        assertEquals(1, drop.getJSONArray("receivers").size());
    }

    @Test
    public void aFillingAirDropShowsItsProgressWithoutAButtonAndNoAirDropHidesTheIcon() throws Exception {
        // A progress of 60 means the drop is still filling, so the bar shows 60 and no button is
        // offered.
        rooms.activities.get(0).put("progress_bar", 60);
        final VoiceRoomView room = open();
        final AirDropView view = room.airDropView;
        ServerRule.waitFor(() -> ((ProgressBar) view.findViewById(R.id.pb_airdrop)).getProgress() == 60);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_airdrop_container).getVisibility());
        assertEquals(View.GONE, button(view).getVisibility());

        AirDropActivities pushed = JsonUtil.parseObject("{\"scene\":\"family\",\"id\":\"8\",\"progress_bar\":80,\"ws\":true}", AirDropActivities.class);
        // A socket message with "ws" set moves the bar to 80 without clearing the stored support
        // flag.
        room.presenter.onMessages("air_drop_activities", Collections.singletonList(pushed));
        shadowOf(getMainLooper()).idle();
        assertEquals("a socket update keeps the stored support", 80, ((ProgressBar) view.findViewById(R.id.pb_airdrop)).getProgress());

        rooms.activities.clear();
        room.presenter.loadAirDrop();
        // With no activities the container becomes INVISIBLE rather than GONE, and the flag is
        // written false. A default of true when reading shows that the false was actually stored.
        ServerRule.waitFor(() -> view.findViewById(R.id.ll_airdrop_container).getVisibility() == View.INVISIBLE);
        assertFalse(SPManager.getInstance().getUserIdBoolean("is_support_airdrop_family", true));
    }
}
