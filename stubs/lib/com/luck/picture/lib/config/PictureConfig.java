// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureConfig (LuckSiege
// PictureSelector 2.x, not served here): the request code and result key the app relies on.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** The request code of a camera shot. */
    public static final int REQUEST_CAMERA = 909;
    /** The result Intent's extra holding the picked items. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
