package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dynamics (feed posts): publishing, the lists and detail, likes, comments and replies, the
 * notifications these leave their owners, who has put whom on their black list, and the gifts
 * sent from a dynamic (catalog, diamond balances, sendings). Seeded from seed.json "dynamics".
 */
public class DynamicEndpoints {
    private final StandInServer server;
    public final JSONObject config;
    /** The posts by id: user_id, content, images, video_url, audio_url, audio_duration, created_at. */
    public final Map<Integer, JSONObject> dynamics = new ConcurrentHashMap<>();
    /** Per dynamic id, who liked it, oldest first. */
    public final Map<Integer, Set<Integer>> likes = new ConcurrentHashMap<>();
    /** Per dynamic id, its comments oldest first: id, user_id, content, reply_user_id, created_at. */
    public final Map<Integer, List<JSONObject>> comments = new ConcurrentHashMap<>();
    /** Per user id, what others did to their dynamics and comments, newest first. */
    public final Map<Integer, List<JSONObject>> notifies = new ConcurrentHashMap<>();
    /** Per user id, the ids of the users they have put on their black list. */
    public final Map<Integer, Set<Integer>> blacks = new ConcurrentHashMap<>();
    public final List<JSONObject> gifts = new ArrayList<>();
    /** Diamond balance per user id. */
    public final Map<Integer, Integer> diamonds = new ConcurrentHashMap<>();
    /** Gifts sent: gift_id, num, sender_id, user_id. */
    public final List<JSONObject> giftsSent = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextDynamic = new AtomicInteger(100);
    private final AtomicInteger nextComment = new AtomicInteger(100);
    private final AtomicInteger nextNotify = new AtomicInteger(1);

