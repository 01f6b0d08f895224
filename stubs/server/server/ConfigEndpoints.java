package server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Client config, uploads (kept and served back), feedback and popup reports.
 */
public class ConfigEndpoints {
    public JSONObject clientConfig;
    /** The newest release of the app, which the update check answers with. */
    public JSONObject release;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextFile = new AtomicInteger(1);

    public ConfigEndpoints(final StandInServer server) {
        clientConfig = server.seed.getJSONObject("client_config");
        server.on("/api/client_configs", request -> {
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(clientConfig);
            return answer;
        });
        release = server.seed.getJSONObject("release");
        server.on("/api/soft_versions/upgrade", request -> {
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(release);
            answer.put("url", server.url() + release.getString("url"));
            return answer;
        });
        server.on("/api/uploads", request -> {
            if (request.file == null) return StandInServer.error(-1, "no file");
            String name = "/files/" + nextFile.getAndIncrement() + "_" + request.fileName;
            files.put(name, request.file);
            server.on(name, r -> files.get(r.path));
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("url", server.url() + name);
            return answer;
        });
        server.on("/api/feedbacks", request -> {
            feedbacks.add(request.params);
            return StandInServer.ok();
        });
    }
}
