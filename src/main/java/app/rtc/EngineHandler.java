/*
 * Handler attached to the engine thread's Looper that turns message codes back into calls on
 * AgoraEngineThread. handleMessage runs on that thread, so postIfNotOnThread returns true inside
 * each called method and the operation really executes. msg.obj must hold the type the posting
 * method put there: Boolean for speakerphone and mute flags, Integer for seek and volume, or the
 * matching config object. For the per-user mute codes, the uid comes from arg1.
 */
package app.rtc;

import android.os.Handler;
import android.os.Message;

import com.app.util.MLog;

import io.agora.rtc.video.ChannelMediaRelayConfiguration;

public class EngineHandler extends Handler {
    public AgoraEngineThread thread;

    public EngineHandler(AgoraEngineThread thread) {
        this.thread = thread;
    }

    /**
     * Called from AgoraEngineThread.release. Afterward, messages still in the queue are logged and
     * discarded by the null check in handleMessage.
     */
    public void release() {
        thread = null;
    }

    @Override
    public void handleMessage(Message msg) {
        if (thread == null) {
            MLog.w(AgoraEngineThread.TAG, "handler is already released! " + msg.what);
            return;
        }

        switch (msg.what) {
            case AgoraEngineThread.JOIN_CHANNEL:
                thread.joinChannel((ChannelConfig) msg.obj);
                break;
            case AgoraEngineThread.LEAVE_CHANNEL:
                thread.leaveChannel();
                break;
            case AgoraEngineThread.SETUP_SPEAKERPHONE:
                // A cast from Object to primitive boolean unboxes through Boolean.
                thread.setSpeakerphone((boolean) msg.obj);
                break;
            case AgoraEngineThread.SWITCH_CHANNEL:
                thread.switchChannel((ChannelConfig) msg.obj);
                break;
            // release in turn calls this handler's release, so the thread field is null for any
            // later message.
            case AgoraEngineThread.EXIT:
                thread.release();
                break;
            case AgoraEngineThread.ENABLE_LASTMILE_TEST:
                thread.enableLastmileTest();
                break;
            case AgoraEngineThread.DISABLE_LASTMILE_TEST:
                thread.disableLastmileTest();
                break;
            case AgoraEngineThread.SET_CLIENT_ROLE_OPTION:
                thread.setClientRoleOption((Integer) msg.obj);
                break;
            case AgoraEngineThread.START_MEDIA_RELAY:
                thread.startMediaRelay((ChannelMediaRelayConfiguration) msg.obj);
                break;
            case AgoraEngineThread.STOP_MEDIA_RELAY:
                thread.stopMediaRelay();
                break;
            case AgoraEngineThread.UPDATE_MEDIA_RELAY:
                thread.updateMediaRelay((ChannelMediaRelayConfiguration) msg.obj);
                break;
            case AgoraEngineThread.STOP_AUDIO_MIXING:
                thread.stopAudioMixing();
                break;
            case AgoraEngineThread.PAUSE_AUDIO_MIXING:
                thread.pauseAudioMixing();
                break;
            case AgoraEngineThread.RESUME_AUDIO_MIXING:
                thread.resumeAudioMixing();
                break;
            case AgoraEngineThread.START_AUDIO_MIXING:
                thread.startAudioMixing((AudioMixingConfig) msg.obj);
                break;
            case AgoraEngineThread.SEEK_AUDIO_MIXING:
                // Unboxes the Integer that seekAudioMixing autoboxed.
                thread.seekAudioMixing((int) msg.obj);
                break;
            case AgoraEngineThread.ADJUST_AUDIO_MIXING:
                thread.adjustMixingVolume((int) msg.obj);
                break;
            case AgoraEngineThread.MUTE_LOCAL_AUDIO:
                Boolean isMute = (Boolean) msg.obj;
                thread.muteLocalAudio(isMute);
                break;
            case AgoraEngineThread.MUTE_REMOTE_AUDIO:
                isMute = (Boolean) msg.obj;
                thread.muteRemoteAudio(msg.arg1, isMute);
                break;
            case AgoraEngineThread.ON_REMOTE_MUTED_CHANGE:
                isMute = (Boolean) msg.obj;
                thread.onRemoteMuteChanged(msg.arg1, isMute);
                break;
            case AgoraEngineThread.MUTE_ALL_REMOTE_AUDIO:
                isMute = (Boolean) msg.obj;
                thread.muteAllRemoteAudio(isMute);
                break;
            default:
                break;
        }
    }

}
