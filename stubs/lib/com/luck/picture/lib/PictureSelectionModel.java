// Stand-in for PictureSelector's com.luck.picture.lib.PictureSelectionModel (LuckSiege
// PictureSelector 2.x, not served here): the options of one pick, then forResult starts the
// library's screen for the caller's request code. The called members only.
package com.luck.picture.lib;

import android.content.Intent;

/**
 * Each setter stores one option and returns the same model for chaining, but forResult sends only
 * the screen mode, choose mode and maximum count. Crop, circle layer, compress, camera tile and
 * video limits stay on the object, whereas the library applies them to the pick.
 */
public class PictureSelectionModel {
    public final PictureSelector selector;
    public final int chooseMode;
    public final boolean camera;
    public int maxSelectNum = 9;
    public boolean enableCrop;
    public boolean circleDimmedLayer;
    public boolean compress;
    public boolean isCamera = true;
    public int videoMinSecond;
    public int videoMaxSecond;
    public int recordVideoSecond;

    PictureSelectionModel(PictureSelector selector, int chooseMode, boolean camera) {
        this.selector = selector;
        this.chooseMode = chooseMode;
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel videoMinSecond(int videoMinSecond) {
        this.videoMinSecond = videoMinSecond;
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        this.videoMaxSecond = videoMaxSecond;
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int recordVideoSecond) {
        this.recordVideoSecond = recordVideoSecond;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.activity, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_MODE, camera ? PictureSelectorActivity.MODE_CAMERA : PictureSelectorActivity.MODE_GALLERY);
        intent.putExtra(PictureSelectorActivity.EXTRA_CHOOSE_MODE, chooseMode);
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX, maxSelectNum);
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
