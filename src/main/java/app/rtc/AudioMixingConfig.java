/*
 * Settings passed to RtcEngine.startAudioMixing. The constructor sets the file path and cycle
 * count, while loopback and replace stay false unless their public fields are changed.
 */
package app.rtc;

public class AudioMixingConfig {
    public String filePath; //本地或者在线音频文件路径
    public boolean loopback = false;
    public boolean replace = false;
    public int cycleCount = 1; //循环播放的次数，默认 1

    /**
     * Configuration of audio mixing
     * @param filePath 本地或者在线音频文件路径
     * @param cycleCount 循环播放的次数
     */
    public AudioMixingConfig(String filePath, int cycleCount){
        this.filePath = filePath;
        this.cycleCount = cycleCount;
    }

    public boolean isLoopback() {
        return loopback;
    }

    public boolean isReplace() {
        return replace;
    }

    public int getCycleCount() {
        return cycleCount;
    }

    public String getFilePath() {
        return filePath;
    }
}
