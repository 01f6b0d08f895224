/*
 * Turns touches on a button into a recording session through the shared PlayerFacade recorder and
 * reports its progress to a VoiceListener. A press starts recording, dragging past the edges
 * toggles a moved-out state, and lifting either stops or cancels. The recorder's callbacks in
 * recordListener clear the recording flag and decide, from movedOut and the duration, which
 * listener method fires; each listener call is posted to the UI thread and is skipped if the
 * listener is gone by then.
 */
package com.braletia.chatinput.voice;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import app.audio.AudioRecorder;
import app.audio.PlayerFacade;
import voice.VoiceListener;

/**
 * The chat input's hold-to-talk button: pressing records into the folder it was given, letting go
 * sends the recording (or reports it too short), letting go after sliding off cancels it.
 */
public class VoiceButton extends AppCompatTextView {
    /** Recordings shorter than this (ms) are not sent. */
    public static final long MIN_DURATION = 1000;

    public Activity activity;
    public String audioDir;
    public VoiceListener voiceListener;
    /**
     * True from an accepted start until the recorder reports stop, error or a refused permission;
     * while true, a second start returns at once.
     */
    public boolean recording;
    /** The file the current (or last) recording goes to. */
    public String outputPath;
    /**
     * Whether the finger is outside the view; onStop reads it to treat the end of the recording as
     * a cancel.
     */
    public boolean movedOut;

    public VoiceButton(Context context) {
        super(context);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The screen that records and the folder the recordings go to. */
    public void init(Activity activity, String audioDir) {
        this.activity = activity;
        this.audioDir = audioDir;
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecording(activity, audioDir);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Outside means beyond any edge of the view's own bounds, for example a y of -5
                // after sliding up past the top.
                boolean out = event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight();
                // Only changes of state reach the listener, so a drag that stays outside reports
                // once.
                if (recording && out != movedOut) {
                    movedOut = out;
                    if (voiceListener != null) {
                        if (out) voiceListener.onRecordMoveOut();
                        else voiceListener.onRecordMoveIn();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (voiceListener != null) voiceListener.onRecordRelease();
                // A system cancel never sends, even with the finger still inside.
                if (movedOut || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    cancelRecording();
                } else {
                    stopRecording();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Starts a recording into audioDir (the app's cache folder when none was given) unless the
     * listener refuses it or the microphone is not granted.
     */
    public void startRecording(Activity activity, String audioDir) {
        // Stores the folder so later presses reuse it; a null folder becomes the app's cache
        // folder.
        init(activity, audioDir == null ? getContext().getCacheDir().getAbsolutePath() : audioDir);
        if (recording) {
            return;
        }
        // A listener that cannot record or still needs permission stops the start before the flag
        // is set.
        if (voiceListener != null && (!voiceListener.canRecord() || voiceListener.needPermission())) {
            return;
        }
        recording = true;
        movedOut = false;
        PlayerFacade.getInstance().startRecording(this.audioDir, recordListener);
    }

    /** Ends the recording: the listener gets the file, or hears it was too short. */
    public void stopRecording() {
        if (recording) {
            PlayerFacade.getInstance().stopRecording();
        }
    }

    public void cancelRecording() {
        if (recording) {
            // Marks the stop as a cancel, so onStop calls onCancel instead of sending.
            movedOut = true;
            PlayerFacade.getInstance().stopRecording();
        }
    }

    public void release() {
        if (recording) {
            cancelRecording();
        }
        // Dropping the listener also silences callbacks already posted, since each task checks it
        // when it runs.
        voiceListener = null;
        activity = null;
    }

    public AudioRecorder.RecordListener recordListener = new AudioRecorder.RecordListener() {
        @Override
        public void onStart(String outputFilePath) {
            outputPath = outputFilePath;
            post(() -> {
                if (voiceListener != null) voiceListener.onRecordStart();
            });
        }

        @Override
        public void onPermission(boolean isSuccess) {
            if (!isSuccess) {
                // A refused microphone ends the session so the next press can try again.
                recording = false;
                post(() -> {
                    if (voiceListener != null) voiceListener.showMessage("请开启录音权限");
                });
            }
        }

        @Override
        public void onTimeUpdate(long time) {
        }

        @Override
        public void onVolumeChanged(long time, int amplitude) {
        }

        @Override
        public void onStop(String outputFilePath, long time) {
            // Copied before the reset because the posted task runs later. Example: 800 ms not
            // cancelled gives onRecordTooShort, 1500 ms gives onRecordComplete.
            final boolean cancelled = movedOut;
            recording = false;
            movedOut = false;
            post(() -> {
                if (voiceListener == null) return;
                if (cancelled) {
                    voiceListener.onCancel();
                } else if (time < MIN_DURATION) {
                    voiceListener.onRecordTooShort();
                } else {
                    voiceListener.onRecordComplete(outputFilePath, time);
                }
            });
        }

        @Override
        public void onError(String errorMessage) {
            recording = false;
            post(() -> {
                if (voiceListener != null) voiceListener.onRecordError(errorMessage);
            });
        }
    };
}
