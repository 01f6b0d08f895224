package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Limits for publishing a dynamic, in seconds; max_image_num pictures at most, and whether a
 * dynamic may go out without any media (direct_publish).
 */
public class DynamicConfiguration extends BaseProtocol {
    /**
     * The duration bounds, in seconds, come in pairs per medium: video minimum and maximum, audio
     * minimum and maximum. None of them has a setter.
     */
    public int min_video_duration;
    public int min_audio_duration;
    public int max_video_duration;
    public int max_audio_duration;
    public int max_image_num;
    public boolean direct_publish;

    public int getMin_video_duration() {
        return min_video_duration;
    }

    public int getMin_audio_duration() {
        return min_audio_duration;
    }

    public int getMax_video_duration() {
        return max_video_duration;
    }

    public int getMax_audio_duration() {
        return max_audio_duration;
    }

    public int getMax_image_num() {
        return max_image_num;
    }

    public boolean isDirect_publish() {
        return direct_publish;
    }
}
