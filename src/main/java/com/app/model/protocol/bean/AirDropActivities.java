package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * An air-drop activity: its progress (100 = ready to receive), the seconds left (timeout) and its
 * icons. ws is set when it came over the socket rather than as an HTTP answer.
 */
public class AirDropActivities extends BaseProtocol {
    public String id;
    public String scene;
    public int level;
    public String level_icon_url;
    /**
     * level_big_icon_svga_url and progress_bar have no getters; read these public fields directly.
     */
    public String level_big_icon_svga_url;
    public int progress_bar;
    /**
     * timeout is fixed as received and does not count down by itself.
     */
    public int timeout;
    /**
     * The boolean flags are false whenever the answer leaves them unset.
     */
    public boolean receive_status;
    public boolean show_big_icon;
    public boolean is_support;
    public boolean ws;

    public String getId() {
        return id;
    }

    public String getScene() {
        return scene;
    }

    public int getLevel() {
        return level;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isReceive_status() {
        return receive_status;
    }

    public boolean isShow_big_icon() {
        return show_big_icon;
    }

    public boolean isIs_support() {
        return is_support;
    }

    public boolean isWs() {
        return ws;
    }
}
