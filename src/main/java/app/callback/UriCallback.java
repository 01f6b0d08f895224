/*
 * Delivers a Uri with its degree, width, height and duration, or the failure Throwable.
 */
package app.callback;

import android.net.Uri;

public interface UriCallback {

    /**
     * 成功回调
     */
    void onSuccess(Uri uri, int degree, int width, int height, int duration);

    /**
     * 失败回调
     */
    void onError(Throwable throwable);
}
