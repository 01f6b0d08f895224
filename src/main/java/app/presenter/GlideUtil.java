/*
 * Static helpers that cast Glide.with(context) to GlideRequests or return the Glide instance.
 */
package app.presenter;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideUtil {

    public static GlideRequests getGlideApp(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static  Glide getGlide(Context context) {
        return Glide.get(context);
    }


}
