/*
 * Download task built with the chained with* setters and launched by start. start first checks for
 * a finished cached file (size and MD5) and reports success without downloading; otherwise it
 * hands the task to DownloadManager, which tracks it by scene and URL, limits how many run at once
 * and calls startDownload. startDownload either uses a non-http URL directly as the local file or
 * downloads it through a DownloadFileHandler. The handler callbacks update status and progress,
 * remove the task from the manager when it ends, and report each change through notifyListener. An
 * MD5 mismatch after download retries on a background thread until maxRetries is exceeded.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import executor.AppExecutors;

import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.RequestDataCallback;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.RSAUtil;
import com.app.util.Util;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/*
 * 应用资源下载辅助类
 */
public class DownloadTask extends Form {

    /* task status: normal */
    public static final int STATUS_NORMAL = 0;
    /* task status: downloading */
    public static final int STATUS_DOWNLOADING = 1;
    /* task status: success */
    public static final int STATUS_SUCCESS = 2;
    /* task status: fail */
    public static final int STATUS_FAIL = 3;
    /* task status: progress */
    public static final int STATUS_PROGRESS = 4;
    /* task status: cancelled */
    public static final int STATUS_CANCEL = 5;
    /**
     * Key of this task inside its scene's map in DownloadManager; a URL not starting with "http"
     * is taken as a local file path.
     */
    public String url;
    /**
     * Read through getScene, which stores "default" here when it is empty.
     */
    public String scene;
    /**
     * Download destination; if empty, useCacheIfPresent fills it from
     * FileUtil.getCacheFilePath(url) before anything is checked.
     */
    public String localPath;
    /**
     * Empty means checkMd5 passes without hashing the file.
     */
    public String expectedMd5;
    public String note;
    /**
     * Held softly, so the callback can be collected; notifyListener then just skips it.
     */
    public SoftReference<RequestDataCallback<DownloadTask>> callbackRef;
    /**
     * One of the STATUS_ constants; DownloadManager counts a task as a new running slot only while
     * it is STATUS_NORMAL.
     */
    public int status;
    public int progress;
    public float speed;
    /**
     * Zero means the size is unknown, and isFileComplete then accepts any existing file.
     */
    public long totalBytes;
    public long downloadedBytes;
    public boolean installOnFinish = false;
    public String logTag="down";
    /**
     * Compared against retryCount after each MD5 mismatch: with 1, the first mismatch retries (1 >
     * 1 is false) and the second fails (2 > 1).
     */
    public int maxRetries=1;
    public int retryCount;
    /**
     * Passed to the download handler; a retry turns it off.
     */
    public boolean resume;
    public DownloadFileHandler handler;
    /**
     * At most two decimals, with none shown for whole values: 1.0 prints as "1", 2.456 as "2.46".
     */
    public DecimalFormat speedFormat = new DecimalFormat("#.##");
    public static DownloadTask create(){
        return new DownloadTask();
    }

    public DownloadTask withUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask withScene(String scene) {
        this.scene = scene;
        return this;
    }

    public DownloadTask withInstallOnFinish(boolean install) {
        this.installOnFinish = install;
        return this;
    }

    public DownloadTask withExpectedMd5(String md5) {
        this.expectedMd5 = md5;
        return this;
    }

    public DownloadTask withCallback(RequestDataCallback<DownloadTask> callback) {
        this.callbackRef=new SoftReference<>(callback);
        return this;
    }

    /**
     * Succeeds only when the file exists with the expected size and hash; it then marks success,
     * opens the APK if requested and notifies listeners, and start skips the download.
     */
    public final boolean useCacheIfPresent() {
        if(TextUtils.isEmpty(localPath)){
            localPath = FileUtil.getCacheFilePath(url);
        }
        if (isFileComplete(localPath) && checkMd5()) {
            status = STATUS_SUCCESS;
            if (isInstallOnFinish()) {
                Util.openAPK(RuntimeData.getInstance().getContext(), localPath);
            }
            notifyListener();
            MLog.i(logTag,"already in cache:"+url);
            return true;
        }
        return false;
    }
    /**
     * top is passed to DownloadManager.enqueue as its start flag, which starts the task at once
     * even when maxConcurrent tasks are already running.
     */
    public DownloadTask start(boolean top) {
        if(!useCacheIfPresent()){
            // A running task is only logged, so it is never queued a second time.
            if(isRunning()){
                MLog.w(logTag, "already started:"+url);
            }else{
                /* manage download task through DownloadManage.  */
                DownloadManager.getInstance().enqueue(this,top);
            }
        }
        return this;
    }

