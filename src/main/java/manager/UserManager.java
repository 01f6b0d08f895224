package manager;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.view.VideoTopDialogView;

import api.ApiFactory;
import app.rtc.AgoraEngineThread;
import app.rtc.ChannelConfig;
import app.rtc.RtcEventListener;
import app.rtc.StatusExtra;
import call.CallStateManager;
import voice.VoiceController;

/**
 * The call manager: shows incoming call invitations as a banner on the current screen, starts
 * one-to-one calls through the server, runs each call on the RTC engine, and tells whether a call
 * keeps the user busy. The engine's status events go to the callback of the current call.
 */
public class UserManager implements RtcEventListener {
    /**
     * A single instance created eagerly; all call state here is shared app-wide.
     */
    private static final UserManager instance = new UserManager();

    /** The last invitation to this user (null once accepted). */
    public AgoraDialog agoraDialog;
    public ViewGroup giftContainer;
    /** A call start request is waiting for the server. */
    public boolean taskPending = false;

    public VideoTopDialogView topDialog;
    /** The call that runs on the engine. */
    public AgoraDialog callDialog;
    public RtcEventListener callback;
    public AgoraEngineThread engine;

    public static UserManager getInstance() {
        return instance;
    }

    public AgoraDialog getAgoraDialog() {
        return agoraDialog;
    }

    /** The banner counts as showing from the moment it is added until it is taken off. */
    public boolean isAgoraDialogShowing() {
        // A non-null parent means the banner is still attached to a screen.
        return topDialog != null && topDialog.getParent() != null;
    }

