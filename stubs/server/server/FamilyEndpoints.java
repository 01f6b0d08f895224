package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Families: their name, avatar and visitor setting, who belongs with which role, entering and
 * leaving, and whether a family may open a voice room.
 */
public class FamilyEndpoints {
    private final StandInServer server;
    /** The families by id; each has "members" (user id -> role: patriarch, elder, member). */
    public final Map<Integer, JSONObject> families = new ConcurrentHashMap<>();

    public FamilyEndpoints(final StandInServer server) {
        this.server = server;
        for (Object o : server.seed.getJSONArray("families")) {
            JSONObject family = (JSONObject) o;
            families.put(family.getIntValue("id"), family);
        }
        server.on("/api/families/update", request -> change(request, false, (family, viewer) -> {
            if (empty(request.param("avatar_url")) && empty(request.param("name"))) {
                return StandInServer.error(-1, "没有要修改的内容");
            }
            if (!empty(request.param("name"))) {
                Map<String, Object> bad = checkName(family, request.param("name"));
                if (bad != null) return bad;
                family.put("name", request.param("name"));
            }
            if (!empty(request.param("avatar_url"))) family.put("avatar_url", request.param("avatar_url"));
            return answer(family, viewer, "修改成功");
        }));
        server.on("/api/families/rename", request -> change(request, true, (family, viewer) -> {
            Map<String, Object> bad = checkName(family, request.param("name"));
            if (bad != null) return bad;
            family.put("name", request.param("name"));
            return answer(family, viewer, "改名成功");
        }));
        server.on("/api/families/visitor_pattern", request -> change(request, false, (family, viewer) -> {
            int status = request.intParam("status", -1);
            if (status != 0 && status != 1) return StandInServer.error(-1, "参数错误");
            family.put("visitor_pattern_status", status);
            return StandInServer.error(0, status == 1 ? "已开启游客模式" : "已关闭游客模式");
        }));
        server.on("/api/families/leave", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            JSONObject family = families.get(request.intParam("id", 0));
            if (family == null) return StandInServer.error(-1, "家族不存在");
            String role = role(family, viewer);
            if (role.isEmpty()) return StandInServer.error(-1, "你不在该家族");
            if (role.equals("patriarch")) return StandInServer.error(-1, "族长不能退出家族");
            synchronized (this) {
                family.getJSONObject("members").remove(viewer.getString("id"));
            }
            return StandInServer.error(0, "已退出家族");
        });
        server.on("/api/families/enter", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            JSONObject family = families.get(request.intParam("id", 0));
            if (family == null) return withStatus(StandInServer.error(-1, "家族不存在"), 0);
            if (role(family, viewer).isEmpty() && family.getIntValue("visitor_pattern_status") != 1) {
                return withStatus(StandInServer.error(-1, "该家族未开放游客模式"), 0);
            }
            JSONObject answer = answer(family, viewer, "");
            answer.put("redPacketId", request.param("red_packet_id"));
            return answer;
        });
        server.on("/api/voice_rooms/prepare", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            JSONObject family = families.get(request.intParam("family_id", 0));
            if (family == null) return StandInServer.error(-1, "家族不存在");
            String role = role(family, viewer);
            if (!role.equals("patriarch") && !role.equals("elder")) return StandInServer.error(-1, "只有族长和长老可以创建语音房");
            if (family.getIntValue("voice_room_id") > 0) return StandInServer.error(-1, "家族已有语音房");
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("id", family.getString("id"));
            return answer;
        });
    }

    interface Change {
        Object apply(JSONObject family, JSONObject viewer);
    }

    /**
     * Runs a change of the family named by "id" for a signed-in patriarch (or, unless
     * patriarchOnly, an elder).
     */
    private Object change(StandInServer.Request request, boolean patriarchOnly, Change change) {
        JSONObject viewer = server.accounts.current(request);
        if (viewer == null) return UserEndpoints.notSignedIn();
        JSONObject family = families.get(request.intParam("id", 0));
        if (family == null) return StandInServer.error(-1, "家族不存在");
        String role = role(family, viewer);
        if (!role.equals("patriarch") && (patriarchOnly || !role.equals("elder"))) {
            return StandInServer.error(-1, patriarchOnly ? "只有族长可以操作" : "只有族长和长老可以操作");
        }
        synchronized (this) {
            return change.apply(family, viewer);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private Map<String, Object> checkName(JSONObject family, String name) {
        if (name == null || name.trim().isEmpty()) return StandInServer.error(-1, "家族名称不能为空");
        if (name.length() > 12) return StandInServer.error(-1, "家族名称不能超过12个字");
        for (JSONObject other : families.values()) {
            if (other != family && name.equals(other.getString("name"))) return StandInServer.error(-1, "家族名称已存在");
        }
        return null;
    }

    /** The viewer's role in the family, "" when not a member. */
    public static String role(JSONObject family, JSONObject viewer) {
        String role = family.getJSONObject("members").getString(viewer.getString("id"));
        return role == null ? "" : role;
    }

    private static Map<String, Object> withStatus(Map<String, Object> error, int status) {
        error.put("status", status);
        return error;
    }

    /** The family as the viewer sees it: with their role and whether they are in its voice room. */
    private static JSONObject answer(JSONObject family, JSONObject viewer, String reason) {
        JSONObject answer = new JSONObject(StandInServer.error(0, reason));
        for (String key : new String[]{"id", "name", "avatar_url", "level_info", "visitor_pattern_status", "voice_room_id"}) {
            answer.put(key, family.get(key));
        }
        answer.put("role", role(family, viewer));
        answer.put("status", 1);
        if (family.getIntValue("voice_room_id") > 0) {
            JSONObject room = new JSONObject(new TreeMap<String, Object>());
            JSONArray inside = family.getJSONArray("voice_room_users");
            room.put("inside_voice_room", inside != null && inside.contains(viewer.getIntValue("id")));
            answer.put("voice_room", room);
        }
        return answer;
    }
}
