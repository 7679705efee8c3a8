/*
 * Robolectric tests of the start-up screens in the order a user meets them: the splash with its
 * terms checkbox and link, the storage permission screen with grant and refusal through Dexter,
 * the first-start grid filled from a local promo server and then cached, the second-start list,
 * and the menu. Each test builds a screen, clicks its controls, advances the main looper, and
 * checks the toast, the SharedPreferences flags and the next started activity. Shared state is
 * reset by hand: Glob.base_url is restored after use, and First_Start_Activity's static lists are
 * refilled before the list test.
 */
package garbedor.document.scanner.converter.Splash;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;

import garbedor.document.scanner.converter.Appdata.Menu_Activity;
import garbedor.document.scanner.converter.Appdata.My_Creation_Activity;
import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.Activity.First_Start_Activity;
import garbedor.document.scanner.converter.Splash.Activity.Permissions_Activity;
import garbedor.document.scanner.converter.Splash.Activity.Sec_Start_Activity;
import garbedor.document.scanner.converter.Splash.Activity.Splash_Activity;
import garbedor.document.scanner.converter.Splash.Activity.WebActivity;
import garbedor.document.scanner.converter.Splash.Adapter.AppList_Adapter_splash_2;
import garbedor.document.scanner.converter.Splash.TokanData.Glob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavel.docscanner.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import promo.PromoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * The grant test grants both permissions and the refusal test denies each, so the result array
     * holds one entry per name.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Consumes the next started intent; null means nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    // background threads (HTTP calls) post back to the main looper: idle until the condition holds
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 50 ms real sleep, about 10 seconds, each one running whatever
        // workers have posted to the main looper by then.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(condition.call());
    }

    @Test
    public void splashUncheckedStaysWithToastAndTermsLinkOpensWebActivity() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        idle(5000);
        // With nothing stored in termspre, the privacy layout is shown.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy_lay).getVisibility());

        splash.findViewById(R.id.agree_btn).performClick();
        assertEquals("Please Check Tearms & Condition", ShadowToast.getTextOfLatestToast());
        assertNull(next(splash));
        assertFalse(splash.isFinishing());
        // Nothing is stored while the box is unchecked.
        assertFalse(prefs("termspre").getBoolean("yes", false));

        TextView terms = splash.findViewById(R.id.text_tearms);
        Spanned text = (Spanned) terms.getText();
        // The first clickable span in the terms text is the link; the text it covers is checked
        // before it is clicked.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("terms and condition", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(terms);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());

        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The WebActivity loads Glob.privacy_link into its WebView.
        assertEquals(Glob.privacy_link, shadowOf((WebView) page.findViewById(R.id.web_terms)).getLastLoadedUrl());
    }

    @Test
    public void splashAgreeCheckedStoresTermsAndOpensPermissions() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        ((CheckBox) splash.findViewById(R.id.agree_check)).setChecked(true);
        // Agreeing with the box checked takes effect at once, with no looper idling.
        splash.findViewById(R.id.agree_btn).performClick();

        assertTrue(prefs("termspre").getBoolean("yes", false));
        assertEquals(Permissions_Activity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSecondStartMovesOnAfterItsDelay() {
        prefs("termspre").edit().putBoolean("yes", true).commit();
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // With the terms already accepted, 6 seconds start nothing yet; the typewriter text is
        // complete and the privacy layout stays hidden.
        idle(6000);
        assertNull(next(splash));
        assertEquals("Finance & Credit Score App", ((TextView) splash.findViewById(R.id.typewriter)).getText().toString());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.privacy_lay).getVisibility());

        // One more second, 7 in all, and Permissions_Activity opens, so the hand-off falls between
        // 6 and 7 seconds.
        idle(1000);
        assertEquals(Permissions_Activity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionsGrantedStoresAndOpensFirstStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the first activity started is First_Start_Activity and no
        // permission prompt is launched.
        shadowOf(app).grantPermissions(STORAGE);
        Permissions_Activity permissions = Robolectric.buildActivity(Permissions_Activity.class).setup().get();
        permissions.findViewById(R.id.permission_done_btn).performClick();
        idle(0);

        assertTrue(prefs("permissiondone").getBoolean("myper", false));
        assertEquals(First_Start_Activity.class.getName(), next(permissions));
        assertTrue(permissions.isFinishing());

        // once stored, the screen moves on by itself
        Permissions_Activity again = Robolectric.buildActivity(Permissions_Activity.class).setup().get();
        // A fresh instance with myper stored starts First_Start_Activity during setup, with no
        // click.
        assertEquals(First_Start_Activity.class.getName(), next(again));
    }

    @Test
    public void permissionsRefusedShowsToastAndStays() {
        Permissions_Activity permissions = Robolectric.buildActivity(Permissions_Activity.class).setup().get();
        permissions.findViewById(R.id.permission_done_btn).performClick();
        idle(0);

        // Dexter asks through its own transparent activity; the user refuses there
        Intent ask = shadowOf(permissions).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        // The request code is taken from the recorded request, so the denial is fed back to that
        // same request.
        int requestCode = shadowOf(dexter).getLastRequestedPermission().requestCode;
        assertTrue(Arrays.asList(shadowOf(dexter).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(STORAGE)));
        // DexterActivity starts the system permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dexter).getNextStartedActivity().getAction());
        // Both permissions are denied, in STORAGE order.
        dexter.onRequestPermissionsResult(requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(0);

        assertEquals("Please Give permission to access This App", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("permissiondone").getBoolean("myper", false));
        assertNull(next(permissions));
        // The flag stays unset and no screen opens.
        assertFalse(permissions.isFinishing());
    }

    @Test
    public void firstStartFillsGridFromServerOnceAndOpensSecStart() throws Exception {
        // base_url points at the stub server and is restored in finally, together with stopping
        // the server, so later tests see the original URL.
        PromoServer server = new PromoServer(0, new File("stubs/promo/splash_27.json"));
        String baseUrl = Glob.base_url;
        Glob.base_url = server.url();
        try {
            First_Start_Activity first = Robolectric.buildActivity(First_Start_Activity.class).setup().get();
            final RecyclerView grid = first.findViewById(R.id.grid_More_Apps);
            final String list = "/splash_27/" + Glob.appID, token = "/app_token/" + Glob.appID;
            // The list reply fills the grid and the token call is a separate request, so both are
            // awaited.
            waitFor(() -> grid.getAdapter() != null && server.requests.contains(token));
            assertEquals(3, grid.getAdapter().getItemCount());
            assertEquals("QR Scanner", First_Start_Activity.listName.get(1));
            assertEquals("market://details?id=example.qr.scanner", First_Start_Activity.listUrl.get(1));
            // Icon paths in the reply are resolved against the server URL.
            assertEquals(server.url() + "images/qr_scanner.png", First_Start_Activity.listIcon.get(1));

            // next start within 6 hours: list from the cache, token not sent again
            First_Start_Activity again = Robolectric.buildActivity(First_Start_Activity.class).setup().get();
            idle(0);
            assertEquals(3, ((RecyclerView) again.findViewById(R.id.grid_More_Apps)).getAdapter().getItemCount());
            // 300 ms of real time gives any background request from the second instance time to
            // reach the server before the counts are taken.
            Thread.sleep(300);
            // Each path was requested once across both instances: the list came from the cache and
            // the token was not sent again.
            assertEquals(1, Collections.frequency(server.requests, list));
            assertEquals(1, Collections.frequency(server.requests, token));

            again.findViewById(R.id.app_first_start_btn).performClick();
            assertEquals(Sec_Start_Activity.class.getName(), next(again));
            assertTrue(again.isFinishing());
        } finally {
            Glob.base_url = baseUrl;
            server.stop();
        }
    }

    @Test
    public void secStartShowsMoreAppsAndOpensMenu() {
        // The lists are static and may hold the previous test's data, so they are reset before
        // Sec_Start_Activity reads them.
        First_Start_Activity.listName.clear();
        First_Start_Activity.listUrl.clear();
        First_Start_Activity.listIcon.clear();
        First_Start_Activity.listName.addAll(Arrays.asList("PDF Reader", "QR Scanner"));
        First_Start_Activity.listUrl.addAll(Arrays.asList("market://details?id=a", "market://details?id=b"));
        // Empty icon strings, one per entry, keep the three lists the same length.
        First_Start_Activity.listIcon.addAll(Arrays.asList("", ""));

        Sec_Start_Activity second = Robolectric.buildActivity(Sec_Start_Activity.class).setup().get();
        RecyclerView list = second.findViewById(R.id.list_More_Apps);
        assertTrue(list.getAdapter() instanceof AppList_Adapter_splash_2);
        assertEquals(2, list.getAdapter().getItemCount());

        second.findViewById(R.id.app_sec_start_btn).performClick();
        assertEquals(Menu_Activity.class.getName(), next(second));
        assertTrue(second.isFinishing());
    }

    @Test
    public void menuOpensScanAndMyCreationAndBackReturnsToSecStart() {
        // The menu buttons only start activities, while back opens Sec_Start_Activity and finishes
        // the menu.
        Menu_Activity menu = Robolectric.buildActivity(Menu_Activity.class).setup().get();
        menu.findViewById(R.id.startscan).performClick();
        assertEquals(MainActivity.class.getName(), next(menu));
        menu.findViewById(R.id.mycreation).performClick();
        assertEquals(My_Creation_Activity.class.getName(), next(menu));

        menu.onBackPressed();
        assertEquals(Sec_Start_Activity.class.getName(), next(menu));
        assertTrue(menu.isFinishing());
    }
}
