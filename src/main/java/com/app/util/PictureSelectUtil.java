package com.app.util;

import android.app.Activity;
import android.content.Intent;

import com.app.model.RuntimeData;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The app's way into the picture picker (PictureSelector), from the screen in front: picks come
 * back to that screen's onActivityResult with the request code given (14 for video, 909 for a
 * camera shot) and are read with getSelectResult.
 */
public class PictureSelectUtil {
    public static final int REQUEST_VIDEO = 14;

    private static Activity current() {
        // Picks go to this activity, so results arrive in whatever screen is in front at call
        // time.
        return RuntimeData.getInstance().getCurrentActivity();
    }

    /** Up to maxSelectNum images from the gallery. */
    public static void selectImage(int maxSelectNum, boolean enableCrop, boolean circleCrop, boolean compress, int requestCode) {
        Activity activity = current();
        // With no screen in front nothing opens and no result ever comes back; the same holds for
        // each opener below.
        if (activity == null) return;
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).maxSelectNum(maxSelectNum)
                .enableCrop(enableCrop).circleDimmedLayer(circleCrop).compress(compress).forResult(requestCode);
    }

    /** Up to maxSelectNum videos between minSecond and maxSecond long; recordSecond caps a new recording. */
    public static void selectVideo(int maxSelectNum, boolean isCamera, int minSecond, int maxSecond, int recordSecond) {
        Activity activity = current();
        if (activity == null) return;
        // Video picks always come back under REQUEST_VIDEO, whatever the caller expects.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo()).maxSelectNum(maxSelectNum).isCamera(isCamera)
                .videoMinSecond(minSecond).videoMaxSecond(maxSecond).recordVideoSecond(recordSecond).forResult(REQUEST_VIDEO);
    }

    /** One photo from the camera. */
    public static void openCamera() {
        Activity activity = current();
        if (activity == null) return;
        // The camera shot comes back under PictureConfig.REQUEST_CAMERA, not a code the caller
        // chooses.
        PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).forResult(PictureConfig.REQUEST_CAMERA);
    }

    /** Shows the images full screen from position. */
    public static void preview(int position, List<LocalMedia> medias) {
        Activity activity = current();
        if (activity == null) return;
        PictureSelector.create(activity).externalPicturePreview(position, medias, 0);
    }

    /** The items a picker result carries (empty for none). */
    public static List<LocalMedia> getSelectResult(Intent data) {
        return PictureSelector.obtainMultipleResult(data);
    }
}
