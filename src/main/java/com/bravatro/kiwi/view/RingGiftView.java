package com.bravatro.kiwi.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.presenter.ImagePresenter;

/**
 * A ring (or custom gift) image over the screen: at the bottom for a ring the user received, at
 * the top for one the user sent.
 */
public class RingGiftView extends FrameLayout {
    public final ImageView imageView;
    public final ImagePresenter imageLoader = new ImagePresenter();
    public boolean receiver = false;

    public RingGiftView(Context context) {
        super(context);
        imageView = new ImageView(context);
        // The image starts at the top, as for a sent ring, until setReceiver says otherwise.
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setReceiver(boolean receiver) {
        this.receiver = receiver;
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        // Only the vertical side changes; the image stays centred across.
        params.gravity = Gravity.CENTER_HORIZONTAL | (receiver ? Gravity.BOTTOM : Gravity.TOP);
        // The params are set back so the new gravity takes effect on the next layout.
        imageView.setLayoutParams(params);
    }

    public void setImageUrl(String url) {
        imageLoader.displayImage(url, imageView);
    }
}
