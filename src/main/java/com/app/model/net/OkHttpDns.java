package com.app.model.net;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * The system's name lookup, falling back to a host's last good answer when a lookup fails (e.g.
 * a flaky network while the socket reconnects).
 */
public class OkHttpDns implements Dns {
    private static OkHttpDns instance;
    private final Map<String, List<InetAddress>> lastGood = new ConcurrentHashMap<>();

    /**
     * context is not used. A single shared instance keeps the remembered answers for every client
     * that uses it.
     */
    public static synchronized OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns();
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            // Each successful lookup replaces the remembered answer, so the fallback is always the
            // latest good one.
            lastGood.put(hostname, addresses);
            return addresses;
        } catch (UnknownHostException e) {
            List<InetAddress> addresses = lastGood.get(hostname);
            // With no earlier success for this host, the lookup failure is passed on.
            if (addresses == null) {
                throw e;
            }
            return addresses;
        }
    }
}
