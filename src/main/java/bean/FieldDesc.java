package bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * One field of a bean, read and written directly (the app's beans keep their values in public
 * fields). skipTransient leaves transient fields out of copying and reading.
 */
public class FieldDesc {
    private final Field field;

    public FieldDesc(Field field) {
        this.field = field;
        // Private and protected fields become reachable too, so copying is not limited to public
        // fields.
        field.setAccessible(true);
    }

    public boolean isCopyable(boolean skipTransient) {
        int modifiers = field.getModifiers();
        // Final fields can be read but are never copied into.
        return !Modifier.isFinal(modifiers) && isReadable(skipTransient);
    }

    public boolean isReadable(boolean skipTransient) {
        int modifiers = field.getModifiers();
        // Static fields belong to the class, not to a bean, so they are never read or copied.
        return !Modifier.isStatic(modifiers) && !(skipTransient && Modifier.isTransient(modifiers));
    }

    public String getName() {
        return field.getName();
    }

    public Type getType() {
        return field.getGenericType();
    }

    public Field getField() {
        return field;
    }

    public Object getValue(Object bean) throws IllegalAccessException {
        return field.get(bean);
    }

    /**
     * Writes value into target's field. A null value is skipped with skipNull, and never written
     * into a primitive field; a failure is thrown as CopyException unless ignoreException.
     */
    public void setValue(Object target, Object value, boolean skipNull, boolean ignoreException) {
        // Writing null into a primitive field would throw, so the field keeps its current value
        // instead.
        if (value == null && (skipNull || field.getType().isPrimitive())) {
            return;
        }
        try {
            field.set(target, value);
        } catch (Exception e) {
            if (!ignoreException) {
                throw new CopyException(e, String.format("Set value of [%s] error!", getName()));
            }
        }
    }
}
