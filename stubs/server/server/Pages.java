package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging of stored lists: one page of items under a key, with current_page and total_page.
 */
public class Pages {

    /**
     * The given page (1 when missing or below 1) of items, perPage at a time.
     */
    public static JSONObject page(List<?> items, int page, int perPage, String key) {
        int total = Math.max(1, (items.size() + perPage - 1) / perPage);
        int current = Math.max(1, page);
        List<Object> slice = new ArrayList<>();
        for (int i = (current - 1) * perPage; i < Math.min(items.size(), current * perPage); i++) {
            slice.add(items.get(i));
        }
        JSONObject answer = new JSONObject(StandInServer.ok());
        answer.put(key, slice);
        answer.put("current_page", current);
        answer.put("total_page", total);
        return answer;
    }

    /** The page size every list uses, from seed.json. */
    public static int perPage(StandInServer server) {
        return server.seed.getIntValue("per_page");
    }
}
