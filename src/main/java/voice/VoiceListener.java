package voice;

/**
 * What a hold-to-talk voice button reports while the user records a voice message.
 */
public interface VoiceListener {
    void onRecordStart();

    /** The finger left the button. */
    void onRecordRelease();

    /** A recording long enough to send: its file and length in ms. */
    void onRecordComplete(String path, long duration);

    /**
     * Reported in place of onRecordComplete for a take too short to send.
     */
    void onRecordTooShort();

    /** The finger slid off the button: letting go now cancels. */
    void onRecordMoveOut();

    /**
     * The finger came back onto the button: letting go now sends again.
     */
    void onRecordMoveIn();

    void onRecordError(String error);

    void onCancel();

    /** True when the microphone permission is missing (and has just been asked for): no recording starts. */
    boolean needPermission();

    boolean canRecord();

    void showMessage(String message);
}
