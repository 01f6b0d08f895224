/*
 * Attaches one throwable to another as suppressed, through Throwable.addSuppressed.
 */
package exceptions;

public final class ThrowableUtils {
    public static void addSuppressed(Throwable target, Throwable suppressed) {
        target.addSuppressed(suppressed);
    }
}
