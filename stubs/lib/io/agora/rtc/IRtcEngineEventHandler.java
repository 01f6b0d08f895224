package io.agora.rtc;

/**
 * Stand-in for Agora RTC SDK 3.x's io.agora.rtc.IRtcEngineEventHandler (the SDK is native Android
 * libraries that cannot run here). The engine stand-in calls these callbacks as the real engine
 * would; an app subclass overrides the ones it listens to.
 */
public abstract class IRtcEngineEventHandler {

    /** Call statistics handed to onLeaveChannel. */
    public static class RtcStats {
        public int totalDuration;
    }

    /** One speaker's volume in onAudioVolumeIndication. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
        public int vad;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }
}
