/*
 * Checks under Robolectric that ApiFactory's getters return the same object on every call, and
 * that its user-list and registered getters return the objects the app core holds.
 */
package api;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.AppNavigator;

@RunWith(RobolectricTestRunner.class)
public class ApiFactoryTest {

    @Test
    public void eachInterfaceHasOneImplementationAndTheSessionListsAndNavigatorAreTheCoreOnes() {
        assertSame(ApiFactory.getUserApi(), ApiFactory.getUserApi());
        assertSame(ApiFactory.getGroupApi(), ApiFactory.getGroupApi());
        UserListApi lists = ApiFactory.getSessionInfo();
        assertSame(BaseApiFactory.getAppCore().getSessionInfo(), lists);
        // The registered API must also be an AppNavigator.
        assertTrue(ApiFactory.getRegisteredApi() instanceof AppNavigator);
        assertSame(ApiFactory.getRegisteredApi(), BaseApiFactory.getAppCore().getBridge());
    }
}
