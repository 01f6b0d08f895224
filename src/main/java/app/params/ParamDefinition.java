/*
 * Merges a named set of default parameter values into a copy of the given params, where any key
 * the caller already set wins.
 */
package app.params;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named set of default values: applyTo fills in those the given params lack.
 */
public class ParamDefinition {
    public String name;
    public final Map<String, String> defaults = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public Map<String, String> applyTo(Map<String, String> params) {
        // Null params yield the defaults alone; otherwise the caller's map stays unchanged.
        Map<String, String> result = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            // A key mapped to null still counts as set; e.g. params {a=1} with defaults {a=2, b=3}
            // give {a=1, b=3}.
            if (!result.containsKey(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
