/*
 * Drives the splash and main activities under Robolectric, with a local server started before each
 * test. It checks launch counting, the one-second splash delay, ad gating by launch count and
 * premium flag, home navigation, the back key, Wi-Fi driven connectivity probes and a denied
 * storage permission. Time moves only through the main looper's shadow: idleFor advances the
 * clock, while idle runs only what is already due. Some tests point the static
 * Constants.PROBE_PORT at a closed port, and restoreProbe puts back the value read when the test
 * instance was built. Helpers build activities, find the top fragment and its pager pages, and
 * fire toolbar items.
 */
package com.soltara.a4kanime.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.anime.wallpaper.uhd.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.DexterActivity;
import com.soltara.a4kanime.AppTestSupport;
import com.soltara.a4kanime.activity.MainActivity;
import com.soltara.a4kanime.activity.SplashActivity;
import com.soltara.a4kanime.model.Wallpaper;
import com.soltara.a4kanime.util.AppSettings;
import com.soltara.a4kanime.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The splash, the home screen, the back key, the Wi-Fi watch and the storage permission, through
 * the app's activities with the stand-in server running.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Read when JUnit creates the instance for a test, before the test body runs, so it holds the
     * port in effect at that time.
     */
    private final int probePort = Constants.PROBE_PORT;

    @Before
    public void startServer() throws IOException {
        // Started before every test so the app's network requests have a server to answer them.
        AppTestSupport.startServer();
    }

    @After
    public void restoreProbe() {
        // The field is static, so without this a closed port set by one test would make later
        // tests in the same JVM see a failing probe.
        Constants.PROBE_PORT = probePort;
    }

    @Test
    public void firstLaunchIsCountedAndOpensHomeAfterOneSecond() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The count reads 2 after a single splash setup; the fifth-launch test shows each setup
        // adds one (5 becomes 6).
        assertEquals(2, AppSettings.getLaunchCount(app));
        // At 900 ms of the 1000 ms delay nothing has started; peek leaves the intent queue
        // untouched for the next check.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The extra 100 ms reaches exactly one second, which fires the delayed start of
        // MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpensHome(splash);
    }

    /** Stopped and back during its wait, the splash waits again: one launch, home opened once. */
    @Test
    public void splashStoppedAndResumedCountsOneLaunchAndOpensHomeOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.pause().stop();
        // Together with the earlier 500 ms this passes the one-second mark while the splash is
        // stopped; the final null check shows no extra start came from it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        controller.restart().start().resume();
        // Restarting does not count as a launch: the value is still the 2 of the first setup.
        assertEquals(2, AppSettings.getLaunchCount(app));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOpensHome(controller.get());
        // assertOpensHome consumed the first started intent, so a second start of home would show
        // up here.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void fifthLaunchOpensHomeThroughTheInterstitial() {
        SplashActivity splash = splash(5, false);
        // The clock stands still, so only the ad's close can have opened home.
        shadowOf(getMainLooper()).idle();
        assertOpensHome(splash);
        // Seeded at 5, the splash's setup raised the count by one.
        assertEquals(6, AppSettings.getLaunchCount(app));
    }

    @Test
    public void homeShowsTitleAndMenuAndKeepsBarAndPagerTogether() {
        MainActivity main = main();
        HomeFragment home = (HomeFragment) current(main);
        assertEquals(app.getString(R.string.name_app) + " " + app.getString(R.string.anime), home.binding.toolbar.getTitle().toString());
        assertNotNull(home.binding.toolbar.getMenu().findItem(R.id.action_search));
        assertNotNull(home.binding.toolbar.getMenu().findItem(R.id.action_download));
        ViewPager pager = home.binding.viewPager;
        // The pager opens on its middle page, index 1, with the home tab selected.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        // Clicking a tab moves the pager to that tab's page.
        main.findViewById(R.id.tab_theme).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Moving the pager selects the matching tab and clears the others, so the sync runs both
        // ways.
        pager.setCurrentItem(2);
        assertTrue(main.findViewById(R.id.tab_favorite).isSelected());
        assertFalse(main.findViewById(R.id.tab_theme).isSelected());
    }

    @Test
    public void backFromSearchPopsIt() {
        MainActivity main = main();
        menu(main, R.id.action_search);
        assertTrue(current(main) instanceof SearchFragment);
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void backFromViewerSavesTheFavourites() {
        MainActivity main = main();
        HomeImageFragment images = child(main, HomeImageFragment.class);
        RecyclerView grid = images.getView().findViewById(R.id.recycler_view);
        // The grid fills from the server asynchronously, so the test polls until a first tile is
        // bound.
        AppTestSupport.await(() -> grid.getChildCount() > 0);
        int id = images.items.get(0).id;
        // Tapping the first tile opens the viewer as the top fragment; idle lets that transaction
        // run.
        grid.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        // current(main) is now the viewer, whose favourite button marks the wallpaper.
        current(main).getView().findViewById(R.id.image_favorite).performClick();
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(current(main) instanceof HomeFragment);
        // Favourites are read back as a Gson JSON list under the key task list of the shared
        // preferences file, so the save has happened by the time back returns home.
        String saved = app.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).getString("task list", null);
        List<Wallpaper> favourites = new Gson().fromJson(saved, new TypeToken<List<Wallpaper>>() {}.getType());
        assertEquals(1, favourites.size());
        assertEquals(id, favourites.get(0).id);
    }

    @Test
    public void backFromHomeShowsTheExitAdAndClosingItFinishes() {
        MainActivity main = main();
        main.onBackPressed();
        // The back press on home shows the exit dialog instead of finishing at once.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertFalse(main.isFinishing());
        // The positive button closes the dialog; its dismiss listener reports the close, after
        // which the activity finishes.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /** The interstitial starts at the fifth launch; a premium user gets neither it nor the exit ad. */
    @Test
    public void adsWaitForTheFifthLaunchAndSkipPremiumUsers() {
        // Non-premium at launch 4 is one short of the interstitial; premium at launch 5 reaches it
        // but is skipped. Either way the splash falls back to the one-second delay.
        for (boolean premium : new boolean[] {false, true}) {
            SplashActivity splash = splash(premium ? 5 : 4, premium);
            // With the clock still, nothing has started: no interstitial closed and opened home.
            shadowOf(getMainLooper()).idle();
            assertNull(shadowOf(splash).peekNextStartedActivity());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertOpensHome(splash);
        }
        // The loop's last pass left premium set to true, so this main activity belongs to a
        // premium user and back finishes with no exit dialog.
        MainActivity main = main();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Robolectric clears the latest dialog between tests, so null means none was shown in this
        // test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wifiChangeWithUnreachableProbeShowsTheErrorLayouts() throws IOException {
        MainActivity main = main();
        View error = child(main, CategoryFragment.class).getView().findViewById(R.id.error_layout);
        View noConnection = child(main, HomeImageFragment.class).getView().findViewById(R.id.no_connection_layout);
        // A port that was just released has no listener, so the probe fails.
        Constants.PROBE_PORT = closedPort();
        // State 1 is WifiManager.WIFI_STATE_DISABLED.
        main.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, 1));
        // Both the category page and the image grid show their error layouts once the failed probe
        // reports back.
        AppTestSupport.await(() -> error.getVisibility() == View.VISIBLE && noConnection.getVisibility() == View.VISIBLE);
    }

    /** A reachable probe leaves the content; the enabling state runs no probe. */
    @Test
    public void reachableProbeAndEnablingStateLeaveTheContent() throws IOException {
        MainActivity main = main();
        View error = child(main, CategoryFragment.class).getView().findViewById(R.id.error_layout);
        View noConnection = child(main, HomeImageFragment.class).getView().findViewById(R.id.no_connection_layout);
        // State 3 is WIFI_STATE_ENABLED; its probe reaches the running server, and wifi waits for
        // it to finish before the port is closed.
        wifi(main, 3);
        Constants.PROBE_PORT = closedPort();
        // State 2 is WIFI_STATE_ENABLING; a probe here would hit the closed port, so the layouts
        // staying hidden shows none ran.
        wifi(main, 2);
        assertNotEquals(View.VISIBLE, error.getVisibility());
        assertNotEquals(View.VISIBLE, noConnection.getVisibility());
    }

    @Test
    public void permanentlyDeniedStorageShowsThePermissionDialog() {
        MainActivity main = main();
        // The download item asks for storage through Dexter, which starts DexterActivity from the
        // application context.
        menu(main, R.id.action_download);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        // The activity is built from the captured intent so it makes the permission request
        // itself.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        // Every requested permission is answered as denied.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Android asks for no rationale once the user chose "don't ask again".
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, denied);
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog offers Settings as its positive button, and home stays on top.
        assertEquals("Settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(current(main) instanceof HomeFragment);
    }

    private SplashActivity splash(int launch, boolean premium) {
        // The count is seeded before the splash's setup adds its own launch.
        AppSettings.setLaunchCount(app, launch);
        // commit writes synchronously, so the flag is stored before the splash is built.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putBoolean("premium", premium).commit();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void assertOpensHome(Activity splash) {
        // getNextStartedActivity removes the intent from the queue, unlike peek.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle runs the fragment transactions and tasks that setup posted, so the home fragment
        // and its pages exist on return.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static Fragment current(MainActivity main) {
        // The fragment in the root container is the top screen: home, search or the viewer.
        return main.getSupportFragmentManager().findFragmentById(R.id.root_main);
    }

    private static <T extends Fragment> T child(MainActivity main, Class<T> type) {
        // Pages of the home pager live in the current fragment's child manager; a missing type
        // fails the test with its name.
        for (Fragment f : current(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void menu(MainActivity main, int item) {
        ((HomeFragment) current(main)).binding.toolbar.getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Sends a Wi-Fi state and waits for the probe it may start, which runs on AsyncTask's queue. */
    private static void wifi(MainActivity main, int state) {
        main.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        // idle lets the receiver run, which may queue a probe.
        shadowOf(getMainLooper()).idle();
        CountDownLatch probed = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this count-down runs only after
        // any probe queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(probed::countDown);
        AppTestSupport.await(() -> probed.getCount() == 0);
    }

    private static int closedPort() throws IOException {
        // Port 0 makes the system pick a free port; the socket closes on return, leaving that port
        // without a listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
