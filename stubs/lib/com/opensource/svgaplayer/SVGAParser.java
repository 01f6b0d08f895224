/*
 * Every decode runs its read on the shared cached pool and ends in report, which posts to the main
 * looper. The library also unzips and parses the bytes into sprites, while here any non-empty
 * bytes count as a success, even bytes that are not a movie.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for SVGAPlayer-Android's com.opensource.svgaplayer.SVGAParser. Like the library it
 * reads a movie's bytes off the main thread (from the assets, by downloading a URL, or from a
 * stream) and reports on the main thread: onError when the bytes can't be had or are empty,
 * otherwise onComplete. It draws nothing, so it does not decode frames: every movie it hands out
 * has the same one-second timeline (DEFAULT_FRAMES frames at DEFAULT_FPS).
 */
public class SVGAParser {
    public static final int DEFAULT_FPS = 20;
    public static final int DEFAULT_FRAMES = 20;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService threadPool = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    /** Size frames would be decoded at (the library downsamples bitmaps to it); 0 = as stored. */
    public int frameWidth;
    public int frameHeight;

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = context.getAssets().open(name)) {
                    report(readAll(in), callback);
                } catch (IOException e) {
                    report(null, callback);
                }
            }
        });
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    try (InputStream in = connection.getInputStream()) {
                        report(readAll(in), callback);
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    report(null, callback);
                }
            }
        });
    }

    /**
     * cacheKey is ignored here, whereas the library caches the parsed movie under it so that a
     * later decode with the same key skips parsing.
     */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey,
                                      final ParseCompletion callback, final boolean closeInputStream) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                try {
                    bytes = readAll(inputStream);
                } catch (IOException ignored) {
                } finally {
                    if (closeInputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                report(bytes, callback);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void report(final byte[] bytes, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bytes == null || bytes.length == 0) {
                    callback.onError();
                } else {
                    callback.onComplete(new SVGAVideoEntity(DEFAULT_FPS, DEFAULT_FRAMES));
                }
            }
        });
    }
}
