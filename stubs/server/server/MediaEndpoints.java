package server;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Files the app downloads (sounds, gift animations, install packages), served at /files/NAME from
 * memory; each file's MD5 is known here so callers can check what they received.
 */
public class MediaEndpoints {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final StandInServer server;

    public MediaEndpoints(StandInServer server) {
        this.server = server;
        put("welcome.mp3", content(48 * 1024, 1));
        put("gift.svga", content(256 * 1024, 2));
        put("game.apk", content(96 * 1024, 3));
        put("app-2.0.1.apk", content(96 * 1024, 4));
    }

    /** Serves content at /files/name from now on. */
    public void put(final String name, byte[] content) {
        files.put(name, content);
        server.on("/files/" + name, request -> files.get(name));
    }

    public String url(String name) {
        return server.url() + "/files/" + name;
    }

    public String md5(String name) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(files.get(name))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] content(int size, long seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }
}
