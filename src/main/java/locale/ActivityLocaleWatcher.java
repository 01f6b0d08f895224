/*
 * Once registered on the Application, each activity creation calls
 * AppLocale.applyAppLocaleToContext on that activity; all other lifecycle callbacks are empty.
 */
package locale;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Gives every activity the app's language as it is created.
 */
public final class ActivityLocaleWatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Only activities created after this call are handled, and registering twice adds a second
     * watcher that applies the language again.
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLocaleWatcher());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An activity that is already running is not touched again until it is created anew.
        AppLocale.applyAppLocaleToContext(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
