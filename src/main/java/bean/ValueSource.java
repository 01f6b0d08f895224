package bean;

/**
 * Something that gives a value by name (null when it has none), copied from by
 * app.beancopy.BeanCopier like a map.
 */
public interface ValueSource {
    /**
     * This may throw. A null result means the name has no value.
     */
    Object getValue(String name) throws Exception;
}
