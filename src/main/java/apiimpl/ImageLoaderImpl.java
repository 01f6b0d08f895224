/*
 * Loads images into views and into bitmaps with Glide, behind the ImageLoader interface. Two
 * shared loaders differ only in the round flag. Every ImageView load goes through request(), which
 * adds the placeholder and, for the round loader, a circle crop. View loads are tied to the view
 * through Glide.with(view), while loadBitmap and clearCache use the context held by RuntimeData.
 * Results go back through RequestDataCallback as a Bitmap or null, or as true or false.
 */
package apiimpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import api.ImageLoader;

/**
 * ImageLoader on Glide. Loader index 1 shows images round; any other index is the default.
 */
public class ImageLoaderImpl implements ImageLoader {
    /**
     * Both loaders are built once at class load and shared. round is final, so a loader never
     * changes shape afterwards.
     */
    private static final ImageLoaderImpl defaultLoader = new ImageLoaderImpl(false);
    private static final ImageLoaderImpl roundLoader = new ImageLoaderImpl(true);

    public final boolean round;

    /**
     * The constructor is public, so callers may build their own loader instead of taking one of
     * the two shared ones.
     */
    public ImageLoaderImpl(boolean round) {
        this.round = round;
    }

    public static ImageLoader getInstance() {
        return defaultLoader;
    }

    public static ImageLoader getInstance(int index) {
        return index == 1 ? roundLoader : defaultLoader;
    }

    /**
     * RuntimeData must already hold a context when loadBitmap or clearCache run, because
     * Glide.with and Glide.get take it from here.
     */
    private static Context context() {
        return RuntimeData.getInstance().getContext();
    }

    private RequestBuilder<Drawable> request(ImageView view, Object model, int placeholderRes) {
        // model is an Object because it can be a path string or a resource id; Glide picks how to
        // load it by its type.
        RequestBuilder<Drawable> builder = Glide.with(view).load(model);
        // Callers pass either a drawable id or a small display mode (-1, 0, 1); only an id is a
        // placeholder.
        if ((placeholderRes >>> 24) != 0) {
            // App resource ids carry their package in the top byte. For example, an id like
            // 0x7f0800ab shifted right by 24 gives 0x7f, so it is used, while 0 and 1 shift to 0
            // and get no placeholder. The same id also serves as the error image.
            builder = builder.placeholder(placeholderRes).error(placeholderRes);
        }
        // circleCrop is added last here, so any options that callers add on the returned builder
        // come after it.
        return round ? builder.circleCrop() : builder;
    }

    @Override
    public void loadImage(String path, ImageView imageView, int placeholderRes) {
        request(imageView, path, placeholderRes).into(imageView);
    }

    @Override
    public void loadBitmap(String path, boolean cache, final RequestDataCallback<Bitmap> callback) {
        // Uses the context from RuntimeData rather than a view, so no view's lifecycle governs
        // this load, and the Bitmap goes straight to the callback.
        Glide.with(context()).asBitmap().load(path)
                .diskCacheStrategy(cache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .skipMemoryCache(!cache)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) callback.dataCallback(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed load reports null, so callbacks must treat a null bitmap as
                        // failure.
                        if (callback != null) callback.dataCallback(null);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private static RequestListener<Drawable> listener(final RequestDataCallback<Boolean> callback) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) callback.dataCallback(false);
                // Returning false lets Glide go on to show the error drawable in the view as
                // usual; the callback only observes the failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) callback.dataCallback(true);
                // Returning false again lets Glide still put the drawable into the view. The
                // callback is told true just before that happens.
                return false;
            }
        };
    }

    @Override
    public void loadImageWithCallback(String path, ImageView imageView, int placeholderRes, RequestDataCallback<Boolean> callback) {
        request(imageView, path, placeholderRes).listener(listener(callback)).into(imageView);
    }

    /**
     * thumbnail shows a quarter-size version first; circular crops to a circle; fitCenter keeps the
     * whole image inside the view.
     */
    @Override
    public void loadImageWithTransform(String path, ImageView imageView, int placeholderRes, boolean thumbnail,
                                       boolean circular, boolean fitCenter, RequestDataCallback<Boolean> callback) {
        RequestBuilder<Drawable> builder = request(imageView, path, placeholderRes);
        if (thumbnail) builder = builder.thumbnail(0.25f);
        if (circular) builder = builder.circleCrop();
        if (fitCenter) builder = builder.fitCenter();
        // Options are applied in this order after request(): thumbnail, then circleCrop, then
        // fitCenter. With the round loader, the image is already circle-cropped before circular is
        // checked.
        builder.listener(listener(callback)).into(imageView);
    }

    @Override
    public void loadImageSimple(String path, ImageView imageView) {
        // Passes 0 as the placeholder, which shifts to 0 in request(), so no placeholder or error
        // image is shown.
        request(imageView, path, 0).into(imageView);
    }

    @Override
    public Bitmap scaleBitmap(Context context, Bitmap bitmap, int width, int height) {
        // A null bitmap, or a width of zero or less, returns the input as it is, without scaling.
        if (bitmap == null || width <= 0) return bitmap;
        // A height of zero or less keeps the aspect ratio: a 400x300 bitmap at width 200 gets
        // 300*200/400 = 150. The Math.max calls keep both the divisor and the result at 1 or more.
        int h = height > 0 ? height : Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        // The filter argument true smooths the pixels while scaling.
        return Bitmap.createScaledBitmap(bitmap, width, h, true);
    }

    @Override
    public void clearCache() {
        // Clears only Glide's memory cache and leaves its disk cache alone. Glide requires
        // clearMemory to run on the main thread.
        Glide.get(context()).clearMemory();
    }

    @Override
    public void loadResourceImage(int resId, ImageView imageView, int placeholderRes) {
        request(imageView, resId, placeholderRes).into(imageView);
    }

    @Override
    public void loadThumbnail(String path, ImageView imageView) {
        // Works like loadImageSimple but adds a thumbnail pass at 0.25 of the size.
        request(imageView, path, 0).thumbnail(0.25f).into(imageView);
    }
}
