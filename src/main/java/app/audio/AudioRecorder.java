/*
 * Records microphone audio to AMR-NB files in a chosen directory through one shared MediaRecorder.
 * Callers set the directory and listener, then startWithPermission asks for RECORD_AUDIO, and only
 * a grant reaches startRecorder. startRecorder deletes the previous output file, writes to a new
 * UUID-named file and starts a timer thread. That thread, stopRecording and release share the
 * volatile recording flag and elapsedTime, so the timer stops counting once recording is cleared.
 * stopRecording reports the file path and elapsed time, while release frees the recorder and drops
 * the listener.
 */
package app.audio;

import android.Manifest;
import android.media.MediaRecorder;
import android.util.Log;

import com.app.util.MLog;

import app.permission.PermissionCallback;
import app.permission.PermissionHelper;
import app.permission.PermissionItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AudioRecorder {

    private RecordListener listener;
    private MediaRecorder recorder;
    /**
     * Recording time in milliseconds, advanced only by the timer thread in 100 ms steps and zeroed
     * on start, on a successful stop and on release.
     */
    private volatile long elapsedTime = 0L;
    private String audioDir;
    private String outputFile;
    private volatile boolean recording = false;
    /**
     * The timer thread currently counting; an older thread that finds itself replaced exits
     * without counting.
     */
    private volatile Thread timer;

    public interface RecordListener {

        /**
         * 录音开始
         */
        void onStart(String outputFilePath);

        /**
         * 需要录音权限
         */
        void onPermission(boolean isSuccess);

        /**
         * 录音时
         *
         * @param time
         */
        void onTimeUpdate(long time);

        /**
         * 录音时
         *
         * @param amplitude 振幅
         */
        void onVolumeChanged(long time, int amplitude);

        /**
         * 录音停止
         */
        void onStop(String outputFilePath, long time);// 最后录音时间


        /**
         * 录音异常
         *
         * @param errorMessage
         */
        void onError(String errorMessage);
    }

    public static AudioRecorder getInstance() {
        return RecorderHolder.INSTANCE;
    }

    private static class RecorderHolder {
        static AudioRecorder INSTANCE = new AudioRecorder();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Recorder listeners are detached before stopping; unlike stopRecording, release sends no
        // onStop.
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            try {
                if (recording) {
                    recorder.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A stop that throws still ends the recording and frees the native recorder.
            recording = false;
            elapsedTime = 0L;
            recorder.release();
            recorder = null;
        }
        // Dropping the listener means the next recording needs setListener again.
        listener = null;
    }

    public void stopRecording() {
        try {
            if (recorder != null) {
                // MediaRecorder.stop is only valid after start, so it is skipped when no recording
                // is running.
                if (recording) {
                    recorder.stop();
                }
                // Clearing the flag ends the timer thread on its next tick.
                recording = false;
                recorder.reset();
                if (listener != null) {
                    // The elapsed time is reported before it is zeroed; e.g. a stop after 25 timer
                    // ticks reports 2500.
                    listener.onStop(outputFile, elapsedTime);
                }
                MLog.e("AudioRecorderManager", " stop recorder time:" + elapsedTime + " file:" + outputFile);
                elapsedTime = 0L;
            }
        } catch (Exception e) {
            // MediaRecorder.stop throws when too little was recorded; the recording still ends.
            recording = false;
            recorder.reset();
            if (listener != null) {
                // The listener gets onError instead of onStop, and elapsedTime keeps its value
                // until the next start.
                listener.onError(e.getMessage());
            }
        }
    }

    private void requestPermission() {
        List<PermissionItem> permission = new ArrayList<>();
        permission.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风录音", true));
        // Only onPermissionsGranted starts recording; both denial paths report
        // onPermission(false).
        PermissionHelper.getInstance().requestPermissionsOnce(10, ""
                , permission, new PermissionCallback() {
                    @Override
                    public void onForceDenied(int requestCode) {
                        if (listener != null) {
                            listener.onPermission(false);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {
                        if (listener != null) {
                            listener.onPermission(false);
                        }
                    }

                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        // Recording starts before onPermission(true), so the listener receives
                        // onStart first.
                        startRecorder();
                        if (listener != null) {
                            listener.onPermission(true);
                        }
                    }
                });

    }

    // 设置监听
    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    // 初始化录音器
    private void initRecorder() {
        if (this.recorder == null) {
            this.recorder = new MediaRecorder();
        }
    }

    public void setAudioDir(String dir) {
        this.audioDir = dir;
    }

    private void startRecorder() {
        initRecorder();
        try {
            // 音频文件地址
            deleteOutputFile();
            // new File(null) would throw here; startWithPermission avoids that by checking
            // audioDir first.
            File fileDir = new File(audioDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            recorder.reset();
            // A random UUID name keeps each recording's file distinct within the directory.
            String recordFileName = UUID.randomUUID().toString() + ".amr";
            outputFile = new File(fileDir, recordFileName).getAbsolutePath();
            recorder.setOutputFile(outputFile);
            //获得要录入的音源
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置输入格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置编码
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 准备、开始
            recorder.prepare();
            // The counter is zeroed before start so the first callbacks report 0.
            elapsedTime = 0L;
            recorder.start();
            if (listener != null) {
                listener.onStart(outputFile);
                listener.onTimeUpdate(elapsedTime);
                listener.onVolumeChanged(elapsedTime, 0);
            }
            MLog.e("AudioRecorderManager", "start recorder time:" + elapsedTime + " file:" + outputFile);
            // The flag is set only after start succeeds and the listener is told, and then a fresh
            // timer thread replaces any earlier one.
            recording = true;
            timer = new Thread(amplitudeRunnable);
            timer.start();
        } catch (Exception e) {
            Log.i("recorder","录音异常:"+e.toString());
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            e.printStackTrace();
        }
    }



    private Runnable amplitudeRunnable = new Runnable() {

        @Override
        public void run() {
            while (recording) {
                // Exceptions, an interrupted sleep included, are swallowed and the loop goes on
                // while recording stays set.
                try {
                    Thread.sleep(100);
                    // A stop, or a restart that started another timer thread, ends this one
                    // before it counts.
                    if (!recording || Thread.currentThread() != timer) {
                        break;
                    }
                    // Each tick adds 100 after a sleep of at least 100 ms, so the count can fall
                    // behind wall-clock time.
                    elapsedTime += 100;
                    if (listener != null) {
                        listener.onTimeUpdate(elapsedTime);
                        if (recorder != null) {
                            int ratio = recorder.getMaxAmplitude();
                            // getMaxAmplitude gives the peak since its last call, divided by 35
                            // and capped at 200: 3500 gives 100, and 32767 gives 936, capped to
                            // 200.
                            listener.onVolumeChanged(elapsedTime, Math.min(200, ratio / 35));
                        }
                    }

                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * 开启录音
     */
    public void startWithPermission() {
        // Without a directory the exception is built only to print a stack trace; nothing is
        // recorded and the listener is not called.
        if (audioDir != null) {
            requestPermission();
        } else {
            try {
                throw new Exception("请先设置录音存放目录 setAudioDir");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void deleteOutputFile() {
        // Does nothing before the first recording, while outputFile is still null.
        if (outputFile != null) {
            File file = new File(outputFile);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
