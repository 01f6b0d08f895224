/*
 * Runs an Agora RtcEngine on its own Looper thread. run() prepares the Looper, creates the
 * EngineHandler and the engine, then sets ready before it loops. Callers should start the thread
 * and call waitForReady first, because posting needs the handler. Each operation first calls
 * postIfNotOnThread: from another thread the call becomes a Message that EngineHandler replays on
 * this thread, where the same method then does the work. Negative engine results surface through
 * the dispatcher, and channel, joined and retryCount track the session until leaveChannel or
 * release resets them.
 */
package app.rtc;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.app.util.FileUtil;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.EncryptionConfig;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

/**声网SDK*/
public class AgoraEngineThread extends Thread{

    /**
     * The flag travels boxed in msg.obj. initEngine runs before use, so a missing engine is
     * created again here; if creation fails, the call is skipped.
     */
    public synchronized void muteAllRemoteAudio(final boolean isMute) {
        if (!postIfNotOnThread(MUTE_ALL_REMOTE_AUDIO, -1, new Boolean(isMute))) {
            return;
        }

        initEngine();

        if (engine != null) {
            MLog.i(TAG, "接收远端所有音频流: " + isMute);
            int ret = engine.muteAllRemoteAudioStreams(isMute);

            checkError(ret);
        }
    }


    /**
     * Does nothing here; EngineHandler routes ON_REMOTE_MUTED_CHANGE messages to it with the uid
     * taken from arg1.
     */
    public void onRemoteMuteChanged(int uid, boolean isMute){
    }

    /**
     * The uid is carried in msg.arg1 when this call is posted.
     */
    public synchronized void muteRemoteAudio(final int uid, final boolean isMute) {
        if (!postIfNotOnThread(MUTE_REMOTE_AUDIO, uid, new Boolean(isMute))) {
            return;
        }

        initEngine();

        if (engine != null) {
            MLog.i(TAG, "本地静音:" + isMute);
            int ret = engine.muteRemoteAudioStream(uid, isMute);

            checkError(ret);
        }
    }

    /**
     * The channel's muted flag and status 28 with "1" or "0" are updated only when the engine
     * returns 0. getChannelMuted reads that flag, and it stays unchanged when no channel is set.
     */
    public synchronized void muteLocalAudio(final boolean isMute) {
        if (!postIfNotOnThread(MUTE_LOCAL_AUDIO, -1, new Boolean(isMute))) {
            return;
        }

        initEngine();

        if (engine != null) {

            int ret = engine.muteLocalAudioStream(isMute);

            if (ret == 0) {
                if (channel != null) {
                    channel.muted = isMute;
                }

                if (dispatcher != null)
                    dispatcher.notifyStatus(28, -1, isMute?"1":"0");
            } else {
                checkError(ret);
            }
        }
    }

    /**
     * The same config object is queued and read later on the engine thread, so callers should not
     * change it after posting.
     */
    public void startAudioMixing(final AudioMixingConfig config){
        if (!postIfNotOnThread(START_AUDIO_MIXING, -1, config)) {
            return;
        }

        initEngine();

        int code;
        if (engine != null) {
            code = engine.startAudioMixing(config.getFilePath(), config.isLoopback(), config.isReplace(), config.getCycleCount());

            checkError(code);
        }
    }

    /**
     * The int is autoboxed into msg.obj and unboxed by the handler's (int) cast.
     */
    public void adjustMixingVolume(final int volume){
        if (!postIfNotOnThread(ADJUST_AUDIO_MIXING, -1, volume)) {
            return;
        }

        initEngine();

        int code;
        if (engine != null) {
            code = engine.adjustAudioMixingVolume(volume);
            checkError(code);
        }
    }

    public void seekAudioMixing(final int position) {
        if (!postIfNotOnThread(SEEK_AUDIO_MIXING, -1, position)) {
            return;
        }

        initEngine();

        int code;
        if (engine != null) {
            code = engine.setAudioMixingPosition(position);
            checkError(code);
        }
    }

