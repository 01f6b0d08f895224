package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.presenter.ImagePresenter;

/**
 * One banner page of the discovery slider: the banner image, scaled as set, and a tap that goes to
 * the slider's click listener.
 */
public class DiscoverySliderView extends BaseSliderView {
    public ImagePresenter imagePresenter = new ImagePresenter();

    public DiscoverySliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // A new ImageView is made on every call.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(mScaleType);
        // Without a URL the view stays empty, but it still gets the slider's tap and show
        // handling.
        if (mUrl != null && !mUrl.isEmpty()) {
            imagePresenter.displayImage(mUrl, imageView);
        }
        bindEventAndShow(imageView);
        return imageView;
    }
}
