package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.internal.EncryptionConfig;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for Agora RTC SDK 3.x's io.agora.rtc.RtcEngine (io.agora.rtc:full-sdk is native Android
 * libraries that cannot run here). Like a device stand-in it plays and sends nothing: it keeps the
 * state each call sets (channel, mute, speaker, audio mixing, media relay, last-mile test), answers
 * with Agora's return codes (0 success, negative an error) and calls the event handler for joining
 * and leaving as the engine would. It hears no sound: it takes a fixed level as what the microphone hears, and while
 * the microphone is open in a channel (local audio not muted, and a broadcaster in a live channel)
 * it reports that as the local speaker's volume (uid 0) every volume-indication interval, as the SDK
 * does. One engine exists at a time, as with create/destroy of the SDK.
 */
public class RtcEngine {
    /** Agora error codes, returned negated. */
    public static final int ERR_INVALID_ARGUMENT = 2;
    public static final int ERR_NOT_READY = 3;
    public static final int ERR_REFUSED = 5;
    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;

    private static RtcEngine instance;

    public final String appId;
    public final IRtcEngineEventHandler handler;

    public int channelProfile = 0;
    public int clientRole = 2;
    public int audioProfile;
    public int audioScenario;
    public String logFile;
    public String parameters;
    public boolean webSdkInteroperability;
    public int volumeIndicationInterval;
    /** The level (0-255) the microphone hears. */
    private static final int INPUT_VOLUME = 100;
    private Timer volumeTimer;

    public String channel;
    public String token;
    public int uid;
    public boolean localAudioMuted;
    public boolean allRemoteAudioMuted;
    public final Map<Integer, Boolean> remoteAudioMuted = new HashMap<>();
    public boolean speakerphone;

    public String mixingFile;
    public boolean mixingLoopback;
    public boolean mixingReplace;
    public int mixingCycle;
    public boolean mixingPaused;
    public int mixingPosition;
    public int mixingVolume = 100;
    /** The stand-in decodes nothing, so a mix's length is unknown (0). */
    public int mixingDuration;

    public boolean encryptionEnabled;
    public String encryptionKey;

    public ChannelMediaRelayConfiguration relay;
    public boolean lastmileTest;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    /** As the SDK: an empty app id fails, a second create returns the engine that exists. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("ERR_INVALID_APP_ID: " + appId);
        }
        if (instance == null) {
            instance = new RtcEngine(appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance = null;
        }
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return -ERR_JOIN_CHANNEL_REJECTED;
        }
        this.token = token;
        channel = channelName;
        // uid 0 asks the engine to assign one
        uid = optionalUid != 0 ? optionalUid : 1 + (int) (Math.random() * Integer.MAX_VALUE - 1);
        // Called at once on the caller's thread, before joinChannel returns; the SDK calls it
        // later from its own callback thread.
        if (handler != null) handler.onJoinChannelSuccess(channel, uid, 0);
        // The interval is read only here, so enabling volume indication while already in a channel
        // starts no reports, unlike the SDK.
        if (volumeIndicationInterval > 0) {
            volumeTimer = new Timer("rtc-volume", true);
            volumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    reportLocalVolume();
                }
            }, volumeIndicationInterval, volumeIndicationInterval);
        }
        return 0;
    }

    /** Only an audience member of a live-broadcast channel may switch, as in the SDK. */
    public int switchChannel(String token, String channelName) {
        if (channelName == null || channelName.isEmpty()) {
            return -ERR_INVALID_ARGUMENT;
        }
        if (channel == null || channelProfile != 1 || clientRole != 2) {
            return -ERR_REFUSED;
        }
        if (handler != null) handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        this.token = token;
        channel = channelName;
        remoteAudioMuted.clear();
        if (handler != null) handler.onJoinChannelSuccess(channel, uid, 0);
        return 0;
    }

    private void reportLocalVolume() {
        if (handler == null || channel == null || localAudioMuted || (channelProfile == 1 && clientRole != 1)) {
            return;
        }
        IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
        local.volume = INPUT_VOLUME;
        handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local}, INPUT_VOLUME);
    }

    public int leaveChannel() {
        if (volumeTimer != null) {
            volumeTimer.cancel();
            volumeTimer = null;
        }
        if (channel != null) {
            channel = null;
            token = null;
            remoteAudioMuted.clear();
            relay = null;
            // Called at once on the caller's thread, not later as in the SDK.
            if (handler != null) handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        remoteAudioMuted.put(uid, muted);
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (role != 1 && role != 2) {
            return -ERR_INVALID_ARGUMENT;
        }
        clientRole = role;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        // smooth and reportVad are ignored, unlike the SDK, so vad in every report stays 0.
        volumeIndicationInterval = interval;
        return 0;
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int setParameters(String parameters) {
        this.parameters = parameters;
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        webSdkInteroperability = enabled;
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || filePath.isEmpty() || cycle == 0 || cycle < -1) {
            return -ERR_INVALID_ARGUMENT;
        }
        mixingFile = filePath;
        mixingLoopback = loopback;
        mixingReplace = replace;
        mixingCycle = cycle;
        mixingPaused = false;
        mixingPosition = 0;
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingFile == null) return -ERR_NOT_READY;
        mixingPaused = true;
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingFile == null) return -ERR_NOT_READY;
        mixingPaused = false;
        return 0;
    }

    public int stopAudioMixing() {
        mixingFile = null;
        mixingPaused = false;
        mixingPosition = 0;
        return 0;
    }

    public int setAudioMixingPosition(int pos) {
        if (mixingFile == null) return -ERR_NOT_READY;
        if (pos < 0) return -ERR_INVALID_ARGUMENT;
        // The position stays where it is set; the SDK advances it as the mix plays.
        mixingPosition = pos;
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) return -ERR_INVALID_ARGUMENT;
        mixingVolume = volume;
        return 0;
    }

    public int getAudioMixingDuration() {
        return mixingFile == null ? -ERR_NOT_READY : mixingDuration;
    }

    public int getAudioMixingCurrentPosition() {
        return mixingFile == null ? -ERR_NOT_READY : mixingPosition;
    }

    /** As the SDK: enabling needs a key (-2 without one). */
    public int enableEncryption(boolean enabled, EncryptionConfig config) {
        if (enabled && (config == null || config.encryptionKey == null || config.encryptionKey.isEmpty())) {
            return -ERR_INVALID_ARGUMENT;
        }
        encryptionEnabled = enabled;
        encryptionKey = enabled ? config.encryptionKey : null;
        return 0;
    }

    /** A relay needs a channel to relay from. */
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        if (config == null) return -ERR_INVALID_ARGUMENT;
        if (channel == null) return -ERR_NOT_READY;
        relay = config;
        return 0;
    }

    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        if (config == null) return -ERR_INVALID_ARGUMENT;
        if (relay == null) return -ERR_NOT_READY;
        relay = config;
        return 0;
    }

    public int stopChannelMediaRelay() {
        relay = null;
        return 0;
    }

    public int enableLastmileTest() {
        lastmileTest = true;
        return 0;
    }

    public int disableLastmileTest() {
        lastmileTest = false;
        return 0;
    }
}
