/*
 * Inflates a whole gzip byte array in memory and decodes the result as text, using UTF-8 when the
 * charset name is null or empty.
 */
package com.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Gzip helpers.
 */
public class ZIP {

    /**
     * The text of gzip-compressed data in the given charset (UTF-8 when empty).
     */
    public static String gzipDecode(byte[] data, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            // Each pass copies only the n bytes that read filled, and a result of -1 at the end of
            // the data stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString(charset == null || charset.isEmpty() ? "UTF-8" : charset);
    }
}
