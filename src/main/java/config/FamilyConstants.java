package config;

/**
 * Fixed family values.
 */
public class FamilyConstants {
    /**
     * The family whose chat opens directly, without entering it on the server.
     */
    public static final int SPECIAL_FAMILY_ID = 1;
}