    /**
     * Posted with a null obj because no argument is needed.
     */
    public void pauseAudioMixing(){
        if (!postIfNotOnThread(PAUSE_AUDIO_MIXING, -1, null)) {
            return;
        }

        initEngine();

        int code;
        if (engine != null) {
            code = engine.pauseAudioMixing();
            checkError(code);
        }
    }

    public void resumeAudioMixing(){
        if (!postIfNotOnThread(RESUME_AUDIO_MIXING, -1, null)) {
            return;
        }

        initEngine();

        int code;
        if (engine != null) {
            code = engine.resumeAudioMixing();
            checkError(code);
        }
    }

    public void stopAudioMixing(){
        if (!postIfNotOnThread(STOP_AUDIO_MIXING, -1, null)) {
            return;
        }

        initEngine();

        int code;
        if (engine != null) {
            code = engine.stopAudioMixing();
            checkError(code);
        }
    }

    /**
     * Does nothing here; the handler casts msg.obj to Integer before calling it.
     */
    public synchronized void setClientRoleOption(int role){
    }

    public final synchronized void enableLastmileTest() {
        if (!postIfNotOnThread(ENABLE_LASTMILE_TEST, -1, null)) {
            return;
        }

        initEngine();

        if (engine != null) {
            engine.enableLastmileTest();
        }
    }

    /**
     * Unlike most operations, this does not call initEngine, so without an engine it does nothing.
     * That is what happens on a first joinChannel, which calls it before the engine is
     * initialized.
     */
    public final synchronized void disableLastmileTest() {

        if (!postIfNotOnThread(DISABLE_LASTMILE_TEST, -1, null)) {
            return;
        }

        if (engine != null) {
            engine.disableLastmileTest();
        }
    }

    public void onAudioVolume(int totalVolume){

    }

    /**
     * The relay configuration is passed through to the engine unchanged, and a negative result
     * goes to checkError.
     */
    public void startMediaRelay(final ChannelMediaRelayConfiguration config){
        if (!postIfNotOnThread(START_MEDIA_RELAY, -1, config)) {
            return;
        }

        initEngine();

        if (engine != null) {
            int code = engine.startChannelMediaRelay(config);
            checkError(code);
        }
    }

    public void updateMediaRelay(final ChannelMediaRelayConfiguration config){
        if (!postIfNotOnThread(UPDATE_MEDIA_RELAY, -1, config)) {
            return;
        }

        initEngine();

        if (engine != null) {
            int code = engine.updateChannelMediaRelay(config);
            checkError(code);
        }
    }

    public void stopMediaRelay(){
        if (!postIfNotOnThread(STOP_MEDIA_RELAY, -1, null)) {
            return;
        }

        initEngine();

        if (engine != null) {
            int code = engine.stopChannelMediaRelay();
            checkError(code);
        }
    }


    /**
     * Also used as the log tag by EngineHandler.
     */
    public static String TAG = AgoraEngineThread.class.getName();
    /**
     * Message codes dispatched by EngineHandler's switch; each value is distinct. A new posted
     * operation needs its own constant and a matching case there.
     */
    protected static final int JOIN_CHANNEL = 0x2010;
    protected static final int LEAVE_CHANNEL = 0x2011;
    protected static final int SETUP_SPEAKERPHONE = 0x2014;

    protected static final int ENABLE_LASTMILE_TEST = 0x1011;
    protected static final int DISABLE_LASTMILE_TEST = 0x1012;

    protected static final int SET_CLIENT_ROLE_OPTION = 0x1013;
    protected static final int SWITCH_CHANNEL = 0x2015;
    protected static final int EXIT = 0x1010;
    protected static final int START_MEDIA_RELAY = 0x1014;
    protected static final int UPDATE_MEDIA_RELAY = 0x1016;
    protected static final int STOP_MEDIA_RELAY = 0x1015;

