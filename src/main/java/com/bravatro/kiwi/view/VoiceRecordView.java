/*
 * A hold-to-record voice note widget with a time label, a record button, and play and delete
 * buttons. Touches on the record button start and finish a take through PlayerFacade, whose
 * RecordListener reports the file path and elapsed time. A take is kept only when it has a file
 * and reaches minAudioTime, and it is finished on its own at maxAudioTime. The recording,
 * recorded, path and time fields are shared by the touch handlers and the recorder callbacks, and
 * refresh() redraws the view from them after each change.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import app.audio.AudioRecorder;
import app.audio.PlayerFacade;
import executor.AppExecutors;
import voicerecord.VoiceRecordListener;

/**
 * Records a voice note while its button is held (through the app's recorder), up to the maximum
 * length; a take shorter than the minimum is thrown away. A finished take can be played or
 * deleted. Times are in milliseconds.
 */
public class VoiceRecordView extends LinearLayout {
    public TextView timeView;
    public TextView recordButton;
    public TextView playButton;
    public TextView deleteButton;
    public VoiceRecordListener listener;
    /**
     * The defaults are 3 s for the shortest kept take and 60 s for the longest.
     */
    public int minAudioTime = 3000;
    public int maxAudioTime = 60000;
    /**
     * True from startRecording until stopRecording, release, or a permission failure or error
     * reported by the recorder.
     */
    public boolean recording;
    /** A finished take long enough to keep. */
    public boolean recorded;
    /**
     * This is filled in by the recorder's onStart and onStop, not by this view.
     */
    public String recordingFilePath;
    public long recordingTime;

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        timeView = addText(this, "");
        recordButton = addText(this, "按住录音");
        LinearLayout actions = new LinearLayout(context);
        addView(actions);
        playButton = addText(actions, "播放");
        deleteButton = addText(actions, "删除");
        // DOWN starts a take, and UP or CANCEL finishes it. A finger dragged off the button keeps
        // recording until it lifts.
        recordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    finishRecording();
                }
                // Consuming every event, including DOWN, makes Android keep sending this gesture's
                // UP or CANCEL here.
                return true;
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button is visible only while a take is kept, so this plays the kept
                // file.
                PlayerFacade.getInstance().play(recordingFilePath, null);
                if (listener != null) listener.onVoicePlay(recordingFilePath);
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                discard();
                if (listener != null) listener.onRecordDelete();
            }
        });
        // The first refresh clears the time label and hides play and delete.
        refresh();
    }

    private TextView addText(LinearLayout parent, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(24, 16, 24, 16);
        parent.addView(view);
        return view;
    }

    private void refresh() {
        // The label shows whole seconds, truncated, while recording or when a take is kept. For
        // example, 4700 ms shows as 4".
        timeView.setText(recording || recorded ? recordingTime / 1000 + "\"" : "");
        recordButton.setText(recording ? "松开结束" : "按住录音");
        playButton.setVisibility(recorded ? VISIBLE : GONE);
        deleteButton.setVisibility(recorded ? VISIBLE : GONE);
    }

    public void setVoiceListener(VoiceRecordListener listener) {
        this.listener = listener;
    }

    /** The shortest take kept, in milliseconds. */
    public int getShortTime() {
        return minAudioTime;
    }

    public void setMinAudioTime(int minAudioTime) {
        this.minAudioTime = minAudioTime;
    }

    public void setMaxAudioTime(int maxAudioTime) {
        this.maxAudioTime = maxAudioTime;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean hasRecorded() {
        return recorded;
    }

    public String getRecordingFilePath() {
        return recordingFilePath;
    }

    public long getRecordingTime() {
        return recordingTime;
    }

    /** Starts a take (a kept one is replaced), unless the listener says recording is not allowed now. */
    public void startRecording() {
        // && binds tighter than ||, so this returns when a take is already running, or when a
        // listener exists and refuses. With no listener, recording is allowed.
        if (recording || listener != null && !listener.canRecord()) return;
        if (recorded) {
            discard();
            if (listener != null) listener.onRecordReset();
        }
        recording = true;
        recordingTime = 0;
        refresh();
        // The recorder is given a file under the cache directory, and the path it really uses
        // comes back through onStart and onStop.
        PlayerFacade.getInstance().startRecording(new File(getContext().getCacheDir(), "voice").getAbsolutePath(), recordListener);
    }

    /** Stops the take and keeps it as it is, without telling the listener. */
    public void stopRecording() {
        if (!recording) return;
        recording = false;
        PlayerFacade.getInstance().stopRecording();
        // With minAudioTime 3000, a take of 2800 ms is not kept and one of 3000 ms is. The take is
        // never kept without a path.
        recorded = recordingFilePath != null && recordingTime >= minAudioTime;
        refresh();
    }

    /** Ends the take: kept and reported when long enough, else thrown away as too short. */
    public void finishRecording() {
        if (!recording) return;
        stopRecording();
        if (recorded) {
            // The length is reported in whole seconds, so 59999 ms becomes 59.
            if (listener != null) listener.onRecordFinish(recordingFilePath, recordingTime / 1000);
        } else {
            discard();
            // Integer division: a minimum of 3000 ms is reported as 3.
            if (listener != null) listener.onRecordTooShort(minAudioTime / 1000);
        }
    }

    private void discard() {
        // A missing file only makes delete() return false, and its result is not checked.
        if (recordingFilePath != null) new File(recordingFilePath).delete();
        recordingFilePath = null;
        recordingTime = 0;
        recorded = false;
        refresh();
    }

    /**
     * This stops a running take without keeping or deleting it and without telling the listener.
     * Dropping the listener means later events reach no one.
     */
    public void release() {
        if (recording) {
            recording = false;
            PlayerFacade.getInstance().stopRecording();
        }
        listener = null;
    }

    /** The recorder reports on its own threads; the view follows on the main thread. */
    public AudioRecorder.RecordListener recordListener = new AudioRecorder.RecordListener() {
        @Override
        public void onStart(String outputFilePath) {
            // Storing the path here lets stopRecording count the take as having a file.
            recordingFilePath = outputFilePath;
        }

        @Override
        public void onPermission(boolean isSuccess) {
            if (!isSuccess) {
                // The recorder may call this off the main thread, so the view state is changed on
                // the main thread. Clearing recording makes a later finish or release do nothing.
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        recording = false;
                        refresh();
                    }
                });
            }
        }

        @Override
        public void onTimeUpdate(final long time) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // Updates that arrive after the take has stopped are ignored, so they cannot
                    // overwrite the final time.
                    if (!recording) return;
                    recordingTime = time;
                    refresh();
                    // Reaching the limit finishes the take as if the button had been released. For
                    // example, at 60000 of 60000 ms the take is finished and kept, since 60000 ≥
                    // 3000.
                    if (time >= maxAudioTime) finishRecording();
                }
            });
        }

        @Override
        public void onVolumeChanged(long time, int amplitude) {
        }

        @Override
        public void onStop(String outputFilePath, long time) {
            // The recorder's final path and length overwrite the values from onStart and the last
            // time update.
            recordingFilePath = outputFilePath;
            recordingTime = time;
        }

        @Override
        public void onError(final String errorMessage) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // The listener is not told of the error. Only the flag and the view are reset.
                    recording = false;
                    refresh();
                }
            });
        }
    };
}
