package io.agora.rtc.internal;

/**
 * Stand-in for Agora RTC SDK 3.x's io.agora.rtc.internal.EncryptionConfig: the built-in encryption
 * settings handed to RtcEngine.enableEncryption, with the member the app sets.
 */
public class EncryptionConfig {
    public String encryptionKey;
}
