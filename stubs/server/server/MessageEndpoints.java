package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Messages: each user's chats with the system accounts (history, text, voice, pictures, games,
 * typing state), new audio quick replies, and the group chats' messages.
 */
public class MessageEndpoints {
    public static final int PAGE = 20;
    /** The system accounts by id (also users, so they can be called). */
    public final Map<Integer, JSONObject> systemAccounts = new ConcurrentHashMap<>();
    /** System chat messages by "userId:chatId", oldest first: id, type, content, sender_id, image, duration. */
    public final Map<String, List<JSONObject>> systemMessages = new ConcurrentHashMap<>();
    /** What each user is doing in a system chat ("text", "audio", "image"), by "userId:chatId"; absent when nothing. */
    public final Map<String, String> typing = new ConcurrentHashMap<>();
    /** Group chat messages: group_id, id, type, content, sender, created_at. */
    public final List<JSONObject> groupMessages = new CopyOnWriteArrayList<>();
    /** Uploaded voice clips and pictures, served at /files/NAME. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public Random random = new Random();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final StandInServer server;

    public MessageEndpoints(final StandInServer server) {
        this.server = server;
        for (Object o : server.seed.getJSONArray("system_chats")) {
            JSONObject account = (JSONObject) o;
            systemAccounts.put(account.getIntValue("id"), account);
            server.accounts.users.putIfAbsent(account.getIntValue("id"), account);
        }
        for (Object o : server.seed.getJSONArray("group_chats")) {
            JSONObject group = (JSONObject) o;
            JSONObject tip = message("tip", "欢迎来到" + group.getString("name"));
            tip.put("group_id", group.getIntValue("id"));
            tip.put("created_at", System.currentTimeMillis() / 1000);
            groupMessages.add(tip);
        }
        server.on("/api/system_chats", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            JSONObject account = systemAccounts.get(request.intParam("chat_id", 0));
            if (account == null) return StandInServer.error(-1, "会话不存在");
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("user", UserEndpoints.view(account));
            return answer;
        });
        server.on("/api/system_chats/messages", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            List<JSONObject> chat = systemChat(user, request.intParam("chat_id", 0));
            if (chat == null) return StandInServer.error(-1, "会话不存在");
            if (request.file == null && request.param("content") == null) {
                return page(chat, request.intParam("before_id", Integer.MAX_VALUE));
            }
            JSONObject sent = received(request, user);
            if (sent == null) return StandInServer.error(-1, "消息内容不能为空");
            chat.add(sent);
            typing.remove(user.getIntValue("id") + ":" + request.intParam("chat_id", 0));
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("message", sent);
            return answer;
        });
        server.on("/api/system_chats/typing", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            String key = user.getIntValue("id") + ":" + request.intParam("chat_id", 0);
            if ("1".equals(request.param("status")) && request.param("type") != null) typing.put(key, request.param("type"));
            else typing.remove(key);
            return StandInServer.ok();
        });
        server.on("/api/system_chats/games", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            List<JSONObject> chat = systemChat(user, request.intParam("chat_id", 0));
            if (chat == null) return StandInServer.error(-1, "会话不存在");
            JSONObject sent;
            int game = request.intParam("game", 0);
            if (game == 16) {
                sent = message("game_dice", "骰子：" + (1 + random.nextInt(6)));
            } else if (game == 15) {
                sent = message("game_finger", "猜拳：" + new String[]{"石头", "剪刀", "布"}[random.nextInt(3)]);
            } else {
                return StandInServer.error(-1, "不支持的游戏");
            }
            sent.put("sender_id", user.getIntValue("id"));
            chat.add(sent);
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("message", sent);
            return answer;
        });
        server.on("/api/quick_replies/create", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            if (request.file == null) return StandInServer.error(-1, "请先录音");
            String type = request.param("type") == null ? "audio" : request.param("type");
            int count = 0;
            for (JSONObject reply : server.chats.quickReplies) {
                if (reply.getIntValue("user_id") == user.getIntValue("id") && type.equals(reply.getString("type"))) count++;
            }
            if (count >= server.seed.getJSONObject("quick_reply_limits").getIntValue("max_count")) {
                return StandInServer.error(-1, server.seed.getJSONObject("quick_reply_limits").getString("create_tip"));
            }
            int id = 1;
            for (JSONObject reply : server.chats.quickReplies) id = Math.max(id, reply.getIntValue("id") + 1);
            JSONObject reply = new JSONObject();
            reply.put("id", id);
            reply.put("user_id", user.getIntValue("id"));
            reply.put("type", type);
            reply.put("remark", "语音" + (count + 1));
            reply.put("status", 0);
            reply.put("status_text", "审核中");
            reply.put("duration", Math.max(1, request.intParam("duration", 1)));
            reply.put("file_url", publish(request));
            server.chats.quickReplies.add(reply);
            return StandInServer.error(0, "录制成功");
        });
        server.on("/api/group_chats/messages", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            JSONObject group = group(user, request.param("id"));
            if (group == null) return StandInServer.error(-1, "你不在该群聊");
            if (request.param("content") == null) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject m : groupMessages) {
                    if (m.getIntValue("group_id") == group.getIntValue("id")) rows.add(m);
                }
                JSONObject answer = new JSONObject(StandInServer.ok());
                answer.put("chats", rows);
                return answer;
            }
            if (request.param("content").trim().isEmpty()) return StandInServer.error(-1, "消息内容不能为空");
            String type = request.param("type");
            if (!"text".equals(type) && !"audio".equals(type)) return StandInServer.error(-1, "不支持的消息类型");
            JSONObject sent = message(type, request.param("content"));
            sent.put("group_id", group.getIntValue("id"));
            sent.put("sender", UserEndpoints.view(user));
            sent.put("created_at", System.currentTimeMillis() / 1000);
            groupMessages.add(sent);
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(sent);
            return answer;
        });
    }

    /** The user's messages with a system account, started with its welcome; null for no such account. */
    private List<JSONObject> systemChat(JSONObject user, int chatId) {
        JSONObject account = systemAccounts.get(chatId);
        if (account == null) return null;
        return systemMessages.computeIfAbsent(user.getIntValue("id") + ":" + chatId, key -> {
            List<JSONObject> list = new CopyOnWriteArrayList<>();
            JSONObject welcome = message("text", account.getString("welcome"));
            welcome.put("sender_id", chatId);
            list.add(welcome);
            return list;
        });
    }

