package media;

import android.content.Context;

import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import executor.AppExecutors;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Video preloading for card lists (a preloader, whatever its name says): the first part of each
 * card's media is fetched into the cache ahead of display, and dropped once its card is gone.
 */
public class ActivityTracker {
    /** How much of each media file is fetched ahead. */
    public static final int PRELOAD_BYTES = 512 * 1024;

    private static ActivityTracker instance;

    public final File dir;
    /** The preloaded (or loading) urls, with the list position they were asked for. */
    public final Map<String, Integer> entries = new ConcurrentHashMap<>();
    private final OkHttpClient client = new OkHttpClient();

    private ActivityTracker(Context context) {
        dir = new File(context.getCacheDir(), "media_preload");
    }

    public static synchronized ActivityTracker with(Context context) {
        if (instance == null) {
            // Holds the application context when there is one, so the singleton keeps no activity.
            instance = new ActivityTracker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public File fileOf(String url) {
        // Named from hash and length, such as "1a2b3c_42"; different urls can still share a name.
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    /** Fetches the start of the url's media in the background, once per url. */
    public void preload(final String url, int position) {
        if (url == null || !url.startsWith("http") || entries.containsKey(url)) {
            return;
        }
        // Recorded before the fetch, so a second preload of the same url returns at once.
        entries.put(url, position);
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        });
    }

    private void fetch(String url) {
        File file = fileOf(url);
        if (file.exists()) return;
        dir.mkdirs();
        // Asks for bytes 0-524287 (512 KB); if a server ignores Range, the loop still stops the
        // copy.
        Request request = new Request.Builder().url(url).header("Range", "bytes=0-" + (PRELOAD_BYTES - 1)).build();
        try (Response response = client.newCall(request).execute()) {
            // Skipped when the url was cleared while the request ran.
            if (!response.isSuccessful() || response.body() == null || !entries.containsKey(url)) return;
            File part = new File(dir, file.getName() + ".part");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int total = 0;
                int n;
                // Stops at 512 KB or end of stream; it can overshoot by up to 8191 bytes, since
                // whole buffers are written.
                while (total < PRELOAD_BYTES && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    total += n;
                }
            }
            // Written as .part and then renamed, so fileOf only ever names a finished file; a
            // failed rename drops the part.
            if (!part.renameTo(file)) part.delete();
        } catch (Exception e) {
            MLog.w("preload", url + ": " + e.getMessage());
        }
    }

    /** Forgets the url and deletes what was fetched of it. */
    public void clear(String url) {
        if (url == null) return;
        entries.remove(url);
        File file = fileOf(url);
        if (file.exists()) file.delete();
    }
}
