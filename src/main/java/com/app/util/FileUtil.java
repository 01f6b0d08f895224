package com.app.util;

import com.app.model.RuntimeData;

public class FileUtil {
    /**
     * The app's private files folder.
     */
    public static String getPrivatePath() {
        return RuntimeData.getInstance().getContext().getFilesDir().getAbsolutePath();
    }

    public static String getCachePath() {
        return RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath();
    }
}
