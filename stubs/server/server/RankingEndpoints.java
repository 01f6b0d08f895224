package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The rankings of a family's members, made from the stored values: charm and fortune per user,
 * and the love value of each couple.
 */
public class RankingEndpoints {
    /** Couples: family_id, left_user_id, right_user_id, value. */
    public final List<JSONObject> loves = new ArrayList<>();

    public RankingEndpoints(final StandInServer server) {
        for (Object o : server.seed.getJSONArray("loves")) loves.add((JSONObject) o);
        server.on("/api/rankings/members", request -> {
            JSONObject family = server.families.families.get(request.intParam("id", 0));
            if (family == null) return StandInServer.error(-1, "家族不存在");
            final String type = request.param("ranking_type");
            if (!"charm".equals(type) && !"fortune".equals(type)) return StandInServer.error(-1, "没有这个榜单");
            final String field = type + "_value";
            List<JSONObject> members = new ArrayList<>();
            for (String id : family.getJSONObject("members").keySet()) {
                JSONObject user = server.accounts.users.get(Integer.parseInt(id));
                if (user != null) members.add(user);
            }
            members.sort(Comparator.comparingInt((JSONObject u) -> -u.getIntValue(field)).thenComparingInt(u -> u.getIntValue("id")));
            JSONObject viewer = server.accounts.current(request);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject user : members) {
                JSONObject row = server.users.listed(user, viewer);
                row.put("rank_value_text", ("charm".equals(type) ? "魅力值 " : "财富值 ") + user.getIntValue(field));
                rows.add(row);
            }
            JSONObject answer = Pages.page(rows, request.intParam("page", 1), Pages.perPage(server), "users");
            JSONArray tabs = new JSONArray();
            for (String code : new String[]{"charm", "fortune"}) {
                JSONObject tab = new JSONObject();
                tab.put("code", code);
                tab.put("title", "charm".equals(code) ? "魅力榜" : "财富榜");
                tab.put("is_select", code.equals(type));
                tabs.add(tab);
            }
            answer.put("tabs", tabs);
            return answer;
        });
        server.on("/api/rankings/loves", request -> {
            int familyId = request.intParam("id", 0);
            if (server.families.families.get(familyId) == null) return StandInServer.error(-1, "家族不存在");
            List<JSONObject> couples = new ArrayList<>();
            synchronized (loves) {
                for (JSONObject love : loves) if (love.getIntValue("family_id") == familyId) couples.add(love);
            }
            couples.sort(Comparator.comparingInt((JSONObject l) -> -l.getIntValue("value")));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject love : couples) {
                JSONObject row = new JSONObject();
                for (String side : new String[]{"left", "right"}) {
                    JSONObject user = server.accounts.users.get(love.getIntValue(side + "_user_id"));
                    row.put(side + "_user_id", love.getIntValue(side + "_user_id"));
                    if (user != null) {
                        row.put(side + "_nickname", user.getString("nickname"));
                        row.put(side + "_avatar", user.getString("avatar_url"));
                        row.put(side + "_sex", user.getIntValue("sex"));
                    }
                }
                row.put("rank_value_text", "亲密度 " + love.getIntValue("value"));
                rows.add(row);
            }
            return Pages.page(rows, request.intParam("page", 1), Pages.perPage(server), "users");
        });
    }
}