    public DynamicEndpoints(final StandInServer server) {
        this.server = server;
        JSONObject seed = server.seed.getJSONObject("dynamics");
        config = seed.getJSONObject("config");
        for (Object o : seed.getJSONArray("posts")) {
            JSONObject post = (JSONObject) o;
            dynamics.put(post.getIntValue("id"), post);
        }
        for (Object o : seed.getJSONArray("likes")) {
            JSONArray pair = (JSONArray) o;
            like(pair.getIntValue(0), pair.getIntValue(1));
        }
        for (Object o : seed.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            comment(c.getIntValue("dynamic_id"), c.getIntValue("user_id"), c.getString("content"), 0);
        }
        for (Object o : seed.getJSONArray("gifts")) gifts.add((JSONObject) o);
        for (Map.Entry<String, Object> e : seed.getJSONObject("diamonds").entrySet()) {
            diamonds.put(Integer.parseInt(e.getKey()), (Integer) e.getValue());
        }

        server.on("/api/dynamics/configuration", request -> {
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(config);
            return answer;
        });
        server.on("/api/dynamics", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            return "POST".equals(request.method) ? publish(viewer, request) : list(viewer, request);
        });
        server.on("/api/dynamics/detail", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            JSONObject post = dynamics.get(request.intParam("id", 0));
            if (post == null) return StandInServer.error(-1, "动态不存在");
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(view(post, viewer));
            return answer;
        });
        server.on("/api/dynamics/like", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            JSONObject post = dynamics.get(request.intParam("id", 0));
            if (post == null) return StandInServer.error(-1, "动态不存在");
            int id = post.getIntValue("id");
            int me = viewer.getIntValue("id");
            if (!likers(id).remove(me)) like(id, me);
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(view(post, viewer));
            return answer;
        });
        server.on("/api/dynamics/likes", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            int id = request.intParam("id", 0);
            if (dynamics.get(id) == null) return StandInServer.error(-1, "动态不存在");
            List<JSONObject> rows = new ArrayList<>();
            for (int userId : new ArrayList<>(likers(id))) rows.add(0, person(userId, new JSONObject()));
            return withNum(Pages.page(rows, request.intParam("page", 1), Pages.perPage(server), "comments"), rows.size());
        });
        server.on("/api/dynamic_comments", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            int id = request.intParam("dynamic_id", 0);
            JSONObject post = dynamics.get(id);
            if (post == null) return StandInServer.error(-1, "动态不存在");
            if (!"POST".equals(request.method)) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : commentsOf(id)) rows.add(commentView(c));
                return withNum(Pages.page(rows, request.intParam("page", 1), Pages.perPage(server), "comments"), rows.size());
            }
            String content = request.param("content") == null ? "" : request.param("content").trim();
            if (content.isEmpty()) return StandInServer.error(-1, "评论内容不能为空");
            if (content.length() > config.getIntValue("comment_length")) {
                return StandInServer.error(-1, "评论不能超过" + config.getIntValue("comment_length") + "字");
            }
            int me = viewer.getIntValue("id");
            if (isBlacking(post.getIntValue("user_id"), me)) return StandInServer.error(-1, "对方已将你拉黑，无法评论");
            JSONObject c = comment(id, me, content, request.intParam("to_user_id", 0));
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(commentView(c));
            return answer;
        });
        server.on("/api/dynamic_comments/delete", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            int commentId = request.intParam("id", 0);
            int me = viewer.getIntValue("id");
            for (Map.Entry<Integer, List<JSONObject>> e : comments.entrySet()) {
                for (JSONObject c : e.getValue()) {
                    if (c.getIntValue("id") != commentId) continue;
                    if (c.getIntValue("user_id") != me && dynamics.get(e.getKey()).getIntValue("user_id") != me) {
                        return StandInServer.error(-1, "只能删除自己的评论或自己动态下的评论");
                    }
                    e.getValue().remove(c);
                    return StandInServer.error(0, "已删除");
                }
            }
            return StandInServer.error(-1, "评论不存在");
        });
        server.on("/api/dynamics/notifications", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            return Pages.page(new ArrayList<>(notifiesOf(viewer.getIntValue("id"))), request.intParam("page", 1), Pages.perPage(server), "notifies");
        });
        server.on("/api/blacklists/create", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            int id = request.intParam("user_id", 0);
            if (server.accounts.users.get(id) == null) return StandInServer.error(-1, "用户不存在");
            if (id == viewer.getIntValue("id")) return StandInServer.error(-1, "不能拉黑自己");
            if (!blackSet(viewer.getIntValue("id")).add(id)) return StandInServer.error(-1, "已经拉黑了");
            return StandInServer.error(0, "已拉黑");
        });
        server.on("/api/blacklists/cancel", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            if (!blackSet(viewer.getIntValue("id")).remove(request.intParam("user_id", 0))) {
                return StandInServer.error(-1, "该用户不在黑名单中");
            }
            return StandInServer.error(0, "已移出黑名单");
        });
        server.on("/api/gifts", request -> {
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("gifts", gifts);
            return answer;
        });
        server.on("/api/gifts/send", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            int to = request.intParam("user_id", 0);
            JSONObject receiver = server.accounts.users.get(to);
            if (receiver == null) return StandInServer.error(-1, "用户不存在");
            JSONObject gift = null;
            for (JSONObject g : gifts) if (g.getIntValue("id") == request.intParam("gift_id", 0)) gift = g;
            if (gift == null) return StandInServer.error(-1, "礼物不存在");
            int num = Math.max(1, request.intParam("num", 1));
            int me = viewer.getIntValue("id");
            int cost = gift.getIntValue("price") * num;
            synchronized (diamonds) {
                int balance = diamonds.containsKey(me) ? diamonds.get(me) : 0;
                if (balance < cost) {
                    // -402 asks the app to offer a recharge
                    JSONObject refused = new JSONObject(StandInServer.error(-1, "钻石余额不足"));
                    refused.put("error_code", -402);
                    JSONObject recharge = new JSONObject();
                    recharge.put("type", "android_diamond");
                    refused.put("recharge", recharge);
                    return refused;
                }
                diamonds.put(me, balance - cost);
            }
            JSONObject sent = new JSONObject();
            sent.put("gift_id", gift.getIntValue("id"));
            sent.put("num", num);
            sent.put("sender_id", me);
            sent.put("user_id", to);
            giftsSent.add(sent);
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(gift);
            answer.put("num", num);
            answer.put("diamond_amount", diamonds.get(me));
            answer.put("sender", UserEndpoints.view(viewer));
            answer.put("receiver", UserEndpoints.view(receiver));
            return answer;
        });
    }

    /** A page of dynamics, newest first: one user's when user_id is given, else everyone's but the black-listed. */
    private JSONObject list(JSONObject viewer, StandInServer.Request request) {
        int userId = request.intParam("user_id", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject post : new TreeMap<>(dynamics).descendingMap().values()) {
            int author = post.getIntValue("user_id");
            if (userId != 0 ? author != userId : isBlacking(viewer.getIntValue("id"), author)) continue;
            rows.add(view(post, viewer));
        }
        return Pages.page(rows, request.intParam("page", 1), Pages.perPage(server), "feeds");
    }

    /** A new dynamic: some text or media (media unless config allows text alone), never video with pictures. */
    private Object publish(JSONObject viewer, StandInServer.Request request) {
        String content = request.param("content") == null ? "" : request.param("content").trim();
        List<String> images = new ArrayList<>();
        if (request.param("images") != null) {
            for (String url : request.param("images").split(",")) if (!url.trim().isEmpty()) images.add(url.trim());
        }
        String video = request.param("video");
        String audio = request.param("audio_url");
        boolean hasVideo = video != null && !video.isEmpty();
        if (content.length() > 100) return StandInServer.error(-1, "内容不能超过100字");
        if (hasVideo && !images.isEmpty()) return StandInServer.error(-1, "视频和图片不能同时发布");
        if (images.size() > config.getIntValue("max_image_num")) {
            return StandInServer.error(-1, "最多发布" + config.getIntValue("max_image_num") + "张图片");
        }
        if (images.isEmpty() && !hasVideo && !config.getBooleanValue("direct_publish")) return StandInServer.error(-1, "发动态需图片哦～");
        if (content.isEmpty() && images.isEmpty() && !hasVideo) return StandInServer.error(-1, "内容不能为空");
        JSONObject post = new JSONObject();
        post.put("id", nextDynamic.incrementAndGet());
        post.put("user_id", viewer.getIntValue("id"));
        post.put("content", content);
        post.put("images", images);
        if (hasVideo) post.put("video_url", video);
        if (audio != null && !audio.isEmpty()) {
            post.put("audio_url", audio);
            post.put("audio_duration", request.intParam("audio_duration", 0));
        }
        post.put("created_at", System.currentTimeMillis() / 1000);
        dynamics.put(post.getIntValue("id"), post);
        JSONObject answer = new JSONObject(StandInServer.ok());
        answer.putAll(view(post, viewer));
        return answer;
    }

    private Set<Integer> likers(int dynamicId) {
        return likes.computeIfAbsent(dynamicId, k -> Collections.synchronizedSet(new LinkedHashSet<Integer>()));
    }

    private List<JSONObject> commentsOf(int dynamicId) {
        return comments.computeIfAbsent(dynamicId, k -> new CopyOnWriteArrayList<JSONObject>());
    }

    private List<JSONObject> notifiesOf(int userId) {
        return notifies.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<JSONObject>());
    }

    private Set<Integer> blackSet(int userId) {
        return blacks.computeIfAbsent(userId, k -> Collections.synchronizedSet(new LinkedHashSet<Integer>()));
    }

    public boolean isBlacking(int userId, int otherId) {
        Set<Integer> set = blacks.get(userId);
        return set != null && set.contains(otherId);
    }

    private void like(int dynamicId, int userId) {
        likers(dynamicId).add(userId);
        notify(dynamics.get(dynamicId).getIntValue("user_id"), "like", userId, dynamicId, 0, "");
    }

    /** Adds a comment (a reply when replyUserId is given) and tells the dynamic's owner and the one replied to. */
    private JSONObject comment(int dynamicId, int userId, String content, int replyUserId) {
        JSONObject c = new JSONObject();
        c.put("id", nextComment.incrementAndGet());
        c.put("user_id", userId);
        c.put("content", content);
        c.put("reply_user_id", replyUserId);
        c.put("created_at", System.currentTimeMillis() / 1000);
        commentsOf(dynamicId).add(c);
        int owner = dynamics.get(dynamicId).getIntValue("user_id");
        notify(owner, "comment", userId, dynamicId, c.getIntValue("id"), content);
        if (replyUserId != 0 && replyUserId != owner) {
            notify(replyUserId, "reply", userId, dynamicId, c.getIntValue("id"), content);
        }
        return c;
    }

    private void notify(int ownerId, String type, int fromId, int dynamicId, int commentId, String content) {
        if (ownerId == fromId) return;
        JSONObject n = person(fromId, new JSONObject());
        n.put("id", nextNotify.getAndIncrement());
        n.put("type", type);
        n.put("dynamic_id", dynamicId);
        n.put("comment_id", commentId);
        n.put("content", content);
        String text = dynamics.get(dynamicId).getString("content");
        n.put("summary", text == null || text.length() <= 20 ? text : text.substring(0, 20));
        n.put("created_at_text", time(System.currentTimeMillis() / 1000));
        notifiesOf(ownerId).add(0, n);
    }

    /** Puts who a row is about (user_id, nickname, avatar_url) into it. */
    private JSONObject person(int userId, JSONObject row) {
        JSONObject user = server.accounts.users.get(userId);
        row.put("id", userId);
        row.put("user_id", userId);
        row.put("nickname", user == null ? "" : user.getString("nickname"));
        row.put("avatar_url", user == null ? "" : user.getString("avatar_url"));
        return row;
    }

    private JSONObject commentView(JSONObject c) {
        JSONObject row = person(c.getIntValue("user_id"), new JSONObject());
        row.put("id", c.getIntValue("id"));
        row.put("content", c.getString("content"));
        JSONObject replied = server.accounts.users.get(c.getIntValue("reply_user_id"));
        if (replied != null) row.put("reply_nickname", replied.getString("nickname"));
        row.put("created_at_text", time(c.getLongValue("created_at")));
        return row;
    }

    /** A dynamic as the viewer sees it: counts, whether they liked it, and its author with follow and black-list state. */
    private JSONObject view(JSONObject post, JSONObject viewer) {
        int id = post.getIntValue("id");
        JSONObject row = new JSONObject();
        row.putAll(post);
        row.remove("user_id");
        JSONObject author = server.accounts.users.get(post.getIntValue("user_id"));
        JSONObject user = server.users.listed(author, viewer);
        user.put("blacking", isBlacking(viewer.getIntValue("id"), author.getIntValue("id")));
        row.put("user", user);
        row.put("like_num", String.valueOf(likers(id).size()));
        row.put("is_like", likers(id).contains(viewer.getIntValue("id")));
        row.put("comment_num", String.valueOf(commentsOf(id).size()));
        row.put("comment_length", config.getIntValue("comment_length"));
        row.put("created_at_text", time(post.getLongValue("created_at")));
        return row;
    }

    private static JSONObject withNum(JSONObject page, int num) {
        page.put("num", num);
        return page;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
