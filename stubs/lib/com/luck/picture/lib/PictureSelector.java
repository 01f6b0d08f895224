// Stand-in for PictureSelector's com.luck.picture.lib.PictureSelector (LuckSiege PictureSelector
// 2.x, an AAR not served here). The called members only: opening the gallery, the camera or a
// preview starts the library's screen (PictureSelectorActivity) as the real one does, and the
// result Intent carries the picked LocalMedia list under PictureConfig.EXTRA_RESULT_SELECTION.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    public final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, false);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, true);
    }

    /** Shows the items full screen, starting at position. */
    public void externalPicturePreview(int position, List<LocalMedia> medias, int enterAnimation) {
        // enterAnimation is ignored here. The library uses it as the preview screen's entry
        // animation.
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_MODE, PictureSelectorActivity.MODE_PREVIEW);
        intent.putExtra(PictureSelectorActivity.EXTRA_POSITION, position);
        intent.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(medias));
        activity.startActivity(intent);
    }

    /** The items a picker result carries; empty when it carries none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Object list = data == null ? null : data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return list instanceof List ? (List<LocalMedia>) list : new ArrayList<LocalMedia>();
    }

    /** A result Intent carrying the items, as the picker hands back. */
    public static Intent putIntentResult(List<LocalMedia> data) {
        return new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(data));
    }
}
