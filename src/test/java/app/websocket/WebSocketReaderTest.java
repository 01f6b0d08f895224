/*
 * Drives WebSocketReader over in-memory Okio sources and records every callback as a string in one
 * list, so each test compares the exact order of events. The reader is fed hex-encoded frames and
 * set to act as client or server, with or without compression. The tests cover fragment joining,
 * control frames, unmasking, inflation, waiting past a read timeout and protocol errors.
 */
package app.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import okio.Pipe;

public class WebSocketReaderTest {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty in every one.
     */
    final List<String> events = new ArrayList<>();
    final WebSocketReader.FrameCallback callback = new WebSocketReader.FrameCallback() {
        @Override
        public void onReadText(String text) {
            events.add("text " + text);
        }

        @Override
        public void onReadBinary(ByteString bytes) {
            events.add("binary " + bytes.hex());
        }

        @Override
        public void onReadPing(ByteString payload) {
            events.add("ping " + payload.utf8());
        }

        @Override
        public void onReadPong(ByteString payload) {
            events.add("pong " + payload.utf8());
        }

        @Override
        public void onReadClose(int code, String reason) {
            events.add("close " + code + reason);
        }
    };

    /**
     * isClient picks which side the reader acts as; deflate turns on inflation of compressed
     * messages.
     */
    private WebSocketReader reader(boolean isClient, String hex, boolean deflate) {
        return new WebSocketReader(isClient, new Buffer().write(ByteString.decodeHex(hex)), callback, deflate, false);
    }

    @Test
    public void fragmentsJoinAroundControlFramesAndAnEmptyCloseIs1005() throws Exception {
        WebSocketReader reader = reader(true, "010348656c" + "890548656c6c6f" + "80026c6f" + "8800", false);
        // The first call handles the two fragments and the ping between them, delivering the ping
        // before the joined text; the second call reads the close frame.
        reader.processNextFrame();
        reader.processNextFrame();
        // A close frame with no payload is reported with status 1005, which RFC 6455 reserves for
        // "no status code present".
        assertEquals(Arrays.asList("ping Hello", "text Hello", "close 1005"), events);
    }

    @Test
    public void anIdleWaitForTheNextFrameOutlastsTheReadTimeout() throws Exception {
        final Pipe pipe = new Pipe(16);
        BufferedSource source = Okio.buffer(pipe.source());
        // The writer below waits 300 ms, six times this timeout. The read therefore only succeeds
        // if the reader does not apply the timeout while waiting for a frame to begin.
        source.timeout().timeout(50, TimeUnit.MILLISECONDS);
        new Thread(() -> {
            try {
                Thread.sleep(300);
                Okio.buffer(pipe.sink()).write(ByteString.decodeHex("8800")).flush();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        new WebSocketReader(true, source, callback, false, false).processNextFrame();
        assertEquals(Arrays.asList("close 1005"), events);
    }

    @Test
    public void clientFramesAreUnmaskedAndCompressedMessagesInflated() throws Exception {
        // The same masked frame is accepted by this server-side reader and rejected by a
        // client-side one in malformedFramesAreRejected.
        reader(false, "818537fa213d7f9f4d5158", false).processNextFrame();
        reader(true, "c107f248cdc9c90700", true).processNextFrame();
        assertEquals(Arrays.asList("text Hello", "text Hello"), events);
    }

    @Test
    public void malformedFramesAreRejected() throws Exception {
        String[][] cases = {
                {"c10548656c6c6f", "Unexpected rsv1 flag"},
                {"818537fa213d7f9f4d5158", "Server-sent frames must not be masked."},
                {"0900", "Control frames must be final."},
                {"880103", "Malformed close payload length of 1."},
                {"8000", "Unknown opcode: 0"},
        };
        for (String[] c : cases) {
            try {
                reader(true, c[0], false).processNextFrame();
                // fail throws an AssertionError, which the ProtocolException catch does not take,
                // so a frame that is read without error fails the test.
                fail(c[0]);
            } catch (ProtocolException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }
}
