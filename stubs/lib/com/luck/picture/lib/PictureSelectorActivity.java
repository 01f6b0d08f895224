// Stand-in for PictureSelector's com.luck.picture.lib.PictureSelectorActivity (LuckSiege
// PictureSelector 2.x, not served here), the library's gallery, camera and preview screen. This
// host has no media library or camera, so the screen closes at once as if the user backed out:
// a pick comes back RESULT_CANCELED with no items.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;

public class PictureSelectorActivity extends Activity {
    public static final String EXTRA_MODE = "picture_mode";
    public static final String EXTRA_CHOOSE_MODE = "picture_choose_mode";
    public static final String EXTRA_MAX = "picture_max";
    public static final String EXTRA_POSITION = "picture_position";
    public static final int MODE_GALLERY = 0;
    public static final int MODE_CAMERA = 1;
    public static final int MODE_PREVIEW = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
