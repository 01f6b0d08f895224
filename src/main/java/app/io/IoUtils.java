/*
 * Closes c after an earlier failure t without hiding that failure. If t is null, a close exception
 * propagates to the caller; otherwise it is attached to t as suppressed, and a null c does
 * nothing.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;

import exceptions.ThrowableUtils;

public final class IoUtils {

    public final static void closeWithSuppressed(Closeable c, Throwable t) throws IOException {
        if (c == null)
            return;
        if (t == null) {
            c.close();
        } else {
            try {
                c.close();
            } catch (Throwable closeException) {
                ThrowableUtils.addSuppressed(t, closeException);
            }
        }

    }
}
