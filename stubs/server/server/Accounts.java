package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's users and their sessions (sid), and what each user has reported, such as the
 * last location.
 */
public class Accounts {
    public final Map<String, JSONObject> usersBySid = new ConcurrentHashMap<>();
    public final Map<Integer, JSONObject> users = new ConcurrentHashMap<>();
    /** Location reports, newest last per user id (0 for a visitor who is not signed in). */
    public final Map<Integer, JSONObject> locations = new ConcurrentHashMap<>();

    public Accounts(StandInServer server) {
        for (Object o : server.seed.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            users.put(user.getIntValue("id"), user);
            if (user.getString("sid") != null) usersBySid.put(user.getString("sid"), user);
        }
        server.on("/api/users/location", request -> {
            JSONObject user = current(request);
            JSONObject location = new JSONObject();
            location.put("latitude", request.param("latitude") == null ? 0 : Double.parseDouble(request.param("latitude")));
            location.put("longitude", request.param("longitude") == null ? 0 : Double.parseDouble(request.param("longitude")));
            locations.put(user == null ? 0 : user.getIntValue("id"), location);
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(location);
            return answer;
        });
    }

    /** The signed-in user of a request, or null. */
    public JSONObject current(StandInServer.Request request) {
        String sid = request.param("sid");
        return sid == null ? null : usersBySid.get(sid);
    }
}
