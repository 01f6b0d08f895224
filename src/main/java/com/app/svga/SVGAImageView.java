package com.app.svga;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;

import com.app.model.CustomerCallback;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The app's SVGA view: loads a movie from the assets, a URL or a downloaded file and plays it
 * with the loops and callback set on it. Loads that report to a CustomerCallback give 0 once the
 * movie plays and -1 when it could not be loaded.
 */
public class SVGAImageView extends com.opensource.svgaplayer.SVGAImageView {

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playAsset(String assetName) {
        // No callback here, so a failed asset load leaves the view as it was, silently.
        new SVGAParser(getContext()).decodeFromAssets(assetName, completion(null));
    }

    /**
     * Plays an http(s) URL, or a local file path (as a download hands it over, with or without
     * "file://"). The callback may be null.
     */
    public void playUrl(String url, CustomerCallback callback) {
        load(new SVGAParser(getContext()), url, callback);
    }

    /**
     * Plays a gift movie, decoding its frames at frameSize (null: as stored).
     */
    public void playGift(String url, Size frameSize, CustomerCallback callback) {
        SVGAParser parser = new SVGAParser(getContext());
        // Must be set before load, since decoding starts there and uses the parser's frame size.
        if (frameSize != null) {
            parser.setFrameSize(frameSize.getWidth(), frameSize.getHeight());
        }
        load(parser, url, callback);
    }

    private void load(SVGAParser parser, String url, CustomerCallback callback) {
        SVGAParser.ParseCompletion completion = completion(callback);
        // A null or empty url reports -1 at once, on the calling thread.
        if (TextUtils.isEmpty(url)) {
            completion.onError();
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                parser.decodeFromURL(new URL(url), completion);
            } catch (MalformedURLException e) {
                completion.onError();
            }
        } else {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            try {
                // The path doubles as the parser's cache key; the last argument has the parser
                // close the stream.
                parser.decodeFromInputStream(new FileInputStream(path), path, completion, true);
            } catch (FileNotFoundException e) {
                completion.onError();
            }
        }
    }

    private SVGAParser.ParseCompletion completion(final CustomerCallback callback) {
        return new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // The movie is set and started before the callback hears 0, so the callback sees
                // it playing.
                setVideoItem(videoItem);
                startAnimation();
                if (callback != null) {
                    callback.customerCallback(0);
                }
            }

            @Override
            public void onError() {
                // The view keeps whatever movie it had; only the callback learns of the failure.
                if (callback != null) {
                    callback.customerCallback(-1);
                }
            }
        };
    }
}
