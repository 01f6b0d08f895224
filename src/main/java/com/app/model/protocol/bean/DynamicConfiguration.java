package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Limits for publishing a dynamic, in seconds.
 */
public class DynamicConfiguration extends BaseProtocol {
    public int min_video_duration;
    public int min_audio_duration;

    public int getMin_video_duration() {
        return min_video_duration;
    }

    public int getMin_audio_duration() {
        return min_audio_duration;
    }
}
