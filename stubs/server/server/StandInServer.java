package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server (outside code): an HTTP server in this process on a loopback port.
 * It keeps its state in memory, seeded from seed.json beside it, and answers each endpoint from that
 * state. Endpoints are grouped by purpose in the *Endpoints classes.
 */
public class StandInServer {

    /** One request: its path, the query and form fields, and an uploaded file if any. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] file;
        public String fileName;

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (Exception e) {
                return def;
            }
        }
    }

    /** Answers one path: a bean or map that goes back as JSON, or byte[] sent as it is. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    public final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    public final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    public final JSONObject seed;
    public final Accounts accounts;
    public final ConfigEndpoints config;
    public final UserEndpoints users;
    public final FollowEndpoints follows;
    public final FamilyEndpoints families;
    public final RankingEndpoints rankings;
    public final ChatEndpoints chats;
    public final FishEndpoints fishes;
    public final AirDropEndpoints airDrops;
    public final BannerEndpoints banners;
    public final ReportEndpoints reports;
    public final CallEndpoints calls;
    public final SocketEndpoints sockets;
    public final MediaEndpoints media;
    public final DiscoverEndpoints discover;
    public final DynamicEndpoints dynamics;
    public final MessageEndpoints messages;
    public final SocialEndpoints social;
    public final VoiceRoomEndpoints voiceRooms;
    public final RedPacketEndpoints redPackets;
    private HttpServer http;

    public StandInServer() {
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/server/seed.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        accounts = new Accounts(this);
        config = new ConfigEndpoints(this);
        calls = new CallEndpoints(this);
        users = new UserEndpoints(this);
        follows = new FollowEndpoints(this);
        families = new FamilyEndpoints(this);
        rankings = new RankingEndpoints(this);
        chats = new ChatEndpoints(this);
        messages = new MessageEndpoints(this);
        fishes = new FishEndpoints(this);
        airDrops = new AirDropEndpoints(this);
        banners = new BannerEndpoints(this);
        reports = new ReportEndpoints(this);
        sockets = new SocketEndpoints(this);
        voiceRooms = new VoiceRoomEndpoints(this);
        redPackets = new RedPacketEndpoints(this);
        media = new MediaEndpoints(this);
        discover = new DiscoverEndpoints(this);
        dynamics = new DynamicEndpoints(this);
        social = new SocialEndpoints(this, dynamics);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public StandInServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public String url() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        sockets.stop();
    }

    /** An error answer in the app's protocol. */
    public static Map<String, Object> error(int code, String reason) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error", code);
        map.put("error_reason", reason);
        return map;
    }

    public static Map<String, Object> ok() {
        return error(0, "");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        requestLog.add(request.method + " " + request.path);
        Endpoint endpoint = endpoints.get(request.path);
        int status = 200;
        byte[] out;
        try {
            if (endpoint == null) {
                status = 404;
                out = JSON.toJSONBytes(error(-1, "no such endpoint " + request.path));
            } else {
                Object answer = endpoint.handle(request);
                out = answer instanceof byte[] ? (byte[]) answer : JSON.toJSONBytes(answer);
            }
        } catch (Exception e) {
            status = 500;
            out = JSON.toJSONBytes(error(-1, String.valueOf(e)));
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Reads the parts of a multipart body: text fields into params, a file part into file. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) continue;
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            int fileAt = headers.indexOf("filename=\"");
            if (fileAt >= 0) {
                request.fileName = headers.substring(fileAt + 10, headers.indexOf('"', fileAt + 10));
                request.file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                request.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
