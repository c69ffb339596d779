/*
 * Shows a swipeable pager of wallpapers where the user can favorite the current page and download
 * it in several Android or iOS sizes, or in its original size. Pressing the Android or iOS button
 * checks permission and connectivity. A sheet task then clears the matching size fields, inflates
 * a bottom sheet, starts one size lookup per button (each answered by ImageSizeCallback) and shows
 * the sheet two seconds later. Some sizes download after a plain confirmation; the others record a
 * pending type and show a rewarded ad, and onRewarded then hands link and file id to the
 * PairCallbackHolder listener unless isDownloaded finds the file among the local wallpapers. The
 * single dialogBuilder field lets only one download dialog be built at a time, and each dialog
 * answer resets it.
 */
package com.soltara.a4kanime.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.adapter.PhotoPagerAdapter;
import com.soltara.a4kanime.api.ApiClient;
import com.soltara.a4kanime.listener.ResetNotifier;
import com.soltara.a4kanime.listener.ListCallbackHolder;
import com.soltara.a4kanime.listener.ListListener;
import com.soltara.a4kanime.listener.LoadingHelper;
import com.soltara.a4kanime.listener.PairCallbackHolder;
import com.soltara.a4kanime.listener.RefreshListener;
import com.soltara.a4kanime.databinding.FragmentPhotoViewpagerLayoutBinding;
import com.soltara.a4kanime.dialog.avloading.LoadingDialogFactory;
import com.soltara.a4kanime.model.ImageItem;
import com.soltara.a4kanime.model.Wallpaper;
import com.soltara.a4kanime.util.AppSettings;
import com.soltara.a4kanime.util.Constants;
import com.soltara.a4kanime.util.PermissionUtil;
import com.soltara.a4kanime.util.ToastUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewerFragment extends BaseFragment
        implements View.OnClickListener,
        PhotoPagerAdapter.OnPhotoClickListener,
        ListListener,
        RefreshListener,
        PermissionUtil.PermissionResultListener,
        com.google.android.gms.ads.reward.RewardedVideoAdListener {

    /**
     * Type codes shared with ImageSizeCallback's switch and with pendingDownloadType. The four iOS
     * codes follow the Android codes 0 to 3, and 8 marks the original size.
     */
    private static final int TYPE_IOS1 = 4;
    private static final int TYPE_IOS2 = 5;
    private static final int TYPE_IOS3 = 6;
    private static final int TYPE_IOS4 = 7;
    private static final int TYPE_ORIGINAL = 8;

    private static final int TYPE_UHD = 0;
    private static final int TYPE_QHD = 1;
    private static final int TYPE_FHD = 2;
    private static final int TYPE_HD = 3;

    /**
     * Sheet codes used only by loadSheet; they lie outside the size codes 0 to 8.
     */
    private static final int TYPE_ANDROID_SHEET = 9;
    private static final int TYPE_IOS_SHEET = 10;
    FragmentPhotoViewpagerLayoutBinding binding;
    private PhotoPagerAdapter adapter;
    /**
     * Index the pager opens on; it is also passed to the adapter.
     */
    private int startPosition;
    /**
     * Controls only whether the favorite button is visible.
     */
    private boolean showFavorite;
    /**
     * Rewarded ad object, created in onViewReady and used by the confirmation handlers here and in
     * WifiDownloadTask.
     */
    com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;
    /**
     * Wallpapers found by the size lookups for the current page, one per type code. Null means not
     * found or not answered yet, and the button handlers and onRewarded check for null before
     * using them.
     */
    Wallpaper uhdImage;
    Wallpaper qhdImage;
    Wallpaper fhdImage;
    Wallpaper hdImage;
    Wallpaper ios1Image;
    Wallpaper ios2Image;
    Wallpaper ios3Image;
    Wallpaper ios4Image;
    // Which download is granted once the rewarded ad pays out
    int pendingDownloadType;
    /**
     * Loading dialog shown while a sheet is prepared. A non-null value means one is already up, so
     * a second sheet task does not create another.
     */
    private ProgressDialog loadingDialog;
    /**
     * Whether the top and bottom bars are hidden; onPhotoClick flips it.
     */
    private boolean controlsHidden = false;
    /**
     * Sheet created anew on each Android or iOS press before its task runs. The sheet button
     * handlers call isShowing on it, so it must be set before any of them run.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Size of the last chosen download, written together with imageUrl by each download path.
     */
    Integer imageWidth;
    Integer imageHeight;
    /**
     * Allows one download dialog at a time. Handlers build a dialog only while this is null, and
     * every yes or no answer, here and in WifiDownloadTask, sets it back to null.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Pages of the pager. The adapter receives this same list object, and onListLoaded appends to
     * it.
     */
    List<Wallpaper> imageList = new ArrayList<>();
    private PhotoPageListener pageListener = null;
    /**
     * Wallpapers already saved under the AnimeWallpaper folder; isDownloaded compares paths
     * against it. It is filled by WallpaperLoadTask only when onViewReady finds storage permission
     * held, and while it is empty isDownloaded returns false.
     */
    public ArrayList<ImageItem> downloadedImages = new ArrayList<>();
    private String tag = PhotoViewerFragment.class.getSimpleName();

    /**
     * Copies the given wallpapers into a new list, so later additions or removals on the caller's
     * list do not change the pager.
     */
    public static PhotoViewerFragment newInstance(List<Wallpaper> imageList, int startPosition, PhotoPageListener listener, boolean showFavorite) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.pageListener = listener;
        fragment.imageList.addAll(imageList);
        fragment.startPosition = startPosition;
        fragment.showFavorite = showFavorite;

        return fragment;
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through data binding, so binding gives typed access to the pager, buttons and
        // bars used below.
        binding = (FragmentPhotoViewpagerLayoutBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_photo_viewpager_layout, container, false);
        return binding.getRoot();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadWallpapers() {
        new WallpaperLoadTask(this).execute();
    }

    /**
     * Lists MediaStore images whose file path starts with the AnimeWallpaper folder on external
     * storage, newest first, keeping only rows whose file still exists. Each item carries the
     * title, the width x height text, the size in bytes, the path and the last-modified time.
     */
    public static List<ImageItem> queryLocalWallpapers(Context context) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<ImageItem> imageItems = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE
        };

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AnimeWallpaper";
        // LIKE with a trailing % matches every path under that folder prefix, for example
        // .../AnimeWallpaper/42_1080x1920.jpg.
        String selection = MediaStore.Images.Media.DATA + " LIKE '" + path + "%'";

        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, sortOrder);

        // moveToNext on a fresh cursor moves to the first row, so the do-while starts on a row and
        // an empty result skips the loop.
        if (cursor != null && cursor.moveToNext()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

                if (data != null) {
                    try {
                        File file = new File(data);
                        // Rows whose file has been deleted are left out, so the list follows the
                        // files on disk.
                        if (file.exists()) {
                            String dimensions = getImageDimensions(file);
                            imageItems.add(new ImageItem(title, dimensions, size, data, file.lastModified()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } while (cursor.moveToNext());
        }

        // Closed after the loop whether or not any rows were found.
        if (cursor != null) {
            cursor.close();
        }

        return imageItems;
    }

    /**
     * Reads only the image header. With inJustDecodeBounds set, decodeFile fills outWidth and
     * outHeight without building a bitmap, giving text such as 1080 x 1920.
     */
    private static String getImageDimensions(File file) {
        try {
            String path = file.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return options.outWidth + " x " + options.outHeight;
        } catch (Exception e) {
            return "Exception occurred";
        }
    }


    @Override
    protected final void onViewReady() {
        // Local wallpapers are listed only when storage permission is already held; otherwise
        // downloadedImages stays empty.
        if (PermissionUtil.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new WallpaperLoadTask(this).execute();
        }

        // The rewarded ad starts loading up front, with this fragment receiving its callbacks, so
        // it may be ready when a confirmation asks for it.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        if (!showFavorite) {
            binding.imageFavorite.setVisibility(View.GONE);
        } else {
            binding.imageFavorite.setVisibility(View.VISIBLE);
        }

        // The adapter gets the start position as well, and setCurrentItem below opens the pager
        // there.
        adapter = new PhotoPagerAdapter(context, imageList, startPosition, this);

        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setPageTransformer(true, new TabletTransformer());
        binding.viewPager.setCurrentItem(startPosition);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                // Ask for more wallpapers when the second to last page is reached
                if (binding.viewPager.getCurrentItem() == adapter.getCount() - 2) {
                    pageListener.onEmptyHook();
                }

                // An empty list is checked first because the current page is read by index.
                if (!imageList.isEmpty()) {

                    // Favorites are keyed by the wallpaper's image link, so the icon shows whether
                    // that link is stored in settings.
                    if (!AppSettings.isFavorite(context, imageList.get(binding.viewPager.getCurrentItem()).links.image.url)) {
                        binding.imageFavorite.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.ic_favorite_none));
                    } else {
                        binding.imageFavorite.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.ic_favorite));
                    }

                }
            }


            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageScrollStateChanged(int state) {

            }
        });
        binding.viewPager.setOnClickListener(PhotoViewerFragment::onImageClick);
        binding.backButton.setOnClickListener(this);
        binding.imageFavorite.setOnClickListener(this);
        binding.androidBtn.setOnClickListener(this);
        binding.iosBtn.setOnClickListener(this);
        binding.originBtn.setOnClickListener(this);

        // Sets the icon for the start page. setCurrentItem ran before the page listener was added,
        // so onPageSelected was not called for it.
        if (!imageList.isEmpty()) {
            if (!AppSettings.isFavorite(context, imageList.get(binding.viewPager.getCurrentItem()).links.image.url)) {
                binding.imageFavorite.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.ic_favorite_none));
            } else {
                binding.imageFavorite.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.ic_favorite));
            }
        }

        // Registers this viewer as the listener on two shared holders. onDestroy clears each one
        // only if it still points to this instance.
        LoadingHelper.getInstance().listener = this;

        // The holder is created here if no other code has created it yet.
        if (ListCallbackHolder.instance == null) {
            ListCallbackHolder.instance = new ListCallbackHolder();
        }

        ListCallbackHolder.instance.listener = this;
    }


    private void reloadAd() {
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
    }


    /**
     * Loads the rewarded ad under the app's ad unit id. It is called again after an ad closes and
     * after a show attempt finds no ad, so a fresh ad is loading for the next request.
     */
    final void loadRewardedAd() {
        rewardedAd.loadAd(getString(R.string.admob_rewarded_id), new AdRequest.Builder().build());
    }

    @Override
    public final void onDestroy() {
        // destroy takes the context, so it is called only when both the ad and the context exist.
        if (rewardedAd != null && context != null) {
            rewardedAd.destroy(context);
        }
        // Releases the registrations that onViewReady made, unless a later viewer took them.
        if (LoadingHelper.getInstance().listener == this) {
            LoadingHelper.getInstance().listener = null;
        }
        if (ListCallbackHolder.instance != null && ListCallbackHolder.instance.listener == this) {
            ListCallbackHolder.instance.listener = null;
        }
        super.onDestroy();
    }

    // Checks internet reachability by opening a socket to a public DNS server
    static boolean isNetworkAvailable() {
        // Ten-second connect timeout. Any IOException, including a timeout, reports no connection,
        // and try-with-resources closes the socket on every path.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(Constants.PROBE_HOST, Constants.PROBE_PORT), 10000);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        } catch (OutOfMemoryError e) {
            return false;
        }
    }

    @Override
    public final void onResume() {
        // Forwards the resume and pause lifecycle to the rewarded ad object created in
        // onViewReady.
        rewardedAd.resume(context);
        super.onResume();
    }

    @Override
    public final void onPause() {
        rewardedAd.pause(context);
        super.onPause();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadSheet(int type) {
        // Two-step check: an active network must exist, then the socket probe runs off the main
        // thread. The chosen sheet task starts in onPostExecute on the main thread only if the
        // probe connects.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            new AsyncTask() {
                // Written on the background thread and read afterwards in onPostExecute.
                boolean wifiAvailable;

                @Override
                protected final Object doInBackground(Object[] params) {
                    wifiAvailable = isNetworkAvailable();
                    return null;
                }

                @Override
                protected final void onPostExecute(Object object) {
                    super.onPostExecute(object);
                    if (!wifiAvailable) {
                        ToastUtil.show(context, R.string.need_wifi, R.drawable.bg_toast_warning);
                    } else {
                        // Any type other than the two sheet codes does nothing here.
                        switch (type) {
                            case TYPE_ANDROID_SHEET: {
                                new AndroidSheetTask().execute();
                                break;
                            }
                            case TYPE_IOS_SHEET: {
                                new IosSheetTask().execute();
                                break;
                            }
                        }
                    }
                }
            }.execute();
        } else {
            // With no active network the probe is skipped and the warning is shown at once.
            ToastUtil.show(context, R.string.need_wifi, R.drawable.bg_toast_warning);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void startWifiDownload() {
        // Only an active network is checked here; WifiDownloadTask runs the socket probe and
        // continues the original-size flow.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            new WifiDownloadTask(this).execute();
        } else {
            ToastUtil.show(context, R.string.need_wifi, R.drawable.bg_toast_warning);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the viewer's own buttons and the buttons inside both bottom sheets, since each
        // sheet task sets this fragment as their click listener.
        switch (view.getId()) {
            case R.id.back_button: {
                if (getParentFragmentManager() != null) {
                    getParentFragmentManager().popBackStack();
                }
                break;
            }

            case R.id.image_favorite: {
                // Toggles the favorite keyed by the current page's image link and keeps
                // HomeFragment.items in step with the stored setting.
                if (!AppSettings.isFavorite(context, imageList.get(binding.viewPager.getCurrentItem()).links.image.url)) {
                    binding.imageFavorite.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.ic_favorite));
                    AppSettings.setFavorite(context, imageList.get(binding.viewPager.getCurrentItem()).links.image.url, true);
                    HomeFragment.items.add(imageList.get(binding.viewPager.getCurrentItem()));
                } else {
                    binding.imageFavorite.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.ic_favorite_none));
                    AppSettings.setFavorite(context, imageList.get(binding.viewPager.getCurrentItem()).links.image.url, false);
                    // remove matches the Wallpaper object by the list's equality; the loop below
                    // also drops entries with the same image link.
                    HomeFragment.items.remove(imageList.get(binding.viewPager.getCurrentItem()));

                    for (int i = 0; i < HomeFragment.items.size(); i++) {
                        if (HomeFragment.items.get(i).links.image.url.equals(imageList.get(binding.viewPager.getCurrentItem()).links.image.url)) {
                            Wallpaper favorite = HomeFragment.items.get(i);
                            HomeFragment.items.remove(favorite);
                        }
                    }
                }

                // Tells the shared reset listener that favorites changed, on both paths. The
                // listener is used without a null check, so one must be registered before this
                // button is pressed.
                ResetNotifier.getInstance().listener.onReset();

                break;
            }

            case R.id.contentView: {
                break;
            }

            case R.id.android_btn: {
                // The sheet is prepared only when checkPermission returns true, and a new sheet
                // dialog is made for each press before loadSheet fills it.
                if (PermissionUtil.checkPermission(getActivity(), this)) {
                    bottomSheetDialog = new BottomSheetDialog(context);
                    loadSheet(TYPE_ANDROID_SHEET);
                }
                break;
            }

            case R.id.ios_btn: {
                if (PermissionUtil.checkPermission(getActivity(), this)) {
                    bottomSheetDialog = new BottomSheetDialog(context);
                    loadSheet(TYPE_IOS_SHEET);
                }
                break;
            }

            case R.id.origin_btn: {
                if (PermissionUtil.checkPermission(getActivity(), this)) {
                    startWifiDownload();
                }
                break;
            }

            // This path leaves pendingDownloadType unchanged, so onRewarded grants the type
            // recorded last, or TYPE_UHD (0) if none was recorded.
            case R.id.watch_video_Btn: {
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }

                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                } else {
                    ToastUtil.show(context, R.string.load_ads_fail, R.drawable.bg_toast_warning);
                    loadRewardedAd();
                }
                break;
            }

            case R.id.button_android_1: {
                // UHD is tied to the rewarded ad for every user: the yes answer records TYPE_UHD
                // and shows the ad, and onRewarded then starts the download.
                if (uhdImage != null) {
                    if (bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }

                    // A dialog is built only when no other download dialog is pending; while the
                    // builder is still set, the press just closes the sheet.
                    if (dialogBuilder == null) {
                        dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setTitle(context.getResources().getString(R.string.download_tittle))
                                .setMessage(context.getResources().getString(R.string.download_image)).setCancelable(false)
                                .setPositiveButton(android.R.string.yes, this::onConfirmUhd)
                                .setNegativeButton(android.R.string.no, this::onCancelUhdDialog);

                        AlertDialog dialog = dialogBuilder.create();
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                        }

                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                } else {
                    // A null field means the lookup for this size found nothing or has not
                    // answered yet.
                    ToastUtil.show(context, R.string.image_not_support, R.drawable.bg_toast_warning);
                }
                break;
            }

            case R.id.button_android_2: {
                if (qhdImage != null) {
                    // QHD needs the ad only for users without the ad-free setting; ad-free users
                    // get the plain download confirmation.
                    if (!AppSettings.isAdFree(context)) {
                        if (bottomSheetDialog.isShowing()) {
                            bottomSheetDialog.dismiss();
                        }

                        if (dialogBuilder == null) {
                            dialogBuilder = new AlertDialog.Builder(context);
                            dialogBuilder.setTitle(context.getResources().getString(R.string.download_tittle))
                                    .setMessage(context.getResources().getString(R.string.download_image)).setCancelable(false)
                                    .setPositiveButton(android.R.string.yes, this::onConfirmQhd)
                                    .setNegativeButton(android.R.string.no, this::onCancelQhdDialog);

                            AlertDialog dialog = dialogBuilder.create();
                            if (dialog.getWindow() != null) {
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                            }

                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    } else {
                        // 1440 by 2560 only names the file, so id 42 gives 42_1440x2560; the link
                        // and the stored size come from the looked-up wallpaper.
                        downloadAtSize(1440, 2560, qhdImage);
                        if (bottomSheetDialog.isShowing()) {
                            bottomSheetDialog.dismiss();
                        }
                    }

                } else {
                    ToastUtil.show(context, R.string.image_not_support, R.drawable.bg_toast_warning);
                }
                break;
            }

            case R.id.button_android_3: {
                if (fhdImage != null) {
                    // FHD and HD skip the ad and go straight to the download confirmation.
                    downloadAtSize(1080, 1920, fhdImage);
                    if (bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(context, R.string.image_not_support, R.drawable.bg_toast_warning);
                }
                break;
            }

            case R.id.button_android_4: {
                if (hdImage != null) {
                    downloadAtSize(720, 1080, hdImage);
                    if (bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(context, R.string.image_not_support, R.drawable.bg_toast_warning);
                }
                break;
            }

            case R.id.button_ios1: {
                // iOS sizes 1 and 2 are tied to the ad like UHD: the yes answer records the type
                // and shows the ad.
                if (ios1Image != null) {

                    if (bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }

                    if (dialogBuilder == null) {
                        dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setTitle(context.getResources().getString(R.string.download_tittle))
                                .setMessage(context.getResources().getString(R.string.download_image)).setCancelable(false)
                                .setPositiveButton(android.R.string.yes, this::onConfirmIos1)
                                .setNegativeButton(android.R.string.no, this::onCancelIos1Dialog);

                        AlertDialog dialog = dialogBuilder.create();
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                        }

                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                } else {
                    ToastUtil.show(context, R.string.image_not_support, R.drawable.bg_toast_warning);
                }
                break;
            }

            case R.id.button_ios2: {
                if (ios2Image != null) {

                    if (bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }

                    if (dialogBuilder == null) {
                        dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setTitle(context.getResources().getString(R.string.download_tittle))
                                .setMessage(context.getResources().getString(R.string.download_image)).setCancelable(false)
                                .setPositiveButton(android.R.string.yes, this::onConfirmIos2)
                                .setNegativeButton(android.R.string.no, this::onCancelIos2Dialog);

                        AlertDialog dialog = dialogBuilder.create();
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                        }

                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                } else {
                    ToastUtil.show(context, R.string.image_not_support, R.drawable.bg_toast_warning);
                }
                break;
            }

            case R.id.button_ios3: {
                if (ios3Image != null) {
                    // iOS sizes 3 and 4 skip the ad, like FHD and HD.
                    downloadAtSize(1280, 1280, ios3Image);
                    if (bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(context, R.string.image_not_support, R.drawable.bg_toast_warning);
                }
                break;
            }

            case R.id.button_ios4: {
                if (ios4Image != null) {
                    downloadAtSize(938, 1668, ios4Image);
                    if (bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(context, R.string.image_not_support, R.drawable.bg_toast_warning);
                }
                break;
            }
        }
    }

    /**
     * Each ad-gated yes answer records which size to grant and clears the builder so another
     * dialog can be built. It shows the ad if one is ready; if not, a new load starts and nothing
     * is granted.
     */
    private void onConfirmIos1(DialogInterface dialog, int which) {
        pendingDownloadType = TYPE_IOS1;
        dialogBuilder = null;
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            ToastUtil.show(context, R.string.load_ads_fail, R.drawable.bg_toast_warning);
            loadRewardedAd();
        }
    }

    /**
     * Only frees the builder; no type is recorded and no ad is shown.
     */
    private void onCancelIos1Dialog(DialogInterface dialog, int which) {
        dialogBuilder = null;
    }


    /**
     * Same flow for QHD, which onRewarded names with the 1440 x 2560 suffix.
     */
    private void onConfirmQhd(DialogInterface dialog, int which) {
        pendingDownloadType = TYPE_QHD;
        dialogBuilder = null;
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            ToastUtil.show(context, R.string.load_ads_fail, R.drawable.bg_toast_warning);
            loadRewardedAd();
        }
    }

    private void onCancelQhdDialog(DialogInterface dialog, int which) {
        dialogBuilder = null;
    }

    /**
     * Same flow for the second iOS size, which onRewarded names with the 2780 x 2780 suffix.
     */
    private void onConfirmIos2(DialogInterface dialog, int which) {
        pendingDownloadType = TYPE_IOS2;
        dialogBuilder = null;
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            ToastUtil.show(context, R.string.load_ads_fail, R.drawable.bg_toast_warning);
            loadRewardedAd();
        }
    }

    private void onCancelIos2Dialog(DialogInterface dialog, int which) {
        dialogBuilder = null;
    }

    /**
     * Same flow for UHD, which onRewarded names with the 2160 x 3840 suffix.
     */
    private void onConfirmUhd(DialogInterface dialog, int which) {
        pendingDownloadType = TYPE_UHD;
        dialogBuilder = null;
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            ToastUtil.show(context, R.string.load_ads_fail, R.drawable.bg_toast_warning);
            loadRewardedAd();
        }
    }

    private void onCancelUhdDialog(DialogInterface dialog, int which) {
        dialogBuilder = null;
    }

    private void downloadCurrentPage() {
        Wallpaper wallpaper = imageList.get(binding.viewPager.getCurrentItem());
        imageUrl = wallpaper.links.original.url;
        imageWidth = wallpaper.links.original.dimension.width;
        imageHeight = wallpaper.links.original.dimension.height;
        String fileId = wallpaper.id + "_" + imageWidth + "x" + imageHeight;
        showDownloadDialog(imageUrl, fileId);
    }

    /**
     * Link of the last chosen download, written by each download path along with imageWidth and
     * imageHeight.
     */
    String imageUrl;

    /**
     * Prepares a direct download of a wallpaper found by a size lookup. Width and height go only
     * into the file id, while imageWidth and imageHeight take the size reported with the
     * wallpaper's image link.
     */
    private void downloadAtSize(int width, int height, Wallpaper wallpaper) {
        // A missing wallpaper or image link shows the bad-link toast and stops before any dialog.
        if (wallpaper == null || wallpaper.links.image.url == null) {
            ToastUtil.show(context, R.string.errow_url, R.drawable.bg_toast_warning);
            return;
        }
        new StringBuilder("url: ").append(wallpaper.links.image.url);
        imageUrl = wallpaper.links.image.url;
        String fileId = wallpaper.id + "_" + width + "x" + height;
        imageWidth = wallpaper.links.image.dimension.width;
        imageHeight = wallpaper.links.image.dimension.height;

        showDownloadDialog(imageUrl, fileId);
    }

    /**
     * Asks for confirmation and on yes calls confirmDownload with the file id and link. When
     * another dialog is pending, dialog[0] stays null and nothing is shown.
     */
    void showDownloadDialog(String url, String name) {
        final AlertDialog[] dialog = {null};

        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(context.getResources().getString(R.string.download_tittle))
                    .setMessage(context.getResources().getString(R.string.download_image_message)).setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialogInterface, which) -> confirmDownload(name, url, dialogInterface, which))
                    .setNegativeButton(android.R.string.no, this::onCancelDownload);

            AlertDialog dialog1 = dialogBuilder.create();
            if (dialog1.getWindow() != null) {
                dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            }

            dialog[0] = dialog1;
        }

        if (dialog[0] != null && !dialog[0].isShowing()) {
            dialog[0].show();
        }
    }

    /**
     * Hands the link and file id to the PairCallbackHolder listener, unless a file with that id is
     * already in downloadedImages.
     */
    private void confirmDownload(String name, String url, DialogInterface dialog, int which) {
        if (!isDownloaded(name)) {
            PairCallbackHolder.getInstance().listener.onPair(url, name);
        } else {
            ToastUtil.show(context, R.string.file_already_download, R.drawable.bg_toast_warning);
        }
        // Reset on both outcomes so the next download can build a dialog.
        dialogBuilder = null;
    }

    private void onCancelDownload(DialogInterface dialog, int which) {
        dialogBuilder = null;
    }

    /**
     * Prepares the Android size sheet. onPreExecute shows the loading dialog and clears the four
     * Android fields, and doInBackground inflates the sheet, wires its buttons and starts four
     * size lookups for the current page. onPostExecute shows the sheet two seconds later; a button
     * whose lookup has not answered by then still has a null field and shows the not-supported
     * toast.
     */
    @SuppressLint("StaticFieldLeak")
    final class AndroidSheetTask extends AsyncTask {
        @SuppressLint("InflateParams")
        View sheetView;

        private AndroidSheetTask() {
        }

        @Override
        protected final void onPreExecute() {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.create(getContext(), context.getResources().getString(R.string.please_wait));
                loadingDialog.show();
            }
            // Forgets the sizes found for the page of an earlier sheet before this page's lookups.
            uhdImage = null;
            qhdImage = null;
            fhdImage = null;
            hdImage = null;
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object[] arg0) {
            // getActivity is dereferenced on the background thread, so the fragment must still be
            // attached while this runs.
            sheetView = getActivity().getLayoutInflater()
                    .inflate(R.layout.bottom_shet, null);
            sheetView.findViewById(R.id.button_android_1).setOnClickListener(PhotoViewerFragment.this);
            sheetView.findViewById(R.id.button_android_2).setOnClickListener(PhotoViewerFragment.this);
            sheetView.findViewById(R.id.button_android_3).setOnClickListener(PhotoViewerFragment.this);
            sheetView.findViewById(R.id.button_android_4).setOnClickListener(PhotoViewerFragment.this);
            // Each lookup is enqueued and answers later, so doInBackground returns before any
            // result. The callback writes the field named by the type code.
            loadSheetThumbnail(2160, 3840, imageList.get(binding.viewPager.getCurrentItem()).id, R.id.button_android_1, sheetView, TYPE_UHD);
            loadSheetThumbnail(1440, 2560, imageList.get(binding.viewPager.getCurrentItem()).id, R.id.button_android_2, sheetView, TYPE_QHD);
            loadSheetThumbnail(1080, 1920, imageList.get(binding.viewPager.getCurrentItem()).id, R.id.button_android_3, sheetView, TYPE_FHD);
            loadSheetThumbnail(720, 1080, imageList.get(binding.viewPager.getCurrentItem()).id, R.id.button_android_4, sheetView, TYPE_HD);
            return null;
        }


        @Override
        protected final void onPostExecute(Object obj) {
            // The Handler is created in onPostExecute, on the main thread, so the delayed show
            // also runs there.
            new Handler().postDelayed(this::showAndroidSheet, 2000);
            super.onPostExecute(obj);
        }


        /**
         * Sets and shows the sheet, then dismisses and clears the loading dialog so the next sheet
         * task can create a new one.
         */
        private void showAndroidSheet() {
            bottomSheetDialog.setContentView(sheetView);
            bottomSheetDialog.show();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    final class IosSheetTask extends AsyncTask {
        @SuppressLint("InflateParams")
        View sheetView;

        private IosSheetTask() {
        }

        @Override
        protected final void onPreExecute() {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.create(getContext(), context.getResources().getString(R.string.please_wait));
                loadingDialog.show();
            }
            // Clears the iOS results so sizes found for an earlier page do not carry over.
            ios1Image = null;
            ios2Image = null;
            ios3Image = null;
            ios4Image = null;
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object[] arg0) {
            sheetView = getActivity().getLayoutInflater()
                    .inflate(R.layout.bottom_shet_ios, null);
            sheetView.findViewById(R.id.button_ios1).setOnClickListener(PhotoViewerFragment.this);
            sheetView.findViewById(R.id.button_ios2).setOnClickListener(PhotoViewerFragment.this);
            sheetView.findViewById(R.id.button_ios3).setOnClickListener(PhotoViewerFragment.this);
            sheetView.findViewById(R.id.button_ios4).setOnClickListener(PhotoViewerFragment.this);
            loadSheetThumbnail(1350, 2400, imageList.get(binding.viewPager.getCurrentItem()).id, R.id.button_ios1, sheetView, TYPE_IOS1);
            loadSheetThumbnail(2780, 2780, imageList.get(binding.viewPager.getCurrentItem()).id, R.id.button_ios2, sheetView, TYPE_IOS2);
            loadSheetThumbnail(1280, 1280, imageList.get(binding.viewPager.getCurrentItem()).id, R.id.button_ios3, sheetView, TYPE_IOS3);
            loadSheetThumbnail(938, 1668, imageList.get(binding.viewPager.getCurrentItem()).id, R.id.button_ios4, sheetView, TYPE_IOS4);
            return null;
        }


        @Override
        protected final void onPostExecute(Object obj) {
            new Handler().postDelayed(this::showIosSheet, 2000);
            super.onPostExecute(obj);
        }


        private void showIosSheet() {
            bottomSheetDialog.setContentView(sheetView);
            bottomSheetDialog.show();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    // Looks up the wallpaper in the given size and marks its sheet button as available or not
    private void loadSheetThumbnail(int finalWidth, int finalHeight, int wallpaperId, int buttonId,
                                    View sheetView, int type) {
        // enqueue returns at once; Retrofit on Android runs ImageSizeCallback on the main thread,
        // where it can change the button's background.
        ApiClient.getService().getImagesBySize(finalWidth, finalHeight, wallpaperId)
                .enqueue(new ImageSizeCallback(this, type, sheetView, buttonId));
    }

    private void refreshDownloadedList() {
        if (downloadedImages != null) {
            downloadedImages.clear();
        }
        downloadedImages.addAll(queryLocalWallpapers(context));
    }

    @Override
    public final void onRefresh() {

    }

    /**
     * Appends a delivered batch of pages to the pager and tells the adapter; a null list is
     * ignored.
     */
    @Override
    public final void onListLoaded(List<Wallpaper> list) {
        if (list != null) {
            imageList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onRewardedVideoAdLoaded() {

    }

    @Override
    public final void onRewardedVideoStarted() {

    }

    @Override
    public final void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public final void onRewardedVideoCompleted() {

    }

    public final void an() {

    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    /**
     * Toggles the top and bottom bars. Hiding slides the top bar up and the bottom bar down, and
     * showing plays the reverse slides. INVISIBLE keeps their space in the layout.
     */
    @Override
    public final void onPhotoClick() {
        final Animation animationUpUp = AnimationUtils.loadAnimation(context, R.anim.slide_up_up);
        final Animation animationUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        final Animation animationDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        final Animation animationDownDown = AnimationUtils.loadAnimation(context, R.anim.slide_down_down);
        if (!controlsHidden) {
            controlsHidden = true;
            binding.topLayout.setVisibility(View.INVISIBLE);
            binding.topLayout.setAnimation(animationUpUp);

            binding.bottomLayout.setVisibility(View.INVISIBLE);
            binding.bottomLayout.setAnimation(animationDown);
        } else {
            controlsHidden = false;
            binding.topLayout.setVisibility(View.VISIBLE);
            binding.bottomLayout.setVisibility(View.VISIBLE);

            binding.topLayout.setAnimation(animationDownDown);
            binding.bottomLayout.setAnimation(animationUp);
        }
    }

    /**
     * Closes the sheet when the ad opens over the screen.
     */
    @Override
    public final void onRewardedVideoAdOpened() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Loads the next ad as soon as one closes, whether or not it paid out.
     */
    @Override
    public final void onRewardedVideoAdClosed() {
        loadRewardedAd();
    }

    /**
     * Builds AnimeWallpaper/name.jpg under external storage and looks for an equal path in
     * downloadedImages. For example, the name 42_1080x1920 matches
     * .../AnimeWallpaper/42_1080x1920.jpg.
     */
    private boolean isDownloaded(String name) {
        File file = new File(Environment.getExternalStorageDirectory() + "/AnimeWallpaper", name
                + ".jpg");
        boolean b = false;
        for (int i = 0; i < downloadedImages.size(); i++) {
            if (downloadedImages.get(i).path.equals(file.getAbsolutePath())) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Grants the download recorded in pendingDownloadType. Each case checks its wallpaper and
     * link, builds the file id, and passes link and id to the PairCallbackHolder listener unless
     * isDownloaded finds it. Types 2, 3, 6 and 7 have no case, so a reward for them grants
     * nothing.
     */
    @Override
    public final void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {
        switch (pendingDownloadType) {
            case TYPE_UHD: {
                // If the size was not found, the reward only shows the bad-link toast.
                if (uhdImage == null || uhdImage.links.image.url == null) {
                    ToastUtil.show(context, R.string.errow_url, R.drawable.bg_toast_warning);
                    break;
                }

                imageUrl = uhdImage.links.image.url;
                // This id has spaces around x: id 42 gives 42_2160 x 3840, unlike the 42_1440x2560
                // form that downloadAtSize builds.
                String fileId = uhdImage.id + "_2160 x 3840";
                imageWidth = uhdImage.links.image.dimension.width;
                imageHeight = uhdImage.links.image.dimension.height;

                if (!isDownloaded(fileId)) {
                    PairCallbackHolder.getInstance().listener.onPair(imageUrl, fileId);
                } else {
                    ToastUtil.show(context, R.string.file_already_download, R.drawable.bg_toast_warning);
                }
                break;
            }

            case TYPE_QHD: {
                if (qhdImage == null || qhdImage.links.image.url == null) {
                    ToastUtil.show(context, R.string.errow_url, R.drawable.bg_toast_warning);
                    break;
                }

                imageUrl = qhdImage.links.image.url;
                String fileId = qhdImage.id + "_1440 x 2560";
                imageWidth = qhdImage.links.image.dimension.width;
                imageHeight = qhdImage.links.image.dimension.height;

                if (!isDownloaded(fileId)) {
                    PairCallbackHolder.getInstance().listener.onPair(imageUrl, fileId);
                } else {
                    ToastUtil.show(context, R.string.file_already_download, R.drawable.bg_toast_warning);
                }
                break;
            }

            case TYPE_IOS1: {
                if (ios1Image == null || ios1Image.links.image.url == null) {
                    ToastUtil.show(context, R.string.errow_url, R.drawable.bg_toast_warning);
                    break;
                }

                imageUrl = ios1Image.links.image.url;
                String fileId = ios1Image.id + "_1350 x 2400";
                imageWidth = ios1Image.links.image.dimension.width;
                imageHeight = ios1Image.links.image.dimension.height;

                if (!isDownloaded(fileId)) {
                    PairCallbackHolder.getInstance().listener.onPair(imageUrl, fileId);
                } else {
                    ToastUtil.show(context, R.string.file_already_download, R.drawable.bg_toast_warning);
                }
                break;
            }

            case TYPE_IOS2: {
                if (ios2Image == null || ios2Image.links.image.url == null) {
                    ToastUtil.show(context, R.string.errow_url, R.drawable.bg_toast_warning);
                    break;
                }

                imageUrl = ios2Image.links.image.url;
                String name = ios2Image.id + "_2780 x 2780";
                imageWidth = ios2Image.links.image.dimension.width;
                imageHeight = ios2Image.links.image.dimension.height;

                if (!isDownloaded(name)) {
                    PairCallbackHolder.getInstance().listener.onPair(imageUrl, name);
                } else {
                    ToastUtil.show(context, R.string.file_already_download, R.drawable.bg_toast_warning);
                }
                break;
            }

            case TYPE_ORIGINAL: {
                // Uses the page that is current when the reward arrives and names the file from
                // the original size, for example 42_3000x4000.
                Wallpaper wallpaper = imageList.get(binding.viewPager.getCurrentItem());
                imageUrl = wallpaper.links.original.url;
                imageWidth = wallpaper.links.original.dimension.width;
                imageHeight = wallpaper.links.original.dimension.height;
                String fileId = wallpaper.id + "_" + imageWidth + "x" + imageHeight;
                if (!isDownloaded(fileId)) {
                    PairCallbackHolder.getInstance().listener.onPair(imageUrl, fileId);
                } else {
                    ToastUtil.show(context, R.string.file_already_download, R.drawable.bg_toast_warning);
                }
                break;
            }
        }
    }

    private static void noOp() {
    }

    /**
     * Receives the near-end signal from the pager; newInstance stores the instance passed in.
     */
    public interface PhotoPageListener {
        void onEmptyHook();
    }

    private static void onImageClick(View view) {
    }
}
