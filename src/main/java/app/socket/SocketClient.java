package app.socket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.ApiFactory;

/**
 * The app's socket client. Once the app has started, a signed-in user's socket address is asked
 * of the server and the socket connects; signing out ends the session. A message is a JSON object
 * {"id", "type", "status", "data": [...]}: it goes to the subscribers of its type, who get its data
 * as the beans named for that type, and its id is reported back as received.
 */
public class SocketClient extends AbstractSocketClient {
    /**
     * This is created when the class loads and is shared by the whole app.
     */
    private static final SocketClient instance = new SocketClient();

    /** The bean a message type's data holds, for the types the app subscribes to. */
    public static final Map<String, Class<?>> DATA_TYPES = new HashMap<>();

    static {
        DATA_TYPES.put("dialog", AgoraDialog.class);
        DATA_TYPES.put("voice_room_enter", VoiceRoom.class);
        DATA_TYPES.put("air_drop_activities", AirDropActivities.class);
    }

    public long appStartTime = 0;
    public boolean sessionActive = false;

    public static SocketClient getInstance() {
        return instance;
    }

    /**
     * The session is marked active even when signed out, but a connection is only requested for a
     * signed-in user.
     */
    public synchronized void startSession() {
        appStartTime = System.currentTimeMillis();
        sessionActive = true;
        MLog.r("app start " + appStartTime);
        if (!RuntimeData.getInstance().isLogin) {
            return;
        }
        ApiFactory.getUserApi().fetchCometUrl(new RequestDataCallback<CometUrl>() {
            @Override
            public void dataCallback(CometUrl comet) {
                // sessionActive is checked again because the reply can arrive after clearSession,
                // and a late url must not reopen a cleared session.
                if (comet != null && comet.isSuccess() && !TextUtils.isEmpty(comet.getUrl()) && sessionActive) {
                    connect(comet.getUrl());
                }
            }
        }, RuntimeData.getInstance().getUser().getId());
    }

    /**
     * This clears the pending reports and queued messages under the same locks their users take.
     */
    public synchronized void clearSession() {
        sessionActive = false;
        MLog.r("session cleared");
        // The next session opens a new connection, with its own retry history.
        stopConnection();
        connection = null;
        // This drops the network callback kept under "WS" for this session.
        RuntimeData.getInstance().unRegisterNetCallback("WS");
        synchronized (pending) {
            pending.clear();
        }
        synchronized (msgQueue) {
            msgQueue.clear();
        }
    }

    @Override
    public void sendReportHttp(String ids, RequestDataCallback<GeneralResultP> callback) {
        // This reports the given message ids to the server as received, under the parameter
        // chat_ids.
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/messages/received", HTTPCaller.params("chat_ids", ids), callback);
    }

    @Override
    public Object parseMessage(String msg) {
        try {
            return JSON.parseObject(msg);
        } catch (Exception e) {
            MLog.e(TAG_WS, "not a message: " + msg);
            return null;
        }
    }

    @Override
    public String getMessageType(Object o) {
        return ((JSONObject) o).getString("type");
    }

    @Override
    public int getMessageStatus(Object o) {
        // With fastjson, a missing status reads as 0.
        return ((JSONObject) o).getIntValue("status");
    }

    /**
     * The message's data as the beans of its type (the JSON objects for a type not in DATA_TYPES);
     * an empty list when it has none or it does not decode.
     */
    @Override
    public Object parseData(Object msg) {
        JSONObject message = (JSONObject) msg;
        try {
            JSONArray data = message.getJSONArray("data");
            if (data == null) {
                return new ArrayList<>();
            }
            // A type with no bean in DATA_TYPES is handed on as the raw JSONArray of JSONObjects.
            Class<?> type = DATA_TYPES.get(message.getString("type"));
            return type == null ? data : data.toJavaList(type);
        } catch (Exception e) {
            MLog.e(TAG_WS, "bad data: " + message);
            return new ArrayList<>();
        }
    }

    @Override
    public String getMessageId(Object data) {
        return ((JSONObject) data).getString("id");
    }

    @Override
    public void dispatchMessage(String key, Object msg) {
        dispatchToSubscribers(key, msg);
    }
}
