package session;

/**
 * Settings of the current session that the call banners read: the kind of room the user is in
 * (2 a live room, 0 none) and whether an accepted call starts by itself.
 */
public class SessionConfig {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SessionConfig instance = new SessionConfig();

    /**
     * Public fields are written directly by callers; the getters only read them.
     */
    public int roomType = 0;
    public boolean autoAccept = false;

    public static SessionConfig getInstance() {
        return instance;
    }

    public int getRoomType() {
        return roomType;
    }

    public boolean isAutoAccept() {
        return autoAccept;
    }
}
