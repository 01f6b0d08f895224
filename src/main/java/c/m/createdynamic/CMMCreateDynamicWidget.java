/*
 * Drives a post-composing screen where the user adds text, pictures or one video, and optionally a
 * voice clip, then publishes through a DynamicPresenter. onCreateContent inflates the layout and
 * media grid, onAfterCreate makes the presenter and loads its config, and addViewAction wires the
 * text and voice listeners. Tapping the add tile opens an action sheet that leads to camera, image
 * or video pickers, whose results onActivityResult appends to the presenter's selected media
 * before refreshing the grid. Voice state lives in recordingFilePath and recordingTime, updated by
 * the voice listener, onPause and publish, and a finished recording immediately triggers publish.
 */
package c.m.createdynamic;

import app.ui.descriptor.ActionItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.ActionSheet;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Dynamic;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.dynamiclist.R;
import com.bravatro.kiwi.view.VoiceRecordView;

import dynamicpublish.DynamicMediaAdapter;
import dynamicpublish.DynamicPresenter;
import dynamicpublish.DynamicView;

import app.presenter.BasePresenter;

import app.permission.PermissionItem;
import app.permission.PermissionCallback;
import app.permission.PermissionRequester;

import app.audio.PlayerFacade;
import manager.UserManager;
import network.NetworkUtil;
import voicerecord.VoiceRecordListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CMMCreateDynamicWidget extends BaseWidget implements DynamicView {

    public EditText contentEdit;
    public TextView wordCountView;
    public RecyclerView recyclerView;
    public VoiceRecordView voiceRecordView;
    public DynamicPresenter presenter;
    public DynamicMediaAdapter mediaAdapter;
    /**
     * Minimum recording length read from the view; publish divides it by 1000 to compare it with
     * recordingTime.
     */
    public int shortRecordTime;
    public String recordingFilePath;
    /**
     * onPause and publish store this as whole seconds by dividing the view's value by 1000.
     */
    public long recordingTime;

    public CMMCreateDynamicWidget(Context context) {
        super(context);
    }

    public CMMCreateDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMCreateDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_widget_create_dynamic);
        this.contentEdit = (EditText) this.findViewById(R.id.et_content);
        this.wordCountView = (TextView) this.findViewById(R.id.tv_word_length);
        this.voiceRecordView = (VoiceRecordView) this.findViewById(R.id.voice_record_view);
        this.initRecyclerView();
    }

    public final void initRecyclerView() {
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        // Three columns, vertical scrolling.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 3, RecyclerView.VERTICAL, false));
        this.mediaAdapter = new DynamicMediaAdapter(this.presenter);
        this.recyclerView.setAdapter(this.mediaAdapter);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        this.initPresenterData();
        this.shortRecordTime = this.voiceRecordView.getShortTime();
        // The key is prefixed with the user id, so each user keeps a separate timestamp.
        SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time", System.currentTimeMillis());
    }

    /**
     * Creates the presenter through getPresenter when it is still null, so loadConfig always has a
     * receiver; the loaded config is what updateAudioLimits and selectVideo later read.
     */
    public final void initPresenterData() {
        if (this.presenter == null) {
            this.getPresenter();
        }

        this.presenter.loadConfig();
    }

    @Override
    public void addViewAction() {
        this.contentEdit.addTextChangedListener(this.textWatcher);
        this.voiceRecordView.setVoiceListener(this.voiceListener);
    }

    @Override
    public void onPublishError() {
        // The failure toast is shown 200 ms after the error callback instead of at once.
        postDelayed(() -> {
            showPublishFailed();
        }, 200L);
    }

    @Override
    public void onPublished(Dynamic dynamic) {
        this.finish();
    }

    @Override
    public void onMediaClick(int position) {
        // A position equal to the selected count is the slot just past the last media item; with 2
        // items, positions 0 and 1 preview, position 2 opens the action sheet.
        if (position != this.presenter.getSelectedMedia().size()) {
            LocalMedia media = this.presenter.getMedia(position);
            // Only MIME type "video/mp4" goes to the video player; every other type is previewed
            // as an image together with the whole selection.
            if (TextUtils.equals(media.getMimeType(), "video/mp4")) {
                Intent intent = new Intent(this.getActivity(), PictureVideoPlayActivity.class);
                intent.putExtra("videoPath", media.getPath());
                intent.putExtra("isExternalPreviewVideo", true);
                this.getActivity().startActivity(intent);
            } else {
                PictureSelectUtil.preview(position, this.presenter.getSelectedMedia());
            }
        } else {
            ActionSheet actionSheetDialog = new ActionSheet(this.getContext(), this.buildActionItems());
            actionSheetDialog.setOnItemClickListener(this.actionSheetListener);
            actionSheetDialog.show();
        }
    }

    @Override
    public void onPhotoListChanged(boolean empty) {
        // The empty flag is not used; the adapter redraws from the presenter's list.
        if (this.mediaAdapter != null) {
            this.mediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.voiceRecordView != null) {
            // Stopping first lets the path and length read below describe the finished clip.
            if (this.voiceRecordView.isRecording()) {
                this.voiceRecordView.stopRecording();
            }

            this.recordingFilePath = this.voiceRecordView.getRecordingFilePath();
            // Milliseconds to whole seconds, e.g. 4500 becomes 4.
            this.recordingTime = this.voiceRecordView.getRecordingTime() / 1000L;
        }
    }

    public void openCamera() {
        PictureSelectUtil.openCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the view makes the null checks in onPause, hasVoiceRecord and publish skip it
        // afterwards.
        if (this.voiceRecordView != null) {
            this.voiceRecordView.release();
            this.voiceRecordView = null;
        }

        PlayerFacade.getInstance().releaseRecorder();
        PlayerFacade.getInstance().release();
    }

    @Override
    public void showRecordContainer(int visibility) {
        this.setVisibility(R.id.cl_record_container, visibility);
    }

    /**
     * True when a saved path has a nonzero length, or the view is recording or holds a recording;
     * && binds tighter than ||.
     */
    public final boolean hasVoiceRecord() {
        return !TextUtils.isEmpty(this.recordingFilePath) && this.recordingTime != 0L || this.voiceRecordView != null && (this.voiceRecordView.isRecording() || this.voiceRecordView.hasRecorded());
    }

    public List<ActionItem> buildActionItems() {
        List<ActionItem> actionItems = new ArrayList();
        actionItems.add(new ActionItem("拍照", "take_photo", R.color.black_color));
        actionItems.add(new ActionItem("照片", "photo", R.color.black_color));
        // Video is offered only when there is no voice clip and no image, and its label carries
        // the presenter's maximum video duration in seconds.
        if (!this.hasVoiceRecord() && !this.presenter.hasImage()) {
            actionItems.add(new ActionItem("视频", "video", R.color.black_color, "(小于" + this.presenter.getMaxVideoDuration() + "s)"));
        }

        // Each item's second argument is the key actionSheetListener matches to choose the action.
        actionItems.add(new ActionItem("取消", "cancel", R.color.other_color));
        return actionItems;
    }

    @Override
    public BasePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new DynamicPresenter(this);
        }

        return this.presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks leave the selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            List selectResult;
            Iterator iterator;
            LocalMedia localMedia;
            // A picked video is added and makes the media type video, then hides the record
            // container.
            if (requestCode == PictureSelectUtil.REQUEST_VIDEO) {
                selectResult = PictureSelectUtil.getSelectResult(data);
                iterator = selectResult.iterator();

                while (iterator.hasNext()) {
                    localMedia = (LocalMedia) iterator.next();
                    this.presenter.getSelectedMedia().add(localMedia);
                }

                this.presenter.setMediaType(DynamicPresenter.MEDIA_VIDEO);
                this.setVisibility(R.id.cl_record_container, View.GONE);
            } else if (requestCode == 15) {
                selectResult = PictureSelectUtil.getSelectResult(data);
                iterator = selectResult.iterator();

                while (iterator.hasNext()) {
                    localMedia = (LocalMedia) iterator.next();
                    this.presenter.getSelectedMedia().add(localMedia);
                }
            } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
                selectResult = PictureSelectUtil.getSelectResult(data);
                // An empty camera result returns before the grid refresh.
                if (selectResult == null || selectResult.size() <= 0) {
                    return;
                }

                localMedia = (LocalMedia) selectResult.get(0);
                this.presenter.getSelectedMedia().add(localMedia);
            }

            this.onPhotoListChanged(this.presenter.getSelectedMedia().isEmpty());
        }
    }

    private void showPublishFailed() {
        this.showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～");
    }

    public final void selectImage() {
        // Asks only for the remaining slots: with a maximum of 9 and 3 selected, up to 6 more can
        // be picked.
        PictureSelectUtil.selectImage(this.presenter.getMaxImageCount() - this.presenter.getSelectedMedia().size(), false, false, true, 15);
    }

    public final void selectVideo() {
        // Does nothing until the config is loaded, since the minimum video duration comes from it;
        // at most one video is picked.
        if (this.presenter != null && this.presenter.getDynamicConfig() != null) {
            PictureSelectUtil.selectVideo(1, false, this.presenter.getDynamicConfig().getMin_video_duration(), this.presenter.getMaxVideoDuration(), 30);
        }

    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the trimmed field text, not the changed sequence, so "  hi  " shows as 2.
            String content = contentEdit.getText().toString().trim();
            // Cleared text counts 0.
            if (wordCountView != null) {
                wordCountView.setText(String.format("%d/100字", content.length()));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public VoiceRecordListener voiceListener = new VoiceRecordListener() {
        @Override
        public void onRecordTooShort(int minSeconds) {
            showToast("请录制" + minSeconds + "秒以上的语音");
            // Only the length is reset, which alone makes the stored-clip half of hasVoiceRecord
            // false.
            recordingTime = 0L;
        }

        @Override
        public void onRecordDelete() {
            // Clearing both fields removes the stored clip; hasVoiceRecord can still report the
            // view's own state.
            recordingFilePath = "";
            recordingTime = 0L;
        }

        @Override
        public void onRecordFinish(String audioPath, long duration) {
            recordingFilePath = audioPath;
            recordingTime = duration;
            // Finishing a recording publishes straight away with the new path and duration.
            publish();
        }

        @Override
        public void onVoicePlay(String audioPath) {
        }

        @Override
        public void onRecordReset() {
            recordingTime = 0L;
        }

        @Override
        public boolean canRecord() {
            // Recording is refused while the user manager reports busy.
            return !UserManager.getInstance().isBusy();
        }
    };
    public ActionSheet.OnItemClickListener actionSheetListener = new ActionSheet.OnItemClickListener() {
        @Override
        public void onItemClick(int position, ActionItem item) {
            if (item != null) {
                if ("take_photo".equals(item.getDetail())) {
                    // Taking a photo is ignored while busy; the camera opens only when the
                    // permission is granted, and denials do nothing.
                    if (UserManager.getInstance().isBusy()) {
                        return;
                    }

                    PermissionRequester.getInstance().requestCamera(new PermissionCallback() {
                        @Override
                        public void onPermissionsGranted(int requestCode) {
                            openCamera();
                        }

                        @Override
                        public void onForceDenied(int requestCode) {
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<PermissionItem> permissions) {
                        }
                    }, true);
                } else if ("photo".equals(item.getDetail())) {
                    selectImage();
                } else if ("video".equals(item.getDetail())) {
                    // Repeats the image and voice exclusions from buildActionItems and explains
                    // them with a toast.
                    if (presenter.hasImage()) {
                        showToast("视频和图片不能同时发布");
                        return;
                    }

                    if (hasVoiceRecord()) {
                        showToast("视频和语音不能同时发布");
                        return;
                    }

                    selectVideo();
                }

            }
        }
    };

    public void publish() {
        // Returns silently when the view is not built or the network is down.
        if (this.contentEdit == null) {
            return;
        }
        if(NetworkUtil.isDisconnected()){
            return;
        }

        String content = this.contentEdit.getText().toString().trim();
        // Direct publishing skips the media and voice checks below and sends only the text.
        if (this.presenter.isDirectPublish()) {
            this.presenter.publishDynamic(content);
        } else if (this.presenter.getSelectedMedia().size() == 0) {
            this.showToast("发动态需图片哦～");
        } else {
            if (this.voiceRecordView != null) {
                // A recording still in progress is finished and measured; if it is under the
                // minimum, publish stops here. With shortRecordTime 3000 the minimum is 3, so a
                // 2500 ms take gives 2 and returns.
                if (this.voiceRecordView.isRecording()) {
                    this.voiceRecordView.finishRecording();
                    this.recordingTime = this.voiceRecordView.getRecordingTime() / 1000L;
                    if (this.recordingTime < (long) (this.shortRecordTime / 1000)) {
                        return;
                    }
                }

                // a recording shorter than the minimum is discarded
                if (this.recordingTime < (long) (this.shortRecordTime / 1000) && !TextUtils.isEmpty(this.recordingFilePath)) {
                    this.recordingTime = 0L;
                    this.recordingFilePath = "";
                } else {
                    // Otherwise the path and length are taken afresh from the view, replacing
                    // earlier values.
                    this.recordingFilePath = this.voiceRecordView.getRecordingFilePath();
                    this.recordingTime = this.voiceRecordView.getRecordingTime() / 1000L;
                }
            }

            // Uses the voice publish call when a clip remains after the checks above, otherwise a
            // plain publish with the text and media.
            if (this.hasVoiceRecord()) {
                this.presenter.publishVoiceDynamic(content, this.recordingFilePath, this.recordingTime);
            } else {
                this.presenter.publishDynamic(content);
            }

        }
    }

    @Override
    public void updateAudioLimits() {
        if (voiceRecordView != null && presenter.getDynamicConfig() != null) {
            // Config durations are in seconds and the view takes milliseconds, e.g. 60 becomes
            // 60000.
            voiceRecordView.setMaxAudioTime(presenter.getMaxAudioDuration() * 1000);
            voiceRecordView.setMinAudioTime(presenter.getDynamicConfig().getMin_audio_duration() * 1000);
        }
    }


}
