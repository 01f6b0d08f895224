/*
 * Drives LauncherActivity under Robolectric against the in-process server from ServerRule: a
 * consent dialog on first start, then a config fetch whose result is cached to a file, kept in
 * memory and followed by a move to MainActivity. Each test launches through launch(), which runs
 * the activity's lifecycle and drains the main looper before anything is asserted. The
 * privacy-consent flag in SPManager decides whether the dialog appears, so the later tests set it
 * first to skip straight to loading. Background work is awaited with ServerRule.waitFor on the
 * presenter's finished flag rather than with fixed sleeps.
 */
package com.bravatro.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.app.activity.CoreApplication;
import com.app.model.RuntimeData;
import com.app.model.protocol.ClientConfigP;
import com.app.util.SPManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import api.BaseApiFactory;
import apiimpl.ConfigApiImpl;
import com.app.model.net.RequestDataCallback;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The file the launcher is expected to write the fetched client config into; the tests read
     * it, pre-seed it or check that it was removed.
     */
    private final File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.dat");

    @Before
    public void agreedBefore() {
        // Grants phone-state and both location permissions before every test so the launcher's
        // permission checks pass; the location test later withdraws the two location ones to cover
        // the denied path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private LauncherActivity launch(Intent intent) {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // Drains the main looper so work posted during onCreate and onResume, such as showing the
        // consent dialog, has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstStartAsksConsentThenAppliesTheServersConfigAndGoesToMain() throws Exception {
        LauncherActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("assemble://open?room=7")));
        assertEquals("room=7", activity.uri);
        assertNotNull(RuntimeData.getInstance().sessionId);
        assertTrue(CoreApplication.getApplication().active);
        assertTrue(activity.isPermissionDialogShown());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RuntimeData.getInstance().hasShownPrivacyPolicyDialog());

        ServerRule.waitFor(() -> activity.getPresenter().finished);
        // The cache is read back as UTF-8 and must hold the app id the test server returns, which
        // shows that the fetched config was written to disk.
        assertTrue(new String(Files.readAllBytes(cache.toPath()), "UTF-8").contains("wx-app"));
        assertEquals("wx-secret", RuntimeData.getInstance().getAppConfig().weChatConfig.appSecret);
        // The same config must also sit in the app core's value cache under the "auth_version" key
        // as a ClientConfigP.
        assertTrue(BaseApiFactory.getAppCore().getCachedValue("auth_version", false) instanceof ClientConfigP);
        // Advances the looper clock by three seconds so any delayed start of the next screen runs
        // before the activity is checked for finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void refusingConsentClosesTheApp() {
        LauncherActivity activity = launch(new Intent());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(RuntimeData.getInstance().hasShownPrivacyPolicyDialog());
    }

    @Test
    public void auditConfigIsNotCachedAndServerErrorStillGoesOn() throws Exception {
        // Setting the stored consent flag skips the dialog, so launching goes straight to loading
        // the config.
        SPManager.getInstance().putBoolean("privacy_policy_agreed", true);
        // Seeds the cache with stale content so the final check can tell that the launcher deleted
        // the file rather than just skipping the write.
        Files.write(cache.toPath(), "old".getBytes());
        // The server flags its config as an auth version; such a config must leave no cached copy
        // behind.
        rule.server.config.clientConfig.put("is_auth_version", true);
        LauncherActivity activity = launch(new Intent());
        ServerRule.waitFor(() -> activity.getPresenter().finished);
        assertFalse(cache.exists());
    }

    @Test
    public void downNetworkWaitsForTheNetworkCallbackThenLoads() throws Exception {
        SPManager.getInstance().putBoolean("privacy_policy_agreed", true);
        String address = rule.server.url();
        // Points the configured host away from the test server so nothing can load while the
        // network is marked down; the real address is saved first.
        RuntimeData.getInstance().getAppConfig().host = "http://127.0.0.1:9";
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and isNetUsable false, the launcher has to wait; the test waits
        // for a shown dialog and checks that loading has not finished.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeData.getInstance().isNetUsable = false;
        LauncherActivity activity = launch(new Intent());
        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        assertFalse(activity.getPresenter().finished);

        RuntimeData.getInstance().getAppConfig().host = address;
        // Restoring the host and then reporting the network as usable through setNetUsable must be
        // enough to resume loading without relaunching.
        RuntimeData.getInstance().setNetUsable(true);
        ServerRule.waitFor(() -> activity.getPresenter().finished);
    }

    @Test
    public void locationIsReportedOnlyWithPermissionWhenSignedOut() throws Exception {
        SPManager.getInstance().putBoolean("privacy_policy_agreed", true);
        launch(new Intent());
        // once on launch, once more when the location permission is found granted
        ServerRule.waitFor(() -> rule.server.requestLog.stream().filter(r -> r.endsWith("/api/users/location")).count() == 2);

        // Empties the server's record of reported locations so the second launch's reports, if
        // any, can be seen on their own.
        rule.server.accounts.locations.clear();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LauncherActivity second = launch(new Intent());
        // Asks for a location explicitly while the location permissions are denied.
        second.getLocation();
        final boolean[] answered = {false};
        // A config round trip serves as a marker: once its answer arrives, requests sent before it
        // have had time to reach the server.
        ConfigApiImpl.getInstance().fetchClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP obj) {
                answered[0] = true;
            }
        });
        ServerRule.waitFor(() -> answered[0]);
        // A short extra pause for any late location request before the record is checked.
        Thread.sleep(200);
        // Entry 0 of the server's location record must still be empty after the launch and the
        // explicit request.
        assertNull(rule.server.accounts.locations.get(0));
    }
}
