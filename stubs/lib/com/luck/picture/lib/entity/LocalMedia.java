// Stand-in for PictureSelector's com.luck.picture.lib.entity.LocalMedia (LuckSiege PictureSelector
// 2.x, an AAR not served here): one picked or shown media item. The called members only; it is
// Serializable so a result Intent can carry a list of them.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    public String path;
    public String compressPath;
    public String mimeType;
    public int width;
    public int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The compressed copy's path, empty when the picker did not compress the item. */
    public String getCompressPath() {
        return compressPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
