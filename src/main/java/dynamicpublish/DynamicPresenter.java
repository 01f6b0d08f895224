/*
 * Holds the state of a dynamic being composed: the server's limits, the picked media and whether
 * they are pictures or a video, all of which the grid and the screen read back. loadConfig fetches
 * the limits, and until they arrive the getters fall back to fixed defaults. Publishing copies the
 * picked media and uploads each file, plus any voice note, on the background pool. It then returns
 * to the main thread to post the dynamic with the uploaded URLs, or to report an error if any
 * upload gave null. Progress is shown at the start and hidden on every outcome after the upload
 * step.
 */
package dynamicpublish;

import android.text.TextUtils;
import android.view.View;

import api.ApiFactory;

import app.presenter.BasePresenter;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import base.BaseView;
import executor.AppExecutors;

/**
 * Composing a dynamic: the limits from the server, the pictures or the one video picked, and the
 * publish, which uploads the media (and the voice note) first.
 */
public class DynamicPresenter extends BasePresenter {
    /**
     * These are the values of mediaType; MEDIA_VIDEO stops the grid offering an add cell and keeps
     * loadConfig from showing the record container.
     */
    public static final int MEDIA_IMAGE = 0;
    public static final int MEDIA_VIDEO = 1;

    public DynamicView view;
    /**
     * Null until loadConfig succeeds, so a failed fetch leaves the defaults in use.
     */
    public DynamicConfiguration dynamicConfig;
    public List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Set by the screen through setMediaType; removeMedia sets it back to MEDIA_IMAGE when the
     * video is removed.
     */
    public int mediaType = MEDIA_IMAGE;

    public DynamicPresenter(DynamicView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadConfig() {
        ApiFactory.getUserApi().fetchDynamicConfig(new RequestDataCallback<DynamicConfiguration>(false, false, this) {
            @Override
            public void dataCallback(DynamicConfiguration result) {
                if (checkCallbackData(result, true) && result.getError() == 0) {
                    dynamicConfig = result;
                    view.updateAudioLimits();
                    // With a video picked, the record container is not shown.
                    if (mediaType != MEDIA_VIDEO) {
                        view.showRecordContainer(View.VISIBLE);
                    }
                }
            }
        });
    }

    public DynamicConfiguration getDynamicConfig() {
        return dynamicConfig;
    }

    /** Seconds; 15 until the limits came. */
    public int getMaxVideoDuration() {
        // A missing or non-positive limit falls back to the default, so a 0 from the server gives
        // 15.
        return dynamicConfig != null && dynamicConfig.getMax_video_duration() > 0 ? dynamicConfig.getMax_video_duration() : 15;
    }

    public int getMaxImageCount() {
        // The same rule applies here: the picture limit stays 9 until a positive value arrives.
        return dynamicConfig != null && dynamicConfig.getMax_image_num() > 0 ? dynamicConfig.getMax_image_num() : 9;
    }

    /** Seconds; 60 until the limits came. */
    public int getMaxAudioDuration() {
        return dynamicConfig != null && dynamicConfig.getMax_audio_duration() > 0 ? dynamicConfig.getMax_audio_duration() : 60;
    }

    /** Whether a dynamic may go out with no media. */
    public boolean isDirectPublish() {
        return dynamicConfig != null && dynamicConfig.isDirect_publish();
    }

    public List<LocalMedia> getSelectedMedia() {
        return selectedMedia;
    }

    public LocalMedia getMedia(int position) {
        return selectedMedia.get(position);
    }

    public boolean hasImage() {
        for (LocalMedia media : selectedMedia) {
            // Returns true as soon as one item is not a video.
            if (!isVideo(media)) return true;
        }
        return false;
    }

    public static boolean isVideo(LocalMedia media) {
        // A null MIME type counts as a picture.
        return media.getMimeType() != null && media.getMimeType().startsWith("video");
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /** Whether the grid offers a cell to add media: pictures up to the limit, never beside a video. */
    public boolean canAddMedia() {
        // For example, with a limit of 9, eight pictures still allow an add cell and nine do not.
        return mediaType != MEDIA_VIDEO && selectedMedia.size() < getMaxImageCount();
    }

    public void clickMedia(int position) {
        view.onMediaClick(position);
    }

    /** Takes the item out; with the video gone, pictures and a voice note may be added again. */
    public void removeMedia(int position) {
        // The index comes from a grid cell, and the delete button shows only on item cells, never
        // on the add cell.
        LocalMedia removed = selectedMedia.remove(position);
        if (isVideo(removed)) {
            mediaType = MEDIA_IMAGE;
            view.showRecordContainer(View.VISIBLE);
        }
        // Tells the screen whether the list is now empty.
        view.onPhotoListChanged(selectedMedia.isEmpty());
    }

    public void publishDynamic(String content) {
        publish(content, null, 0);
    }

    public void publishVoiceDynamic(String content, String audioPath, long seconds) {
        publish(content, audioPath, seconds);
    }

    /** Uploads the media and the voice note off the main thread, then sends the dynamic. */
    private void publish(final String content, final String audioPath, final long seconds) {
        view.showProgress();
        // A copy, so picks and removals made during the upload do not change what is sent.
        final List<LocalMedia> medias = new ArrayList<>(selectedMedia);
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> images = new ArrayList<>();
                String video = null;
                String audio = null;
                boolean failed = false;
                for (LocalMedia media : medias) {
                    // The compressed file is uploaded when there is one, otherwise the original.
                    String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
                    String url = ApiFactory.getBaseConfigApi().uploadFile(path, isVideo(media) ? "dynamic_video" : "dynamic_image");
                    // A null URL marks the whole publish as failed, but the loop still uploads the
                    // remaining items.
                    failed |= url == null;
                    if (isVideo(media)) {
                        video = url;
                    } else {
                        // Pictures keep their picked order, while a later video URL replaces an
                        // earlier one.
                        images.add(url);
                    }
                }
                if (!TextUtils.isEmpty(audioPath)) {
                    audio = ApiFactory.getBaseConfigApi().uploadFile(audioPath, "dynamic_audio");
                    failed |= audio == null;
                }
                // Copied into final locals so the main-thread runnable can read them.
                final boolean uploadFailed = failed;
                final String videoUrl = video;
                final String audioUrl = audio;
                // The views are touched only on the main thread.
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadFailed) {
                            view.hideProgress();
                            view.onPublishError();
                        } else {
                            // Every upload gave a URL, so the post request is made from here.
                            send(content, images, videoUrl, audioUrl, seconds);
                        }
                    }
                });
            }
        });
    }

    private void send(String content, List<String> images, String video, String audio, long seconds) {
        // Images go as one comma-joined string, so two URLs become "u1,u2" and an empty list gives
        // an empty string; audio_duration is sent only with an audio URL.
        HTTPCaller.Instance().post(Dynamic.class, "/api/dynamics", HTTPCaller.params("content", content,
                "images", TextUtils.join(",", images), "video", video, "audio_url", audio,
                "audio_duration", audio == null ? null : String.valueOf(seconds)),
                new RequestDataCallback<Dynamic>(false, false, this) {
                    @Override
                    public void dataCallback(Dynamic result) {
                        // Progress ends before any outcome is shown.
                        view.hideProgress();
                        // A null result is reported as a publish error instead of being passed to
                        // checkCallbackData.
                        if (result == null) {
                            view.onPublishError();
                        } else if (checkCallbackData(result, true)) {
                            if (result.getError() == 0) {
                                view.onPublished(result);
                            } else {
                                view.showToast(result.getError_reason());
                            }
                        }
                    }
                });
    }
}
