package voice;

/**
 * The voice room the user is in and whether a voice call runs there.
 */
public class VoiceController {
    private static final VoiceController instance = new VoiceController();

    public boolean inCall = false;
    public int roomId = 0;

    public static VoiceController getInstance() {
        return instance;
    }

    public boolean isIdle() {
        return !inCall;
    }

    public synchronized void hangUp() {
        inCall = false;
    }

    /**
     * Hangs up first, so leaving a room always ends its call; roomId 0 means no room.
     */
    public synchronized void leaveVoiceRoom() {
        hangUp();
        roomId = 0;
    }
}
