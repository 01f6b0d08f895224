/*
 * Gives every caller one shared instance, holding a cached thread pool for background work and an
 * executor that posts to the main looper. Background tasks use the main-thread executor to hand
 * their results back to views.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: a pool for background work and the main thread for views.
 */
public class AppExecutors {

    public static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so posted tasks run on the main thread no matter which thread
         * posts them.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }

        public void postDelayed(Runnable command, long delay) {
            handler.postDelayed(command, delay);
        }
    }

    /**
     * Created when the class loads.
     */
    private static final AppExecutors instance = new AppExecutors();

    /**
     * A cached pool adds threads as tasks need them and reuses idle ones.
     */
    public final ExecutorService pool = Executors.newCachedThreadPool();
    private MainThreadExecutor mainThread;

    public static AppExecutors getInstance() {
        return instance;
    }

    public void execute(Runnable command) {
        pool.execute(command);
    }

    public Executor background() {
        return pool;
    }

    /**
     * Synchronized so that concurrent first calls still create only one executor.
     */
    public synchronized MainThreadExecutor mainThread() {
        if (mainThread == null) {
            mainThread = new MainThreadExecutor();
        }
        return mainThread;
    }
}
