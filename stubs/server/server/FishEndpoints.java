package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ads ("fishes") shown at each point of the app, by type and position (pop, top,
 * float_window), and the clicks reported on them.
 */
public class FishEndpoints {
    /** Ads: id, type, point, position, action ({server} stands for this server's host:port), image_url. */
    public final List<JSONObject> fishes = new ArrayList<>();
    /** Reported clicks: id, click_from, action, user_id. */
    public final List<Map<String, Object>> clicks = new CopyOnWriteArrayList<>();

    public FishEndpoints(final StandInServer server) {
        for (Object o : server.seed.getJSONArray("fishes")) fishes.add((JSONObject) o);
        server.on("/api/fishes", request -> {
            JSONObject answer = new JSONObject(StandInServer.ok());
            for (String position : new String[]{"pop", "top", "float_window"}) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject fish : fishes) {
                    if (fish.getString("type").equals(request.param("type")) && fish.getString("point").equals(request.param("point"))
                            && fish.getString("position").equals(position)) {
                        JSONObject row = (JSONObject) fish.clone();
                        row.put("action", fish.getString("action").replace("{server}", server.url().substring("http://".length())));
                        rows.add(row);
                    }
                }
                answer.put(position, rows);
            }
            return answer;
        });
        server.on("/api/fishes/clicks", request -> {
            JSONObject fish = null;
            for (JSONObject f : fishes) if (f.getString("id").equals(request.param("id"))) fish = f;
            if (fish == null) return StandInServer.error(-1, "广告不存在");
            Map<String, Object> click = new TreeMap<>();
            click.put("id", fish.getString("id"));
            click.put("click_from", request.param("click_from"));
            click.put("action", request.param("action"));
            JSONObject user = server.accounts.current(request);
            click.put("user_id", user == null ? 0 : user.getIntValue("id"));
            clicks.add(click);
            return StandInServer.ok();
        });
    }
}
