/*
 * Logger that reports itself disabled and ignores every log and release call.
 */
package app.logging;

public class NoopLogger implements LoggerFacade.Logger{
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void log(String s) {

    }

    @Override
    public void release() {

    }
}