    /** The PAGE messages before the one with id before (newest page when absent), oldest first. */
    private JSONObject page(List<JSONObject> chat, int before) {
        List<JSONObject> older = new ArrayList<>();
        for (JSONObject m : chat) {
            if (m.getIntValue("id") < before) older.add(m);
        }
        int from = Math.max(0, older.size() - PAGE);
        JSONObject answer = new JSONObject(StandInServer.ok());
        answer.put("messages", new ArrayList<>(older.subList(from, older.size())));
        answer.put("has_more", from > 0);
        return answer;
    }

    /** The message a user sent: text, or an uploaded voice clip or picture. */
    private JSONObject received(StandInServer.Request request, JSONObject user) {
        String type = request.param("type");
        JSONObject sent;
        if ("text".equals(type)) {
            String content = request.param("content") == null ? "" : request.param("content").trim();
            if (content.isEmpty()) return null;
            sent = message("text", content);
        } else if (("audio".equals(type) || "image".equals(type)) && request.file != null && request.file.length > 0) {
            sent = message(type, "");
            if ("audio".equals(type)) {
                sent.put("duration", Math.max(1, request.intParam("duration", 1)));
                sent.put("content", publish(request));
            } else {
                JSONObject image = new JSONObject();
                image.put("big_url", publish(request));
                image.put("size", request.param("size"));
                sent.put("image", image);
            }
        } else {
            return null;
        }
        sent.put("sender_id", user.getIntValue("id"));
        return sent;
    }

    private JSONObject message(String type, String content) {
        JSONObject message = new JSONObject();
        message.put("id", nextId.getAndIncrement());
        message.put("type", type);
        message.put("content", content);
        return message;
    }

    /** Serves the uploaded file and answers its address. */
    private String publish(StandInServer.Request request) {
        final String name = "/files/message_" + nextId.getAndIncrement() + "_" + request.fileName;
        files.put(name, request.file);
        server.on(name, r -> files.get(r.path));
        return server.url() + name;
    }

    /** The group named by id, if the user is a member (none when no group is named). */
    private JSONObject group(JSONObject user, String id) {
        for (Object o : server.seed.getJSONArray("group_chats")) {
            JSONObject group = (JSONObject) o;
            if (group.getString("id").equals(id) && group.getJSONArray("members").contains(user.getIntValue("id"))) return group;
        }
        return null;
    }
}
