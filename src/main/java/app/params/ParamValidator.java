package app.params;

public class ParamValidator {
    /**
     * A name starts with a letter or underscore and goes on with letters, digits, '_', '.' or '-'.
     */
    public static boolean isValidName(String name) {
        // matches checks the whole string, so "a b" or "1a" fail.
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_.\\-]*");
    }
}
