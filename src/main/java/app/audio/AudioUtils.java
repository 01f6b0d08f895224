/*
 * A final class holding one static dispatch method that takes a record listener, byte size and
 * amplitude.
 */
package app.audio;

public final class AudioUtils {

    public static void dispatch(final AudioRecorder.RecordListener listener, final long byteSize, final int amplitude) {
    }
}
