/*
 * Robolectric tests of the shared presenter behaviour, run through a ConfigPresenter attached to a
 * LoginActivity. The tests cover how checkCallbackData treats null, success and error replies
 * (toasts, sign-out, routing, a network notice), that onDestroy cancels callbacks tied to the
 * presenter, and that a successful login loads and caches the client config before the main screen
 * opens.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import api.BaseApiFactory;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private LoginActivity login;
    private ConfigPresenter presenter;

    @Before
    public void setUp() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        presenter = new ConfigPresenter(login);
    }

    /**
     * Builds a server reply with just an error code and an optional error URL.
     */
    private static BaseProtocol answer(int error, String url) {
        BaseProtocol answer = new BaseProtocol();
        answer.error = error;
        answer.error_url = url;
        return answer;
    }

    private String nextScreen() {
        // Screen starts may be posted, so the main looper is idled before reading the next started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void responseCheckPromptsFailuresAndRoutesServerErrors() {
        // A null reply fails the check and shows the generic request-failure toast while the
        // network is up.
        assertFalse(presenter.checkCallbackData(null, true));
        assertEquals(login.getString(com.app.core.R.string.error_request_fail), ShadowToast.getTextOfLatestToast());

        assertTrue(presenter.checkCallbackData(answer(0, null), true));
        // 0 and -4 both pass, so the caller goes on processing the reply.
        assertTrue("-4 is handled and the caller goes on", presenter.checkCallbackData(answer(-4, null), true));

        // -100 fails the check, clears the login status and opens the login screen.
        assertFalse(presenter.checkCallbackData(answer(-100, null), true));
        assertEquals("an ended session signs out", LoginActivity.class.getName(), nextScreen());
        assertFalse(RuntimeData.getInstance().getLoginStatus());

        // A nonzero code with an error_url fails the check and opens the screen that URL names,
        // here the main screen.
        assertFalse(presenter.checkCallbackData(answer(5, "app://main/home?tab=message"), true));
        assertEquals(MainActivity.class.getName(), nextScreen());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, a null reply shows a dialog instead of the toast.
        assertFalse(presenter.checkCallbackData(null, true));
        assertTrue("network down: the notice stays", ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void destroyingThePresenterCancelsItsRequests() {
        RequestDataCallback<ClientConfigP> callback = new RequestDataCallback<>(false, true, presenter);
        // The callback was created with the presenter as its owner, so destroying the presenter
        // marks it cancelled.
        presenter.onDestroy();
        assertTrue(callback.cancelled);
    }

    @Test
    public void signingInReloadsTheConfigThenOpensTheMainScreen() throws Exception {
        User user = new User();
        user.setSid("sid-1001");
        user.setId(1001);
        // Login success fetches the config first; the activity finishes and the main screen opens
        // only after that.
        login.onLoginSuccess(user);
        ServerRule.waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextScreen());
        // The config is written to config.dat in the files directory and also cached in memory
        // under "auth_version".
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.dat").exists());
        assertTrue(BaseApiFactory.getAppCore().getCachedValue("auth_version", false) instanceof ClientConfigP);
    }
}
