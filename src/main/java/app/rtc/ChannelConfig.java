/*
 * Parameters for joining or switching a channel. The engine thread writes muted and speakerphone
 * back after successful calls.
 */
package app.rtc;

public class ChannelConfig extends BaseConfig {
    public String channelName = "";
    public String token;
    public boolean speakerphone;
    public String encryptionKey;
    public boolean muted = false;
    public boolean encryptionEnabled = false;
    public int uid;
}
