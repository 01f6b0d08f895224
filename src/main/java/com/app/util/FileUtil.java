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

    /**
     * Where a download of url is kept: getCachePath()/download/, named by a hash of url, with the
     * extension of the url's file name (".apk" stays ".apk").
     */
    public static String getCacheFilePath(String url) {
        String name = url.split("[?#]")[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        String extension = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
        // Extensions other than 1 to 8 letters or digits, like ".tar-gz" or a bare ".", are
        // dropped.
        if (!extension.matches("\\.[A-Za-z0-9]{1,8}")) {
            extension = "";
        }
        // A name-based UUID: the same url always maps to the same file name.
        String hash = java.util.UUID.nameUUIDFromBytes(url.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString();
        return getCachePath() + "/download/" + hash + extension;
    }

    /**
     * Deletes the file at path; false when there was none or it could not be removed.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        java.io.File file = new java.io.File(path);
        return file.isFile() && file.delete();
    }
}
