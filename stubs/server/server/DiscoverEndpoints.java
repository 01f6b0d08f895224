package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finding people: the video-dating home's tabs and user cards, the nearby list, greetings, and the
 * parts of one's own profile those screens ask for (phone binding by SMS code, avatar, the
 * "video goddess" application).
 */
public class DiscoverEndpoints {
    /** The review items a goddess application needs, with their names for the error message. */
    private static final String[][] GODDESS_ITEMS = {{"avatar_status", "头像"}, {"real_person_status", "真人认证"},
            {"cover_status", "封面视频"}, {"album_status", "相册"}};

    private final StandInServer server;
    /** The last SMS code sent to each mobile number. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Greetings sent: sender id to the ids greeted. */
    public final Map<Integer, List<Integer>> accosts = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public DiscoverEndpoints(final StandInServer server) {
        this.server = server;
        for (JSONObject user : server.accounts.users.values()) {
            // Review states start "not done" (-1); an avatar that is there counts as reviewed.
            user.putIfAbsent("avatar_status", user.getString("avatar_url") == null ? -1 : 1);
            for (String key : new String[]{"real_person_status", "cover_status", "album_status", "video_goddess_status"}) {
                user.putIfAbsent(key, -1);
            }
        }
        server.on("/api/user_search/video_dating", request -> {
            JSONObject answer = cards(request);
            JSONArray tabs = new JSONArray();
            tabs.add(tab("推荐", "recommend", "/api/user_search/video_dating", true));
            tabs.add(tab("附近", "near", "/api/user_search/nearby", false));
            answer.put("tabs", tabs);
            return answer;
        });
        server.on("/api/user_search/nearby", request -> cards(request));
        server.on("/api/chats/actions", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            if (!"accost".equals(request.param("action"))) return StandInServer.error(-1, "不支持的操作");
            int id = request.intParam("user_id", 0);
            if (server.accounts.users.get(id) == null) return StandInServer.error(-1, "用户不存在");
            List<Integer> sent = accosts.computeIfAbsent(viewer.getIntValue("id"), k -> new ArrayList<>());
            synchronized (sent) {
                if (sent.contains(id)) return StandInServer.error(-1, "已经搭讪过了");
                sent.add(id);
            }
            return StandInServer.ok();
        });
        server.on("/api/sms_codes", request -> {
            String mobile = request.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) return StandInServer.error(-1, "手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            // The code is only stored in smsCodes and the answer is a plain ok, so no message
            // reaches the phone and a test has to read the code from this map; an SMS code service
            // delivers the code to the number.
            smsCodes.put(mobile, code);
            return StandInServer.ok();
        });
        server.on("/api/users/bind_mobile", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            String mobile = request.param("mobile");
            String code = request.param("code");
            if (code == null || !code.equals(smsCodes.get(mobile))) return StandInServer.error(-1, "验证码错误");
            for (JSONObject other : server.accounts.users.values()) {
                if (other != user && mobile.equals(other.getString("mobile"))) return StandInServer.error(-1, "该手机号已绑定其他账号");
            }
            smsCodes.remove(mobile);
            user.put("mobile", mobile);
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(UserEndpoints.view(user));
            answer.put("mobile", mobile);
            return answer;
        });
        server.on("/api/users/avatar", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            String url = request.param("avatar_url");
            if (url == null || url.isEmpty()) return StandInServer.error(-1, "请上传头像");
            user.put("avatar_url", url);
            user.put("avatar_status", 0);
            return StandInServer.ok();
        });
        server.on("/api/video_goddess/apply", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            int status = status(user, "video_goddess_status");
            if (status == 0) return StandInServer.error(-1, "已提交审核，正在火速审核中");
            if (status == 1) return StandInServer.error(-1, "你已经是视频女神");
            StringBuilder missing = new StringBuilder();
            for (String[] item : GODDESS_ITEMS) {
                if (status(user, item[0]) != 0 && status(user, item[0]) != 1) {
                    missing.append(missing.length() == 0 ? "" : "、").append(item[1]);
                }
            }
            if (missing.length() > 0) return StandInServer.error(-1, "请先完成" + missing);
            user.put("video_goddess_status", 0);
            user.put("video_goddess_status_text", "审核中");
            return StandInServer.ok();
        });
    }

    /** A review state of the user; -1 (not done) when it was never set. */
    private static int status(JSONObject user, String key) {
        return user.containsKey(key) ? user.getIntValue(key) : -1;
    }

    private static JSONObject tab(String title, String style, String url, boolean selected) {
        JSONObject tab = new JSONObject();
        tab.put("title", title);
        tab.put("style", style);
        tab.put("url", url);
        tab.put("is_select", selected);
        return tab;
    }

    /** One page of the other users as cards: a cover, the link that opens the card carousel. */
    private JSONObject cards(StandInServer.Request request) {
        JSONObject viewer = server.accounts.current(request);
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject user : new TreeMap<>(server.accounts.users).values()) {
            if (viewer != null && user.getIntValue("id") == viewer.getIntValue("id")) continue;
            if (user.getBooleanValue("cancelled")) continue;
            // The system accounts (notices, helper) are chat partners, not people to find.
            if (server.messages.systemAccounts.containsKey(user.getIntValue("id"))) continue;
            JSONObject card = server.users.listed(user, viewer);
            card.put("cover_url", user.getString("cover_url") != null ? user.getString("cover_url") : user.getString("avatar_url"));
            card.put("click_url", "app://users/dialog?user_id=" + user.getIntValue("id"));
            cards.add(card);
        }
        return Pages.page(cards, request.intParam("page", 1), Pages.perPage(server), "users");
    }
}
