/*
 * Drives the app core against the server ServerRule runs: a value cached for a later reader,
 * feedback sent to the server, and the device location uploaded for a signed-in user.
 */
package apiimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Calls.answer;
import static testutil.Calls.signIn;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Map;

import api.AppCore;
import api.BaseApiFactory;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AppCoreImplTest {
    @Rule
    public ServerRule rule = new ServerRule();
    final AppCore core = BaseApiFactory.getAppCore();

    /**
     * The user is cleared after each test, so no sign-in carries over to the next one.
     */
    @After
    public void signOut() {
        RuntimeData.getInstance().setUser(null);
    }

    @Test
    public void aHandedOverValueIsReadUntilTakenAndFeedbackReachesTheServer() throws Exception {
        Object fish = new Object();
        core.saveValue("apk_fish_click", fish);
        // Passing false reads the value and keeps it; true reads it and drops it, which is why the
        // third read comes back null.
        assertSame(fish, core.getCachedValue("apk_fish_click", false));
        assertSame(fish, core.getCachedValue("apk_fish_click", true));
        assertNull(core.getCachedValue("apk_fish_click", true));

        // The core's second and third arguments are stored on the server as the feedback's contact
        // and extra fields, as the asserts below check.
        GeneralResultP sent = answer(cb -> core.sendFeedback("", "popup", "upgrade", 0, cb));
        assertEquals(0, sent.getError());
        Map<String, String> feedback = rule.server.config.feedbacks.get(0);
        assertEquals("popup", feedback.get("contact"));
        assertEquals("upgrade", feedback.get("extra"));
    }

    /**
     * Builds a fix carrying only a provider, a latitude and a time in ms, which is all the
     * location test compares.
     */
    static Location at(String provider, double latitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setTime(time);
        return location;
    }

    @Test
    public void aRefreshSendsTheNewestKnownLocationOnceAllowed() throws Exception {
        signIn(rule, 1001);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager shadow = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The GPS fix is at time 1000 and the network fix at 2000, so the newer network latitude
        // 39.9 must win over 30.5.
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 30.5, 1000));
        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 39.9, 2000));
        core.refreshLocation();
        // refreshLocation returns before the server has the location, so the test polls until user
        // 1001's entry appears.
        ServerRule.waitFor(() -> rule.server.accounts.locations.containsKey(1001));
        assertEquals(39.9, rule.server.accounts.locations.get(1001).getDoubleValue("latitude"), 1e-9);
    }
}
