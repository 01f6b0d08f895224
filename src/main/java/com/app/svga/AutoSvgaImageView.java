package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SVGA view the call banners use for the sender's tag; it loads and plays as SVGAImageView.
 */
public class AutoSvgaImageView extends SVGAImageView {

    public AutoSvgaImageView(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one layout inflation calls, so this view can be declared
     * in XML.
     */
    public AutoSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
