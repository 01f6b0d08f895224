/*
 * Declares image loading from a string path or, in loadResourceImage, an int resource id, into an
 * ImageView or a Bitmap. Some loads report through a RequestDataCallback, while the plain view
 * loads report nothing back.
 */
package api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

public interface ImageLoader {
    void loadImage(String path, ImageView imageView, int placeholderRes);

    void loadBitmap(String path, boolean cache, RequestDataCallback<Bitmap> callback);

    void loadImageWithCallback(String path, ImageView imageView, int placeholderRes, RequestDataCallback<Boolean> callback);

    void loadImageWithTransform(String path, ImageView imageView, int placeholderRes, boolean thumbnail, boolean circular, boolean fitCenter, RequestDataCallback<Boolean> callback);

    void loadImageSimple(String path, ImageView imageView);

    /**
     * The only method here that returns its result directly; every other method returns void.
     */
    Bitmap scaleBitmap(Context context, Bitmap bitmap, int width, int height);

    void clearCache();

    void loadResourceImage(int resId, ImageView imageView, int placeholderRes);

    void loadThumbnail(String path, ImageView imageView);
}
