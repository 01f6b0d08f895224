package server;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The signed-in user's own record and settings: profile, do-not-disturb, account cancellation and
 * recovery, third-party sign-in, push id, id-card verification, plugin upgrades, the daily sign-in
 * (its reward paid into the diamond balance), and the user lists a screen pages through.
 */
public class UserEndpoints {
    /** Fields of a stored user that only the server sees. */
    private static final String[] PRIVATE = {"sid", "third", "plugin_versions", "push_cid", "cancelled",
            "charm_value", "fortune_value"};
    /** Fields of a user that others see. */
    private static final String[] PUBLIC = {"id", "nickname", "avatar_url", "sex", "age", "monologue"};

    private final StandInServer server;
    /** The id-card verifications sent, by user id. */
    public final Map<Integer, JSONObject> idCards = new ConcurrentHashMap<>();
    /** The day each user last signed in, by user id. */
    public final Map<Integer, LocalDate> signIns = new ConcurrentHashMap<>();
    private static final int SIGN_IN_REWARD = 10;
    private final AtomicInteger nextId = new AtomicInteger(2000);
    private final AtomicInteger nextSession = new AtomicInteger(1);

    public UserEndpoints(final StandInServer server) {
        this.server = server;
        server.on("/api/users/me", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return notSignedIn();
            JSONObject answer = withSid(user);
            answer.putAll(server.seed.getJSONObject("personal_menus"));
            return answer;
        });
        server.on("/api/users/disturb", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return notSignedIn();
            user.put("disturb_status", request.intParam("disturb_status", 0) == 1 ? 1 : 0);
            return withSid(user);
        });
        server.on("/api/users/cancel", request -> {
            JSONObject user = server.accounts.current(request);
            JSONObject named = server.accounts.users.get(request.intParam("user_id", 0));
            // an account waiting to be cancelled has no session: its owner goes on with it from the login screen
            if (user == null && named != null && named.getBooleanValue("cancelled")) {
                return StandInServer.error(0, "注销申请已提交");
            }
            if (user == null) return notSignedIn();
            if (user.getIntValue("id") != request.intParam("user_id", 0)) {
                return StandInServer.error(-1, "只能注销自己的账号");
            }
            user.put("cancelled", true);
            server.accounts.usersBySid.remove(user.getString("sid"));
            user.remove("sid");
            return StandInServer.error(0, "注销申请已提交");
        });
        server.on("/api/users/recover", request -> {
            JSONObject user = server.accounts.users.get(request.intParam("user_id", 0));
            if (user == null) return StandInServer.error(-1, "用户不存在");
            if (!user.getBooleanValue("cancelled")) return StandInServer.error(-1, "账号无需恢复");
            user.put("cancelled", false);
            JSONObject answer = withSid(signIn(user));
            answer.put("error_reason", "账号已恢复");
            return answer;
        });
        server.on("/api/users/third_login", request -> {
            String name = request.param("third_name");
            String key = firstOf(request.param("openid"), request.param("code"), request.param("access_token"));
            if (name == null || name.isEmpty() || key == null) {
                return StandInServer.error(-1, "登录信息不完整");
            }
            JSONObject user = findByThird(name, key);
            if (user == null) {
                user = new JSONObject();
                int id = nextId.incrementAndGet();
                user.put("id", id);
                user.put("nickname", "用户" + id);
                user.put("is_profile_complete", false);
                JSONObject third = new JSONObject();
                third.put(name, key);
                user.put("third", third);
                server.accounts.users.put(id, user);
            }
            if (user.getBooleanValue("cancelled")) {
                JSONObject answer = new JSONObject(StandInServer.error(-104, "账号已申请注销"));
                answer.put("user_id", user.getIntValue("id"));
                return answer;
            }
            return withSid(signIn(user));
        });
        server.on("/api/users/push_cid", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return notSignedIn();
            if (request.param("cid") == null || request.param("cid").isEmpty()) return StandInServer.error(-1, "cid 为空");
            user.put("push_cid", request.param("cid"));
            return StandInServer.ok();
        });
        server.on("/api/id_cards", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return notSignedIn();
            if ("POST".equals(request.method)) {
                String idCard = request.param("id_card");
                if (empty(request.param("real_name"))) return StandInServer.error(-1, "请填写真实姓名");
                if (idCard == null || !idCard.matches("\\d{17}[\\dXx]|\\d{15}")) return StandInServer.error(-1, "身份证号码格式不正确");
                if (empty(request.param("positive_url")) || empty(request.param("contrary_url"))) {
                    return StandInServer.error(-1, "请上传身份证正反面照片");
                }
                if (user.getIntValue("id_card_status") == 1) return StandInServer.error(-1, "已通过实名认证");
                JSONObject sent = new JSONObject(new TreeMap<String, Object>(request.params));
                sent.remove("sid");
                idCards.put(user.getIntValue("id"), sent);
                user.put("id_card_status", 0);
                user.put("id_card_status_text", "审核中");
            }
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("auth", user.containsKey("id_card_status") ? user.getIntValue("id_card_status") : -1);
            answer.put("auth_text", user.containsKey("id_card_status_text") ? user.getString("id_card_status_text") : "未认证");
            return answer;
        });
        server.on("/api/sign_ins", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return notSignedIn();
            int id = user.getIntValue("id");
            if (LocalDate.now().equals(signIns.put(id, LocalDate.now()))) return StandInServer.error(-1, "今天已签到");
            synchronized (server.dynamics.diamonds) { server.dynamics.diamonds.merge(id, SIGN_IN_REWARD, Integer::sum); }
            return StandInServer.error(0, "签到成功，获得" + SIGN_IN_REWARD + "钻石");
        });
        server.on("/api/plugins/upgrade", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return notSignedIn();
            JSONObject plugin = server.seed.getJSONObject("plugin");
            JSONObject versions = user.getJSONObject("plugin_versions");
            int installed = versions == null ? 0 : versions.getIntValue(plugin.getString("name"));
            JSONObject answer = new JSONObject(StandInServer.ok());
            if (installed >= plugin.getIntValue("version")) return answer;
            if ("upgrade".equals(request.param("type"))) {
                JSONObject update = new JSONObject();
                update.put("url", plugin.getString("url"));
                update.put("version", plugin.getString("version"));
                update.put("content", plugin.getString("content"));
                update.put("force", false);
                answer.put("updateP", update);
            } else {
                JSONObject tip = new JSONObject();
                tip.put("style", "plugin_upgrade");
                tip.put("title", plugin.getString("title"));
                tip.put("content", plugin.getString("content"));
                answer.put("tip_popup", tip);
            }
            return answer;
        });
        server.on("/api/user_search/video_category/1", request -> {
            JSONObject viewer = server.accounts.current(request);
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject user : new TreeMap<>(server.accounts.users).values()) {
                if (viewer != null && user.getIntValue("id") == viewer.getIntValue("id")) continue;
                if (user.getBooleanValue("cancelled")) continue;
                // The system accounts (notices, helper) are chat partners, not people to find.
                if (server.messages.systemAccounts.containsKey(user.getIntValue("id"))) continue;
                JSONObject row = listed(user, viewer);
                row.put("click_url", "app://users/profile?user_id=" + user.getIntValue("id"));
                users.add(row);
            }
            return Pages.page(users, request.intParam("page", 1), Pages.perPage(server), "users");
        });
    }

    public static Map<String, Object> notSignedIn() {
        return StandInServer.error(-1, "请先登录");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String firstOf(String... values) {
        for (String v : values) if (!empty(v)) return v;
        return null;
    }

    private JSONObject findByThird(String name, String key) {
        for (JSONObject user : server.accounts.users.values()) {
            JSONObject third = user.getJSONObject("third");
            if (third != null && key.equals(third.getString(name))) return user;
        }
        return null;
    }

    /** Gives the user a new session. */
    private JSONObject signIn(JSONObject user) {
        String old = user.getString("sid");
        if (old != null) server.accounts.usersBySid.remove(old);
        String sid = "sid-" + user.getIntValue("id") + "-" + nextSession.getAndIncrement();
        user.put("sid", sid);
        server.accounts.usersBySid.put(sid, user);
        return user;
    }

    /** What anyone may see of a user. */
    public static JSONObject view(JSONObject user) {
        JSONObject view = new JSONObject(new LinkedHashMap<String, Object>());
        for (String key : PUBLIC) {
            if (user.containsKey(key)) view.put(key, user.get(key));
        }
        return view;
    }

    /** The user's own record, with its session id. */
    private static JSONObject withSid(JSONObject user) {
        JSONObject answer = new JSONObject(StandInServer.ok());
        answer.putAll(user);
        for (String key : PRIVATE) answer.remove(key);
        answer.put("sid", user.getString("sid"));
        return answer;
    }

    /** A user as a list row for the viewer: whether the viewer follows them. */
    public JSONObject listed(JSONObject user, JSONObject viewer) {
        JSONObject row = view(user);
        row.put("following", viewer != null && server.follows.follows(viewer.getIntValue("id"), user.getIntValue("id")));
        return row;
    }
}