    /**
     * Shows an invitation to this user as a banner on the current screen; with refresh a banner
     * already up shows the new one, otherwise the first stays. A closed, cancelled or rejected
     * dialog takes its banner down and ends its call.
     */
    public synchronized void showAgoraDialog(AgoraDialog dialog, boolean refresh) {
        if (dialog == null) {
            return;
        }
        // Ending states are handled first: they only tear down and never show a banner.
        if (dialog.isClose() || dialog.isCancel() || dialog.isReject()) {
            // Only the same invitation's record is replaced, so the end of some other invitation
            // leaves the current one alone.
            if (agoraDialog != null && TextUtils.equals(agoraDialog.getId(), dialog.getId())) {
                agoraDialog = dialog;
            }
            if (topDialog != null) {
                topDialog.dismissIfMatches(dialog);
            }
            // The running call ends only when the ended dialog is that call.
            if (callDialog != null && TextUtils.equals(callDialog.getId(), dialog.getId())) {
                endCall();
            }
            return;
        }
        // Only incoming calls get a banner: dialogs that are not calls, or that have isICall set,
        // are ignored.
        if (!dialog.isCall() || dialog.isICall()) {
            return;
        }
        // A banner already up is reused; a second one is never stacked.
        if (isAgoraDialogShowing()) {
            if (refresh) {
                agoraDialog = dialog;
                topDialog.showDialog(dialog);
            }
            return;
        }
        // Stored before the activity check, so the invitation is kept even with no screen.
        agoraDialog = dialog;
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            // kept in agoraDialog: the next screen shows it when it is created
            return;
        }
        topDialog = new VideoTopDialogView(activity);
        topDialog.show(R.layout.layout_video_top_dialog, activity);
        // Scene 3 while a voice room is open (roomId non-zero), otherwise 0.
        topDialog.setScene(VoiceController.getInstance().roomId != 0 ? 3 : 0);
        topDialog.setCallBack(new VideoTopDialogView.AcceptCallback() {
            @Override
            public void onAccept() {
                // Once accepted, the invitation is no longer pending.
                agoraDialog = null;
            }
        });
        topDialog.showDialog(dialog);
    }

    /**
     * Busy for the given scene: a call of another type is running.
     */
    public boolean isBusy(int scene) {
        CallStateManager state = CallStateManager.getInstance();
        // Not busy with no call, or when the call's type equals scene.
        return state.isCalling() && state.getCallType() != scene;
    }

    /** Busy: a call runs, is being started, or rings on screen. */
    public boolean isBusy() {
        // Also busy between the request and its answer, and while a banner rings, so two calls
        // can't start at once.
        return isInCall() || taskPending || isAgoraDialogShowing();
    }

    public boolean isInCall() {
        return CallStateManager.getInstance().isCalling();
    }

    public boolean isGuest() {
        return !RuntimeData.getInstance().getLoginStatus();
    }

    /**
     * Starts a call to user; type "audio" is a voice call, "video" a video call. The server opens
     * the call and answers with its channel, which the engine then joins. Nothing starts while the
     * user is busy, and an answer is dropped when another call took over meanwhile. from (where
     * the call was started) stays here: the server's call request takes the callee and type only.
     */
    public void startCall(final User user, String type, String from) {
        // A null user or a busy state starts nothing, and no toast is shown.
        if (user == null || isBusy()) {
            return;
        }
        // Set before the request, so isBusy blocks a second start meanwhile.
        taskPending = true;
        setTarget(user);
        ApiFactory.getCallApi().fetchAgoraDialog(String.valueOf(user.getId()), type, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog dialog) {
                // Cleared first, so every answer path, dropped ones included, frees the busy
                // state.
                taskPending = false;
                // Compared by reference: a setTarget with another user or null meanwhile makes
                // this answer stale, and it is dropped.
                if (CallStateManager.getInstance().target != user) {
                    return;
                }
                // A failure forgets the target and shows the server's reason, or the generic text
                // when there was no answer.
                if (dialog == null || !dialog.isSuccess()) {
                    setTarget(null);
                    CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
                    if (activity != null) {
                        activity.showToast(dialog == null ? activity.getString(R.string.error_request_fail) : dialog.getError_reason());
                    }
                    return;
                }
                dispatch(dialog);
            }
        });
    }

    /** The listener of the next call's engine status events; null for none. */
    public void setCallback(RtcEventListener callback) {
        this.callback = callback;
    }

    /** The user the next call is with; null forgets a call being started. */
    public void setTarget(User user) {
        CallStateManager.getInstance().target = user;
    }

    /**
     * Runs an accepted or placed call: the engine joins the dialog's channel as this user.
     */
    public synchronized void dispatch(AgoraDialog dialog) {
        // Without a channel number there is nothing to join, so the dialog is ignored.
        if (dialog == null || TextUtils.isEmpty(dialog.getChannel_no())) {
            return;
        }
        callDialog = dialog;
        // The target set by startCall wins; for an accepted call the peer is the receiver when
        // isICall is set, otherwise the sender.
        User peer = CallStateManager.getInstance().target;
        if (peer == null) {
            peer = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
        }
        // Type 1 for audio, 2 otherwise; isBusy(scene) compares against this.
        CallStateManager.getInstance().startCall(peer, dialog.isAudio() ? 1 : 2);
        ChannelConfig config = new ChannelConfig();
        config.channelName = dialog.getChannel_no();
        config.token = dialog.getToken();
        // getUser must be non-null here; the engine joins as that id.
        config.uid = RuntimeData.getInstance().getUser().getId();
        getEngine().joinChannel(config);
    }

    /** Leaves the call's channel and forgets the call. */
    public synchronized void endCall() {
        // Only the channel is left; the engine thread keeps running for the next call.
        if (engine != null) {
            engine.leaveChannel();
        }
        callDialog = null;
        CallStateManager.getInstance().endCall();
    }

    /** The engine thread, started on first use with the app's Agora app id. */
    public synchronized AgoraEngineThread getEngine() {
        if (engine == null) {
            engine = new AgoraEngineThread(RuntimeData.getInstance().getContext(),
                    RuntimeData.getInstance().getContext().getString(R.string.agora_app_id), 0, this);
            engine.start();
            // Blocks until the engine thread is ready, so a joinChannel right after works; being
            // synchronized, other callers wait too.
            engine.waitForReady();
        }
        return engine;
    }

    public ViewGroup getGiftContainer() {
        return giftContainer;
    }

    public boolean isTaskPending() {
        return taskPending;
    }

    @Override
    public void agoraStatus(int what, int statusCode, String statusMsg) {
        // Read once into a local, so a concurrent setCallback(null) can't null it between the
        // check and the call.
        RtcEventListener callback = this.callback;
        if (callback != null) {
            callback.agoraStatus(what, statusCode, statusMsg);
        }
    }

    @Override
    public void agoraStatus(int what, int statusCode, String statusMsg, StatusExtra extra) {
        RtcEventListener callback = this.callback;
        if (callback != null) {
            callback.agoraStatus(what, statusCode, statusMsg, extra);
        }
    }
}
