/*
 * Hosts the app's fragments in a single container, downloads wallpapers through the system
 * DownloadManager and reports network state to the fragment that is showing. Download requests
 * arrive through onPair once onCreate has registered the activity with PairCallbackHolder. Each
 * enqueued id is mapped to its destination file; the completion receiver looks the id up, strips
 * the temporary name prefix, rescans media and opens a preview of the result. Wi-Fi broadcasts,
 * received only between onResume and onPause, trigger a connectivity check whose result reaches
 * updateFragmentState, partly by way of NetworkCheckTask. The static HomeFragment item list is
 * loaded from shared preferences at start and saved when leaving the photo viewer.
 */
package com.soltara.a4kanime.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.anime.wallpaper.uhd.R;
import com.bsoft.core.AdCloseListener;
import com.bsoft.core.AdController;
import com.bsoft.core.CorePrefs;
import com.bsoft.core.ExitPrompt;
import com.bsoft.core.InterstitialAds;
import com.soltara.a4kanime.listener.PairCallbackHolder;
import com.soltara.a4kanime.listener.PairListener;
import com.soltara.a4kanime.fragment.DetailFragment;
import com.soltara.a4kanime.fragment.DownloadFragment;
import com.soltara.a4kanime.fragment.HomeFragment;
import com.soltara.a4kanime.fragment.PhotoViewerFragment;
import com.soltara.a4kanime.fragment.PreviewFragment;
import com.soltara.a4kanime.fragment.SearchFragment;
import com.soltara.a4kanime.model.Wallpaper;
import com.soltara.a4kanime.util.AppSettings;
import com.soltara.a4kanime.util.Constants;
import com.soltara.a4kanime.util.MediaScanner;
import com.soltara.a4kanime.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements PairListener {
    /**
     * Url and title of the latest download still in progress, empty when there is none, so onPair
     * can tell a repeated request from a new one.
     */
    private String downloadUrl = "";
    private String downloadTitle = "";
    /**
     * Built in onCreate; onBackPressed uses its activity and show() to decide on the exit prompt
     * and ad.
     */
    private AdController adController;
    /**
     * Id of the most recently enqueued download; earlier ids live only in downloadFiles.
     */
    private long downloadId;
    /**
     * Connectivity states passed to the showing fragment by updateFragmentState.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_NO_NETWORK = 2;
    /**
     * Destination of the last enqueued download; the receiver uses the per-id entry in
     * downloadFiles instead.
     */
    private File downloadFile;
    // The destination of each enqueued download, by its id, until its completion is received.
    private final Map<Long, File> downloadFiles = new HashMap<>();
    /**
     * Counts Wi-Fi enabled and disabled events since creation and is sent along with each
     * connectivity state.
     */
    int wifiChangeCount = 0;
    /**
     * Handles the completion of each of this activity's downloads; downloadId holds the most
     * recent one, whose url and title are freed for another download.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the extra the id is -1, which is never a key, so such broadcasts do nothing.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Removing the entry means each completion is handled once, and downloads this
            // activity did not enqueue are ignored.
            File downloadFile = downloadFiles.remove(referenceId);
            if (downloadFile != null) {
                // Only the latest download frees the duplicate check; an earlier one finishing
                // leaves the current url and title in place.
                if (downloadId == referenceId) {
                    downloadUrl = "";
                    downloadTitle = "";
                }
                if (fileExists(downloadFile.getAbsolutePath())) {
                    File noneName = new File(downloadFile.getPath());//your old file
                    String[] parts = noneName.getAbsolutePath().split("/");
                    // drop the temporary "ex+" prefix from the file name
                    String[] nameParts = parts[parts.length - 1].split("\\+", 2);
                    // For .../AnimeWallpaper/ex+Sakura.jpg the last part is ex+Sakura.jpg, and the
                    // split limit of 2 gives Sakura.jpg; a title with a plus keeps it, as
                    // ex+A+B.jpg yields A+B.jpg, and a name without a plus is kept whole.
                    String nameFile = nameParts[nameParts.length - 1];
                    // This is the same directory the download was written to, so the rename only
                    // changes the file name.
                    String newPath = Environment.getExternalStorageDirectory() + "/AnimeWallpaper/" + nameFile;
                    File file2 = new File(newPath);//the new file
                    noneName.renameTo(file2);//renaming done!
                    // Registers the renamed path through MediaScanner, then refreshes whichever
                    // download list is showing.
                    MediaScanner.scanFile(getContentResolver(), getApplicationContext(), newPath);
                    refreshCurrentFragment();
                    refreshTaskList();

                    // If a preview is already showing and there is a back stack entry, its open
                    // dialogs are dismissed and it is popped, so the new preview takes its place
                    // instead of stacking on top of it.
                    final Fragment previewFragment = getSupportFragmentManager().findFragmentById(R.id.root_main);
                    if (previewFragment instanceof PreviewFragment) {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            PreviewFragment previewF = (PreviewFragment) previewFragment;
                            if (previewF.deleteDialog != null && previewF.deleteDialog.isShowing()) {
                                previewF.deleteDialog.dismiss();
                            }
                            if (previewF.setWallpaperDialog != null && previewF.setWallpaperDialog.isShowing()) {
                                previewF.setWallpaperDialog.dismiss();
                            }
                            if (previewF.homeScreenDialog != null && previewF.homeScreenDialog.isShowing()) {
                                previewF.homeScreenDialog.dismiss();
                            }
                            if (previewF.lockScreenDialog != null && previewF.lockScreenDialog.isShowing()) {
                                previewF.lockScreenDialog.dismiss();
                            }
                            getSupportFragmentManager().popBackStack();
                        }

                    }
                    // The new preview goes on the back stack, so back returns to the screen that
                    // was under it.
                    PreviewFragment preview = PreviewFragment.newInstanceFromPath(newPath);
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .replace(R.id.root_main, preview)
                            .addToBackStack(preview.getClass().getSimpleName())
                            .commitAllowingStateLoss();
                    ToastUtil.show(getApplicationContext(), R.string.download_complete, R.drawable.bg_toast_success);
                } else {
                    ToastUtil.show(getApplicationContext(), R.string.download_cancel, R.drawable.bg_toast_success);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(this);
        setContentView(R.layout.activity_main);
        // Fills the static HomeFragment.items before the HomeFragment below is created.
        loadTaskList();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_main, new HomeFragment());
        transaction.commit();

        // A non-null bundle means the system recreated the activity; it is sent back through the
        // splash and this instance finishes, even though the transaction above is already
        // committed.
        if (savedInstanceState != null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

        // The listener's onClose finishes the activity; banner and interstitial are turned off on
        // this controller, and interstitials are shown through InterstitialAds instead.
        AdController.AdConfigBuilder adConfigBuilder = new AdController.AdConfigBuilder(this, getString(R.string.admob_native_id), new AdCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        adConfigBuilder.showBanner(false);
        adConfigBuilder.showInterstitial(false);
        adController = adConfigBuilder.build();

        InterstitialAds.init(this, getString(R.string.admob_full_id));
        // Stays registered for the whole life of the activity until onDestroy, so downloads that
        // finish while it is paused are still handled.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // From here on, onPair receives download requests.
        PairCallbackHolder.getInstance().listener = this;
    }

    private static void setStatusBarTransparent(Activity activity) {
        // The status bar colour can only be set from API 21; below that the window is left
        // unchanged. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take
        // effect, and the app background is drawn behind the now transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.app_back_ground);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);

        }
    }

    /**
     * Shows a fragment with the app's slide animations and a back stack entry named after its
     * class; commitAllowingStateLoss lets this run after state has been saved, where commit would
     * throw.
     */
    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.root_main, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Reloads the downloaded-images list of a showing PhotoViewerFragment from local storage;
     * other fragments are left alone.
     */
    private void refreshTaskList() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_main);
        if (fragment instanceof PhotoViewerFragment) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
            if (photoViewerFragment.downloadedImages != null) {
                photoViewerFragment.downloadedImages.clear();
            }
            photoViewerFragment.downloadedImages.addAll(PhotoViewerFragment.queryLocalWallpapers(photoViewerFragment.context));
        }
    }

    public static boolean fileExists(@NonNull String filepath) {
        File file = new File(filepath);
        return file.exists();
    }

    /**
     * Asks a showing DownloadFragment to reload its images; any other fragment is untouched.
     */
    private void refreshCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_main);
        if (fragment instanceof DownloadFragment) {
            ((DownloadFragment) fragment).refreshImages();
        }
    }

    /**
     * Enqueues a download as onPair does, but with no duplicate check and without recording url
     * and title. The file carries the ex+ prefix while downloading, and its id is mapped to the
     * file so the completion receiver can find and rename it.
     */
    private void startDownload(String url, String title) {
        String filename = "ex+" + title + ".jpg";
        downloadFile = new File(Environment.getExternalStorageDirectory() + "/AnimeWallpaper", filename);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription("Downloading")//描述
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)

                .setDestinationUri(Uri.fromFile(downloadFile))
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        downloadFiles.put(downloadId, downloadFile);
    }

    /**
     * Stores HomeFragment.items as JSON under the key that loadTaskList reads; apply writes to
     * disk in the background.
     */
    private void saveTaskList() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("shared preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString("task list", gson.toJson(HomeFragment.items));
        editor.apply();
    }

    /**
     * Reads HomeFragment.items back from "task list" in the "shared preferences" file, if saved.
     */
    private void loadTaskList() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("shared preferences", MODE_PRIVATE);
        // With no saved value the JSON is null and Gson returns null, so the list stays empty
        // after the clear.
        List<Wallpaper> saved = new Gson().fromJson(sharedPreferences.getString("task list", null), new TypeToken<List<Wallpaper>>() {}.getType());
        HomeFragment.items.clear();
        if (saved != null) {
            HomeFragment.items.addAll(saved);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment in the container decides what back does: search shows an interstitial and
        // pops, the photo viewer saves the list and pops, home decides whether to exit, and
        // anything else pops if there is an entry. With an empty back stack nothing happens.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_main);
        if (fragment instanceof SearchFragment) {
            InterstitialAds.show();
            getSupportFragmentManager().popBackStack();
        } else if (fragment instanceof PhotoViewerFragment) {
            saveTaskList();
            getSupportFragmentManager().popBackStack();
        } else if (fragment instanceof HomeFragment) {
            boolean isPremium = AppSettings.isPremium(this);
            if (!isPremium) {
                // With the prompt enabled and shown, or an ad shown, the back press is consumed
                // and the app stays open; with neither, it exits.
                if ((CorePrefs.isPromptEnabled(adController.activity) && ExitPrompt.show(adController.activity)) ||
                        adController.show()
                ) {
                    // Because || short-circuits, adController.show() is only tried when the prompt
                    // is disabled or was not shown.
                    InterstitialAds.show();
                    return;
                }
                finish();
            } else {
                // Premium users get the exit prompt only and no ads; if it is disabled or not
                // shown the app exits, otherwise the press is consumed.
                if (!CorePrefs.isPromptEnabled(adController.activity) || !ExitPrompt.show(adController.activity)) {
                    finish();
                    return;
                }
            }
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public static boolean hasInternet() {
        // Opens a TCP connection to the probe host with a ten-second timeout. It blocks, so
        // NetworkCheckTask calls it off the main thread. Any I/O failure, including a timeout, and
        // an OutOfMemoryError count as no internet.
        try (Socket sock = new Socket()) {
            sock.connect(new InetSocketAddress(Constants.PROBE_HOST, Constants.PROBE_PORT), 10000);
            sock.close();
            return true;
        } catch (IOException e) {
            return false;
        } catch (OutOfMemoryError e) {
            return false;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void checkInternetConnection() {
        // With no active network the state is reported at once. Otherwise NetworkCheckTask checks
        // that the host is really reachable, and its result arrives later on the main thread.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            NetworkCheckTask task = new NetworkCheckTask(this);
            task.execute();
        } else {
            updateFragmentState(STATE_NO_NETWORK, wifiChangeCount);
        }
    }

    @Override
    public void onPair(String url, String title) {
        // A matching url or a matching title counts as a repeat of the download in progress, since
        // the file name comes from the title. With Sakura downloading, a request titled Sakura
        // from any url is refused until its completion clears the fields.
        if (downloadUrl.equals(url) || downloadTitle.equals(title)) {
            ToastUtil.show(MainActivity.this, R.string.file_are_downloading, R.drawable.bg_toast_warning);
        } else {
            downloadUrl = url;
            downloadTitle = title;
            String filename = "ex+" + title + ".jpg";
            downloadFile = new File(Environment.getExternalStorageDirectory() + "/AnimeWallpaper", filename);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(title)
                    .setDescription("Downloading")//描述
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)

                    .setDestinationUri(Uri.fromFile(downloadFile))
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true);
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = downloadManager.enqueue(request);
            downloadFiles.put(downloadId, downloadFile);
        }
    }

    /**
     * HomeFragment gets the state and the change count; DetailFragment only has its loading flag
     * cleared; any other fragment ignores the update.
     */
    void updateFragmentState(int state, int wifiChangeCount) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_main);
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).refreshChildren(state, wifiChangeCount);
        } else if (fragment instanceof DetailFragment) {
            DetailFragment detailFragment = (DetailFragment) fragment;
            detailFragment.loading = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so registering delivers the current
        // state at once and each resume triggers a connectivity check.
        this.registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so Wi-Fi changes that happen while paused are not seen.
        this.unregisterReceiver(wifiStateReceiver);
    }

    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The values are WifiManager's WIFI_STATE constants. 3 (enabled) and 1 (disabled)
            // count a change and recheck, 2 (enabling) waits for the final state, and the default
            // 4 (unknown) is ignored.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 4);
            switch (wifiState) {
                case 3:
                    wifiChangeCount++;
                    checkInternetConnection();
                    break;
                case 2:
                    break;
                case 1:
                    wifiChangeCount++;
                    checkInternetConnection();
                    break;
                default:
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterReceiver(downloadCompleteReceiver);
        // Clears the listener only if it still points here, so a newer MainActivity that
        // registered since then is not cut off.
        if (PairCallbackHolder.getInstance().listener == this) {
            PairCallbackHolder.getInstance().listener = null;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
