package com.app.model.net;

import com.app.util.MLog;

import okhttp3.Call;

/**
 * Receives one file download (HTTPCaller.downloadFile). The file is written to localPath + ".tmp"
 * and moved to localPath once complete, so a file at localPath is always whole; with resume, a
 * ".tmp" left by an earlier try is continued when the server allows it. totalBytes is the expected
 * size, used when the answer does not say. Callbacks run on the main thread, none after cancel.
 */
public class DownloadFileHandler {
    /* package-private: HTTPCaller reads them, and subclasses elsewhere keep their own names free */
    final String url;
    final String localPath;
    /**
     * When this is 0 or less and the answer gives no length, progress stays at 0 until the final
     * 100.
     */
    final long totalBytes;
    final boolean resume;
    volatile boolean cancelled;
    /**
     * Set by downloadFile before the call is queued. It is volatile because cancel may run on
     * another thread.
     */
    volatile Call call;

    public DownloadFileHandler(String url, String localPath, long totalBytes, boolean resume) {
        this.url = url;
        this.localPath = localPath;
        this.totalBytes = totalBytes;
        this.resume = resume;
    }

    /**
     * The download failed: the HTTP status (0 when no answer came) and the answer's body, if any.
     */
    public void onFailure(int statusCode, byte[] responseBody) {
        MLog.w("download", "failed " + statusCode + ": " + url);
    }

    /**
     * progress is in percent, speed in bytes per second.
     */
    public void onProgress(long downloadedBytes, long totalBytes, float progress, float speed) {
    }

    /**
     * The file is complete at localPath; body is null (the content is in the file).
     */
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
    }

    public void cancel(boolean mayInterruptIfRunning) {
        // Set first so the read loop and callbacks already posted see it and stop. call is still
        // null if the download has not started.
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }
}
