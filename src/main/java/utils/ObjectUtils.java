package utils;

/**
 * Null checks for values of any type.
 */
public class ObjectUtils {
    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * The opposite of isNull: valid means only non-null here.
     */
    public static boolean isValid(Object object) {
        return object != null;
    }
}