    protected static final int START_AUDIO_MIXING = 0x1020;
    protected static final int PAUSE_AUDIO_MIXING = 0x1018;
    protected static final int RESUME_AUDIO_MIXING = 0x1019;
    protected static final int STOP_AUDIO_MIXING = 0x1017;
    protected static final int SEEK_AUDIO_MIXING = 0x1021;
    protected static final int ADJUST_AUDIO_MIXING = 0x1022;

    protected static final int MUTE_ALL_REMOTE_AUDIO = 0x2025;
    protected static final int MUTE_REMOTE_AUDIO = 0x2023;
    protected static final int MUTE_LOCAL_AUDIO = 0x2022;
    protected static final int ON_REMOTE_MUTED_CHANGE = 0x2024;

    public final Context context;

    /**
     * Null until initEngine succeeds, and null again after release.
     */
    public RtcEngine engine;
    public String appId = null;
    public ChannelConfig channel = null;
    /**
     * Also passed to RtcEngine.create as the engine's event handler, and it receives every
     * notifyStatus report. It is null after release.
     */
    public EventDispatcher dispatcher = null;
    public boolean joined = false;

    public boolean audioEnabled = true;

    /**
     * Written on this thread in run and release, and polled from other threads by waitForReady;
     * volatile makes those writes visible.
     */
    public volatile boolean ready;
    /**
     * Counts successful joins through countRetry; leaveChannel resets it.
     */
    public int retryCount = 0;

    public int channelProfile = 0;
    /**
     * Defaults to 1 and is applied to the engine in setAudioDefaults; release sets it to 0.
     */
    public int clientRole = 1;

    /**
     * Assigned in run on this thread and read from callers' threads by postIfNotOnThread, hence
     * volatile. It is null before run and after release.
     */
    public volatile EngineHandler handler;

    public AgoraEngineThread(Context ctx, String appId, int channelProfile, RtcEventListener listener) {
        this(ctx, appId, channelProfile, 1, listener);
    }

    /**
     * Only stores settings; no engine exists until run or a later operation calls initEngine.
     */
    public AgoraEngineThread(Context ctx, String appId, int channelProfile, int clientRole, RtcEventListener listener) {
        this.context = ctx;
        this.appId = appId;
        this.channelProfile = channelProfile;
        this.clientRole = clientRole;

        audioEnabled = true;

        dispatcher = new EventDispatcher(listener, this);
    }

    /**
     * On the engine thread, the engine is destroyed first. The handler is then detached so any
     * messages still queued are dropped with a warning, and the Looper is quit so that run
     * returns. Because handler and dispatcher end up null, no posting call or addEventListener may
     * follow.
     */
    public void release() {
        if (!postIfNotOnThread(EXIT, -1, null)) {
            return;
        }

        ready = false;

        MLog.d(TAG, "exit() > start");

        RtcEngine.destroy();
        engine = null;

        handler.release();
        dispatcher.release();

        Looper.myLooper().quit();

        handler = null;
        dispatcher = null;

        audioEnabled = true;
        joined = false;
        clientRole = 0;

        MLog.d(TAG, "exit() > end");
    }

    public synchronized void setDebugMode(boolean enable){

    }

    /**
     * Called only from joinChannel once the engine exists; a join without encryption turns off what
     * an earlier join set.
     */
    public void setEncryption(String encryptKey,boolean encryption){
        EncryptionConfig config = new EncryptionConfig();
        config.encryptionKey = encryptKey;
        checkError(engine.enableEncryption(encryption, config));
    }

    /**
     * Needs a non-null engine; initEngine calls it right after creation. It applies the channel
     * profile and client role given to the constructor.
     */
    public void setAudioDefaults() {
        engine.setAudioProfile(4, 0);

        engine.setChannelProfile(channelProfile);

        engine.setClientRole(clientRole);
    }

    public void addEventListener(RtcEventListener listener) {
        dispatcher.addListener(listener);
    }

