/*
 * Plays one sound at a time through a single shared MediaPlayer, gating each request by an integer
 * priority held in state. playWithPriority records the priority and listener on the caller's
 * thread. It then uses a background executor either to stop the same URL if it is already playing,
 * or to prepare the new source after requesting transient audio focus. MediaPlayer callbacks start
 * playback, spawn a progress thread and report completion or errors to the one current listener.
 * They also lower state back to 1, except that completion keeps a state of 3.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import executor.AppExecutors;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener{

    /**
     * 播放状态
     */
    private int state = 1;

    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private PlayListener listener;
    private String currentUrl = "";


    /**
     * Callbacks go to the single current listener; onPlayTime arrives on a separate worker thread
     * started for each playback.
     */
    public interface PlayListener {
        void onPlayStart();
        void onPlayError(String msg);
        void onPlayTime(long curTime);
        void onPlayComplete();
        void onPlayDestroy();
        void onPlayStop();
    }

    /**
     * Initialization-on-demand holder: the instance is created when getInstance first touches this
     * class.
     */
    private static class PlayerHolder {
        static AudioPlayer INSTANCE = new AudioPlayer();
    }

    public static AudioPlayer getInstance() {
        return PlayerHolder.INSTANCE;
    }


    /**
     * 释放焦点和资源
     */
    public void release() {
        // Order matters: the player is reset and released before the reference is dropped, focus
        // is abandoned, and onPlayDestroy reaches the listener before it is cleared, so that
        // listener hears nothing afterwards.
        try {
            if (mediaPlayer != null) {
                //先重置状态
                mediaPlayer.reset();
                //释放播放器
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
            if (listener != null) {
                listener.onPlayDestroy();
            }
            listener = null;
        } catch (Exception e) {
        }
        // Runs outside the try so state returns to 1 even if a step above threw.
        resetPriority();
    }




    /** 当前优先级锁定：高优播放中不允许低优抢占 */
    public boolean isPriorityLocked() {
        return 3 == state;
    }

    /** 是否正在播放 */
    public boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying can throw IllegalStateException in some player states; such an
            // exception counts as not playing.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
        }
        return false;
    }

    /** 强绑定优先级的播放入口 */
    public void playWithPriority(String url, boolean isLoop, int priority, PlayListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Lower requests are dropped silently while equal levels pass, e.g. state 2 accepts
        // priority 2 or 3 but refuses 1, and no listener is told.
        if (priority < this.state) {
            return;
        }
        // State and listener are set before the background task runs, so a later call can replace
        // the listener before this task starts.
        this.state = priority;
        this.listener = listener;
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                // Repeating the URL that is playing acts as a toggle: priority drops to 1 and
                // playback stops, with onPlayStop going to the listener just set.
                if (TextUtils.equals(url, currentUrl) && isPlaying()) {
                    resetPriority();
                    stop();
                } else {
                    prepareAndPlay(url, isLoop);
                }
            }
        });
    }

    /** 播放 asset 目录下的音频（走统一优先级机制）。 */
    public void playAsset(String assetName, boolean isLoop, int priority) {
        playWithPriority("asset://" + assetName, isLoop, priority, null);
    }

    /**
     * Raises state only; a lower value is ignored, so lowering goes through resetPriority.
     */
    public void setPriority(int priority) {
        if (priority < this.state) {
            return;
        }
        this.state = priority;
    }

    public void resetPriority() {
        this.state = 1;
    }

    /**
     * 开始播放
     * @param url                   播放链接
     */
    private void prepareAndPlay(String url,boolean isLoop) {
        //初始化播放器
        initPlayer();
        try {
            // A playing source is stopped first, which also sends onPlayStop to the listener that
            // playWithPriority just installed.
            if (mediaPlayer.isPlaying()) {
                stop();
            }
            // reset returns the player to its idle state so setDataSource is accepted again.
            mediaPlayer.reset();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setLooping(isLoop);
            currentUrl = url;
            // Focus is requested with no change listener, so focus loss is not reported back; only
            // a granted result goes on to load the source.
            int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                MLog.d("AudioPlayManager", "申请获取焦点成功");
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if (url.startsWith("asset://")) {
                    String assetName = url.substring("asset://".length());
                    // The player keeps its own copy of the descriptor, so it is closed right after.
                    try (AssetFileDescriptor afd = RuntimeData.getInstance().getContext()
                            .getAssets().openFd(assetName)) {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(),
                                afd.getStartOffset(), afd.getLength());
                    }
                } else {
                    mediaPlayer.setDataSource(url);
                }
                // prepare blocks this background thread until the source is ready; playback is
                // started by onPrepared, not here.
                mediaPlayer.prepare();
            }else if(result == AudioManager.AUDIOFOCUS_REQUEST_FAILED){
                // Refused focus drops priority to 1 so lower requests are not blocked, and the
                // listener gets an error instead of a start.
                resetPriority();
                if (listener != null) {
                    listener.onPlayError("没有权限");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset or bad URL, goes through release, which frees
            // player and focus, notifies and clears the listener and resets priority; the next
            // play builds a new MediaPlayer in initPlayer.
            release();
        }
    }

    /**
     * Stops and resets but keeps both the MediaPlayer and the priority; the toggle path calls
     * resetPriority itself before this.
     */
    public void stop() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                if (listener != null) {
                    listener.onPlayStop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当完成播放
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.reset();
        } catch (Exception e) {
        }
        //未锁定时恢复为空闲状态
        if (3 != state) {
            state = 1;
        }
        if (listener != null) {
            listener.onPlayComplete();
        }
    }

    /**
     * 当播放出现异常
     * @param what : 发生异常的类型
     * @param extra ：具体的某些错误信息
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike completion, an error always drops state to 1, even from the locked level 3.
        state = 1;
        if (listener != null) {
            listener.onPlayError("播放出错 what :" + what + "; extra:" + extra);
        }
        // Returning false makes MediaPlayer also call onCompletion, so the listener can receive
        // onPlayComplete after onPlayError.
        return false;
    }

    /**
     * 开始播放
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            // Each start spawns a new thread running the shared progressRunnable.
            if (progressRunnable!=null){
                new Thread(progressRunnable).start();
            }
            if (listener != null) {
                listener.onPlayStart();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Polls while the player is playing, sending the position in milliseconds about every 300 ms;
     * the loop ends when playback stops, the player is nulled, the listener is null, or a call
     * throws.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                while (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
                    try {
                        if (listener!=null){
                            listener.onPlayTime(mediaPlayer.getCurrentPosition());
                            MLog.d("AudioPlayManager","onPlayTime");
                            Thread.sleep(300);
                        }else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private void initPlayer() {
        // Creates the player and audio manager lazily; release nulls only the player, so the audio
        // manager keeps its mode and speakerphone setting afterwards.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (audioManager == null) {
            audioManager = (AudioManager) RuntimeData.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
            }
        }
    }



}
