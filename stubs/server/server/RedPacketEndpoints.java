package server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Red packets and who has opened them: each packet is split evenly among its first num openers,
 * each share paid into the diamond balance the dynamics' gifts use. Seeded from seed.json
 * "red_packets". A user sends one to another user from that balance under a new code.
 */
public class RedPacketEndpoints {
    /** Packets by id (their code): type, sender_id, content, amount, num; a sent one also from and receiver_id. */
    public final Map<String, JSONObject> packets = new ConcurrentHashMap<>();
    /** Per packet id, who opened it, oldest first. */
    public final Map<String, Set<Integer>> openers = new ConcurrentHashMap<>();
    private int nextCode = 1;

    public RedPacketEndpoints(final StandInServer server) {
        for (Object o : server.seed.getJSONArray("red_packets")) {
            JSONObject packet = (JSONObject) o;
            packets.put(packet.getString("id"), packet);
        }
        server.on("/api/red_packets", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            int me = user.getIntValue("id");
            int amount = request.intParam("amount", 0);
            int num = request.intParam("num", 0);
            JSONObject receiver = server.accounts.users.get(request.intParam("id", 0));
            if (amount <= 0) return StandInServer.error(-1, "请输入红包钻石数");
            if (num <= 0) return StandInServer.error(-1, "请输入红包个数");
            if (receiver == null) return StandInServer.error(-1, "用户不存在");
            JSONObject packet = new JSONObject(true);
            synchronized (server.dynamics.diamonds) {
                int balance = server.dynamics.diamonds.containsKey(me) ? server.dynamics.diamonds.get(me) : 0;
                if (amount > balance) return StandInServer.error(-1, "钻石余额不足");
                server.dynamics.diamonds.put(me, balance - amount);
                packet.put("id", "sent" + nextCode++);
            }
            packet.put("type", "user_redpacket");
            packet.put("from", request.param("type"));
            packet.put("sender_id", me);
            packet.put("receiver_id", receiver.getIntValue("id"));
            packet.put("content", request.param("content"));
            packet.put("amount", amount);
            packet.put("num", num);
            packets.put(packet.getString("id"), packet);
            JSONObject answer = new JSONObject(StandInServer.error(0, "红包已发出"));
            answer.putAll(packet);
            return answer;
        });
        server.on("/api/red_packets/code", request -> {
            JSONObject user = server.accounts.current(request);
            if (user == null) return UserEndpoints.notSignedIn();
            String code = request.param("code");
            JSONObject packet = code == null ? null : packets.get(code);
            if (packet == null) return StandInServer.error(-1, "红包不存在");
            int me = user.getIntValue("id");
            if (packet.containsKey("receiver_id") && packet.getIntValue("receiver_id") != me) {
                return StandInServer.error(-1, "这不是给你的红包");
            }
            int share = packet.getIntValue("amount") / packet.getIntValue("num");
            synchronized (openers) {
                Set<Integer> opened = openers.computeIfAbsent(code, k -> new LinkedHashSet<>());
                if (opened.contains(me)) return StandInServer.error(-1, "你已领取过这个红包");
                if (opened.size() >= packet.getIntValue("num")) return StandInServer.error(-1, "红包已被领完");
                opened.add(me);
            }
            synchronized (server.dynamics.diamonds) { server.dynamics.diamonds.merge(me, share, Integer::sum); }
            JSONObject answer = new JSONObject(StandInServer.error(0, "领取成功，获得" + share + "钻石"));
            answer.putAll(packet);
            JSONObject sender = server.accounts.users.get(packet.getIntValue("sender_id"));
            if (sender != null) answer.put("sender", UserEndpoints.view(sender));
            return answer;
        });
    }
}
