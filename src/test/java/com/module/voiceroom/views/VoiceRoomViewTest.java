/*
 * Drives the family voice room screen under Robolectric against the server held by ServerRule,
 * checking seats, the speaking wave, the RTC channel and the entry banners. Each test signs in
 * through signIn, which gives the seeded user a session on the server and sets the RuntimeData
 * user. It then opens family 8 through screen or open, which wait until the room has one seat view
 * per VoiceRoomEndpoints.SEATS. Helpers act on the seat views, the engine's event dispatcher or
 * the server's endpoints, and the assertions read both view fields and the server's seat table.
 * signOut empties the process-wide socket session and user after each test.
 */
package com.module.voiceroom.views;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.util.DisplayHelper;
import com.bravatro.assemble.R;
import com.opensource.svgaplayer.SVGACallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.socket.SocketClient;
import c.m.m.activity.MoLiaoVoiceRoomActivity;
import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo;
import json.JsonUtil;
import manager.UserManager;
import server.StandInServer;
import server.VoiceRoomEndpoints;
import testutil.ServerRule;

/** The family voice room screen (family 8, owned by 1004 who sits on seat 1) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomViewTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Wraps this test's server; its seats map is keyed by family id and holds one entry per seat,
     * index 0 being seat 1, null when the seat is empty.
     */
    VoiceRoomEndpoints rooms;

    @Before
    public void setUp() {
        // JUnit creates a new instance, and with it a new rule, for each test, so the wrapper is
        // rebuilt against the current server.
        rooms = new VoiceRoomEndpoints(rule.server);
    }

    @After
    public void signOut() {
        // SocketClient and RuntimeData are singletons shared by the whole process; without this a
        // later test would start signed in with a live socket session.
        SocketClient.getInstance().clearSession();
        RuntimeData.getInstance().setUser(null);
    }

    /** Signs in as a seeded user, giving them a session when the seed has none. */
    public static void signIn(StandInServer server, int id) {
        JSONObject user = server.accounts.users.get(id);
        // A session is derived only when the seed lacks one, e.g. id 1001 gets sid-1001, and it is
        // also indexed in usersBySid so the server can resolve requests carrying it.
        if (user.getString("sid") == null) {
            user.put("sid", "sid-" + id);
            server.accounts.usersBySid.put("sid-" + id, user);
        }
        // The client-side user gets just an id and a sid, built as JSON and parsed into User; the
        // nicknames the room shows come from the server's seed.
        RuntimeData.getInstance().setUser(JsonUtil.parseObject("{\"id\":" + id + ",\"sid\":\"" + user.getString("sid") + "\"}", User.class));
    }

    /** Opens a family's voice room as the navigator does and waits for its seats. */
    public static VoiceRoomView open(int familyId) throws Exception {
        // The room view sits under route_widget, and its seats are already loaded because screen
        // waited for them.
        return screen(familyId).get().findViewById(R.id.route_widget);
    }

    /**
     * Returns the controller rather than the view so a test can later drive the lifecycle through
     * pause, stop and destroy.
     */
    static ActivityController<MoLiaoVoiceRoomActivity> screen(int familyId) throws Exception {
        Family family = new Family();
        family.setId(familyId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoLiaoVoiceRoomActivity.class).putExtra("param", family);
        // setup() runs create, start, resume and visible, so the room starts loading as a resumed
        // screen.
        ActivityController<MoLiaoVoiceRoomActivity> screen = Robolectric.buildActivity(MoLiaoVoiceRoomActivity.class, intent).setup();
        final VoiceRoomView room = screen.get().findViewById(R.id.route_widget);
        // Seats arrive asynchronously; waiting for every seat view keeps tests from reading a
        // partly built room.
        ServerRule.waitFor(() -> room.seatViews.size() == VoiceRoomEndpoints.SEATS);
        return screen;
    }

    /** What the engine reports of its speakers: uid, volume, ... */
    static AudioVolumeInfo[] speakers(int... uidAndVolume) {
        // Values are read in pairs, so an odd trailing value is dropped by the integer division;
        // speakers(1004, 0, 1003, 90) gives two entries, uid 1004 at volume 0 and uid 1003 at
        // volume 90.
        AudioVolumeInfo[] speakers = new AudioVolumeInfo[uidAndVolume.length / 2];
        for (int i = 0; i < speakers.length; i++) {
            speakers[i] = new AudioVolumeInfo();
            speakers[i].uid = uidAndVolume[2 * i];
            speakers[i].volume = uidAndVolume[2 * i + 1];
        }
        return speakers;
    }

    static String nickname(VoiceMicSeatView seat) {
        return seat.nicknameText.getText().toString();
    }

    /** Taps a seat; gives the confirm dialog it opened, or null when none opened. */
    static AlertDialog tapSeat(VoiceRoomView room, int micNum) {
        // The count before the tap separates a dialog this tap opened from one an earlier tap left
        // in the shown list.
        int shown = ShadowDialog.getShownDialogs().size();
        // micNum counts from 1 while seatViews counts from 0, so seat 2 is index 1.
        room.seatViews.get(micNum - 1).rootLayout.performClick();
        // Idling the main looper runs whatever the click posted before the dialog list is checked.
        shadowOf(getMainLooper()).idle();
        // getLatestAlertDialog alone would hand back a stale dialog when the tap opened nothing,
        // hence the count comparison.
        return ShadowDialog.getShownDialogs().size() > shown ? ShadowAlertDialog.getLatestAlertDialog() : null;
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Another user enters the room from their own phone. */
    void enter(int userId) throws Exception {
        // Calls the enter endpoint's handler in-process with the user's seeded sid and family 8,
        // the request another device would send; the viewer only learns of it over the socket.
        StandInServer.Request request = new StandInServer.Request();
        request.params.put("sid", rule.server.accounts.users.get(userId).getString("sid"));
        request.params.put("id", "8");
        rule.server.endpoints.get("/api/voice_rooms/enter").handle(request);
    }

    @Test
    public void seatsShowWhoSitsAndAnAudienceTakesAnEmptySeatThenLeavesIt() throws Exception {
        // User 1001 is an audience member here, while the owner 1004 already sits on seat 1 in the
        // seed.
        signIn(rule.server, 1001);
        VoiceRoomView room = open(8);
        final VoiceMicSeatView owner = room.seatViews.get(0);
        final VoiceMicSeatView second = room.seatViews.get(1);
        // The owner's seat shows a nickname and a visible mic status; an empty seat shows
        // placeholder text, its number and no mic status.
        assertEquals("Zhao", nickname(owner));
        assertEquals(View.VISIBLE, owner.micStatusView.getVisibility());
        assertEquals("等待上麦", nickname(second));
        assertEquals("2", second.micNumText.getText().toString());
        assertEquals(View.GONE, second.micStatusView.getVisibility());

        // An audience member tapping an empty seat gets a confirm dialog naming that seat's
        // number.
        AlertDialog apply = tapSeat(room, 2);
        assertEquals("是否要申请2号麦", message(apply));
        apply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The seat changes only after the server round trip, so the test waits rather than
        // asserting at once.
        ServerRule.waitFor(() -> "Lin".equals(nickname(second)));
        assertEquals(1001, rooms.seats.get(8)[1].getIntValue("user_id"));

        // Tapping one's own seat asks to leave instead, and confirming sets the server's entry for
        // seat 2 back to null.
        AlertDialog leave = tapSeat(room, 2);
        assertEquals("确定下麦吗？", message(leave));
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> "等待上麦".equals(nickname(second)));
        assertNull(rooms.seats.get(8)[1]);
    }

    @Test
    public void theOwnerTakesSeatsWithoutAskingAndTakesOthersOffWhileAnAudienceOnAMicIsOnlyTold() throws Exception {
        signIn(rule.server, 1001);
        final VoiceRoomView audience = open(8);
        // Taking seat 3 first puts the audience member on a mic for the checks that follow.
        tapSeat(audience, 3).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> "Lin".equals(nickname(audience.seatViews.get(2))));
        // While on a mic, another empty seat opens no dialog and only shows a toast.
        assertNull("already on a mic", tapSeat(audience, 4));
        assertEquals("你已在麦上，请先下麦", ShadowToast.getTextOfLatestToast());
        // A seat held by someone else opens nothing for an audience member.
        assertNull("someone else's seat", tapSeat(audience, 1));

        // Signing in as the owner and opening a fresh screen shows the room from the owner's side,
        // with user 1001 still on seat 3 as the server holds it.
        signIn(rule.server, 1004);
        final VoiceRoomView owner = open(8);
        assertEquals("Lin", nickname(owner.seatViews.get(2)));
        // The owner, already seated, takes no dialog on an empty seat; the toast comes
        // asynchronously, hence the wait.
        assertNull("the owner is not asked", tapSeat(owner, 5));
        ServerRule.waitFor(() -> "你已在麦上".equals(ShadowToast.getTextOfLatestToast()));
        // On a seat held by another user, the owner is asked to take that user off, with their
        // nickname in the message.
        AlertDialog takeOff = tapSeat(owner, 3);
        assertEquals("确定让Lin下麦吗？", message(takeOff));
        takeOff.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> "等待上麦".equals(nickname(owner.seatViews.get(2))));
        assertNull(rooms.seats.get(8)[2]);
    }

    @Test
    public void aSpeakingSeatWavesOnceWithoutStackingAndItsMicIconComesBack() throws Exception {
        signIn(rule.server, 1001);
        final VoiceMicSeatView seat = open(8).seatViews.get(0);
        SeatUser speaker = seat.getSeatUser();
        seat.playSeatWave(speaker);
        assertTrue(seat.waveRunning);
        assertEquals(View.VISIBLE, seat.waveView.getVisibility());
        // The callback object identifies the running wave; finding the same one after a second
        // play shows no new wave was started.
        SVGACallback wave = seat.waveView.callback;
        seat.playSeatWave(speaker);
        assertSame("a wave already running is not restarted", wave, seat.waveView.callback);
        seat.playMicStatusSvga(speaker);
        // Both animations start asynchronously, so the test waits until both report animating.
        ServerRule.waitFor(() -> seat.waveView.isAnimating() && seat.micStatusView.isAnimating());

        // Two seconds of looper time let both animations finish; afterwards waveRunning is reset
        // and the mic icon is the static open-mic drawable again, still visible.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(seat.waveRunning);
        assertFalse(seat.micStatusView.isAnimating());
        assertEquals(View.VISIBLE, seat.micStatusView.getVisibility());
        assertEquals(com.module.voiceroom.R.mipmap.icon_mic_voice_open, shadowOf(seat.micStatusView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theRoomIsInItsChannelWhileOpenAndTheSeatOfWhoeverSpeaksWaves() throws Exception {
        signIn(rule.server, 1001);
        ActivityController<MoLiaoVoiceRoomActivity> screen = screen(8);
        VoiceRoomView room = screen.get().findViewById(R.id.route_widget);
        // UserManager holds the RTC wrapper, whose engine field is set once the room starts
        // joining.
        final UserManager rtc = UserManager.getInstance();
        // The join happens in the background, and a viewer who has not taken a seat joins with
        // local audio muted.
        ServerRule.waitFor(() -> rtc.engine != null && rtc.engine.isJoined() && rtc.engine.engine.localAudioMuted);
        assertEquals("voice_room_31", rtc.engine.engine.channel);
        // The engine's uid is the signed-in user's id, 1001.
        assertEquals(1001, rtc.engine.engine.uid);

        // On seat 2 the microphone opens, and the engine's report of the viewer's voice waves that seat.
        final VoiceMicSeatView owner = room.seatViews.get(0);
        final VoiceMicSeatView mine = room.seatViews.get(1);
        // Taking seat 2 unmutes local audio and starts both the wave and the mic animation on that
        // seat.
        tapSeat(room, 2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.waitFor(() -> mine.waveRunning && mine.micStatusView.isAnimating());
        assertFalse(rtc.engine.engine.localAudioMuted);
        assertFalse(owner.waveRunning);
        // The owner (seat 1) silent and a speaker on no seat wave nothing; the owner speaking does.
        rtc.engine.dispatcher.onAudioVolumeIndication(speakers(1004, 0, 1003, 90), 90);
        // Idling the main looper lets the indication reach the seat views before the check.
        shadowOf(getMainLooper()).idle();
        assertFalse(owner.waveRunning);
        rtc.engine.dispatcher.onAudioVolumeIndication(speakers(1004, 60), 60);
        shadowOf(getMainLooper()).idle();
        assertTrue(owner.waveRunning);

        // Tearing the screen down leaves the channel: isJoined turns false and the channel is
        // cleared to null.
        screen.pause().stop().destroy();
        ServerRule.waitFor(() -> !rtc.engine.isJoined());
        assertNull(rtc.engine.engine.channel);
    }

    @Test
    public void entriesComeOverTheSocketAndAreBanneredOneAfterAnother() throws Exception {
        signIn(rule.server, 1001);
        final VoiceRoomVipChatView vip = open(8).vipChatView;
        final List<String> banners = new ArrayList<>();
        final List<Long> shownAt = new ArrayList<>();
        // A banner is detected as a child added to the banner view; the listener records the text
        // then shown and the uptime, for the order and spacing checks.
        vip.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                banners.add(vip.nicknameText.getText() + " " + vip.contentText.getText());
                shownAt.add(SystemClock.uptimeMillis());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // User 1002's entry is recorded by the server before the viewer has any socket session.
        enter(1002);
        // The socket connects now and brings both entries: the viewer's own, then Chen's.
        SocketClient.getInstance().startSession();
        ServerRule.waitFor(() -> banners.size() == 2);
        assertEquals(Arrays.asList("Lin 进入了语音房", "Chen 进入了语音房"), banners);
        // At least 3000 ms of uptime between the two additions shows the second banner queued
        // until the first had run.
        assertTrue("Chen's banner waits for Lin's to end", shownAt.get(1) - shownAt.get(0) >= 3000);
    }

    /**
     * Parses an entry message from JSON into the VoiceRoom bean that the presenter and the view
     * both accept.
     */
    static VoiceRoom entry(String json) {
        return JsonUtil.parseObject(json, VoiceRoom.class);
    }

    @Test
    public void aBigNobleWhoseAnimationFailsDoesNotHoldUpTheQueueAndAMountPlaysUnlessShielded() throws Exception {
        signIn(rule.server, 1001);
        final VoiceRoomView room = open(8);
        final VoiceRoomVipChatView vip = room.vipChatView;
        String mount = "\"mount_info\":{\"image_url\":\"http://127.0.0.1:1/m.png\",\"full_svga_url\":\"http://127.0.0.1:1/m.svga\"}";
        // Three entries go through the presenter's message path in order: a noble with an enter
        // animation, a noble whose animation file is empty, and a rider with a mount.
        room.presenter.onMessages("voice_room_enter", Collections.singletonList(
                entry("{\"nickname\":\"Big\",\"noble_level\":5,\"enter_svga_url\":\"http://127.0.0.1:1/enter.svga\"}")));
        // one whose svga downloads but does not load
        rule.server.on("/cdn/empty.svga", r -> new byte[0]);
        room.presenter.onMessages("voice_room_enter", Collections.singletonList(
                entry("{\"nickname\":\"Big2\",\"noble_level\":5,\"enter_svga_url\":\"" + rule.server.url() + "/cdn/empty.svga\"}")));
        room.presenter.onMessages("voice_room_enter", Collections.singletonList(entry("{\"nickname\":\"Rider\"," + mount + "}")));
        // The first entry is shown at once; the other two wait in the queue behind it.
        assertEquals("Big", vip.nicknameText.getText().toString());
        // Reaching the third entry shows neither failed animation stalled the queue, and the
        // request log shows the empty file really was fetched.
        ServerRule.waitFor(() -> "Rider".equals(vip.nicknameText.getText().toString()));
        assertTrue(rule.server.requestLog.contains("GET /cdn/empty.svga"));
        // A mount entry's banner carries an avatar view, and the mount animation spans the full
        // screen width.
        assertTrue(vip.vipItemView.findViewById(com.module.voiceroom.R.id.iv_avatar) != null);
        assertEquals(DisplayHelper.getWidthPixels(), vip.mountSvga.getLayoutParams().width);

        // Six seconds of looper time let the current banner end before the next entry.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A user whose mount_special_effects_type is "close" shields mount effects, so the same
        // mount leaves the animation view at WRAP_CONTENT width.
        User shielding = JsonUtil.parseObject("{\"id\":1001,\"sid\":\"sid-1001\",\"mount_special_effects_type\":\"close\"}", User.class);
        RuntimeData.getInstance().setUser(shielding);
        // onVoiceRoomEnter feeds the view directly, skipping the presenter.
        room.onVoiceRoomEnter(entry("{\"nickname\":\"Quiet\"," + mount + "}"));
        assertEquals("Quiet", vip.nicknameText.getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, vip.mountSvga.getLayoutParams().width);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // An open_noble entry shows its content with the HTML tags stripped, and its banner has no
        // level view.
        room.onVoiceRoomEnter(entry("{\"action\":\"open_noble\",\"content\":\"<b>Lin</b> 开通了贵族\"}"));
        assertEquals("Lin 开通了贵族", vip.contentText.getText().toString());
        assertTrue(vip.vipItemView.findViewById(com.module.voiceroom.R.id.lv_level) == null);

        // cleared while that banner plays, the view takes the next entry
        vip.clearAll();
        // The check follows the call with no looper idling, so the entry was shown at once rather
        // than queued behind the cleared banner.
        room.onVoiceRoomEnter(entry("{\"nickname\":\"Next\"}"));
        assertEquals("Next", vip.nicknameText.getText().toString());
    }
}
