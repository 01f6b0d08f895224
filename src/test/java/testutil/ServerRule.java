package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import manager.UserManager;
import server.StandInServer;

/**
 * Starts the stand-in server for a test and points the app's server address at it; afterwards ends
 * the app's RTC engine, which a screen left open (a voice room in its channel) would keep.
 */
public class ServerRule extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer().start();
        // FileProvider keeps its roots in a static map, but each test has its own data directory.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The address is set only after the server has started and has its url.
        RuntimeData.getInstance().getAppConfig().host = server.url();
    }

    @Override
    protected void after() {
        server.stop();
        UserManager manager = UserManager.getInstance();
        // The engine is released, then its thread gets up to 5 s to end before the next test
        // starts.
        if (manager.engine != null) {
            manager.engine.release();
            try {
                manager.engine.join(5000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            manager.engine = null;
        }
        // The chat store of a user signed in by the test (each test has its own data directory).
        DaoManager.instance().close();
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 10 s budget; past it the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The sleep lets OkHttp's threads answer, and idle runs what they posted to the main
            // looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
