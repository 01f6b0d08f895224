package bean;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class FieldScanner {
    /**
     * Gives each field of type and its superclasses (up to Object) to action, a class's own fields
     * first; a field hidden by a subclass field of the same name is left out.
     */
    public static void forEachField(Class<?> type, Consumer<FieldDesc> action) {
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Synthetic fields added by the compiler are skipped. seen.add is false for a name
                // already met in a subclass, which hides the superclass field.
                if (!field.isSynthetic() && seen.add(field.getName())) {
                    action.accept(new FieldDesc(field));
                }
            }
        }
    }
}
