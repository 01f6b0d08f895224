/*
 * Tests three call views bound to AgoraDialog data, with Lin (1001) signed in and Chen (1002) as
 * the other side. The small overlay counts down its timeout on the main looper's clock and reports
 * answer, reject or timeout through its callback. The answer view picks its buttons from the
 * call's direction, fr and action. The speed-dating card shows for an incoming call whose fr is
 * fast and stays hidden in the two other cases tested. Time is advanced with idle, and callbacks
 * are recorded in events.
 */
package com.app.calldialog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.calldialog.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallViewsTest {
    final List<String> events = new ArrayList<>();
    BaseActivity activity;
    User me;
    User other;

    @Before
    public void signIn() {
        me = user(1001, "Lin", 0);
        other = user(1002, "Chen", 1);
        // Lin is the signed-in user, so a dialog sent by Chen counts as incoming in the tests
        // below.
        RuntimeData.getInstance().setUser(me);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    static User user(int id, String name, int sex) {
        User user = new User();
        user.setId(id);
        user.setNickname(name);
        user.setSex(sex);
        return user;
    }

    AgoraDialog dialog(String action, String type, User sender, User receiver) {
        AgoraDialog dialog = new AgoraDialog();
        dialog.id = "7";
        dialog.setAction(action);
        dialog.type = type;
        dialog.sender = sender;
        dialog.receiver = receiver;
        return dialog;
    }

    /**
     * idleFor moves the looper clock and runs whatever falls due, so countdown ticks happen
     * without real waiting.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    SmallDialogView smallDialog() {
        SmallDialogView view = new SmallDialogView(activity);
        view.setCallBack(new SmallDialogView.SmallDialogListener() {
            @Override
            public void onReject(AgoraDialog dialogData, String result) {
                // Records the reject reason and the dialog's timeout at that moment, e.g.
                // "timeout:1".
                events.add(result + ":" + dialogData.getTimeout());
            }

            @Override
            public void onAnswer(AgoraDialog dialogData) {
                events.add("answer");
            }
        });
        return view;
    }

    AgoraDialog smallCall(String action, int timeout) {
        AgoraDialog call = dialog(action, "audio", other, me);
        // The body is what the cancel case shows as a toast.
        call.body = "对方已取消";
        call.small_info = new AgoraDialog.SmallInfo();
        call.small_info.status = 1;
        call.small_info.title = "Chen 邀请你语音通话";
        call.small_info.descriptions = "1分钟";
        call.small_info.from_text = "来自推荐";
        call.setTimeout(timeout);
        return call;
    }

    @Test
    public void smallOverlayAnswersRejectsAndHangsUpByItself() {
        SmallDialogView view = smallDialog();
        view.bind(smallCall("call", 3));
        assertTrue(view.isShowing());
        assertEquals("Chen 邀请你语音通话", text(view, R.id.tv_title));
        assertEquals("来自推荐", text(view, R.id.from_text));
        idle(1);
        // After 1 of 3 seconds the label shows the 2 left.
        assertEquals("2s后未接将自动挂断", text(view, R.id.tv_time));
        idle(3);
        assertFalse(view.isShowing());
        // After 4 seconds in all, the overlay hid itself and rejected with reason timeout; the
        // dialog then reads a timeout of 1.
        assertEquals(Arrays.asList("timeout:1"), events);

        view = smallDialog();
        view.bind(smallCall("call", 30));
        // Each click goes to its own new overlay with a 30-second timeout.
        view.findViewById(R.id.iv_call_answer).performClick();
        view = smallDialog();
        view.bind(smallCall("call", 30));
        view.findViewById(R.id.iv_hangup).performClick();
        // Forty seconds pass both 30-second countdowns, so any still running would add a timeout
        // event.
        idle(40);
        assertFalse(view.isShowing());
        assertEquals("a click stops the countdown", Arrays.asList("timeout:1", "answer", "reject:30"), events);

        // A cancel action closes the overlay after a second and toasts the call's body.
        view.bind(smallCall("cancel", 30));
        idle(1);
        assertFalse(view.isShowing());
        assertEquals("对方已取消", ShadowToast.getTextOfLatestToast());

        // Unbound mid-countdown: the countdown stops with it.
        view.bind(smallCall("call", 30));
        // Binding null mid-countdown stops it: 40 more seconds add no event.
        view.bind(null);
        idle(40);
        assertEquals(3, events.size());
    }

    @Test
    public void answerButtonsFollowTheCallsDirection() {
        CallAnswerView view = new CallAnswerView(activity);
        view.setCallBack(new CallAnswerView.CallAnswerListener() {
            @Override
            public void onHangUp() {
                events.add("hang up");
            }

            @Override
            public void onAnswer() {
                events.add("answer");
            }
        });
        View hangUp = view.findViewById(R.id.iv_hang_up);

        view.bind(dialog("call", "video", other, me));
        // Incoming call: the answer button shows beside hang-up.
        assertTrue(view.isAnswerShowing());
        assertEquals(View.VISIBLE, hangUp.getVisibility());
        view.findViewById(R.id.svga_answer).performClick();

        AgoraDialog own = dialog("call", "video", me, other);
        view.bind(own);
        // My own outgoing call hides answer but keeps hang-up.
        assertFalse(view.isAnswerShowing());
        assertEquals(View.VISIBLE, hangUp.getVisibility());
        own.fr = "opposite";
        view.bind(own);
        assertTrue(view.isAnswerShowing());
        view.hideAnswer();
        assertFalse(view.isAnswerShowing());

        AgoraDialog ended = dialog("close", "video", me, other);
        ended.id = "";
        // A close whose id is blank keeps hang-up visible; the same close with id 7 hides it.
        view.bind(ended);
        assertEquals(View.VISIBLE, hangUp.getVisibility());
        ended.id = "7";
        view.bind(ended);
        assertEquals(View.GONE, hangUp.getVisibility());
        // Only the one answer click reached the callback.
        assertEquals(Arrays.asList("answer"), events);
    }

    @Test
    public void speedDatingCardShowsThePartnerLeftAndMeRight() {
        SpeedDatingView view = new SpeedDatingView(activity);
        AgoraDialog invite = dialog("call", "audio", other, me);
        invite.fr = "fast";
        invite.matching_info = new AgoraDialog.MatchingInfo();
        invite.matching_info.content = "缘分来了";
        invite.matching_info.matching_text = "匹配度 90%";
        // Incoming with fr fast: the card shows, the partner on the left and Lin on the right,
        // titled by call type.
        view.bind(invite);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Chen", text(view, R.id.tv_left_nickname));
        assertEquals("Lin", text(view, R.id.tv_right_nickname));
        assertEquals(activity.getString(R.string.audio_invite), text(view, R.id.tv_speeddating_title));
        assertEquals("匹配度 90%", text(view, R.id.tv_match));

        AgoraDialog own = dialog("call", "video", me, other);
        own.fr = "fast";
        own.matching_info = invite.matching_info;
        // My own fast call hides the card, though its texts are still filled from the dialog.
        view.bind(own);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("Chen", text(view, R.id.tv_left_nickname));
        assertEquals(activity.getString(R.string.video_invite), text(view, R.id.tv_speeddating_title));
        // An incoming call without fr fast also leaves it hidden.
        view.bind(dialog("call", "video", other, me));
        assertEquals(View.GONE, view.getVisibility());
    }
}
