package com.app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Domain replacements sent by the client config: a request to a listed domain goes to its new one.
 */
public class UrlManager {
    public final Map<String, String> domains = new HashMap<>();

    public synchronized void replaceDomain(Map<String, String> replacements) {
        if (replacements != null) {
            // Adds to the earlier replacements and overwrites a domain that is listed again. A
            // null map changes nothing.
            domains.putAll(replacements);
        }
    }

    public synchronized String apply(String url) {
        // HashMap order is not fixed, so when two listed prefixes both match a url, either one may
        // win.
        for (Map.Entry<String, String> entry : domains.entrySet()) {
            if (url.startsWith(entry.getKey())) {
                return entry.getValue() + url.substring(entry.getKey().length());
            }
        }
        return url;
    }
}
