package provider;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import app.beancopy.ValueProvider;
import bean.CopyException;
import bean.FieldDesc;
import bean.FieldScanner;

/**
 * Gives a bean's field values by field name (any case with ignoreCase), turned into the type asked
 * for. A value that cannot be read or turned is null with ignoreException, else a CopyException.
 */
public class BeanValueProvider implements ValueProvider<String> {
    private final Object bean;
    private final boolean ignoreException;
    private final Map<String, FieldDesc> fields;

    public BeanValueProvider(Object bean, boolean ignoreCase, boolean ignoreException) {
        this.bean = bean;
        this.ignoreException = ignoreException;
        // With ignoreCase the TreeMap compares names case-insensitively. Of two fields differing
        // only in case, the value of the one put last is kept.
        this.fields = ignoreCase ? new TreeMap<>(String.CASE_INSENSITIVE_ORDER) : new TreeMap<>();
        FieldScanner.forEachField(bean.getClass(), field -> {
            // Only readable fields are listed, so get and containsKey treat the rest as unknown.
            if (field.isReadable(false)) {
                fields.put(field.getName(), field);
            }
        });
    }

    @Override
    public Object get(String key, Type valueType) {
        FieldDesc field = fields.get(key);
        // An unknown name gives null even without ignoreException.
        if (field == null) {
            return null;
        }
        try {
            return ValueConverter.convert(valueType, field.getValue(bean));
        } catch (Exception e) {
            if (ignoreException) {
                return null;
            }
            throw new CopyException(e, String.format("Get value of [%s] error!", key));
        }
    }

    @Override
    public boolean containsKey(String key) {
        return fields.containsKey(key);
    }
}
