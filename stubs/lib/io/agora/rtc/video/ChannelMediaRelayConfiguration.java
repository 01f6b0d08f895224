package io.agora.rtc.video;

/**
 * Stand-in for Agora RTC SDK 3.x's io.agora.rtc.video.ChannelMediaRelayConfiguration: the relay
 * settings handed to the engine, which the engine stand-in only keeps.
 */
public class ChannelMediaRelayConfiguration {
}
