package server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app reports: the addresses of uploaded log files and state flags.
 */
public class ReportEndpoints {
    /** Log uploads: user_id, url. */
    public final List<Map<String, Object>> logs = new CopyOnWriteArrayList<>();
    /** State reports: user_id and the fields sent (enable, type, key, value). */
    public final List<Map<String, Object>> states = new CopyOnWriteArrayList<>();

    public ReportEndpoints(final StandInServer server) {
        server.on("/api/logs", request -> {
            if (request.param("url") == null || request.param("url").isEmpty()) return StandInServer.error(-1, "url 为空");
            logs.add(entry(server, request));
            return StandInServer.ok();
        });
        server.on("/api/states", request -> {
            states.add(entry(server, request));
            return StandInServer.ok();
        });
    }

    private static Map<String, Object> entry(StandInServer server, StandInServer.Request request) {
        Map<String, Object> entry = new TreeMap<String, Object>(request.params);
        entry.remove("sid");
        JSONObject user = server.accounts.current(request);
        entry.put("user_id", user == null ? 0 : user.getIntValue("id"));
        return entry;
    }
}
