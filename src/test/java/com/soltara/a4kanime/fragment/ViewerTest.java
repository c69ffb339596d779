/*
 * Opens the wallpaper viewer from the home and category grids of a live MainActivity. It checks
 * the favourite toggle and its persistence across a restart, paging that loads the next 15
 * wallpapers, and the Android size sheet with its download and error paths. Before each test the
 * server is started and the static HomeFragment.items list cleared. tearDown clears the list
 * again, restores the probe port and detaches the two singleton listeners so nothing carries into
 * the next test. Helpers poll with await for asynchronous loads, tap grid items once bound, and
 * read drawable resource ids and the latest toast.
 */
package com.soltara.a4kanime.fragment;

import static com.soltara.a4kanime.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soltara.a4kanime.AppTestSupport;
import com.soltara.a4kanime.activity.MainActivity;
import com.soltara.a4kanime.listener.LoadingHelper;
import com.soltara.a4kanime.listener.ResetNotifier;
import com.soltara.a4kanime.util.AppSettings;
import com.soltara.a4kanime.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The wallpaper viewer opened from the app's grids, its favourites, paging and size sheets,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Captured once at class load, before any test changes the static port.
     */
    private static final int PROBE_PORT = Constants.PROBE_PORT;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // HomeFragment.items is static and holds the favourites, so entries from an earlier test
        // would otherwise show up here.
        HomeFragment.items.clear();
        start();
    }

    @After
    public void tearDown() {
        HomeFragment.items.clear();
        Constants.PROBE_PORT = PROBE_PORT;
        // Both singletons outlive the activity; clearing their listeners drops references to this
        // test's fragments.
        LoadingHelper.getInstance().listener = null;
        ResetNotifier.getInstance().listener = null;
    }

    @Test
    public void favouriteShowsInTabAndComesBackAfterRestart() {
        // Item 0 of the home grid is wallpaper 5601.
        openFromHome(0).binding.imageFavorite.performClick();
        main.onBackPressed();
        RecyclerView grid = favouritesTab();
        await(() -> grid.getChildCount() == 1);
        assertEquals(View.INVISIBLE, page(FavoriteFragment.class).getView().findViewById(R.id.empty_view).getVisibility());
        // The activity is torn down and the in-memory list cleared, so the restored entry can only
        // come from storage.
        controller.pause().stop().destroy();
        HomeFragment.items.clear();

        start();
        RecyclerView restored = favouritesTab();
        await(() -> restored.getChildCount() == 1);
        // The restored favourite is the one marked before the restart.
        assertEquals(5601, HomeFragment.items.get(0).id);
    }

    @Test
    public void pagingNearTheEndFromHomeGridAppendsNextPage() {
        assertNextPageAppended(openFromHome(0));
    }

    @Test
    public void pagingNearTheEndFromCategoryGridAppendsNextPage() {
        main.findViewById(R.id.tab_theme).performClick();
        CategoryFragment categories = page(CategoryFragment.class);
        // The theme page shows six categories once loaded; their order is not relied on, so the
        // loop finds id 56 by value.
        await(() -> categories.items.size() == 6);
        int anime = 0;
        while (categories.items.get(anime).id != 56) {
            anime++;
        }
        // Tapping the category opens its detail list, and the viewer opens from that list's first
        // item.
        tap(categories.getView().findViewById(R.id.recycler_view), anime);
        await(() -> top() instanceof DetailFragment && top().isResumed());
        tap(top().getView().findViewById(R.id.recycler_view), 0);
        assertNextPageAppended(viewer());
    }

    @Test
    public void favouriteButtonToggles() {
        PhotoViewerFragment viewer = openFromHome(0);
        // Favourites are keyed by the image URL, which is what isFavorite is asked with below.
        String url = viewer.imageList.get(0).links.image.url;
        viewer.binding.imageFavorite.performClick();
        // The button's drawable switches between ic_favorite and ic_favorite_none with each tap.
        assertEquals(R.drawable.ic_favorite, resId(viewer.binding.imageFavorite.getDrawable()));
        assertTrue(AppSettings.isFavorite(main, url));
        viewer.binding.imageFavorite.performClick();
        assertEquals(R.drawable.ic_favorite_none, resId(viewer.binding.imageFavorite.getDrawable()));
        assertFalse(AppSettings.isFavorite(main, url));
        // Unmarking also removes the wallpaper from the static list.
        assertTrue(HomeFragment.items.isEmpty());
    }

    /**
     * 5602 is 2880x5120 and has UHD. 5603, next to it, is 1080x1920: its sheet, opened after
     * 5602's, offers FHD, which downloads; UHD and QHD are grayed and refused.
     */
    @Test
    public void androidSheetOffersTheSizesTheWallpaperHas() {
        PhotoViewerFragment viewer = openFromHome(1);
        // back_border marks a size the wallpaper has; back_border_gray marks one it lacks.
        assertEquals(R.drawable.back_border, background(openAndroidSheet(viewer), R.id.button_android_1));
        // Dismissed so the next openAndroidSheet waits for a newly shown sheet, not this one,
        // which would still be the latest and showing.
        ShadowDialog.getLatestDialog().dismiss();
        viewer.binding.viewPager.setCurrentItem(2);
        View sheet = openAndroidSheet(viewer);
        assertEquals(R.drawable.back_border_gray, background(sheet, R.id.button_android_1));
        assertEquals(R.drawable.back_border_gray, background(sheet, R.id.button_android_2));
        assertEquals(R.drawable.back_border, background(sheet, R.id.button_android_3));
        // A gray button refuses with a toast and queues no download.
        sheet.findViewById(R.id.button_android_1).performClick();
        assertEquals(main.getString(R.string.image_not_support), toast());

        sheet.findViewById(R.id.button_android_3).performClick();
        // The download waits for the confirmation dialog.
        confirm();
        assertDownload("5603/1080x1920.png", "5603_1080x1920");
    }

    /** 5602 is 2880x5120: UHD is offered, and downloads once the rewarded ad pays out. */
    @Test
    public void rewardedSizeDownloadsAfterTheReward() {
        PhotoViewerFragment viewer = openFromHome(1);
        View sheet = openAndroidSheet(viewer);
        assertEquals(R.drawable.back_border, background(sheet, R.id.button_android_1));
        sheet.findViewById(R.id.button_android_1).performClick();
        // The tap alone queues nothing; the request appears only after the dialog is confirmed.
        assertEquals(0, downloads().getRequestCount());
        confirm();
        // The UHD choice downloads the 2160x3840 file, with a spaced title.
        assertDownload("5602/2160x3840.png", "5602_2160 x 3840");
    }

    /**
     * The sheet's error paths: a probe that finds no server shows no sheet; a lookup the server
     * refuses (an unknown wallpaper) grays every button, and a tap says the size is not supported.
     */
    @Test
    public void sheetErrorPaths() throws Exception {
        PhotoViewerFragment viewer = openFromHome(0);
        // The socket closes on leaving the block, so the port has no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.PROBE_PORT = closed.getLocalPort();
        }
        viewer.binding.androidBtn.performClick();
        // The failed probe is reported by a toast, and no sheet is shown.
        await(() -> main.getString(R.string.need_wifi).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        Constants.PROBE_PORT = PROBE_PORT;
        // An id the server does not know makes each size lookup fail.
        viewer.imageList.get(0).id = 404;
        View sheet = openAndroidSheet(viewer);
        for (int button : new int[]{R.id.button_android_1, R.id.button_android_2, R.id.button_android_3, R.id.button_android_4}) {
            assertEquals(R.drawable.back_border_gray, background(sheet, button));
        }
        sheet.findViewById(R.id.button_android_3).performClick();
        assertEquals(main.getString(R.string.image_not_support), toast());
        // A refused size queues no request.
        assertEquals(0, downloads().getRequestCount());
    }

    private void start() {
        // setup takes the activity to resumed; the controller is kept so a test can destroy it and
        // start another.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Storage permissions are granted so permission checks pass on the download path.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Pages to the second-to-last page; the server's next 15 wallpapers of Anime follow. */
    private void assertNextPageAppended(PhotoViewerFragment viewer) {
        int count = viewer.imageList.size();
        // Moving to count - 2 triggers the load of the next page.
        viewer.binding.viewPager.setCurrentItem(count - 2);
        await(() -> viewer.binding.viewPager.getAdapter().getCount() == count + 15);
        // The ids run on by one: if count is 15, index 15 holds 5616 and index 29 holds 5630.
        assertEquals(5601 + count, viewer.imageList.get(count).id);
        assertEquals(5600 + count + 15, viewer.imageList.get(count + 14).id);
    }

    private PhotoViewerFragment openFromHome(int position) {
        HomeImageFragment home = page(HomeImageFragment.class);
        // Waiting for the first 15 wallpapers ensures the tapped position exists.
        await(() -> home.items.size() >= 15);
        tap(home.getView().findViewById(R.id.recycler_view), position);
        return viewer();
    }

    private View openAndroidSheet(PhotoViewerFragment viewer) {
        viewer.binding.androidBtn.performClick();
        // The latest dialog must be a showing bottom sheet, which appears once the probe succeeds.
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        // The decor view holds the sheet's layout, so findViewById reaches its four buttons.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The four lookups answer in request order; the last one settles every button.
        await(() -> viewer.hdImage != null || background(sheet, R.id.button_android_4) == R.drawable.back_border_gray);
        return sheet;
    }

    private void confirm() {
        // The confirmation is an AppCompat AlertDialog; the cast fails the test if another dialog
        // is on top.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the click's posted work so the request is queued before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertDownload(String image, String title) {
        ShadowDownloadManager downloads = downloads();
        // Exactly one request: the confirmed size, with nothing from earlier taps.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        // Only the tail of the URI is checked; the part before it comes from the running server.
        assertTrue(shadowOf(request).getUri().toString().endsWith("/images/" + image));
        assertEquals(title, shadowOf(request).getTitle());
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void tap(RecyclerView grid, int position) {
        // A view holder exists only once the grid has laid out and bound that position, which
        // follows an asynchronous load.
        await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private PhotoViewerFragment viewer() {
        // Waiting for resumed ensures the viewer's view and binding exist.
        await(() -> top() instanceof PhotoViewerFragment && top().isResumed());
        return (PhotoViewerFragment) top();
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.root_main);
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Pages sit in the home fragment's child manager, not the activity's.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) {
                        return type.cast(child);
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private RecyclerView favouritesTab() {
        // Clicking the favourites tab pages the home pager to it; its grid then fills from the
        // favourites.
        main.findViewById(R.id.tab_favorite).performClick();
        return page(FavoriteFragment.class).getView().findViewById(R.id.recycler_view);
    }

    private static int background(View sheet, int button) {
        return resId(sheet.findViewById(button).getBackground());
    }

    private static int resId(Drawable drawable) {
        // Sheet buttons are compared by the drawable resource each background was created from.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String toast() {
        // Null when no toast was shown; otherwise the toast's view is read as a TextView.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
