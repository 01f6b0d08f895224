package com.app.model.net;

import android.os.Handler;
import android.os.Looper;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import json.JsonUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client: every request goes to the configured server with the common fields
 * (sid and those set by updateCommonField) and answers with a JSON bean.
 */
public class HTTPCaller {
    private static final HTTPCaller instance = new HTTPCaller();

    /**
     * Shared by every request: 10 seconds to connect and 20 seconds between reads.
     */
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    public final Map<String, String> commonFields = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HTTPCaller Instance() {
        return instance;
    }

    public synchronized void updateCommonField(String key, String value) {
        commonFields.put(key, value);
    }

    public HttpUrl buildUrl(String path, Map<String, String> query) {
        // Paths starting with "http" (https included) are used as given; others are resolved
        // through RuntimeData.getURL.
        String url = path.startsWith("http") ? path : RuntimeData.getInstance().getURL(path);
        // HttpUrl.get throws IllegalArgumentException for an address it cannot parse; that is not
        // caught here.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // Locked like updateCommonField, so the map does not change while it is read.
        synchronized (this) {
            for (Map.Entry<String, String> e : commonFields.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        // The order is common fields, then sid, then the request's own fields. addQueryParameter
        // appends, so a key given twice is sent twice.
        String sid = RuntimeData.getInstance().isLogin ? RuntimeData.getInstance().getUser().getSid() : null;
        if (sid != null) {
            builder.addQueryParameter("sid", sid);
        }
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                // Null values are skipped rather than sent.
                if (e.getValue() != null) builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    public <T> void get(Class<T> type, String path, Map<String, String> query, RequestDataCallback<T> callback) {
        // attempt 0 marks a first try, which may get the one retry.
        send(type, new Request.Builder().url(buildUrl(path, query)).build(), callback, 0);
    }

    public <T> void post(Class<T> type, String path, Map<String, String> params, RequestDataCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) body.add(e.getKey(), e.getValue());
            }
        }
        send(type, new Request.Builder().url(buildUrl(path, null)).post(body.build()).build(), callback, 0);
    }

