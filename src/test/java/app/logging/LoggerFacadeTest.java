/*
 * Checks that LoggerFacade falls back to a NoopLogger when its static logger field is null, and
 * that it forwards isEnabled, log and release to any logger placed in that field.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LoggerFacadeTest {

    @After
    public void reset() {
        // The logger is a static field, so it is reset after each test; otherwise an installed
        // logger would leak into later tests.
        LoggerFacade.logger = null;
    }

    @Test
    public void defaultsToNoopThenDelegatesToTheInstalledLogger() {
        // With the field null, getLogger() hands out a NoopLogger, which reports disabled.
        assertTrue(LoggerFacade.getLogger() instanceof NoopLogger);
        assertFalse(LoggerFacade.isEnabled());

        final List<String> lines = new ArrayList<>();
        // The test logger records lines and clears them on release, so the list shows each
        // forwarded call.
        LoggerFacade.logger = new LoggerFacade.Logger() {
            public boolean isEnabled() { return true; }
            public void log(String s) { lines.add(s); }
            public void release() { lines.clear(); }
        };
        LoggerFacade.log("one");
        assertTrue(LoggerFacade.isEnabled());
        assertEquals(1, lines.size());
        LoggerFacade.release();
        assertTrue(lines.isEmpty());
    }
}