    /**
     * Copies the field into a local so the null check and the call use the same reference even if
     * release clears the field meanwhile.
     */
    public void putEventListener(Class<?> key, RtcEventListener listener) {
        EventDispatcher dispatcher = this.dispatcher;
        if (dispatcher == null) {
            return;
        }
        dispatcher.putListener(key, listener);
    }

    public void removeEventListener(Class<?> key) {
        EventDispatcher dispatcher = this.dispatcher;
        if (dispatcher == null) {
            return;
        }
        dispatcher.removeListener(key);
    }

    public int getClientRole() {
        return clientRole;
    }

    public int getLastErrorCode() {
        return -1;
    }

    /**
     * Read directly from the caller's thread rather than posted. It returns 0 when no engine
     * exists, as getAudioMixingPosition does.
     */
    public int getAudioMixingDuration() {

        if (engine != null) {
            return engine.getAudioMixingDuration();
        }

        return 0;
    }

    public int getAudioMixingPosition() {

        if (engine != null) {
            return engine.getAudioMixingCurrentPosition();
        }

        return 0;
    }

    public boolean getChannelMuted(){
        if (channel == null) {
            return false;
        }
        return channel.muted;
    }

    /**
     * A repeat join to the current channel name while joined is ignored. Otherwise the order is:
     * stop the last-mile test, report status 1 with the uid, create the engine if needed, set
     * encryption, then join. Only a 0 result records the channel, sets joined and counts a retry.
     */
    public synchronized void joinChannel(final ChannelConfig config) {
        if (!postIfNotOnThread(JOIN_CHANNEL, -1, config)) {
            return;
        }

        if (channel != null && channel.channelName.equals(config.channelName) && joined) {
            return;
        }

        disableLastmileTest();

        dispatcher.notifyStatus(1, config.uid, "");

        initEngine();

        int result;

        if (engine != null) {
            setEncryption(config.encryptionKey,config.encryptionEnabled);

            result = engine.joinChannel(config.token, config.channelName, "OpenVCall", config.uid);

            if (result == 0) {
                channel = config;
                joined = true;

                countRetry();
            }

            checkError(result);

            MLog.i(TAG, "joinChannel " + config.channelName + " " + config.uid);
        } else {
            MLog.e(TAG, "joinChannel :rtc init error ,null");
        }
    }


    /**
     * Unlike joinChannel, this has no duplicate check, sets no encryption, does not stop the
     * last-mile test and does not count retries.
     */
    public void switchChannel(ChannelConfig config) {
        if (!postIfNotOnThread(SWITCH_CHANNEL, -1, config)) {
            return;
        }

        dispatcher.notifyStatus(1, config.uid, "");

        initEngine();

        int result;

        if (engine != null) {
            result = engine.switchChannel(config.token, config.channelName);

            if (result == 0) {
                channel = config;
                joined = true;
            }

            checkError(result);

            MLog.i(TAG, "switchChannel " + config.channelName + " " + config.uid);
        } else {
            MLog.e(TAG, "switchChannel :rtc init error ,null");
        }
    }

    /**
     * retryCount is reset on the caller's thread before posting and again when the message runs.
     * channel is cleared even if the engine is missing or the leave fails, while joined is cleared
     * only on a 0 result.
     */
    public synchronized void leaveChannel() {
        retryCount = 0;

        if (!postIfNotOnThread(LEAVE_CHANNEL, -1, null)) {
            return;
        }

        disableLastmileTest();

        int result;
        if (engine != null) {
            result = engine.leaveChannel();

            if (result == 0) {
                this.joined = false;
            }

            checkError(result);
        }

        this.channel = null;

        MLog.d(TAG, "leaveChannel ");
    }

    /**
     * Starting from 0, three successful joins raise the count to 3. On the fourth, the count is
     * reset to 0 and status 31 is reported instead of counting.
     */
    public final void countRetry() {
        if (retryCount < 3) {
            ++retryCount;
        } else {
            // max retry times reached
            retryCount = 0;
            dispatcher.notifyStatus(31, -1, "try 3 times");
        }

    }

