package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners shown on each page, by type ("profile" ...).
 */
public class BannerEndpoints {
    /** Banners: type, image_url, redirect_url. */
    public final List<JSONObject> banners = new ArrayList<>();

    public BannerEndpoints(final StandInServer server) {
        for (Object o : server.seed.getJSONArray("banners")) banners.add((JSONObject) o);
        server.on("/api/banners", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject banner : banners) {
                if (request.param("type") == null || banner.getString("type").equals(request.param("type"))) rows.add(banner);
            }
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("banners", rows);
            return answer;
        });
    }
}
