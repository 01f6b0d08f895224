/*
 * Checks IoUtils.closeWithSuppressed, whose close failure goes one of two ways: with no earlier
 * error it is thrown as is, and with one it is attached to that error as suppressed.
 */
package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.Closeable;
import java.io.IOException;

import org.junit.Test;

public class IoUtilsTest {

    @Test
    public void closeFailureIsThrownAloneOrSuppressedUnderTheFirstError() throws Exception {
        final IOException closing = new IOException("close");
        Closeable failing = () -> {
            throw closing;
        };
        try {
            // No primary error is given, so the IOException from close() itself must come out, the
            // same instance.
            IoUtils.closeWithSuppressed(failing, null);
            fail();
        } catch (IOException e) {
            assertSame(closing, e);
        }
        RuntimeException first = new RuntimeException("first");
        // A primary error is given, so the call returns normally and the close failure becomes
        // that error's only suppressed exception.
        IoUtils.closeWithSuppressed(failing, first);
        assertEquals(1, first.getSuppressed().length);
        assertSame(closing, first.getSuppressed()[0]);
    }
}
