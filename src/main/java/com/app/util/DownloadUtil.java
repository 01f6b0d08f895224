package com.app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import download.JsCallback;
import executor.AppExecutors;
import okhttp3.Request;
import okhttp3.Response;
import com.app.model.net.HTTPCaller;
import result.JsResult;

/**
 * Downloads a file once into the cache (FileUtil.getCacheFilePath) and hands its local path to
 * the callback on a worker thread; a file already cached is handed over at once.
 */
public class DownloadUtil {

    public static void load(final String url, final JsCallback callback) {
        if (TextUtils.isEmpty(url)) {
            // This early answer comes on the calling thread; every other answer comes from the
            // background worker.
            if (callback != null) callback.onResult("", new JsResult(url, "no url"));
            return;
        }
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(FileUtil.getCacheFilePath(url));
                String error = null;
                // Any file at the path counts as cached; download writes it only by renaming a
                // finished .part file, so a partial one is never found here.
                if (!file.isFile()) {
                    error = download(url, file);
                }
                if (callback != null) {
                    callback.onResult(error == null ? file.getAbsolutePath() : "", new JsResult(url, error));
                }
            }
        });
    }

    /** Writes the answer for url to file (through a temporary file); null when it worked, else why not. */
    private static String download(String url, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return "no cache folder";
        }
        File part = new File(file.getPath() + ".part");
        Request request = new Request.Builder().url(url).build();
        try (Response response = HTTPCaller.Instance().client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // No .part file exists yet at this point, so nothing needs removing.
                return "http " + response.code();
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file) ? null : "cannot keep file";
        } catch (Exception e) {
            // A failed copy removes the partial file; an exception with no message reports "null".
            part.delete();
            return String.valueOf(e.getMessage());
        }
    }
}
