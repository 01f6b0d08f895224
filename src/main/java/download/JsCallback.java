package download;

import result.JsResult;

/**
 * Hears how a download ended: the local file's path, or "" when it failed. It may be called off
 * the main thread.
 */
public interface JsCallback {
    /**
     * Check path for "" before using it as a file.
     */
    void onResult(String path, JsResult result);
}
