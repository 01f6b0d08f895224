package apiimpl;

import app.account.AppNavigator;
import app.router.BaseUrlRouter;

/**
 * The one router of the app: the navigator that opens every screen and handles app links.
 */
public class BaseUrlRouterImpl {
    private static AppNavigator instance;

    /**
     * Created on the first call. The lock makes concurrent first calls share one navigator.
     */
    public static synchronized BaseUrlRouter getInstance() {
        if (instance == null) {
            instance = new AppNavigator();
        }
        return instance;
    }
}
