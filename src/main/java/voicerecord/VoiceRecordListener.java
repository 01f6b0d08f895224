package voicerecord;

/**
 * What a voice recorder view reports: a take shorter than the minimum (seconds), one finished
 * (path and seconds), deleted or reset, one played; canRecord is asked before a take starts.
 */
public interface VoiceRecordListener {
    void onRecordTooShort(int minSeconds);

    void onRecordDelete();

    /**
     * duration is in seconds here, unlike the milliseconds of VoiceListener.
     */
    void onRecordFinish(String audioPath, long duration);

    void onVoicePlay(String audioPath);

    void onRecordReset();

    boolean canRecord();
}
