/*
 * Boots the app under Robolectric from its launcher intent, lets the main looper's delayed tasks
 * run, then prints which activity it reached, any activity that activity started next, and the
 * text of every visible text view. The launcher class is resolved through the package manager and
 * loaded by reflection, so the test does not depend on which screen opens first.
 */
package garbedor.document.scanner.converter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android would: the manifest's launcher activity, its timers run,
 * then prints the screen it reached and its visible texts. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher entry, and its component
        // gives the activity class name to build.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().getActivityInfo(launch.getComponent(), PackageManager.GET_META_DATA);
        // asSubclass throws ClassCastException if the resolved name is not an Activity, so a bad
        // manifest entry fails here rather than in buildActivity.
        Class<? extends Activity> launcher = Class.forName(info.name).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, so the layout exists before any timers
        // are advanced.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Twenty one-second idles move the paused main looper's clock forward 20 seconds in all,
        // so messages delayed by up to that long get their turn.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // A last idle runs whatever those delayed tasks posted with no delay of their own.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getName());
        // getNextStartedActivity returns null when the screen started nothing, hence the null
        // check.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Moved on to: " + next.getComponent().getClassName());
        }
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk of the view tree: returning before the children are visited hides a
     * non-visible view's whole subtree, and text views with empty text are not printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
