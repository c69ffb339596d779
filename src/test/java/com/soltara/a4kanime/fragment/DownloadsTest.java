/*
 * Checks the download path, from the pair callback to a file that is saved, listed and previewed,
 * using Robolectric's DownloadManager and WallpaperManager shadows with TestMediaProvider
 * registered under the authority media. setUp starts the server, installs the provider, names the
 * AnimeWallpaper folder on external storage and builds MainActivity. pair calls
 * PairCallbackHolder's listener with a url and title, and complete sends DOWNLOAD_COMPLETE for a
 * request id. The assertions then read requests, toasts, MediaStore rows and the fragment on top
 * of root_main. save writes a 48 x 32 JPEG and its row, which openDownloads then expects to find
 * listed. Most helpers end by idling the main looper, so posted work is done before the next
 * check.
 */
package com.soltara.a4kanime.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.AppTestSupport;
import com.soltara.a4kanime.TestMediaProvider;
import com.soltara.a4kanime.activity.MainActivity;
import com.soltara.a4kanime.listener.PairCallbackHolder;
import com.soltara.a4kanime.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Downloading a wallpaper, the downloads list and the preview of a saved one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsTest {
    /**
     * The shadowed DownloadManager only records requests and never fetches, so these two URLs
     * matter only as distinct values.
     */
    private static final String URL = Constants.API_URL + "images/5601/2160x3840.png";
    private static final String OTHER = Constants.API_URL + "images/5602/2880x5120.png";
    private MainActivity main;
    private File folder;

    @Before
    public void setUp() throws IOException {
        AppTestSupport.startServer();
        // Must come before MainActivity is built, so the app's MediaStore calls reach the
        // in-memory table from the start.
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        folder = new File(Environment.getExternalStorageDirectory(), "AnimeWallpaper");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void downloadIsMovedRecordedAndPreviewed() throws Exception {
        pair(URL, "sakura");
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals(Uri.parse(URL), shadowOf(request).getUri());
        // The request's destination is an ex+ prefixed name in the folder; on completion the file
        // is renamed to the bare title, so sakura goes from ex+sakura.jpg to sakura.jpg.
        assertEquals(Uri.fromFile(new File(folder, "ex+sakura.jpg")), shadowOf(request).getDestination());
        // The shadow writes no file, so the test puts a real JPEG at the destination before
        // completion for the app to move.
        jpeg(destination(0));
        complete(0);
        File saved = new File(folder, "sakura.jpg");
        assertTrue(saved.exists());
        assertFalse(destination(0).exists());
        assertEquals(1, rows(saved));
        // Reading the path from the details dialog shows that the preview now on top is for the
        // moved file.
        assertEquals(saved.getPath(), text(details((PreviewFragment) top()), R.id.path_text));
        assertEquals(main.getString(R.string.download_complete), toast());
    }

    @Test
    public void downloadsListShowsSavedFilesNewestFirst() throws Exception {
        // The dateAdded values are 100 and 200, so the row with 200 must be listed first.
        File old = save("old", 100);
        File recent = save("recent", 200);
        DownloadFragment list = openDownloads(2);
        assertEquals(recent.getPath(), list.images.get(0).path);
        assertEquals(old.getPath(), list.images.get(1).path);
        assertEquals(View.GONE, list.binding.emptyView.getVisibility());
    }

    @Test
    public void previewShowsDetailsSetsWallpaperAndDeletes() throws Exception {
        File moon = save("moon", 100);
        File sun = save("sun", 200);
        DownloadFragment list = openDownloads(2);
        list.binding.recyclerView.getChildAt(0).performClick();
        idle();
        PreviewFragment preview = (PreviewFragment) top();
        View details = details(preview);
        assertEquals("sun", text(details, R.id.title_text));
        // 48 x 32 is the size of the bitmap that save writes.
        assertEquals("48 x 32", text(details, R.id.resolution_text));
        assertEquals(Formatter.formatFileSize(main, sun.length()), text(details, R.id.size_text));
        assertEquals(sun.getPath(), text(details, R.id.path_text));
        details.findViewById(R.id.close_button).performClick();

        click(preview, R.id.lock_home_screen_button);
        confirm();
        // The success toast may come only after later looper work, so this waits instead of
        // relying on a single idle.
        AppTestSupport.await(() -> main.getString(R.string.set_wall_success).equals(toast()));
        assertNotNull(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));

        click(preview, R.id.delete_btn);
        confirm();
        // Deleting removes both the file and its row, returns to the list, and leaves only moon in
        // it.
        assertFalse(sun.exists());
        assertEquals(0, rows(sun));
        assertSame(list, top());
        assertEquals(1, list.images.size());
        assertEquals(moon.getPath(), list.images.get(0).path);
    }

    /** Rules: the same url or title is refused while it downloads; completion or cancel frees both. */
    @Test
    public void repeatIsRefusedOnlyWhileTheDownloadRuns() throws Exception {
        pair(URL, "a");
        pair(URL, "b");
        pair(OTHER, "a");
        // The same URL under a new title and a new URL under the same title are both refused, so
        // only one request exists and the two refused calls account for the two toasts.
        assertEquals(1, downloads().getRequestCount());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.file_are_downloading), toast());

        jpeg(destination(0));
        complete(0);
        pair(URL, "a");
        // Completion of request 0 frees its URL and title, so the repeat creates request 1.
        assertEquals(2, downloads().getRequestCount());

        // No file was written at request 1's destination, so its completion counts as a cancel:
        // the cancel toast shows and only the first row exists. The URL and title are then free
        // again, which gives request 3.
        complete(1);
        assertEquals(main.getString(R.string.download_cancel), toast());
        assertEquals(1, rows(null));
        pair(URL, "a");
        assertEquals(3, downloads().getRequestCount());
    }

    /**
     * Rules: each download's completion moves its own file, also while a later one runs, and an
     * unknown id moves none; a new preview replaces the one on top.
     */
    @Test
    public void completionMovesEachDownloadsFileAndReplacesThePreview() throws Exception {
        pair(URL, "a");
        pair(OTHER, "b");
        jpeg(destination(0));
        jpeg(destination(1));
        // 7 is not the id of any request, so no file moves and no preview opens, which leaves
        // HomeFragment on top.
        complete(7);
        assertTrue(destination(0).exists());
        assertTrue(top() instanceof HomeFragment);

        complete(0);
        assertTrue(new File(folder, "a.jpg").exists());
        complete(1);
        assertTrue(new File(folder, "b.jpg").exists());
        assertTrue(top() instanceof PreviewFragment);
        // The second completion's preview replaced the first instead of stacking on it, so the
        // back stack has one entry.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(2, rows(null));
    }

    /** Rules: rows whose file is gone or lies outside the folder are not listed; none gives the empty view. */
    @Test
    public void downloadsListSkipsStaleAndForeignRows() throws Exception {
        // Leaves a row whose file no longer exists.
        assertTrue(save("gone", 100).delete());
        // A real file with a row, but outside AnimeWallpaper; openDownloads(0) waits for the empty
        // view.
        File elsewhere = new File(Environment.getExternalStorageDirectory(), "Pictures/other.jpg");
        jpeg(elsewhere);
        insert(elsewhere, "other", 200);
        DownloadFragment list = openDownloads(0);
        assertTrue(list.images.isEmpty());
    }

    /** Rules: each preview action warns instead of acting once the file is gone. */
    @Test
    public void previewActionsWarnWhenTheFileIsGone() throws Exception {
        File file = save("gone", 100);
        openDownloads(1).binding.recyclerView.getChildAt(0).performClick();
        idle();
        PreviewFragment preview = (PreviewFragment) top();
        assertTrue(file.delete());
        // Each action must add exactly one file_not_exit toast; afterwards there must be no dialog
        // and no started activity.
        int[] actions = {R.id.more_button, R.id.lock_home_screen_button, R.id.lock_screen, R.id.home_screen,
                R.id.delete_btn, R.id.open_with_btn};
        for (int i = 0; i < actions.length; i++) {
            click(preview, actions[i]);
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(main.getString(R.string.file_not_exit), toast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * A preview opened by path, as a finished download opens it, before MediaStore has a row for
     * the file: open-with and the three wallpaper buttons work from the path.
     */
    @Test
    public void previewByPathWithoutStoreRowOpensAndSetsWallpapers() throws Exception {
        File file = new File(folder, "unscanned.jpg");
        jpeg(file);
        PreviewFragment preview = PreviewFragment.newInstanceFromPath(file.getPath());
        // Placed directly in root_main, as a finished download places it, with no MediaStore row
        // for the file.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.root_main, preview).commit();
        idle();
        click(preview, R.id.open_with_btn);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        int[] buttons = {R.id.lock_screen, R.id.home_screen, R.id.lock_home_screen_button};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into an effectively final local so the lambda can read it; each button adds
            // one success toast.
            int shown = i + 1;
            click(preview, buttons[i]);
            confirm();
            AppTestSupport.await(() -> ShadowToast.shownToastCount() == shown);
            assertEquals(main.getString(R.string.set_wall_success), toast());
        }
        // After all three buttons have run, both the lock and the system bitmaps are set.
        assertNotNull(wallpapers().getBitmap(WallpaperManager.FLAG_LOCK));
        assertNotNull(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** Rules: the lock and home buttons set only their own screen. */
    @Test
    public void lockAndHomeButtonsSetOneScreenEach() throws Exception {
        save("sun", 100);
        openDownloads(1).binding.recyclerView.getChildAt(0).performClick();
        idle();
        PreviewFragment preview = (PreviewFragment) top();
        click(preview, R.id.lock_screen);
        confirm();
        AppTestSupport.await(() -> wallpapers().getBitmap(WallpaperManager.FLAG_LOCK) != null);
        // After the lock button alone, no system bitmap is set yet.
        assertNull(wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM));
        click(preview, R.id.home_screen);
        confirm();
        AppTestSupport.await(() -> wallpapers().getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
    }

    private void pair(String url, String title) {
        PairCallbackHolder.getInstance().listener.onPair(url, title);
        idle();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Where the app asked DownloadManager to write request id; the shadow numbers requests from 0
     * in the order they are made.
     */
    private File destination(long id) {
        return new File(shadowOf(downloads().getRequest(id)).getDestination().getPath());
    }

    private void complete(long id) {
        // The same broadcast DownloadManager sends on completion, with the id in EXTRA_DOWNLOAD_ID
        // for the app's receiver.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    private DownloadFragment openDownloads(int count) {
        // Grants storage permissions first, so the downloads screen can read MediaStore straight
        // away. A count of 0 waits for the empty view, and any other count waits for that many
        // laid-out rows.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Toolbar toolbar = top().requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_download, 0);
        idle();
        DownloadFragment list = (DownloadFragment) top();
        AppTestSupport.await(() -> count == 0 ? list.binding.emptyView.getVisibility() == View.VISIBLE
                : list.binding.recyclerView.getChildCount() == count);
        return list;
    }

    private View details(PreviewFragment preview) {
        // more_button opens the dialog tagged ImageOptionsDialog, whose view holds the title,
        // resolution, size and path texts.
        click(preview, R.id.more_button);
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ImageOptionsDialog"))
                .requireView();
    }

    private void click(Fragment fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
        idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.root_main);
    }

    private ShadowWallpaperManager wallpapers() {
        return shadowOf(WallpaperManager.getInstance(main));
    }

    /** A saved wallpaper: a 48 x 32 JPEG in the folder and its MediaStore row. */
    private File save(String title, long dateAdded) throws IOException {
        File file = new File(folder, title + ".jpg");
        jpeg(file);
        insert(file, title, dateAdded);
        return file;
    }

    private void insert(File file, String title, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.TITLE, title);
        // The size is read after the file is written, so it is the real byte length; the columns
        // are ones that TestMediaProvider's table defines.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void jpeg(File file) throws IOException {
        // Creates the folder, or another parent directory, on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** MediaStore rows for the file, or all rows when file is null. */
    private int rows(File file) {
        // Filters on the data column by exact path; with a null file both the selection and its
        // arguments are null, so every row is counted.
        try (Cursor cursor = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                file == null ? null : MediaStore.Images.Media.DATA + "=?",
                file == null ? null : new String[]{file.getPath()}, null)) {
            return cursor.getCount();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown; otherwise the text is read from the toast's view,
        // which is cast to a TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
