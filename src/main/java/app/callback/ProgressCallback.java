package app.callback;

/**
 * Receives a progress value; the scale is not fixed by this interface.
 */
public interface ProgressCallback {

    /**
     * 进度回调
     *
     * @param progress 进度
     */
    void onProgress(float progress);
}
