/*
 * Copies a frame's bytes into an Okio buffer, unzips them through GzipSource and reads the whole
 * result as UTF-8 text.
 */
package com.app.util.zip;

import java.io.IOException;

import okio.Buffer;
import okio.ByteString;
import okio.GzipSource;
import okio.Okio;

/**
 * Decodes gzip-compressed socket frames into UTF-8 text.
 */
public class ZIPDecoder {

    public String decoder(ByteString bytes) throws IOException {
        Buffer compressed = new Buffer().write(bytes);
        return Okio.buffer(new GzipSource(compressed)).readUtf8();
    }
}
