/*
 * Keeps one OkHttp WebSocket connection to a URL, hands incoming text and gzip-decoded binary
 * frames to a SocketListener, and reports connection state to it as numeric codes. connect(url)
 * tears down any old socket through stop(), then opens a new one whose callbacks drive the status
 * field. onOpen marks the socket connected, while onFailure or an unexpected onClosed calls
 * reconnect, which runs a background task that waits a second and calls connect(url) again. When
 * the network is unusable, the task instead registers for a network callback, and netCallback
 * restarts the loop. Traffic for messages and ping/pong frames is added to a shared Flow counter.
 */
package app.socket;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.Flow;
import com.app.model.net.FlowManager;
import com.app.model.net.HttpEventListener;
import com.app.model.net.OkHttpDns;
import com.app.model.protocol.bean.ClientUrl;
import com.app.util.MLog;
import com.app.util.ZIP;
import com.app.util.zip.ZIPDecoder;

import java.util.concurrent.TimeUnit;

import executor.AppExecutors;
import net.WsLifecycle;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okio.ByteString;

public class WsClient implements SocketConnection, WsLifecycle {

    /**
     * Receives messages, log lines and status codes; connect(url) refuses to start while it is
     * null, and every other use checks for null first.
     */
    private SocketListener listener = null;

    private OkHttpClient client;
    private WebSocket socket; // 需要使用的client：socket
    /**
     * Guards the teardown-and-reopen in connect(url) and the teardown in stop(), so a stop() from
     * another thread cannot interleave with a socket being replaced.
     */
    private Object lock = new Object();

    /**
     * Only connect(url) moves status to 2, only the open callback moves it to 0, only stop moves it
     * to 1, and only reconnect moves it to 3. A new connection may start only from 1 or 3.
     */
    private volatile int status = 1; // WsClient 状态：0 已连接，1 已停止，2 连接中，3 重连中

    private String url = null;

    private ReconnectTask reconnectTask = null; //重连任务。避免重复重连。
    private long lastReconnectTime = 0, connectTime = 0;    // 最后一次重连时间,用于通知界面状态
    /**
     * retryCount counts reconnect attempts since the last successful open or network callback;
     * quickRetryCount counts consecutive reports that fall in the quick window of
     * reportReconnectState.
     */
    private int retryCount = 0, quickRetryCount = 0;

    /**
     * Chosen per URL in connect(url); binary frames are ignored unless it is set.
     */
    private boolean gzipEnabled = false;

    /**
     * Created on the first gzip URL and then kept across reconnects.
     */
    private ZIPDecoder decoder;
    private Flow flow = FlowManager.instance().newFlow("ws");

