package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.internal.ws.WebSocketProtocol;
import okhttp3.internal.ws.WebSocketReader;
import okhttp3.internal.ws.WebSocketWriter;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.GzipSink;
import okio.Okio;

/**
 * The server's socket: a WebSocket endpoint (RFC 6455, on a plain loopback ServerSocket) that
 * pushes each signed-in user the messages waiting for them, {"id", "type", "status", "data"}, as
 * text, or as gzip binary frames when the address carries gz=1. A message waits until the app
 * reports it received, over the socket ({"model":"chat","action":"received","chat_ids":"a,b"}) or
 * over HTTP (/api/messages/received), so one missed while offline comes again on the next connect.
 * /api/comet_urls gives the signed-in user their socket address.
 */
public class SocketEndpoints {
    /** Messages not yet reported received, by user id, oldest first. */
    public final Map<Integer, List<JSONObject>> waiting = new ConcurrentHashMap<>();
    /** The ids reported received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The open socket of each user id. */
    public final Map<Integer, Connection> online = new ConcurrentHashMap<>();
    /** How many sockets each user id has opened. */
    public final Map<Integer, Integer> connects = new ConcurrentHashMap<>();
    /** Whether the addresses handed out ask for gzip frames. */
    public volatile boolean compress = false;

    private final ServerSocket serverSocket;
    private int nextId = 1;

    public SocketEndpoints(final StandInServer server) {
        try {
            serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("socket endpoint", e);
        }
        Thread acceptor = new Thread("stand-in ws") {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread connection = new Thread("stand-in ws connection") {
                            @Override
                            public void run() {
                                serve(server, socket);
                            }
                        };
                        connection.setDaemon(true);
                        connection.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        server.on("/api/comet_urls", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("url", "ws://" + serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort()
                    + "/ws?sid=" + user.getString("sid") + (compress ? "&gz=1" : ""));
            return answer;
        });
        server.on("/api/messages/received", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            markReceived(user.getIntValue("id"), request.param("chat_ids"));
            return StandInServer.ok();
        });
    }

    /** Queues a message of the given type for a user and sends it at once when they are online. */
    public synchronized JSONObject push(int userId, String type, Object... data) {
        JSONObject message = new JSONObject(true);
        message.put("id", "m" + nextId++);
        message.put("type", type);
        message.put("status", 0);
        message.put("data", Arrays.asList(data));
        waitingFor(userId).add(message);
        Connection connection = online.get(userId);
        if (connection != null) connection.send(message);
        return message;
    }

    /** Tells a user's app that its session ended (signed in elsewhere): status -403. */
    public void kick(int userId) {
        Connection connection = online.get(userId);
        if (connection == null) return;
        JSONObject message = new JSONObject(true);
        message.put("type", "status");
        message.put("status", -403);
        connection.send(message);
    }

    /** Drops a user's socket without a close frame, as a failing network does. */
    public void drop(int userId) {
        Connection connection = online.remove(userId);
        if (connection != null) connection.closeQuietly();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Connection connection : new ArrayList<>(online.values())) connection.closeQuietly();
        online.clear();
    }

    private List<JSONObject> waitingFor(int userId) {
        List<JSONObject> list = waiting.get(userId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            waiting.put(userId, list);
        }
        return list;
    }

    private synchronized void markReceived(int userId, String ids) {
        if (ids == null) return;
        for (String id : ids.split(",")) {
            for (JSONObject message : waitingFor(userId)) {
                if (message.getString("id").equals(id)) {
                    waitingFor(userId).remove(message);
                    received.add(id);
                }
            }
        }
    }

    /** One user's open socket. */
    public class Connection implements WebSocketReader.FrameCallback {
        final Socket socket;
        final int userId;
        final boolean gzip;
        final WebSocketWriter writer;
        boolean closed;

        Connection(Socket socket, BufferedSink sink, int userId, boolean gzip) {
            this.socket = socket;
            this.userId = userId;
            this.gzip = gzip;
            this.writer = new WebSocketWriter(false, sink, new Random(), false, false, 0);
        }

        synchronized void send(JSONObject message) {
            try {
                byte[] text = JSON.toJSONBytes(message);
                if (gzip) {
                    Buffer zipped = new Buffer();
                    BufferedSink zip = Okio.buffer(new GzipSink(zipped));
                    zip.write(text);
                    zip.close();
                    writer.writeMessageFrame(WebSocketProtocol.OPCODE_BINARY, zipped.readByteString());
                } else {
                    writer.writeMessageFrame(WebSocketProtocol.OPCODE_TEXT, ByteString.of(text));
                }
            } catch (IOException e) {
                closeQuietly();
            }
        }

        void closeQuietly() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void onReadMessage(String text) {
            JSONObject report;
            try {
                report = JSON.parseObject(text);
            } catch (RuntimeException e) {
                return;
            }
            if (report != null && "chat".equals(report.getString("model")) && "received".equals(report.getString("action"))) {
                markReceived(userId, report.getString("chat_ids"));
            }
        }

        @Override
        public void onReadMessage(ByteString bytes) {
        }

        @Override
        public synchronized void onReadPing(ByteString payload) {
            try {
                writer.writePong(payload);
            } catch (IOException e) {
                closeQuietly();
            }
        }

        @Override
        public void onReadPong(ByteString payload) {
        }

        @Override
        public synchronized void onReadClose(int code, String reason) {
            try {
                writer.writeClose(code, null);
            } catch (IOException ignored) {
            }
            closeQuietly();
        }
    }

    /** The opening handshake, then the user's waiting messages, then frames until the socket ends. */
    private void serve(StandInServer server, Socket socket) {
        Connection connection = null;
        try {
            BufferedSource source = Okio.buffer(Okio.source(socket));
            BufferedSink sink = Okio.buffer(Okio.sink(socket));
            String requestLine = source.readUtf8LineStrict();
            String key = null;
            for (String line; !(line = source.readUtf8LineStrict()).isEmpty(); ) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            StandInServer.Request request = new StandInServer.Request();
            String target = requestLine.split(" ")[1];
            if (target.contains("?")) {
                for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    request.params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
            JSONObject user = server.accounts.current(request);
            if (key == null || user == null) {
                sink.writeUtf8("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n").flush();
                socket.close();
                return;
            }
            sink.writeUtf8("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + WebSocketProtocol.INSTANCE.acceptHeader(key) + "\r\n\r\n").flush();
            int userId = user.getIntValue("id");
            connection = new Connection(socket, sink, userId, "1".equals(request.param("gz")));
            synchronized (this) {
                Connection old = online.put(userId, connection);
                if (old != null) old.closeQuietly();
                connects.put(userId, connects.containsKey(userId) ? connects.get(userId) + 1 : 1);
                for (JSONObject message : waitingFor(userId)) connection.send(message);
            }
            WebSocketReader reader = new WebSocketReader(false, source, connection, false, false);
            while (!connection.closed) reader.processNextFrame();
        } catch (IOException e) {
            // the socket ended
        } finally {
            if (connection != null) {
                online.remove(connection.userId, connection);
                connection.closeQuietly();
            }
        }
    }
}