    /* whether installation package is downloaded regularly,
     * if downloaded regularly, installation will be executed automatically */
    public boolean isInstallOnFinish() {
        return installOnFinish;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * check file size. if not equal, it is not completed.
     *
     * @return completed or not
     */
    public final boolean isFileComplete(String outPutPath) {

        File file = new File(outPutPath);

        if (file.exists()) {
            // unknown total length
            if (totalBytes == 0) {
                // With no known total size, the file's existence is enough.
                return true;
            }
            // file length equal total length.
            if (totalBytes == file.length()) {

                return true;
            }
        }
        return false;
    }

    /**
     * file md5.
     *
     * @return md5 checking result
     */
    public final boolean checkMd5() {
        // No expected hash means nothing to compare against.
        if (TextUtils.isEmpty(expectedMd5)) {
            return true;
        }
        try {
            String md5 = RSAUtil.getMd5ByFile(new File(localPath));
            if (TextUtils.equals(md5, expectedMd5)) {

                return true;
            }
        } catch (Exception e) {
            // A failure to read or hash the file falls through to false.
            e.printStackTrace();
        }
        return false;
    }


    public boolean isNormal() {
        return status == STATUS_NORMAL;
    }

    public boolean isDownloading() {
        // True only after the first progress callback; a task that has just started is
        // STATUS_DOWNLOADING and returns false here.
        return status == STATUS_PROGRESS;
    }

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public boolean isFailed() {
        return status == STATUS_FAIL;
    }

    /* started and not yet ended: progress callbacks move the status on to STATUS_PROGRESS */
    public boolean isRunning() {
        return status == STATUS_DOWNLOADING || status == STATUS_PROGRESS;
    }

    public int getProgress() {
        return progress;
    }

    public String getSpeedText() {
        return formatSpeed(speed);
    }

    /* estimated seconds until completion */
    public float getEtaSeconds() {
        // Example: totalBytes 10485760, downloadedBytes 5242880, speed 1048576 bytes/s gives 5.0
        // seconds.
        long remainingBytes = totalBytes - downloadedBytes;
        /* no speed measured yet: nothing to estimate */
        if (speed <= 0) {
            return 0;
        }
        return (remainingBytes / speed);
    }

    public void cancel() {
        if (handler != null) {
            // Stops the transfer if startDownload has created a handler; the status becomes
            // STATUS_CANCEL either way.
            handler.cancel(true);
        }
        status=STATUS_CANCEL;
    }

    public DownloadTask() {

    }

    public String getUrl() {
        return url;
    }

    public String getNote() {
        return note;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getScene() {
        //default scene
        if(TextUtils.isEmpty(scene)){
            // Stored back into the field, so DownloadManager files the task under the same key on
            // every call.
            scene = "default";
        }
        return scene;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getEtaText() {
        //seconds
        float seconds = getEtaSeconds();
        // The cast applies to seconds before dividing, so this is whole minutes: 125.4 s gives m =
        // 2 and s = 5.
        int m = (int) seconds / 60;
        Context context= RuntimeData.getInstance().getContext();
        String text = null;
        if (m > 0) {
            int s = (int) seconds % 60;
            text = String.format(context.getString(R.string.notify_time_minute), m, s);
        } else {
            // Under a minute, a fraction above zero rounds up to 1 second (0.3 gives 1), and zero
            // stays 0.
            int s = seconds > 1 ? (int) seconds : (seconds > 0 ? 1 : 0);
            text = String.format(context.getString(R.string.notify_time_second), s);
        }
        return text;
    }

    /**
     * Speed is in bytes per second and an empty string is returned when it is not positive;
     * 2097152 gives kbSpeed 2048, above 1000, so mbSpeed is 2.0, above 0.8, and the text is
     * "2M/s", while 512000 gives "500K/s".
     */
    public final String formatSpeed(float speed) {
        //bytes/s
        StringBuffer text = new StringBuffer();
        if (speed > 0) {
            //kb/s
            float kbSpeed = speed / 1024;
            //mb/s
            double mbSpeed = 0;
            if (kbSpeed > 1000) {
                mbSpeed = kbSpeed / 1024.0;
            }
            if (mbSpeed > 0.8) {
                text.append(speedFormat.format(mbSpeed));
                text.append("M/s");
            } else if (kbSpeed > 0) {
                text.append(speedFormat.format(kbSpeed));
                text.append("K/s");
            } else {
                text.append(speed);
                text.append("B/s");
            }
        }
        return text.toString();
    }



    public final void notifyListener() {
        // Every status report goes both to the default EventBus, with this task as the event, and
        // to the callback if it is still reachable.
        EventBus.getDefault().post(this);
        if(callbackRef!=null){
            RequestDataCallback<DownloadTask> callback = callbackRef.get();
            if (callback != null) {
                callback.dataCallback(this);
            }
        }
    }

    /* start task */
    public void startDownload() {
        // Repeated calls while a download is in progress are ignored.
        if (isRunning()) {
            MLog.w(logTag, "already started:"+url);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            MLog.w(logTag, "already started:"+url);
            return;
        }
        {
            // Marked running before any work, so later start or startDownload calls see the task
            // as running.
            status=STATUS_DOWNLOADING;
            MLog.i(logTag, "start down:"+url);
            if(!url.startsWith("http")) {
                // Direct use of path without downloading
                DownloadManager.getInstance().remove(this);
                localPath = url;
                status = STATUS_SUCCESS;
                notifyListener();
                return;
            }
            // Kept in the field so cancel can stop this transfer; it gets the known total size and
            // the resume flag.
            handler = new DownloadFileHandler(url, localPath, totalBytes, resume) {
                @Override
                public void onFailure(int statusCode, byte[] headers) {
                    super.onFailure(statusCode, headers);
                    MLog.i(logTag, "down fail:"+url);
                    // Removal from the manager comes before the status becomes STATUS_FAIL and
                    // listeners are told.
                    DownloadManager.getInstance().remove(DownloadTask.this);
                    status = STATUS_FAIL;
                    notifyListener();
                }

                @Override
                public void onProgress(long downloadedBytes, long totalBytes, float progress, float speed) {
                    if(MLog.debug) {
                        MLog.i(logTag, "progress:" + progress + ",speed:" + speed);
                    }
                    status = STATUS_PROGRESS;
                    // Fractional progress is truncated: 42.7 becomes 42.
                    DownloadTask.this.progress = (int) progress;
                    DownloadTask.this.speed = speed;
                    setTotalBytes(totalBytes);
                    DownloadTask.this.downloadedBytes = downloadedBytes;
                    notifyListener();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    // The finished file is hashed against expectedMd5 before success is reported.
                    if(checkMd5()){
                        MLog.i(logTag, "down success");
                        status = STATUS_SUCCESS;
                        if (isInstallOnFinish()) {
                            Util.openAPK(RuntimeData.getInstance().getContext(), getLocalPath());
                        }
                        //remove from download manager
                        DownloadManager.getInstance().remove(DownloadTask.this);
                        notifyListener();

                    }else{
                        ++retryCount;
                        if(retryCount>maxRetries){
                            DownloadManager.getInstance().remove(DownloadTask.this);
                            MLog.i(logTag, "down fail,retry max:"+maxRetries+","+url);
                            status = STATUS_FAIL;
                            notifyListener();
                        }else{
                            MLog.i(logTag, "down fail,retry:"+retryCount+","+url);
                            // The retry does not call remove, so the task keeps its place in the
                            // manager's queue and running count.
                            resume=false;
                            /* this try has ended, so startDownload runs the next one */
                            status = STATUS_FAIL;
                            // The next attempt runs on the background executor, not on the
                            // callback's thread.
                            AppExecutors.getInstance().background().execute(new Runnable() {
                                @Override
                                public void run() {
                                    startDownload();
                                }
                            });

                        }
                    }
                }
            };
            // HTTPCaller performs the transfer and reports back through the handler's callbacks.
            HTTPCaller.Instance().downloadFile(url, handler);
        }
    }

}
