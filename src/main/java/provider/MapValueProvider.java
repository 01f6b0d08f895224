package provider;

import java.lang.reflect.Type;
import java.util.Map;

import app.beancopy.ValueProvider;
import bean.CopyException;

/**
 * Gives a map's values by key (any case with ignoreCase), turned into the type asked for. A value
 * that cannot be turned is null with ignoreException, else a CopyException.
 */
public class MapValueProvider implements ValueProvider<String> {
    private final Map<?, ?> map;
    private final boolean ignoreCase;
    private final boolean ignoreException;

    public MapValueProvider(Map<?, ?> map, boolean ignoreCase, boolean ignoreException) {
        this.map = map;
        this.ignoreCase = ignoreCase;
        this.ignoreException = ignoreException;
    }

    private Object keyOf(String key) {
        // An exact key wins. The case-insensitive scan runs only when it misses, and it takes the
        // first match in the map's iteration order.
        if (map.containsKey(key) || !ignoreCase) {
            return key;
        }
        for (Object candidate : map.keySet()) {
            // Null keys can never match.
            if (candidate != null && key.equalsIgnoreCase(candidate.toString())) {
                return candidate;
            }
        }
        // With no match the key goes back as given; the map lacks it, so get gives null.
        return key;
    }

    @Override
    public Object get(String key, Type valueType) {
        try {
            return ValueConverter.convert(valueType, map.get(keyOf(key)));
        } catch (Exception e) {
            if (ignoreException) {
                return null;
            }
            throw new CopyException(e, String.format("Get value of [%s] error!", key));
        }
    }

    @Override
    public boolean containsKey(String key) {
        // A key present with a null value counts as contained, though get returns null.
        return map.containsKey(keyOf(key));
    }
}
