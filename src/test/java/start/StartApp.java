/*
 * Runs the app once under Robolectric and prints a trace. start() points the app's host at a fresh
 * server and opens the launcher read from the manifest. follow() then repeatedly answers prompts,
 * idles, and opens whatever activity was started, until a screen finishes without starting another
 * or 40 rounds pass. A deep link given by the "link" property is opened from the resting screen
 * and followed the same way. The last screen's decor view is then drawn into a PNG. The answered
 * field is shared across all rounds, so each permission request is granted once.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.RuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StandInServer;

/**
 * The app's start under Robolectric, its host here: starts the stand-in server, points the app at
 * it, opens the launcher named in the manifest and follows every screen the app opens, printing
 * what each shows; answers the system's and the user's prompts as a user would (agree, allow), and
 * writes a picture of the last screen to target/start/last-screen.png.
 * Run: mvn -q test -Dtest=StartApp [-Dlink=app://...] (a deep link opened from the main screen)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * getLastRequestedPermission keeps returning the same request object, so comparing against the
     * one already answered stops it being granted again in every round of follow().
     */
    private org.robolectric.shadows.ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer().start();
        Application app = RuntimeEnvironment.getApplication();
        // The host must be set before the launcher is built, so its first requests already go to
        // this server.
        RuntimeData.getInstance().getAppConfig().host = server.url();
        // An explicit class name is needed because open() builds the activity from the intent's
        // component.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, launcherInManifest(app.getPackageName()));
        Activity activity = follow(open(launch), app);
        String link = System.getProperty("link");
        if (link != null) {
            System.out.println("deep link: " + link);
            // The link goes to the registered api's openUrl, and whatever screen that starts is
            // followed like the launch was.
            api.ApiFactory.getRegisteredApi().openUrl(link);
            activity = follow(activity, app);
        }
        System.out.println("server saw: " + server.requestLog);
        File png = new File("target/start/last-screen.png");
        png.getParentFile().mkdirs();
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has width or height 0, and createBitmap rejects a
        // zero size, so each side is at least 1 pixel. NATIVE graphics mode makes draw() render
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the last screen: " + png.getAbsolutePath());
        server.stop();
    }

    /** Follows the screens the app opens from this one until it rests; gives the last. */
    private Activity follow(Activity activity, Application app) throws Exception {
        // Each round idles 300 ms, so a screen that stays open and starts nothing uses all 40
        // rounds, about 12 s of sleeping, before follow() returns it.
        for (int step = 0; step < 40; step++) {
            answerPrompts(activity);
            idle(300);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && activity.isFinishing()) {
                break;
            }
            // An implicit intent gets its component by resolving against the package manager. If
            // nothing in the app handles it, the component stays null and the action is only
            // printed.
            if (next != null && next.getComponent() == null) {
                next.setComponent(next.resolveActivity(app.getPackageManager()));
            }
            if (next != null && next.getComponent() == null) {
                System.out.println("  the system is asked: " + next.getAction());
            } else if (next != null) {
                // Only one started intent is taken per round; any others started at the same time
                // are picked up in later rounds.
                activity = open(next);
            }
        }
        return activity;
    }

    /** The activity whose intent filter has the LAUNCHER category in src/main/AndroidManifest.xml. */
    private static String launcherInManifest(String packageName) throws Exception {
        // The manifest is parsed with a parser that is not namespace aware, so "android:name" is
        // read as a plain attribute name. The first activity in document order with a LAUNCHER
        // category wins.
        org.w3c.dom.NodeList activities = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            org.w3c.dom.Element activity = (org.w3c.dom.Element) activities.item(i);
            org.w3c.dom.NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                if (Intent.CATEGORY_LAUNCHER.equals(((org.w3c.dom.Element) categories.item(j)).getAttribute("android:name"))) {
                    String name = activity.getAttribute("android:name");
                    // A relative name such as ".Main" is completed with the package name; a full
                    // class name is kept as it is.
                    return name.startsWith(".") ? packageName + name : name;
                }
            }
        }
        throw new IllegalStateException("no launcher in the manifest");
    }

    private Activity open(Intent intent) throws Exception {
        // The class is loaded by name, so the intent must carry a component naming an Activity
        // subclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // A short idle lets the first answers arrive before the screen's text is printed.
        idle(100);
        print(activity);
        return activity;
    }

    /** Lets time pass on the main looper while OkHttp's threads answer. */
    private static void idle(long millis) throws InterruptedException {
        // Idling goes in 50 ms slices, so a length that is not a multiple rounds up: 120 becomes
        // three slices, 150 ms. The real sleep gives network threads time to answer, and idleFor
        // moves the looper clock by the same amount so delayed work fires.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The user agrees to a dialog, and allows what the system asks for. */
    private void answerPrompts(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at, and only if it is showing and has a positive
        // button.
        if (dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()) + "-> agree");
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered && request.requestedPermissions.length > 0) {
            answered = request;
            System.out.println("  permissions asked: " + String.join(", ", request.requestedPermissions) + " -> allow");
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            // PERMISSION_GRANTED is 0, so a fresh int array reports every requested permission as
            // granted.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    private static void print(Activity activity) {
        StringBuilder text = texts(activity.getWindow().getDecorView(), new StringBuilder());
        System.out.println("screen " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\": " + text);
    }

    private static StringBuilder texts(View view, StringBuilder into) {
        // An INVISIBLE or GONE view is skipped together with all its children. The rest is walked
        // depth first, with each non-empty text added in brackets.
        if (view.getVisibility() != View.VISIBLE) return into;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