    /**
     * Builds the single client that every socket shares: ten-second connect, read and write
     * timeouts, a ping every five seconds, a custom DNS resolver, and an event listener that
     * reports to flow.
     */
    public WsClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .pingInterval(5, TimeUnit.SECONDS)
                .dns(OkHttpDns.getInstance(RuntimeData.getInstance().getContext()))
                .eventListenerFactory(HttpEventListener.getFactory(flow))
                .build();
    }

    @Override
    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    /**
     * True only when the query has gz equal to exactly 1; a missing or empty URL or parameter, or
     * any other value such as 0, gives false.
     */
    private boolean isGzipUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        ClientUrl socketUrl = new ClientUrl(url);
        String gZipParam = socketUrl.getQuery("gz");
        if (TextUtils.isEmpty(gZipParam)) return false;
        return "1".equals(gZipParam);
    }

    /**
     * Only reports status to the listener and leaves the socket as it is; while stopped it sends
     * nothing, and for connecting or reconnecting it goes through reportReconnectState, which can
     * advance quickRetryCount.
     */
    @Override
    public void close() {
        RuntimeData runtime = RuntimeData.getInstance();
        if (!runtime.isNetUsable) {
            if (listener != null) {
                listener.broadcastStatus(3);
            }
            return;
        }

        if (status == 0) {
            // 已连接
            if (listener != null) {
                listener.broadcastStatus(0);
            }
        } else if (status == 2) {
            // 开始连接 onOpen 之前
            reportReconnectState();
        } else if (status == 3) {
            // 重连
            reportReconnectState();
        }
    }

    @Override
    public void sendText(String data) {
        // 发送消息
        if (MLog.debug) {
            MLog.d("dev", "ws send message " + data);
        }
        // Text is dropped rather than queued when there is no socket or the text is null or empty;
        // the debug log above runs before this check.
        if (socket != null && !TextUtils.isEmpty(data)) {
            socket.send(data);
        }
    }

    /**
     * Log lines go both to the listener, for display, and to the ws log tag.
     */
    private void log(String log) {
        if (listener != null) {
            listener.appendLog(log);
        }
        MLog.i("ws", log);
    }

    /**
     * Returns true only when already connected; starting a connection to the remembered URL still
     * returns false, and with no URL (never set, or cleared by stop) it does nothing.
     */
    @Override
    public boolean connect() {
        // 已经启动了，就不需要再连了
        if (isConnected()) {
            return true;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        connect(url);
        return false;
    }

    synchronized public void reconnect(final WebSocket current) {
        log("reConnect");
        // The callbacks pass in the socket they belong to. Once connect(url) has replaced the
        // socket, late events from the old one must not start a second reconnect loop; nor may the
        // failure that stop() itself causes while it closes the socket.
        if (current != socket || status == 1) {
            log("实例变化");
            return;
        }

        // Only one reconnect task may exist at a time; it stays set until the task itself starts
        // connect(url) or gives up for lack of network, or stop() cancels it.
        if (reconnectTask != null) {
            log("重连已运行");
            return;
        }

        status = 3;

        reconnectTask = new ReconnectTask() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }

                // Counted before reporting, so the first retry reports with retryCount 1, the
                // second with 2 (status 5) and the fourth with 4 (status 6).
                retryCount++;
                lastReconnectTime = System.currentTimeMillis();

                log("重连 status:" + status + ":" + url);
                if (RuntimeData.getInstance().isNetUsable) {
                    reportReconnectState();

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This second check catches a stop() that ran during the one-second pause;
                    // without it the task would reopen a socket that was just stopped, since
                    // connect(url) accepts status 1.
                    if (cancelled) {
                        log("重连 cancel");
                        return;
                    }

                    // 开始重连
                    reconnectTask = null;
                    // Status is 3 here, which connect(url) accepts. connect(url) calls stop(), and
                    // stop() resets status to 1 and clears url, which is why the URL is saved
                    // first and passed in.
                    connect(url);
                } else {
                    // Without network the task ends instead of looping: it clears itself so the
                    // later netCallback can schedule a new task, and registers this client so that
                    // callback arrives.
                    log("重连 status:网络不可用");
                    reconnectTask = null;

                    if (listener != null) {
                        listener.broadcastStatus(3);
                    }

                    RuntimeData.getInstance().registerNetCallback("WS", WsClient.this);
                }
            }
        };
        // The task runs on a background executor, so the synchronized reconnect returns at once
        // and the one-second pause does not block OkHttp's callback thread.
        AppExecutors.getInstance().background().execute(reconnectTask);
    }

    @Override
    synchronized public boolean connect(String url) {
        if (listener == null) {
            return false;
        }
        // Rejects a call while connecting (2) or connected (0); a new attempt must follow stop()
        // or come from the reconnect task (3).
        if (!(status == 1 || status == 3)) {
            log("开始连接时的状态错误:" + status);
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            log("开始连接时url为空");
            return false;
        }

        synchronized (lock) {
            // stop() cancels any pending task and closes the old socket, leaving status 1, which
            // is replaced with 2 below.
            stop();

            this.url = url;
            this.gzipEnabled = isGzipUrl(url);
            if (gzipEnabled && decoder == null) {
                decoder = new ZIPDecoder();
            }
            status = 2;
            // When called from the reconnect task this is the second report for the same attempt,
            // so in the quick window quickRetryCount rises by two per retry.
            reportReconnectState();

            log("WebSocketClient开始链接:" + url);

            Request request = new Request.Builder().url(url).build();
            socket = client.newWebSocket(request, new WebSocketListener() {
                // Per-socket flag, so that onFailure and onClosed for the same socket start at
                // most one reconnect between them.
                boolean hasReconnected = false;

                @Override
                public void onFailure(WebSocket socket, final Throwable t, Response response) {
                    // 连接失败
                    if (t != null) {
                        log("WebSocketClient链接异常:" + t.getMessage());
                    }
                    updateTraffic();
                    retry(socket);
                }

                @Override
                public void onMessage(WebSocket socket, String text) {
                    // 文本消息
                    if (MLog.debug) {
                        MLog.i("ws", text);
                    }
                    // Adds the text length plus a fixed 6 per message to the download count;
                    // length is in UTF-16 chars, not encoded bytes.
                    flow.downBytes += (text.length() + 6);
                    if (listener != null) {
                        listener.enqueueMessage(text);
                    }
                }

                @Override
                public void onMessage(WebSocket socket, ByteString bytes) {
                    // 二进制消息（gzip） 一般增加 ?gz=1来标记压缩
                    try {
                        // Binary frames are decoded only when the URL asked for gzip; otherwise
                        // they are neither counted nor delivered.
                        if (gzipEnabled) {
                            flow.downBytes += (bytes.size() + 6);
                            String jsonString;
                            // The debug build decodes through the shared decoder, the other path
                            // through ZIP.gzipDecode; either way an exception is only logged and
                            // the frame is not passed on.
                            if (MLog.debug) {
                                jsonString = decoder.decoder(bytes);
                                if (MLog.debug) MLog.d("ws 解压的数据", "len:" + jsonString.length() + "  " + jsonString);
                            } else {
                                // 原始数据
                                byte[] clearBytes = bytes.toByteArray();
                                jsonString = ZIP.gzipDecode(clearBytes, "");
                                MLog.d("ws 解压前", "len:" + clearBytes.length + " " + jsonString);
                            }

                            if (listener != null) {
                                listener.enqueueMessage(jsonString);
                            }
                        }
                    } catch (Exception e) {
                        MLog.e("ws", e.getMessage());
                    }
                }

                @Override
                public void onClosed(WebSocket socket, int code, String reason) {
                    log("WebSocketClient断开了 onClose code:" + code + "---reason:" + reason);
                    updateTraffic();
                    // Status 1 means stop() closed this socket, so no retry is made.
                    if (status == 1) {
                        log("自己手动断开");
                    } else {
                        // 第一次断开时使用
                        retry(socket);
                    }
                }

                @Override
                public void onOpen(WebSocket socket, Response response) {
                    // 连接成功
                    log("WebSocketClient链接成功:" + url.toString());
                    // Status 0 ends the reconnect cycle: retryCount restarts and connectTime marks
                    // the start of the quick-retry window used by reportReconnectState.
                    status = 0;

                    retryCount = 0;
                    connectTime = System.currentTimeMillis();

                    if (listener != null) {
                        listener.broadcastStatus(0);
                    }
                }

                void retry(WebSocket socket) {
                    if (hasReconnected) {
                        log("hasReconnect");
                        return;
                    }
                    hasReconnected = true;

                    reconnect(socket);
                }
            });
        }

        return true;
    }

    /**
     * Picks a code by retryCount: above 3 gives 6, and 2 or 3 gives 5, both resetting
     * quickRetryCount. With 0 or 1, a reconnect less than 180000 ms after the last open is quick:
     * the first two quick reports give 7 and later ones 5. A reconnect 200000 ms after opening
     * gives 4 and resets the count.
     */
    private void reportReconnectState() {
        if (retryCount > 3) {
            quickRetryCount = 0;
            if (listener != null) {
                listener.broadcastStatus(6);
            }
        } else if (retryCount > 1) {
            quickRetryCount = 0;
            if (listener != null) {
                listener.broadcastStatus(5);
            }
        } else {
            if (lastReconnectTime - connectTime < 3 * 60 * 1000) {
                if (quickRetryCount > 1) {
                    if (listener != null) {
                        listener.broadcastStatus(5);
                    }
                } else {
                    if (listener != null) {
                        listener.broadcastStatus(7);
                    }
                }

                quickRetryCount++;
            } else {
                quickRetryCount = 0;
                if (listener != null) {
                    listener.broadcastStatus(4);
                }
            }
        }
    }

    @Override
    public boolean isConnected() {
        return status == 0;
    }

    @Override
    public boolean isRunning() {
        // Counts connecting and reconnecting as running, not only an open socket; every call is
        // logged.
        boolean isRunning = status != 1;
        log("isRunning()=" + isRunning + " status:" + status);
        return isRunning;
    }

    /**
     * Resetting retryCount first makes the next reports start from the low codes. Passing the
     * current socket lets reconnect's identity check pass, while after stop() the status check
     * still makes it return.
     */
    @Override
    public void netCallback() {
        // 网络状态变为可用的回调
        retryCount = 0;
        reconnect(socket);
    }

    /**
     * Reads OkHttp's internal ping and pong counters from whichever socket is current, counting 6
     * per frame; the counters are totals for that socket.
     */
    private void updateTraffic() {
        if (socket != null) {
            RealWebSocket ss = (RealWebSocket) socket;
            flow.downBytes += (ss.receivedPingCount() * 6);
            flow.downBytes += (ss.receivedPongCount() * 6);
            flow.upBytes += (ss.sentPingCount() * 6);
        }
    }

    @Override
    public void stop() {
        log("stop");
        synchronized (lock) {
            // A task in its one-second pause sees the flag when it wakes and returns.
            if (reconnectTask != null) {
                reconnectTask.cancel();
                reconnectTask = null;
            }

            // Status 1 is set before closing, so the resulting onClosed, and any onFailure that
            // reaches reconnect, see a deliberate stop and do not retry.
            status = 1;
            // Cancels calls still in flight on the shared client, including a handshake that has
            // not opened yet.
            client.dispatcher().cancelAll();
            if (socket != null) {
                // close returns false when the socket is already closing or closed; the reference
                // is dropped either way.
                if (!socket.close(1000, "")) { //正常关闭
                    log("服务器连接失败");
                }
                socket = null;
            }

            log("断开:" + url);
            // Clearing url means connect() returns false until connect(url) is called again with a
            // URL.
            url = null;
        }
    }

    /**
     * Runnable with a cancel flag; stop() sets it, and the task checks it at start and again after
     * its pause.
     */
    abstract class ReconnectTask implements Runnable {

        boolean cancelled = false;

        void cancel() {
            cancelled = true;
        }
    }
}
