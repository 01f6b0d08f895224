// Stand-in for the daimajia slider's com.daimajia.slider.library.SliderTypes.BaseSliderView
// (com.daimajia.slider:library 1.1.5, built on android.support, can't load beside AndroidX), in the
// form of the app's fork of it (an ImageView scale type, a position and a redirect url per slide):
// the called members only. A subclass gives the page view; a tap on it goes to the click listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseSliderView {
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected Context mContext;
    protected String mUrl;
    protected ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
    protected OnSliderClickListener mOnSliderClickListener;
    protected int mPosition;
    protected String mRedirectUrl;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public BaseSliderView setScaleType(ImageView.ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setRedirectUrl(String redirectUrl) {
        mRedirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public Context getContext() {
        return mContext;
    }

    /** The page's view; a tap on it calls the click listener with this slide. */
    public abstract View getView();

    /**
     * This only wires the tap. The library's version also loads the slide's image into the view,
     * which this stub never does.
     */
    protected void bindEventAndShow(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) mOnSliderClickListener.onSliderClick(BaseSliderView.this);
            }
        });
    }
}
