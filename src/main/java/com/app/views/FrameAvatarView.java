package com.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.model.protocol.bean.AvatarFrameInfo;
import com.app.svga.SVGAImageView;

import app.presenter.ImagePresenter;

/**
 * An avatar with its frame drawn around it: the frame is a picture or an SVGA movie, by the
 * frame's type. The avatar sits inside the frame, inset by a sixth of the view's size.
 */
public class FrameAvatarView extends FrameLayout {
    public ImageView avatarView;
    public SVGAImageView frameView;
    public ImagePresenter imageLoader = new ImagePresenter(-1);

    public FrameAvatarView(Context context) {
        this(context, null);
    }

    public FrameAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new SVGAImageView(context);
        // Stays GONE until loadAvatar finds a frame to show.
        frameView.setVisibility(GONE);
        // Added after the avatar, so the frame is drawn over it.
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A sixth of the shorter side on each edge: a 120x120 view gives 20 px, leaving the avatar
        // 80x80 inside the frame.
        int inset = Math.min(w, h) / 6;
        LayoutParams params = (LayoutParams) avatarView.getLayoutParams();
        params.setMargins(inset, inset, inset, inset);
        // setLayoutParams requests a new layout, so the margins take effect.
        avatarView.setLayoutParams(params);
    }

    /**
     * Loads the avatar (defaultRes while loading or when there is none) and the frame; hideFrame
     * shows the avatar alone.
     */
    public void loadAvatar(String url, int defaultRes, AvatarFrameInfo frame, boolean hideFrame) {
        imageLoader.displayImageWithPlaceholder(url, avatarView, defaultRes);
        // Stops what the frame view showed for an earlier frame before it shows the new one.
        frameView.stopAnimation(true);
        if (hideFrame || frame == null || TextUtils.isEmpty(frame.getSquare_tag_url())) {
            frameView.setVisibility(GONE);
        } else if (frame.isSvga()) {
            frameView.setVisibility(VISIBLE);
            frameView.playUrl(frame.getSquare_tag_url(), null);
        } else if (frame.isImage()) {
            frameView.setVisibility(VISIBLE);
            imageLoader.displayImageAsync(frame.getSquare_tag_url(), frameView);
        } else {
            // A frame type that is neither SVGA nor image is not shown; only the avatar remains.
            frameView.setVisibility(GONE);
        }
    }
}
