/*
 * Converts a value to the raw class of the requested type through a chain of checks. Null values,
 * unknown targets and values that already fit pass through unchanged. After that, string, boolean,
 * number, character and enum targets are tried in turn. Number and enum parsing can throw, and the
 * providers that call this catch the exception.
 */
package provider;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.reflect.TypeUtils;

import java.lang.reflect.Type;

/**
 * Turns a copied value into the type its target field needs: text and numbers into each other and
 * into booleans, text into a single char or an enum constant. Other values pass unchanged.
 */
final class ValueConverter {
    private ValueConverter() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Type type, Object value) {
        Class<?> target = type == null ? null : TypeUtils.getRawType(type, null);
        if (target == null || value == null || ClassUtils.isAssignable(value.getClass(), target)) {
            return value;
        }
        // Primitives map to their wrappers, so int.class and Integer.class take the same branches.
        target = ClassUtils.primitiveToWrapper(target);
        String text = String.valueOf(value).trim();
        if (target == String.class) {
            return String.valueOf(value);
        }
        if (target == Boolean.class) {
            // A number counts as true when its int value is not 0: 2 gives true and 0 gives false.
            // Text goes through BooleanUtils, so "yes", "on" and "true" give true.
            return value instanceof Number ? ((Number) value).intValue() != 0 : BooleanUtils.toBoolean(text);
        }
        if (Number.class.isAssignableFrom(target)) {
            // Text such as "12" is parsed first and then narrowed; a Double 3.7 becomes the
            // Integer 3 by truncation. Number targets not listed below, such as BigDecimal, fall
            // through and the value is returned unchanged.
            Number number = value instanceof Number ? (Number) value : NumberUtils.createNumber(text);
            if (target == Integer.class) return number.intValue();
            if (target == Long.class) return number.longValue();
            if (target == Double.class) return number.doubleValue();
            if (target == Float.class) return number.floatValue();
            if (target == Short.class) return number.shortValue();
            if (target == Byte.class) return number.byteValue();
        }
        // Text of any other length is not converted and reaches the final return unchanged.
        if (target == Character.class && text.length() == 1) {
            return text.charAt(0);
        }
        if (target.isEnum()) {
            // The trimmed text must match a constant's name exactly, or Enum.valueOf throws
            // IllegalArgumentException.
            return Enum.valueOf((Class) target, text);
        }
        return value;
    }
}
