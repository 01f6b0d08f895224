package com.app.util;

import android.util.Log;

/**
 * The app's log: debug lines go to logcat while debug is on; r() records a step of the user's way
 * through the app.
 */
public class MLog {
    /**
     * On by default; i, d and w stay silent only once this is set false.
     */
    public static boolean debug = true;

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        // Errors reach logcat whatever debug says.
        Log.e(tag, String.valueOf(msg));
    }

    public static void r(String msg) {
        // Written regardless of debug, both to logcat and to the flow file.
        Log.i("flow", String.valueOf(msg));
        appendToLogFile(msg);
    }

    /**
     * Adds a line to log/flow.log (the file zipLogFile packs for upload); skipped before the app
     * has a context.
     */
    public static synchronized void appendToLogFile(String msg) {
        // Without a context the private files folder cannot be found.
        if (com.app.model.RuntimeData.getInstance().getContext() == null) {
            return;
        }
        java.io.File dir = getLogDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // Opened in append mode; synchronized keeps lines from different threads from mixing. Each
        // line is the epoch milliseconds, a space, then the message.
        try (java.io.FileWriter writer = new java.io.FileWriter(new java.io.File(dir, "flow.log"), true)) {
            writer.write(System.currentTimeMillis() + " " + msg + "\n");
        } catch (java.io.IOException e) {
            Log.e("mlog", "appendToLogFile " + e);
        }
    }

    /**
     * The folder of the app's log files (getPrivatePath()/log).
     */
    public static java.io.File getLogDir() {
        return new java.io.File(FileUtil.getPrivatePath(), "log");
    }

    /**
     * Packs the log files into one zip in the cache folder and returns its path; null when there
     * are no logs or packing failed.
     */
    public static String zipLogFile() {
        java.io.File[] logs = getLogDir().listFiles();
        if (logs == null || logs.length == 0) {
            return null;
        }
        java.io.File zip = new java.io.File(FileUtil.getCachePath(), "log_" + System.currentTimeMillis() + ".zip");
        byte[] buffer = new byte[8192];
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            for (java.io.File log : logs) {
                // Folders in the log directory are left out of the zip.
                if (!log.isFile()) continue;
                out.putNextEntry(new java.util.zip.ZipEntry(log.getName()));
                try (java.io.FileInputStream in = new java.io.FileInputStream(log)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (java.io.IOException e) {
            e("mlog", "zipLogFile " + e);
            // A half-written zip is removed so no partial file is returned or left behind.
            zip.delete();
            return null;
        }
        return zip.getAbsolutePath();
    }
}
