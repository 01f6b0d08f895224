/*
 * Computes a file's MD5 by streaming it through a MessageDigest in 8 KB chunks, then writes the
 * 16-byte digest as hex.
 */
package com.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RSAUtil {
    /**
     * The MD5 of the file's content as 32 lower-case hex digits.
     */
    public static String getMd5ByFile(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is wrapped so callers handle only IOException.
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff keeps negative bytes positive; for example, byte -1 becomes 255
            // and prints as "ff", and small values are padded to two digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
