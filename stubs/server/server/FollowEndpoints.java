package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Who follows whom: following and unfollowing change the stored follow sets, and the list of the
 * users one follows pages through them.
 */
public class FollowEndpoints {
    private final StandInServer server;
    /** Per user id, the ids of the users they follow, oldest first. */
    public final Map<Integer, Set<Integer>> following = new ConcurrentHashMap<>();

    public FollowEndpoints(final StandInServer server) {
        this.server = server;
        for (Object o : server.seed.getJSONArray("follows")) {
            JSONArray pair = (JSONArray) o;
            set(pair.getIntValue(0)).add(pair.getIntValue(1));
        }
        server.on("/api/follows", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            List<JSONObject> users = new ArrayList<>();
            List<Integer> ids;
            synchronized (this) {
                ids = new ArrayList<>(set(viewer.getIntValue("id")));
            }
            Collections.reverse(ids);
            for (int id : ids) {
                JSONObject user = server.accounts.users.get(id);
                if (user != null) users.add(server.users.listed(user, viewer));
            }
            return Pages.page(users, request.intParam("page", 1), Pages.perPage(server), "users");
        });
        server.on("/api/follows/create", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            int id = request.intParam("user_id", 0);
            if (server.accounts.users.get(id) == null) return StandInServer.error(-1, "用户不存在");
            if (id == viewer.getIntValue("id")) return StandInServer.error(-1, "不能关注自己");
            synchronized (this) {
                if (!set(viewer.getIntValue("id")).add(id)) return StandInServer.error(-1, "已经关注过了");
            }
            return StandInServer.error(0, "关注成功");
        });
        server.on("/api/follows/cancel", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            synchronized (this) {
                if (!set(viewer.getIntValue("id")).remove(request.intParam("user_id", 0))) {
                    return StandInServer.error(-1, "还没有关注该用户");
                }
            }
            return StandInServer.error(0, "已取消关注");
        });
    }

    private Set<Integer> set(int userId) {
        return following.computeIfAbsent(userId, k -> Collections.synchronizedSet(new LinkedHashSet<Integer>()));
    }

    public boolean follows(int userId, int otherId) {
        Set<Integer> set = following.get(userId);
        return set != null && set.contains(otherId);
    }
}
