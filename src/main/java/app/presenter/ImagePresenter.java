/*
 * Forwards image display and bitmap requests to an image loader chosen by id when the presenter is
 * built; the no-argument constructor uses id -1. Each public method fixes some loader arguments,
 * so the variants differ only in those values. Several display methods go through loadImage, which
 * ignores a null view and always requests a transformed load. The bitmap methods and
 * loadBitmapInto answer an empty URL by calling back with null without reaching the loader.
 * onDestroy sets the loader to null, so no method may be called after it.
 */
package app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

import base.BaseView;
import api.BaseApiFactory;
import api.ImageLoader;

public class ImagePresenter extends BasePresenter {
    public ImageLoader loader = null;

    public ImagePresenter() {
        this(-1);
    }

    public ImagePresenter(int id) {
        loader = BaseApiFactory.getImageLoader(id);
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
    }

    public void displayImage(String url, ImageView view) {
        loader.loadImageSimple(url, view);
    }

    public void displayResourceImage(int resid, ImageView view) {
        // Differs from displayResourceImageAlt only by passing 0 instead of 1 as the last
        // argument.
        loader.loadResourceImage(resid, view, 0);
    }

    public void displayResourceImageAlt(int resid, ImageView view) {
        loader.loadResourceImage(resid, view, 1);
    }

    public void displayImageDefault(String url, ImageView view) {
        loader.loadThumbnail(url, view);
    }

    public void displayImageWithDefault(String url, ImageView view) {
        // Uses mode -1.
        displayImageWithMode(url, view, -1);
    }

    public void displayImageWithMode(String url, ImageView view, int mode) {
        loader.loadImage(url, view, mode);
    }

    public void displayImageWithPlaceholder(String url, ImageView view, int defaultResourceId) {
        loadImage(url, view, defaultResourceId, true, null);
    }

    public final void loadImage(String url, ImageView view,
                           int defaultResourceId, boolean useThumbnail, final RequestDataCallback<Boolean> callback) {
        if (view == null) {
            return;
        }
       // The last two flags before the callback are always false here; callers only choose the
       // placeholder id, the thumbnail flag and the callback.
       loader.loadImageWithTransform(url, view, defaultResourceId, useThumbnail, false, false, callback);
    }

    public void displayImageAsync(String url, ImageView view) {
        loadImage(url, view, -1, true, null);
    }

    public void loadBitmapFromCache(String url, RequestDataCallback<Bitmap> callback) {
        if (TextUtils.isEmpty(url)) {
            // The callback must not be null, because it is called directly for an empty URL.
            callback.dataCallback(null);
        } else {
            // Passes true here, where loadBitmap passes false; otherwise the two methods are the
            // same.
            loader.loadBitmap(url, true, callback);
        }
    }

    @Deprecated
    public Bitmap transformBitmapDefault(Context context, Bitmap b, int width) {
        // Uses a height of 0.
        return transformBitmap(context, b, width, 0);
    }

    @Deprecated
    public Bitmap transformBitmap(Context context, Bitmap b, int width, int height) {
        return loader.scaleBitmap(context, b, width, height);
    }

    public void displayImageWithCallback(String url, ImageView view, final RequestDataCallback<Boolean> callback) {
        loadImage(url, view, -1, true, callback);
    }

    public void loadBitmap(String url, RequestDataCallback<Bitmap> callback) {
        if (TextUtils.isEmpty(url)) {
            callback.dataCallback(null);
        } else {
            loader.loadBitmap(url, false, callback);
        }

    }

    public void loadBitmapInto(String url, ImageView view, int loadingId, final RequestDataCallback<Boolean> callback) {
        if (TextUtils.isEmpty(url)) {
            // The Boolean callback gets null here, not false.
            callback.dataCallback(null);
        } else {
            loader.loadImageWithCallback(url, view, loadingId, callback);
        }

    }

    public void clearCache() {
        loader.clearCache();
    }

    @Override
    public void onDestroy() {
        loader = null;
    }
}
