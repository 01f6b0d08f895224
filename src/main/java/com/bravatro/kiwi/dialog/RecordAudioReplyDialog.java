/*
 * Pairs a VoiceButton with a tip line to record a quick reply into the quick_reply cache folder
 * and upload it. The button reports through voiceListener, whose callbacks mostly set the tip
 * text; a complete recording calls upload, which posts the file on a background thread and returns
 * to the main thread to close the dialog and notify recordListener, or to restore the tip and show
 * the error.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.net.HTTPCaller;
import com.app.model.protocol.BaseProtocol;
import com.app.util.FileUtil;
import com.braletia.chatinput.voice.VoiceButton;
import com.bravatro.kiwi.R;

import executor.AppExecutors;
import voice.VoiceListener;

import static com.app.model.net.HTTPCaller.params;

/**
 * Records a new audio quick reply: hold the button to talk, let go to upload it; the listener
 * hears when the server has it.
 */
public class RecordAudioReplyDialog extends Dialog {

    public interface OnRecordListener {
        void onRecordSuccess();
    }

    public final Activity activity;
    public OnRecordListener recordListener;
    public VoiceButton voiceButton;
    public TextView tipView;

    public RecordAudioReplyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_record_audio_reply);
        tipView = findViewById(R.id.tv_record_tip);
        voiceButton = findViewById(R.id.btn_voice);
        voiceButton.init(activity, FileUtil.getCachePath() + "/quick_reply");
        // voiceListener is a field initializer, so it is already set when the constructor body
        // runs here.
        voiceButton.setVoiceListener(voiceListener);
    }

    public void setRecordListener(OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void release() {
        // Cancels any recording in progress and stops late button callbacks before the dialog
        // closes.
        voiceButton.release();
        recordListener = null;
        dismiss();
    }

    /** Uploads the recording (duration in ms) as an audio quick reply. */
    public void upload(final String path, final long duration) {
        tipView.setText("上传中...");
        AppExecutors.getInstance().background().execute(() -> {
            final BaseProtocol answer = HTTPCaller.Instance().upload(BaseProtocol.class, "/api/quick_replies/create", path,
                    params("type", "audio", "duration", String.valueOf(Math.max(1, Math.round(duration / 1000.0)))));
            // View changes must happen on the main thread, hence the second hop.
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (answer != null && answer.isSuccess()) {
                    // Dismissed before the listener runs; a failure keeps the dialog open for
                    // another try.
                    dismiss();
                    if (recordListener != null) recordListener.onRecordSuccess();
                } else {
                    tipView.setText("按住按钮录音");
                    Toast.makeText(activity, answer == null ? "上传失败" : answer.getError_reason(), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    public VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordStart() {
            tipView.setText("松开结束，上滑取消");
        }

        @Override
        public void onRecordRelease() {
        }

        @Override
        public void onRecordComplete(String path, long duration) {
            upload(path, duration);
        }

        @Override
        public void onRecordTooShort() {
            tipView.setText("录音时间太短");
        }

        @Override
        public void onRecordMoveOut() {
            tipView.setText("松开取消");
        }

        @Override
        public void onRecordMoveIn() {
            tipView.setText("松开结束，上滑取消");
        }

        @Override
        public void onRecordError(String error) {
            tipView.setText("录音失败");
        }

        @Override
        public void onCancel() {
            tipView.setText("按住按钮录音");
        }

        @Override
        public boolean needPermission() {
            // With no permission needed and recording always allowed, the button never refuses a
            // start because of this listener.
            return false;
        }

        @Override
        public boolean canRecord() {
            return true;
        }

        @Override
        public void showMessage(String message) {
            tipView.setText(message);
        }
    };
}
