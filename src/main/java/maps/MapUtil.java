package maps;

import java.util.HashMap;
import java.util.Map;

public class MapUtil {
    /**
     * A new map from each value to its key.
     */
    public static Map<String, String> reverse(Map<String, String> map) {
        Map<String, String> reversed = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // With duplicate values the key iterated last wins, and HashMap order decides which
            // that is.
            reversed.put(entry.getValue(), entry.getKey());
        }
        return reversed;
    }
}
