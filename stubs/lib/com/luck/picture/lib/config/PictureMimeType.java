// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureMimeType (LuckSiege
// PictureSelector 2.x, not served here): the choose modes the app asks for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
