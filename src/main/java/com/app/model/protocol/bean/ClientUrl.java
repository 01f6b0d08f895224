package com.app.model.protocol.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * An app:// or ws:// address and its query parameters.
 */
public class ClientUrl {
    public String url;

    public ClientUrl(String url) {
        this.url = url;
    }

    /**
     * The decoded value of the first query parameter called name, or null when it is absent.
     */
    public String getQuery(String name) {
        if (url == null || name == null) {
            return null;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Pairs are scanned in order, so when a name repeats, the first occurrence wins.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // A key with no '=' matches with an empty string, which keeps "present" apart from
            // "absent" (null).
            String key = eq < 0 ? pair : pair.substring(0, eq);
            // Keys are decoded before comparing, so name must be passed in decoded form.
            if (name.equals(decode(key))) {
                return eq < 0 ? "" : decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    private static String decode(String text) {
        try {
            // URLDecoder turns '+' into a space, as in form encoding.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A bad escape such as "%zz" returns the raw text instead of failing.
            return text;
        }
    }
}