    /**
     * channel.speakerphone is updated only on a 0 result and only while a channel is set.
     */
    public synchronized void setSpeakerphone(boolean enabled) {
        if (!postIfNotOnThread(SETUP_SPEAKERPHONE, -1, new Boolean(enabled))) {
            return;
        }

        initEngine();

        int ret;
        if (engine != null) {
            ret = engine.setEnableSpeakerphone(enabled);
            if (ret == 0) {
                if (channel != null) {
                    channel.speakerphone = enabled;
                }
            }

            checkError(ret);
        }
    }

    /**
     * Only negative results are reported, as status 15 with the code as text. dispatcher must be
     * non-null when this is called.
     */
    public final void checkError(int result) {
        if (result < 0)
            dispatcher.notifyStatus(15, -1, String.valueOf(result));
    }

    /**
     * Polls every 20 ms. An interrupt is printed and the loop keeps waiting, because sleep clears
     * the interrupt flag when it throws. ready becomes true even if initEngine failed, so engine
     * may still be null afterward.
     */
    public final void waitForReady() {
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MLog.d(TAG, "wait for " + AgoraEngineThread.class.getSimpleName());
        }
    }

    public boolean isJoined() {
        return joined;
    }

    /**
     * Dereferences handler, so it must only be called after run has created the handler.
     */
    public final Message obtainMessage(final int what, final int arg1, final Object obj) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.what = what;
        return msg;
    }

    /**
     * Returns true only when called on this thread. Otherwise it queues a message and returns
     * false, the caller returns at once, and EngineHandler later calls the same method on this
     * thread, where this returns true.
     */
    public boolean postIfNotOnThread(final int what, final int arg1, final Object obj) {
        if (Thread.currentThread() != this) {
            MLog.w(TAG, "worker thread asynchronously ");
            Message msg = obtainMessage(what, arg1, obj);
            handler.sendMessage(msg);
            return false;
        }

        return true;
    }

    /**
     * Looper.prepare must come before newHandler, because the Handler binds to the current
     * thread's Looper. handler is assigned before ready is set, so waitForReady callers find it in
     * place. loop blocks until release quits the Looper.
     */
    @Override
    public void run() {
        MLog.i(TAG, "start to run");

        Looper.prepare();
        handler = newHandler();
        initEngine();
        ready = true;
        Looper.loop();

        MLog.i(TAG, "run end");
    }

    /**
     * Factory for the handler; it can be overridden to supply a subclass of EngineHandler.
     */
    public EngineHandler newHandler() {
        return new EngineHandler(this);
    }

    /**
     * Creates the engine at most once per null engine. The old SDK log file is deleted first. If
     * creation throws, status -1 with the message is reported and false is returned, leaving
     * engine null so the next call tries again. After creation, defaults, 1000 ms volume
     * indication, the log file, a 20000 connection timeout parameter and Web SDK interoperability
     * are applied.
     */
    public boolean initEngine() {

        if (engine == null) {
            String logFile = FileUtil.getCachePath() + "/agorasdk.log";
            try {
                MLog.i("agora appid", context + " " + dispatcher);
                // remove the old log file
                FileUtil.deleteFile(logFile);

                engine = RtcEngine.create(context, appId, dispatcher);
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e(TAG, e.getMessage());
                if (dispatcher != null) {
                    dispatcher.notifyStatus(-1, -1, e.getMessage());
                }

                return false;
            }

            setAudioDefaults();

            // 开启音量提示
            engine.enableAudioVolumeIndication(1000, 3, true);

            engine.setLogFile(logFile);

            engine.setParameters("{\"rtc.connection_timeout_period\":20000}");

            // 开启与 Web SDK 的互通
            engine.enableWebSdkInteroperability(true);
        }

        return true;
    }
}
