/*
 * Tests AppLocale, the app-wide language state. setAppLocale stores a picked locale, applies it to
 * the context's resources and notifies the LocaleListener. applySystemLocale drops the pick. A
 * system configuration change, whether seen by SystemLocaleWatcher or by the Application, updates
 * the system locale. The listener is set through a static call, so each test installs the one it
 * records with.
 */
package locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppLocaleTest {

    @Test
    public void pickedLanguageIsStoredAndAppliedToTheResources() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> changes = new ArrayList<>();
        AppLocale.setListener(new LocaleListener() {
            public void onAppLocaleChange(Locale oldLocale, Locale newLocale) { changes.add("app " + newLocale); }
            public void onSystemLocaleChange(Locale oldLocale, Locale newLocale) { changes.add("system " + newLocale); }
        });
        assertTrue(AppLocale.setAppLocale(app, Locale.JAPAN));
        // Setting the same locale again returns false and sends no second notice, which the single
        // entry in changes confirms.
        assertFalse(AppLocale.setAppLocale(app, Locale.JAPAN));
        assertEquals(Locale.JAPAN, LocaleUtils.getContextLocale(app));
        assertEquals(Locale.JAPAN, AppLocale.getAppLocale());
        assertTrue(AppLocale.isAppLocaleEnabled());
        assertEquals("[app ja_JP]", changes.toString());

        // Going back to the system locale disables the pick and puts the system locale back on the
        // resources.
        assertTrue(AppLocale.applySystemLocale(app));
        assertFalse(AppLocale.isAppLocaleEnabled());
        assertEquals(AppLocale.getSystemLocale(), LocaleUtils.getContextLocale(app));
    }

    @Test
    public void systemLanguageChangeDropsThePickedOneAndTellsTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> changes = new ArrayList<>();
        AppLocale.setListener(new LocaleListener() {
            public void onAppLocaleChange(Locale oldLocale, Locale newLocale) { changes.add("app " + newLocale); }
            public void onSystemLocaleChange(Locale oldLocale, Locale newLocale) { changes.add("system " + newLocale); }
        });
        AppLocale.setAppLocale(app, Locale.FRANCE);
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(Locale.GERMANY);
        // A configuration with a new locale, fed to the watcher, both records it as the system
        // locale and cancels the earlier French pick; the last listener call is a system change to
        // de_DE.
        new SystemLocaleWatcher().onConfigurationChanged(config);
        assertEquals(Locale.GERMANY, AppLocale.getSystemLocale());
        assertFalse(AppLocale.isAppLocaleEnabled());
        assertEquals(Locale.GERMANY, LocaleUtils.getContextLocale(app));
        assertEquals("system de_DE", changes.get(changes.size() - 1));
    }

    @Test
    public void withNoPickTheAppFollowsEachSystemLanguageChange() {
        Application app = RuntimeEnvironment.getApplication();
        AppLocale.applySystemLocale(app);
        // The repeated Japan entry checks that a change to the same locale still leaves both the
        // app locale and the resources on it.
        for (Locale system : new Locale[] {Locale.ITALY, Locale.JAPAN, Locale.JAPAN}) {
            Configuration config = new Configuration(app.getResources().getConfiguration());
            config.setLocale(system);
            // Here the change reaches AppLocale through the Application's own
            // onConfigurationChanged, not through a watcher called directly.
            app.onConfigurationChanged(config);
            assertEquals(system, AppLocale.getAppLocale());
            assertEquals(system, LocaleUtils.getContextLocale(app));
        }
    }
}
