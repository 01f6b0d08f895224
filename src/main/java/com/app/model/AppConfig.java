package com.app.model;

import java.util.List;

/**
 * The app's settings. host is the server address that every request goes to.
 */
public class AppConfig {

    public static class WeChatConfig {
        public String appId;
        public String appSecret;

        public WeChatConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }

    /**
     * getURL prefixes every path with host. It defaults to empty, so paths stay bare until host is
     * set.
     */
    public String host = "";
    public boolean debug = false;
    public String umengKey;
    public Class<?> mainActivity;
    public WeChatConfig weChatConfig;
    public List<String> plugins;

    public boolean getDebug() {
        return debug;
    }
}
