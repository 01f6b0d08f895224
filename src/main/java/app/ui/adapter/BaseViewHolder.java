/*
 * Item holder that caches child-view lookups by id and offers chainable helpers for text,
 * visibility, click listeners, tags and image loading on those children. Every helper goes through
 * findView, which searches itemView once per id and keeps any hit in the views cache. Most helpers
 * then quietly do nothing when the id is absent. Each holder owns its own ImagePresenter, and all
 * the image-loading helpers route through it. Most of the click-listener helpers also pass the
 * view to DetectClient's hookAccessibility.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.views.LevelView;

import app.presenter.ImagePresenter;
import app.root.DetectClient;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id. Only found views are stored, so a missing id is searched for again on
     * every call.
     */
    public final SparseArray<View> views = new SparseArray<>();
    public ImagePresenter imageLoader;
    public int position;



    public BaseViewHolder(View itemView) {
        super(itemView);
        // Created once per holder and reused across every bind of that holder.
        imageLoader = new ImagePresenter(-1); // 初始化图片加载器

    }

    // 获取内部图片加载器（按需使用）
    public ImagePresenter getImageLoader() {
        return imageLoader;
    }
    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = this.findView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
            DetectClient.getInstance().hookAccessibility(view);
        }
        return this;
    }

    @Deprecated
    public BaseViewHolder setOnLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        View view = this.findView(viewId);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;
    }

    public BaseViewHolder setVisibility(@IdRes int viewId, int visibility) {
        View view = this.findView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public BaseViewHolder setItemClickListener(View.OnClickListener listener, @Nullable Object tag) {
        // The item view's own id is replaced by a fixed id, and the tag is stored under that same
        // key. The listener can therefore read it back from the clicked view with
        // getTag(R.id.view_holder_item_view_id).
        itemView.setId(R.id.view_holder_item_view_id);
        itemView.setTag(R.id.view_holder_item_view_id, tag);
        itemView.setOnClickListener(listener);
        DetectClient.getInstance().hookAccessibility(itemView);
        return this;
    }

    public BaseViewHolder setAdapter(BaseRecyclerAdapter adapter) {

        return this;
    }

    //---------------------------------------------------------------------------------------------
    public BaseViewHolder setText(@IdRes int viewId, CharSequence charSequence) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        TextView tv = (TextView) findView(viewId);
        if (tv != null) {
            // Null or empty text hides the view with GONE, and any other text shows it again, so a
            // recycled holder switches correctly in both directions.
            if (TextUtils.isEmpty(charSequence)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(charSequence);
                tv.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public BaseViewHolder setTextIfNotNull(@IdRes int viewId, @Nullable CharSequence charSequence) {
        TextView tv = (TextView) findView(viewId);
        // A null value leaves the previous text in place, which on a recycled holder is the last
        // bound item's text; an empty string is still set.
        if (tv != null && charSequence != null) {
            tv.setText(charSequence);
        }
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView tv = (TextView) findView(viewId);
        if (tv != null) {
            tv.setTextColor(color);
        }
        return this;
    }

    // 简化图片加载
    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ImageView iv = (ImageView) findView(viewId);
        if (iv != null) {
            iv.setImageResource(resId);
        }
        return this;
    }

    public LevelView getLevelView(int viewId) {
        return findView(viewId);
    }

    //---------------------------------------------------------------------------------------------

    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            // GONE frees the view's space in the layout, whereas setVisibleOrInvisible uses
            // INVISIBLE to keep it.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public BaseViewHolder setVisibleOrInvisible(@IdRes int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    public ImageView getImageView(@IdRes int viewId) {
        return findView(viewId);
    }

    public TextView getTextView(@IdRes int viewId) {
        return findView(viewId);
    }

    public BaseViewHolder setClickListenerIf(@IdRes int viewId, View.OnClickListener listener, boolean shouldDetect) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
            // Unlike setOnClickListener, this applies the DetectClient hook only when shouldDetect
            // is true.
            if (shouldDetect) {
                DetectClient.getInstance().hookAccessibility(view);
            }
        }
        return this;
    }

    public BaseViewHolder setSelected(@IdRes int viewId, boolean selected) {
        View view = findView(viewId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    public BaseViewHolder setClickListenerWithTag(@IdRes int viewId,
                                                  View.OnClickListener listener, Object tag) {

        View view = findView(viewId);
        if (view != null) {
            // The tag is stored with the view id itself as its key, so the listener reads it with
            // v.getTag(v.getId()).
            view.setTag(viewId, tag);
            view.setOnClickListener(listener);
            DetectClient.getInstance().hookAccessibility(view);
        }
        return this;
    }


    /**
     * The generic return lets callers assign the result to any View subtype without a cast.
     * Because the cast is unchecked, a wrong target type fails at the caller's assignment instead
     * of here.
     */
    public <T extends View> T findView(@IdRes int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            if (view != null) {
                this.views.put(viewId, view);
            }
        }

        return (T) view;
    }

    public void loadImage(@IdRes int viewId, String imageUrl) {
        // The -1 placeholder is passed straight through to displayImageWithPlaceholder.
        loadImageWithPlaceholder(viewId, imageUrl, -1);
    }

    public void loadImageWithPlaceholder(@IdRes int viewId, String imageUrl, @DrawableRes int placeholder) {
        ImageView iv = findView(viewId);
        if (iv != null) {
            getImageLoader().displayImageWithPlaceholder(imageUrl, iv, placeholder);
        }
    }

    public void loadImageInto(ImageView imageView, String url, int placeholder) {
        if (imageView != null) {
            getImageLoader().displayImageWithPlaceholder(url, imageView, placeholder);
        }
    }

    public BaseViewHolder setBackgroundResource(@IdRes int viewId, @DrawableRes int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public void setImageFromResourceId(@IdRes int viewId, @DrawableRes int resId) {
        ImageView iv = findView(viewId);
        if (iv != null) {
            // Uses displayResourceImageAlt, whereas loadImageFromResource uses
            // displayResourceImage for the same kind of input.
            getImageLoader().displayResourceImageAlt(resId, iv);
        }
    }

    public BaseViewHolder setLongClickListenerWithTag(@IdRes int viewId, View.OnLongClickListener listener, Object tag) {

        View view = findView(viewId);
        if (view != null) {
            // Uses the same tag convention as setClickListenerWithTag, but applies no DetectClient
            // hook for long clicks.
            view.setTag(viewId, tag);
            view.setOnLongClickListener(listener);
        }

        return this;
    }

    public void loadImageWithCrop(@IdRes int viewId, String imageUrl,int mode) {
        ImageView iv = findView(viewId);
        if (iv != null) {
            getImageLoader().displayImageWithMode(imageUrl, iv,mode);
        }
    }

    public void loadImageSimple(@IdRes int viewId, String imageUrl) {
        ImageView iv = findView(viewId);
        if (iv != null) {
            getImageLoader().displayImageAsync(imageUrl, iv);
        }
    }

    public void loadImageFromResource(@IdRes int viewId, @DrawableRes int resId) {
        ImageView iv = findView(viewId);
        if (iv != null) {
            getImageLoader().displayResourceImage(resId, iv);
        }
    }

}
