package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Air drops (rewards dropped in a family, a room ...) and the users who received one, paged.
 */
public class AirDropEndpoints {
    /** Air drops: source_type, source_id, receivers (user_id, amount). */
    public final List<JSONObject> airDrops = new ArrayList<>();

    public AirDropEndpoints(final StandInServer server) {
        for (Object o : server.seed.getJSONArray("air_drops")) airDrops.add((JSONObject) o);
        server.on("/api/air_drops/users", request -> {
            JSONObject drop = null;
            for (JSONObject d : airDrops) {
                if (d.getString("source_type").equals(request.param("source_type")) && d.getString("source_id").equals(request.param("source_id"))) {
                    drop = d;
                }
            }
            if (drop == null) return StandInServer.error(-1, "空投不存在");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : drop.getJSONArray("receivers")) {
                JSONObject receiver = (JSONObject) o;
                JSONObject user = server.accounts.users.get(receiver.getIntValue("user_id"));
                if (user == null) continue;
                JSONObject row = UserEndpoints.view(user);
                row.put("amount", receiver.getIntValue("amount"));
                rows.add(row);
            }
            return Pages.page(rows, request.intParam("page", 1), Pages.perPage(server), "users");
        });
    }
}
