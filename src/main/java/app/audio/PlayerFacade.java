/*
 * Gives one entry point to the shared AudioPlayer and AudioRecorder singletons and forwards each
 * call without keeping state of its own. Its play methods always pass priority 1, so they are
 * refused while a higher level holds the player.
 */
package app.audio;

public class PlayerFacade {

    private static class FacadeHolder{
        static PlayerFacade INSTANCE = new PlayerFacade();
    }

    public static PlayerFacade getInstance(){
        return FacadeHolder.INSTANCE;
    }


    public AudioPlayer getPlayer() {
        return AudioPlayer.getInstance();
    }

    public void stop() {
        AudioPlayer.getInstance().stop();
    }

    public boolean isPlaying() {
        return AudioPlayer.getInstance().isPlaying();
    }

    public void release() {
        AudioPlayer.getInstance().release();
    }


    public void play(String url, AudioPlayer.PlayListener listener) {
        playLoop(url, false, listener);
    }

    public void releaseRecorder() {
        AudioRecorder.getInstance().release();
    }

    /** 播放本地 asset 音频（走统一优先级机制）。 */
    public void playAsset(String assetName, boolean loop, int priority) {
        AudioPlayer.getInstance().playAsset(assetName, loop, priority);
    }



    public void playLoop(String url, boolean isLoop, AudioPlayer.PlayListener listener) {
        // Priority 1 matches the idle level, so this plays at state 1 and is dropped at 2 or
        // above.
        AudioPlayer.getInstance().playWithPriority(url, isLoop, 1, listener);
    }
    /**
     * 停止录音
     */
    public void stopRecording() {
        AudioRecorder.getInstance().stopRecording();
    }

    // 开始录音
    public void startRecording(String path, AudioRecorder.RecordListener listener) {
        // Directory and listener are set before startWithPermission, which checks the directory
        // and reports through the listener.
        AudioRecorder.getInstance().setAudioDir(path);
        AudioRecorder.getInstance().setListener(listener);
        AudioRecorder.getInstance().startWithPermission();
    }
}
