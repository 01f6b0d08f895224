/*
 * Delivers either a Bitmap with its ImageSource and two strings, or the exception on failure.
 */
package app.callback;

import android.graphics.Bitmap;

import image.ImageSource;

public interface BitmapCallback {

    /**
     * 成功回调
     */
    void onSuccess(Bitmap bitmap, ImageSource source, String originSource, String compress);

    /**
     * 失败回调
     */
    void onError(Exception exception);
}
