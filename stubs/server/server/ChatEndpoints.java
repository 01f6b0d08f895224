package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chat helpers: each user's quick replies (listed by type, renamed, deleted), the emoticons
 * found for typed text, the chat input's menus with the emoticons' keywords, and common phrases.
 */
public class ChatEndpoints {
    /** Quick replies: id, user_id, type, remark, status, status_text, duration, file_url. */
    public final List<JSONObject> quickReplies = new CopyOnWriteArrayList<>();
    /** Emoticons: keywords (words that find it) and content. */
    public final List<JSONObject> emoticons = new ArrayList<>();

    public ChatEndpoints(final StandInServer server) {
        final JSONObject limits = server.seed.getJSONObject("quick_reply_limits");
        for (Object o : server.seed.getJSONArray("quick_replies")) quickReplies.add((JSONObject) o);
        for (Object o : server.seed.getJSONArray("emoticons")) emoticons.add((JSONObject) o);
        server.on("/api/quick_replies", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject reply : quickReplies) {
                if (reply.getIntValue("user_id") == user.getIntValue("id") && reply.getString("type").equals(request.param("type"))) {
                    rows.add(reply);
                }
            }
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(limits);
            // Recording a new one is allowed (no tip) until the user has max_count of this type.
            if (rows.size() < limits.getIntValue("max_count")) answer.put("create_tip", "");
            answer.remove("max_count");
            answer.put("quick_replies", rows);
            return answer;
        });
        server.on("/api/quick_replies/delete", request -> {
            JSONObject reply = own(server, request);
            if (reply == null) return StandInServer.error(-1, "快捷回复不存在");
            quickReplies.remove(reply);
            return StandInServer.error(0, "删除成功");
        });
        server.on("/api/quick_replies/remark", request -> {
            JSONObject reply = own(server, request);
            if (reply == null) return StandInServer.error(-1, "快捷回复不存在");
            String remark = request.param("remark") == null ? "" : request.param("remark").trim();
            if (remark.length() < limits.getIntValue("min_length") || remark.length() > limits.getIntValue("max_length")) {
                return StandInServer.error(-1, limits.getString("remark_tip"));
            }
            reply.put("remark", remark);
            return StandInServer.error(0, "修改成功");
        });
        server.on("/api/emoticons/search", request -> {
            String text = request.param("keyword") == null ? "" : request.param("keyword").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            if (!text.isEmpty()) {
                for (JSONObject emoticon : emoticons) {
                    for (Object keyword : emoticon.getJSONArray("keywords")) {
                        if (String.valueOf(keyword).toLowerCase(Locale.ROOT).contains(text)) {
                            JSONObject row = new JSONObject();
                            row.put("content", emoticon.getString("content"));
                            found.add(row);
                            break;
                        }
                    }
                }
            }
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("emoticons", found);
            return answer;
        });
        server.on("/api/chats/menus", request -> {
            List<String> keywords = new ArrayList<>();
            int longest = 0;
            for (JSONObject emoticon : emoticons) {
                for (Object keyword : emoticon.getJSONArray("keywords")) {
                    keywords.add(String.valueOf(keyword));
                    longest = Math.max(longest, String.valueOf(keyword).length());
                }
            }
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("menus", server.seed.getJSONArray("chat_menus"));
            answer.put("keywords", keywords);
            answer.put("keyword_max_length", longest);
            return answer;
        });
        server.on("/api/fast_words", request -> {
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("fast_words", server.seed.getJSONArray("fast_words"));
            return answer;
        });
    }

    /** The signed-in user's quick reply named by "id", or null. */
    private JSONObject own(StandInServer server, StandInServer.Request request) {
        JSONObject user = server.accounts.current(request);
        if (user == null) return null;
        for (JSONObject reply : quickReplies) {
            if (reply.getIntValue("id") == request.intParam("id", 0) && reply.getIntValue("user_id") == user.getIntValue("id")) {
                return reply;
            }
        }
        return null;
    }
}
