package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One-to-one calls: a signed-in user calls another, and the server opens the call with its own
 * channel and token and pushes it ("dialog") to the one called, who accepts or rejects it. Calls
 * are kept by id. A user with a call ringing or running cannot be called, nor call.
 */
public class CallEndpoints {
    private static final String[] PUBLIC = {"id", "nickname", "avatar_url", "sex", "age"};

    public final Map<String, JSONObject> calls = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public CallEndpoints(final StandInServer server) {
        server.on("/api/calls/dialog", request -> {
            JSONObject me = server.accounts.current(request);
            if (me == null) return StandInServer.error(-1, "请先登录");
            JSONObject peer = server.accounts.users.get(request.intParam("user_id", 0));
            if (peer == null) return StandInServer.error(-1, "用户不存在");
            if (peer == me) return StandInServer.error(-1, "不能呼叫自己");
            if (busy(me) || busy(peer)) return StandInServer.error(-1, "对方正在通话中");
            String id = String.valueOf(nextId.getAndIncrement());
            JSONObject call = new JSONObject();
            call.put("id", id);
            call.put("action", "call");
            call.put("type", "audio".equals(request.param("type")) ? "audio" : "video");
            call.put("sender", shown(me));
            call.put("receiver", shown(peer));
            call.put("channel_no", "call_" + id);
            call.put("token", UUID.randomUUID().toString());
            call.put("timeout", 60);
            calls.put(id, call);
            server.sockets.push(peer.getIntValue("id"), "dialog", call.clone());
            return answer(call);
        });
        server.on("/api/calls/dialog/refresh", request -> {
            JSONObject me = server.accounts.current(request);
            if (me == null) return StandInServer.error(-1, "请先登录");
            JSONObject call = calls.get(String.valueOf(request.param("id")));
            if (call == null) return StandInServer.error(-1, "通话不存在");
            String action = request.param("action");
            if ("accept".equals(action) || "reject".equals(action)) {
                if (call.getJSONObject("receiver").getIntValue("id") != me.getIntValue("id")) {
                    return StandInServer.error(-1, "只有被呼叫方可以应答");
                }
                // a call already answered or ended keeps its state; the answer tells the client
                if ("call".equals(call.getString("action"))) {
                    call.put("action", action);
                }
            }
            return answer(call);
        });
    }

    /** Whether the user has a call that rings or runs. */
    public boolean busy(JSONObject user) {
        for (JSONObject call : calls.values()) {
            String action = call.getString("action");
            if (("call".equals(action) || "accept".equals(action))
                    && (call.getJSONObject("sender").getIntValue("id") == user.getIntValue("id")
                    || call.getJSONObject("receiver").getIntValue("id") == user.getIntValue("id"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject shown(JSONObject user) {
        JSONObject shown = new JSONObject();
        for (String key : PUBLIC) {
            if (user.containsKey(key)) shown.put(key, user.get(key));
        }
        return shown;
    }

    private static JSONObject answer(JSONObject call) {
        JSONObject answer = new JSONObject(StandInServer.ok());
        answer.putAll(call);
        return answer;
    }
}
