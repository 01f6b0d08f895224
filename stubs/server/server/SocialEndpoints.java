package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Group chats and their members: a member sees the other members of one sex, paged, and sends
 * them gifts in one go (paid from the diamond balances the dynamics' gifts use).
 */
public class SocialEndpoints {
    /** Group chats by id: name, members (user ids). */
    public final Map<Integer, JSONObject> groupChats = new ConcurrentHashMap<>();

    public SocialEndpoints(final StandInServer server, final DynamicEndpoints dynamics) {
        for (Object o : server.seed.getJSONArray("group_chats")) {
            JSONObject group = (JSONObject) o;
            groupChats.put(group.getIntValue("id"), group);
        }
        server.on("/api/group_chats/members", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            JSONObject group = groupChats.get(request.intParam("id", 0));
            if (group == null) return StandInServer.error(-1, "群聊不存在");
            if (!group.getJSONArray("members").contains(viewer.getIntValue("id"))) return StandInServer.error(-1, "你不在该群聊");
            String sex = request.param("type");
            List<JSONObject> rows = new ArrayList<>();
            for (Object id : group.getJSONArray("members")) {
                JSONObject user = server.accounts.users.get(((Number) id).intValue());
                if (user == null || user == viewer) continue;
                if (sex == null || sex.isEmpty() || sex.equals(user.getString("sex"))) rows.add(UserEndpoints.view(user));
            }
            return Pages.page(rows, request.intParam("page", 1), Pages.perPage(server), "users");
        });
        server.on("/api/gifts/send_option", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            if (!"groupmember_batch".equals(request.param("option_type"))) return StandInServer.error(-1, "不支持的送礼方式");
            JSONObject group = groupChats.get(request.intParam("option_id", 0));
            if (group == null) return StandInServer.error(-1, "群聊不存在");
            List<Object> members = group.getJSONArray("members");
            int me = viewer.getIntValue("id");
            if (!members.contains(me)) return StandInServer.error(-1, "你不在该群聊");
            Set<Integer> receivers = new LinkedHashSet<>();
            if ("1".equals(request.param("all"))) {
                for (Object id : members) {
                    JSONObject user = server.accounts.users.get(((Number) id).intValue());
                    if (user != null && user.getString("sex").equals(request.param("sex"))) receivers.add(((Number) id).intValue());
                }
            } else if (request.param("user_ids") != null) {
                for (String id : Arrays.asList(request.param("user_ids").split(","))) {
                    if (!id.trim().isEmpty() && members.contains(Integer.parseInt(id.trim()))) receivers.add(Integer.parseInt(id.trim()));
                }
            }
            receivers.remove(me);
            if (receivers.isEmpty()) return StandInServer.error(-1, "请选择送礼物对象");
            JSONObject gift = null;
            for (JSONObject g : dynamics.gifts) if (g.getIntValue("id") == request.intParam("gift_id", 0)) gift = g;
            if (gift == null) return StandInServer.error(-1, "礼物不存在");
            int cost = gift.getIntValue("price") * receivers.size();
            synchronized (dynamics.diamonds) {
                int balance = dynamics.diamonds.containsKey(me) ? dynamics.diamonds.get(me) : 0;
                if (balance < cost) return StandInServer.error(-1, "钻石余额不足");
                dynamics.diamonds.put(me, balance - cost);
            }
            for (int to : receivers) {
                JSONObject sent = new JSONObject();
                sent.put("gift_id", gift.getIntValue("id"));
                sent.put("num", 1);
                sent.put("sender_id", me);
                sent.put("user_id", to);
                dynamics.giftsSent.add(sent);
            }
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(gift);
            answer.put("num", receivers.size());
            return answer;
        });
    }
}