    /**
     * Uploads a file and waits for the answer; call it off the main thread.
     */
    public <T> T upload(Class<T> type, String path, String filePath, Map<String, String> params) {
        File file = new File(filePath);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        Request request = new Request.Builder().url(buildUrl(path, null)).post(body.build()).build();
        // The response is closed on every path. A non-2xx answer gives null, just as an exception
        // does.
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? JsonUtil.parseObject(response.body().string(), type) : null;
        } catch (Exception e) {
            MLog.e("http", "upload " + path + ": " + e);
            return null;
        }
    }

    /**
     * Downloads url to handler.localPath (see DownloadFileHandler), reporting progress each time the
     * whole percent grows and 100 once at the end, then success or failure.
     */
    public void downloadFile(final String url, final DownloadFileHandler handler) {
        final File part = new File(handler.localPath + ".tmp");
        // Resumes from the partial file's length. Without resume, the file stream is opened
        // without append, so the partial file starts over from 0.
        final long have = handler.resume && part.exists() ? part.length() : 0;
        Request.Builder builder = new Request.Builder();
        // A malformed url is reported as status 0 through the main thread, like other failures.
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            downloadFailed(handler, 0, null);
            return;
        }
        if (have > 0) {
            // Asks for the rest of the file. For example, with 4096 bytes already in the .tmp file
            // it sends "bytes=4096-".
            builder.header("Range", "bytes=" + have + "-");
        }
        // Stored before enqueue so cancel can reach the running call.
        handler.call = client.newCall(builder.build());
        handler.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e("http", url + ": " + e);
                downloadFailed(handler, 0, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        downloadFailed(handler, r.code(), r.body().bytes());
                        return;
                    }
                    // Appends only when the server answers 206 to the range. A 200 sends the whole
                    // file, so the partial file is truncated and written from 0.
                    boolean append = have > 0 && r.code() == 206;
                    long done = append ? have : 0;
                    long length = r.body().contentLength();
                    // The total is the kept bytes plus this body's length: 4096 kept and a
                    // Content-Length of 6000 give 10096. An unknown length falls back to
                    // handler.totalBytes.
                    final long total = length < 0 ? handler.totalBytes : done + length;
                    File target = new File(handler.localPath);
                    // The .tmp file sits next to the target, so this also makes its folder.
                    if (target.getParentFile() != null) target.getParentFile().mkdirs();
                    long startNanos = System.nanoTime();
                    long startDone = done;
                    int lastPercent = -1;
                    try (java.io.InputStream in = r.body().byteStream();
                         java.io.OutputStream out = new java.io.FileOutputStream(part, append)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            // A cancelled download stops without any callback and leaves the .tmp
                            // file, which a later resume can continue.
                            if (handler.cancelled) return;
                            out.write(buffer, 0, n);
                            done += n;
                            // Whole percent: 5000 of 10096 bytes is 49. It stays 0 while the total
                            // is unknown.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // At most one post per whole percent, and never 100 here, so 100 is
                            // sent exactly once, after the loop.
                            if (percent > lastPercent && percent < 100) {
                                lastPercent = percent;
                                downloadProgress(handler, done, total, percent, speed(done - startDone, startNanos));
                            }
                        }
                    }
                    // Math.max keeps the total from falling below the bytes read when the size was
                    // unknown or too small.
                    downloadProgress(handler, done, Math.max(total, done), 100, speed(done - startDone, startNanos));
                    // The old file is removed first so the rename can take its place.
                    if (target.exists()) target.delete();
                    // A failed rename reports the server's status with no body; the .tmp file
                    // stays.
                    if (!part.renameTo(target)) {
                        downloadFailed(handler, r.code(), null);
                        return;
                    }
                    // Copied while the response is still open; the posted runnable runs after it
                    // is closed.
                    final int code = r.code();
                    final Header[] headers = new Header[r.headers().size()];
                    for (int i = 0; i < headers.length; i++) {
                        headers[i] = new Header(r.headers().name(i), r.headers().value(i));
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!handler.cancelled) handler.onSuccess(code, headers, null);
                        }
                    });
                } catch (IOException e) {
                    MLog.e("http", url + ": " + e);
                    downloadFailed(handler, 0, null);
                }
            }
        });
    }

    private static float speed(long bytes, long startNanos) {
        // Bytes per second for this answer only. The Math.max guards against dividing by zero
        // nanoseconds.
        return bytes * 1e9f / Math.max(1, System.nanoTime() - startNanos);
    }

    private void downloadProgress(final DownloadFileHandler handler, final long done, final long total, final float percent, final float speed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.cancelled) handler.onProgress(done, total, percent, speed);
            }
        });
    }

    private void downloadFailed(final DownloadFileHandler handler, final int code, final byte[] body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.cancelled) handler.onFailure(code, body);
            }
        });
    }

    private <T> void send(final Class<T> type, final Request request, final RequestDataCallback<T> callback, final int attempt) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e("http", request.url() + ": " + e);
                // Only a network failure is retried, and only once: onRetry is posted and the same
                // request is resent with attempt 1. A second failure delivers null.
                if (callback != null && callback.retry && attempt == 0 && !callback.cancelled) {
                    deliverRetry(callback, e.getMessage());
                    send(type, request, callback, attempt + 1);
                } else {
                    deliver(callback, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                try {
                    // A non-2xx answer or an unparsable body delivers null without a retry.
                    if (response.isSuccessful()) {
                        result = JsonUtil.parseObject(response.body().string(), type);
                    }
                } catch (Exception e) {
                    MLog.e("http", request.url() + ": " + e);
                } finally {
                    response.close();
                }
                deliver(callback, result);
            }
        });
    }

    private <T> void deliverRetry(final RequestDataCallback<T> callback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!callback.cancelled) callback.onRetry(true, message);
            }
        });
    }

    private <T> void deliver(final RequestDataCallback<T> callback, final T result) {
        // Checked here and again on the main thread, since cancel may come in between.
        if (callback == null || callback.cancelled) {
            return;
        }
        if (callback.onWorker) {
            // onWorker calls back on OkHttp's thread, so the callback must not touch views.
            callback.dataCallback(result);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!callback.cancelled) callback.dataCallback(result);
            }
        });
    }

    public static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Reads pairs of key and value, and drops an odd last key: params("a","1","b") gives
        // {a=1}. A repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
