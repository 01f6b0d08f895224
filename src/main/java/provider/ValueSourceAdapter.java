package provider;

import java.lang.reflect.Type;

import app.beancopy.ValueProvider;
import bean.CopyException;
import bean.ValueSource;

/**
 * Reads a ValueSource as a ValueProvider: a name is there when the source gives a value for it.
 * A value that cannot be read or turned is absent with ignoreException, else a CopyException.
 */
public class ValueSourceAdapter implements ValueProvider<String> {
    private final ValueSource source;
    private final boolean ignoreException;

    public ValueSourceAdapter(ValueSource source, boolean ignoreException) {
        this.source = source;
        this.ignoreException = ignoreException;
    }

    @Override
    public Object get(String key, Type valueType) {
        try {
            // A null type passes the value through unconverted.
            return ValueConverter.convert(valueType, source.getValue(key));
        } catch (Exception e) {
            if (ignoreException) {
                return null;
            }
            throw new CopyException(e, String.format("Get value of [%s] error!", key));
        }
    }

    @Override
    public boolean containsKey(String key) {
        // A null value reads as absent. Without ignoreException a value that fails to read makes
        // this throw a CopyException.
        return get(key, null) != null;
    }
}
