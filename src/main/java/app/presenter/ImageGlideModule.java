package app.presenter;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp and GlideRequests in this
 * package from it, and Glide.with then hands out GlideRequests (see GlideUtil).
 */
@GlideModule
public final class ImageGlideModule extends AppGlideModule {
}
