package app.rtc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Receives the engine's events and hands status codes to every registered RtcEventListener: the
 * one given at creation, those added, and those put under a key (one per key, replaced by the next).
 */
public class EventDispatcher extends IRtcEngineEventHandler {
    /** One speaker's volume: the code is the speaker's uid (0 for the local user), the text the volume. */
    public static final int SPEAKER_VOLUME = 29;

    public final List<RtcEventListener> listeners = new ArrayList<>();
    public final Map<Class<?>, RtcEventListener> keyedListeners = new LinkedHashMap<>();
    public AgoraEngineThread thread;

    public EventDispatcher(RtcEventListener listener, AgoraEngineThread thread) {
        this.thread = thread;
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Listeners are copied under the lock and called outside it. A listener may therefore add or
     * remove listeners from its own callback without breaking the loop.
     */
    public void notifyStatus(int what, int code, String msg) {
        List<RtcEventListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
            targets.addAll(keyedListeners.values());
        }
        for (RtcEventListener listener : targets) {
            listener.agoraStatus(what, code, msg);
        }
    }

    public synchronized void addListener(RtcEventListener listener) {
        // Null and duplicate listeners are ignored, so each one is called once per status.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * This replaces any listener already under key. Keyed listeners are called after the unkeyed
     * ones.
     */
    public synchronized void putListener(Class<?> key, RtcEventListener listener) {
        keyedListeners.put(key, listener);
    }

    public synchronized void removeListener(Class<?> key) {
        keyedListeners.remove(key);
    }

    /**
     * After release every later event reaches nobody, and the volume and mute events also skip the
     * thread.
     */
    public synchronized void release() {
        listeners.clear();
        keyedListeners.clear();
        thread = null;
    }

    /** Engine errors reach the listeners as status 15 with the code as text, like failed calls. */
    @Override
    public void onError(int err) {
        notifyStatus(15, -1, String.valueOf(err));
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        // The field is read once into a local, so a release() on another thread cannot null it
        // between the check and the call.
        AgoraEngineThread thread = this.thread;
        if (thread != null) {
            thread.onAudioVolume(totalVolume);
        }
        // There is one status per speaker. An empty array sends none, while the total volume still
        // reaches the thread.
        for (AudioVolumeInfo speaker : speakers) {
            notifyStatus(SPEAKER_VOLUME, speaker.uid, String.valueOf(speaker.volume));
        }
    }

    /** A remote user's mute change is handed to the engine thread, as its handler expects. */
    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        AgoraEngineThread thread = this.thread;
        if (thread != null && thread.handler != null) {
            thread.handler.sendMessage(thread.obtainMessage(AgoraEngineThread.ON_REMOTE_MUTED_CHANGE, uid, muted));
        }
    }
}
