/*
 * Shows one stored wallpaper image full screen and lets the user delete it, open it in another
 * app, set it as wallpaper or open an options dialog for it. An instance is built either from an
 * ImageItem plus a Listener or from a bare file path, and onViewReady loads that image with Glide;
 * in the path case it also looks up a matching ImageItem in MediaStore. Taps arrive in onClick,
 * which checks that the file still exists and then shows a confirmation AlertDialog whose positive
 * button starts one of three AsyncTasks. Each task shares progressDialog, calls
 * WallpaperManager.setBitmap with a bitmap sized by createScaledBitmap, then toasts success or
 * failure. Deletion removes the file and its MediaStore row and pops the back stack; only
 * ImageItem-based instances also notify the Listener.
 */
package com.soltara.a4kanime.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.anime.wallpaper.uhd.R;
import com.bsoft.core.InterstitialAds;
import com.soltara.a4kanime.databinding.FragmentPreviewDownloadImageLayoutBinding;
import com.soltara.a4kanime.dialog.avloading.ImageOptionsDialog;
import com.soltara.a4kanime.model.ImageItem;
import com.soltara.a4kanime.util.AppSettings;
import com.soltara.a4kanime.util.BitmapUtil;
import com.soltara.a4kanime.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles every button and the image itself through its single onClick, keyed on view id, so a new
 * clickable view needs both a setOnClickListener(this) call and a case in the switch.
 */
public final class PreviewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept as fields so dismissDialogs can close whichever confirmation is still showing;
     * deleteDialog is rebuilt on every delete tap, the other three only while dialogBuilder is
     * null.
     */
    public AlertDialog deleteDialog;
    public AlertDialog setWallpaperDialog;
    public AlertDialog homeScreenDialog;
    public AlertDialog lockScreenDialog;
    /**
     * Assigned in onCreateView; every method that touches views relies on it being non-null.
     */
    private FragmentPreviewDownloadImageLayoutBinding binding;
    /**
     * Set by newInstanceFromImage, or in path mode filled by findImageInStore during onViewReady,
     * where it stays null if no MediaStore row matches the path; that value is what
     * ImageOptionsDialog receives.
     */
    private ImageItem image;
    /**
     * Only set in path mode; stays null for ImageItem-based instances.
     */
    private String imagePath;
    /**
     * Built in onViewReady from whichever path applies; every action checks exists() on it before
     * doing anything.
     */
    private File imageFile;
    /**
     * True only for newInstanceFromPath; selects the image source in onViewReady and the listener
     * callback on delete.
     */
    private boolean fromPath;
    /**
     * True while the top and bottom bars are hidden by a tap on the image; starts false, so the
     * first tap hides them.
     */
    private boolean infoVisible;
    /**
     * Null in path mode; onDestroy checks for null, while the delete path calls it only when
     * fromPath is false.
     */
    private Listener listener;
    /**
     * Shared by all three wallpaper tasks: a task creates it only when null and resets it to null
     * on dismiss, so overlapping tasks reuse the one already showing and the first to finish
     * closes it.
     */
    private ProgressDialog progressDialog;
    /**
     * Shared by the three wallpaper confirmations: while non-null, a dialog has been built and not
     * yet answered, so the show methods skip building; each yes and no handler sets it back to
     * null.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Filled on each createScaledBitmap call, which runs on the task's background thread.
     */
    private WindowManager windowManager;

    private static void doNothing() {
    }

    /**
     * Negative-button handler for the delete confirmation; AlertDialog closes itself on a button
     * press, so nothing else is needed.
     */
    private static void onDialogDismissed(DialogInterface dialog, int which) {
    }

    /**
     * Sets the fields directly rather than through an arguments Bundle; image must be non-null
     * because its path is read right away.
     */
    public static PreviewFragment newInstanceFromImage(ImageItem image, Listener listener) {
        PreviewFragment fragment = new PreviewFragment();
        fragment.image = image;
        fragment.listener = listener;
        new StringBuilder("lick1 :").append(fragment.image.path);
        return fragment;
    }

    /**
     * Path mode: listener stays null and image is resolved later from MediaStore in onViewReady.
     */
    public static PreviewFragment newInstanceFromPath(String path) {
        PreviewFragment fragment = new PreviewFragment();

        fragment.imagePath = path;
        fragment.fromPath = true;
        new StringBuilder("lick2 :").append(fragment.imagePath);
        return fragment;
    }

    /**
     * Inflates the data-binding layout without attaching it, since the fragment manager adds the
     * returned root to the container.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_preview_dowload_image_layout, container, false);
        return binding.getRoot();
    }

    /**
     * Tells the listener before the superclass tears down; in path mode there is no listener, so
     * nothing is sent.
     */
    @Override
    public final void onDestroy() {
        if (listener != null) {
            listener.onPreviewClosed();
        }
        super.onDestroy();
    }

    /**
     * Each dialog may be null if never built, so both null and showing are checked before
     * dismissing.
     */
    private void dismissDialogs() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (setWallpaperDialog != null && setWallpaperDialog.isShowing()) {
            setWallpaperDialog.dismiss();
        }
        if (homeScreenDialog != null && homeScreenDialog.isShowing()) {
            homeScreenDialog.dismiss();
        }
        if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
            lockScreenDialog.dismiss();
        }
    }

    /**
     * Uses binding and context, so onCreateView must have run first; it wires the views, starts
     * the Glide load and, in path mode, resolves image.
     */
    @Override
    protected final void onViewReady() {
        // The lock and home screen buttons appear only on API 24 (N) and later, matching the
        // tasks, which call the flag-taking setBitmap only on N and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.lockScreen.setVisibility(View.VISIBLE);
            binding.homeScreen.setVisibility(View.VISIBLE);
        } else {
            binding.lockScreen.setVisibility(View.GONE);
            binding.homeScreen.setVisibility(View.GONE);
        }
        binding.backButton.setOnClickListener(this);
        binding.moreButton.setOnClickListener(this);
        binding.lockHomeScreenButton.setOnClickListener(this);
        binding.lockScreen.setOnClickListener(this);
        binding.homeScreen.setOnClickListener(this);
        binding.deleteBtn.setOnClickListener(this);
        binding.openWithBtn.setOnClickListener(this);
        binding.imageContent.setOnClickListener(this);
        // The two branches differ only in whether the path comes from image.path or imagePath.
        if (!fromPath) {
            imageFile = new File(image.path);
            // DiskCacheStrategy.ALL keeps both the source data and the decoded result in Glide's
            // disk cache, so reopening the same preview reads from cache.
            RequestOptions placesRequestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestBuilder glideRequest = Glide.with(context)

                    .load(image.path)
                    .listener(new RequestListener() {
                        // Returning false lets Glide still put the resource into the target view;
                        // the spinner is hidden here on success.
                        @Override
                        public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            binding.loadingView.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            binding.loadingView.setVisibility(View.GONE);
                            return false;
                        }
                    });
            // A 100 by 100 decode of the same file, shown while the full-size load is still
            // running.
            RequestBuilder thumb = Glide.with(context)
                    .load(image.path)
                    .apply(RequestOptions.overrideOf(100, 100));
            // The thumbnail is attached before into(), which is the call that starts the request.
            glideRequest.thumbnail(thumb);
            glideRequest
                    .apply(placesRequestOptions)
                    .into(binding.imageContent);
        } else {
            // Same load as the branch above, with imagePath as the source.
            imageFile = new File(imagePath);
            RequestOptions placesRequestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestBuilder glideRequest = Glide.with(context)

                    .load(imagePath)
                    .listener(new RequestListener() {
                        @Override
                        public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            binding.loadingView.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            binding.loadingView.setVisibility(View.GONE);
                            return false;
                        }
                    });
            RequestBuilder thumb = Glide.with(context)
                    .load(imagePath)
                    .apply(RequestOptions.overrideOf(100, 100));
            glideRequest.thumbnail(thumb);
            glideRequest
                    .apply(placesRequestOptions)
                    .into(binding.imageContent);
        }
        // Resolves the ImageItem for a bare path so the options dialog has an item; this queries
        // MediaStore on the calling thread.
        if (fromPath) {
            image = findImageInStore(context, imagePath);
        }
    }

    @SuppressWarnings("SameReturnValue")
    private boolean hideLoadingIndicator() {
        binding.loadingView.setVisibility(View.GONE);
        return false;
    }

    /**
     * Re-runs the MediaStore lookup for imagePath and replaces image with the result, which may be
     * null.
     */
    private void reloadImage() {
        image = findImageInStore(context, imagePath);
    }

    /**
     * Queries every image whose DATA lies under AnimeWallpaper, newest first, and scans every row
     * without stopping early; a row whose path equals imagePath and whose file exists becomes the
     * result, so with duplicate rows the last (oldest) match wins. Returns null when the cursor is
     * null or nothing matches.
     */
    private static ImageItem findImageInStore(Context context, String imagePath) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList<String> items = new ArrayList<>();
        String[] projections = {MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT};
        String wallpaperDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/AnimeWallpaper";
        // Prefix match with LIKE and a trailing %, so for example root/AnimeWallpaper/a.jpg and
        // root/AnimeWallpaper2/b.jpg both satisfy it; the exact equality check below narrows the
        // result to imagePath.
        String selection = MediaStore.Images.Media.DATA + " LIKE '" + wallpaperDirectoryPath + "%'";
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = context.getContentResolver().query(uri, projections, selection, null,
                sortOrder);
        ImageItem imageItem = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {

                // Every column looked up here is in the projection, so getColumnIndex finds each
                // of them.
                String image = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                String absolute_path = cursor.getString(cursor.getColumnIndex
                        (MediaStore.Images.Media.DATA));
                Long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                String width = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                String height = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));

                try {
                    // Creates the wallpaper directory when it is missing and external storage is
                    // mounted; this runs for every row, and the mkdirs result is not checked.
                    File dir_path = new File(Environment.getExternalStorageDirectory().toString()
                            + "/AnimeWallpaper");
                    if (!dir_path.exists()) {
                        File wallpaperDirectory = new File(Environment
                                .getExternalStorageDirectory() + File.separator + "AnimeWallpaper");
                        if (Environment.getExternalStorageState().equals(Environment
                                .MEDIA_MOUNTED)) {
                            if (!wallpaperDirectory.isDirectory()) {
                                wallpaperDirectory.mkdirs();
                            }
                        }
                    }

                    // Only an exact string match with imagePath, for a file still on disk, builds
                    // an item; resolution comes from decoding the file header rather than from the
                    // width and height columns.
                    if (absolute_path != null) {
                        if (absolute_path.equals(imagePath)) {
                            File file = new File(absolute_path);
                            if (file.exists()) {
                                String resolution;
                                resolution = readImageDimensions(file);

                                imageItem = new ImageItem(image, resolution, size, absolute_path, file.lastModified());
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        // Closed after the whole scan; an exception thrown outside the per-row try would skip this
        // close.
        if (cursor != null) {
            cursor.close();
        }
        return imageItem;
    }

    /**
     * With inJustDecodeBounds only the header is read and no pixel memory is allocated, so a 1080
     * by 1920 image gives "1080 x 1920". BitmapFactory sets the out sizes to -1 when decoding
     * fails, giving "-1 x -1" rather than the exception text.
     */
    private static String readImageDimensions(File imgFile) {
        try {
            String imagePath = imgFile.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            return imageWidth + " x " + imageHeight;
        } catch (Exception e) {
            return "Exception occurred";
        }
    }

    /**
     * Clears setWallpaperDialog first, so if dialogBuilder is still held by another pending
     * confirmation nothing is built and the check below shows nothing.
     */
    private void showSetWallpaperDialog() {
        setWallpaperDialog = null;
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(context);

            dialogBuilder.setTitle(context.getResources().getString(R.string.set_wall))
                    .setMessage(context.getResources().getString(R.string.set_image_message))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> onSetWallpaperConfirmed(dialog, which))
                    .setNegativeButton(android.R.string.no, (dialog, which) -> onSetWallpaperCancelled(dialog, which));
            setWallpaperDialog = dialogBuilder.create();

            // The animation style must be set on the window before show for it to apply.
            if (setWallpaperDialog.getWindow() != null) {
                setWallpaperDialog.getWindow().getAttributes().windowAnimations =
                        R.style.DialogTheme;
            }
        }
        if (setWallpaperDialog != null && !setWallpaperDialog.isShowing()) {
            setWallpaperDialog.show();
        }
    }

    /**
     * Starts the task, then frees dialogBuilder so the next wallpaper confirmation can be built.
     */
    private void onSetWallpaperConfirmed(DialogInterface dialog, int which) {
        new SetWallpaperTask().execute();
        dialogBuilder = null;
    }

    /**
     * Without this reset dialogBuilder would stay set and later wallpaper confirmations would not
     * be rebuilt.
     */
    private void onSetWallpaperCancelled(DialogInterface dialog, int which) {
        dialogBuilder = null;
    }

    /**
     * Unlike the other two, lockScreenDialog is not cleared first, so when dialogBuilder is still
     * set, a previously built lock screen dialog that is not showing is shown again.
     */
    private void showLockScreenDialog() {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(context);

            dialogBuilder.setTitle(context.getResources().getString(R.string.lockscreen))
                    .setMessage(context.getResources().getString(R.string.set_lockscreen_message))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> onLockScreenConfirmed(dialog, which))
                    .setNegativeButton(android.R.string.no, (dialog, which) -> onLockScreenCancelled(dialog, which));
            lockScreenDialog = dialogBuilder.create();

            if (lockScreenDialog.getWindow() != null) {
                lockScreenDialog.getWindow().getAttributes().windowAnimations =
                        R.style.DialogTheme;
            }
        }
        if (lockScreenDialog != null && !lockScreenDialog.isShowing()) {
            lockScreenDialog.show();
        }
    }

    /**
     * Starts the lock screen task and frees dialogBuilder for the next confirmation.
     */
    private void onLockScreenConfirmed(DialogInterface dialog, int which) {
        new LockScreenTask().execute();
        dialogBuilder = null;
    }

    private void onLockScreenCancelled(DialogInterface dialog, int which) {
        dialogBuilder = null;
    }

    /**
     * Same pattern as showSetWallpaperDialog: the field is cleared, and a dialog is built only
     * when no other confirmation holds dialogBuilder.
     */
    private void showHomeScreenDialog() {
        homeScreenDialog = null;
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(context);

            dialogBuilder.setTitle(context.getResources().getString(R.string.home_screen))
                    .setMessage(context.getResources().getString(R.string.set_homeScreen_message))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> onHomeScreenConfirmed(dialog, which))
                    .setNegativeButton(android.R.string.no, (dialog, which) -> onHomeScreenCancelled(dialog, which));
            homeScreenDialog = dialogBuilder.create();

            if (homeScreenDialog.getWindow() != null) {
                homeScreenDialog.getWindow().getAttributes().windowAnimations =
                        R.style.DialogTheme;
            }
        }
        if (homeScreenDialog != null && !homeScreenDialog.isShowing()) {
            homeScreenDialog.show();
        }
    }

    /**
     * Starts the home screen task and frees dialogBuilder for the next confirmation.
     */
    private void onHomeScreenConfirmed(DialogInterface dialog, int which) {
        new HomeScreenTask().execute();
        dialogBuilder = null;
    }

    private void onHomeScreenCancelled(DialogInterface dialog, int which) {
        dialogBuilder = null;
    }

    /**
     * Repeats the version check and listener wiring done at the start of onViewReady.
     */
    private void bindClickListeners() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.lockScreen.setVisibility(View.VISIBLE);
            binding.homeScreen.setVisibility(View.VISIBLE);
        } else {
            binding.lockScreen.setVisibility(View.GONE);
            binding.homeScreen.setVisibility(View.GONE);
        }
        binding.backButton.setOnClickListener(this);
        binding.moreButton.setOnClickListener(this);
        binding.lockHomeScreenButton.setOnClickListener(this);
        binding.lockScreen.setOnClickListener(this);
        binding.homeScreen.setOnClickListener(this);
        binding.deleteBtn.setOnClickListener(this);
        binding.openWithBtn.setOnClickListener(this);
        binding.imageContent.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        Animation slide_up;
        Animation slide_up_sub;
        Animation slide_down;
        Animation slide_down_sub;
        switch (v.getId()) {
            // Pops this fragment off the parent back stack; onDestroy then informs the listener.
            case R.id.back_button:
                if (getParentFragmentManager() != null) {
                    getParentFragmentManager().popBackStack();
                }
                break;
            case R.id.delete_btn:
                // Deletion is offered only while the file exists; otherwise a warning toast is
                // shown and no dialog is built.
                if (imageFile.exists()) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(context);

                    builder.setTitle(context.getResources().getString(R.string.delete_image_title))
                            .setMessage(context.getResources().getString(R.string.delete_image_message))
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> onDeleteConfirmed(dialog, which))
                            .setNegativeButton(android.R.string.no, (dialog, which) -> onDialogDismissed(dialog, which));
                    deleteDialog = builder.create();

                    if (deleteDialog.getWindow() != null) {
                        deleteDialog.getWindow().getAttributes().windowAnimations =
                                R.style.DialogTheme;
                    }
                    deleteDialog.show();
                } else {
                    ToastUtil.show(context, R.string.file_not_exit, R.drawable.bg_toast_warning);
                }
                break;
            case R.id.open_with_btn:
                if (imageFile.exists()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri imageUri = null;
                    // From API 24 on, a file URI handed to another app throws
                    // FileUriExposedException, so a FileProvider content URI is used instead;
                    // older versions still accept Uri.fromFile.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(context, "com.anime.wallpaper.uhd.provider", imageFile);
                    } else {
                        imageUri = Uri.fromFile(imageFile);
                    }
                    intent.setDataAndType(imageUri, "image/*");
                    // Lets the receiving app read the content URI without holding storage
                    // permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else {
                    ToastUtil.show(context, R.string.file_not_exit, R.drawable.bg_toast_warning);
                }
                break;
            // Toggles the top and bottom bars: the first tap hides them and sets infoVisible, and
            // the next tap shows them again with the opposite slide animations.
            case R.id.image_content:
                slide_up = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                slide_up_sub = AnimationUtils.loadAnimation(context, R.anim.slide_up_up);
                slide_down = AnimationUtils.loadAnimation(context, R.anim.slide_down);
                slide_down_sub = AnimationUtils.loadAnimation(context, R.anim.slide_down_down);
                if (!infoVisible) {
                    infoVisible = true;
                    binding.topBar.setVisibility(View.INVISIBLE);
                    binding.topBar.setAnimation(slide_up_sub);
                    binding.bottomBar.setVisibility(View.INVISIBLE);
                    binding.bottomBar.setAnimation(slide_down);
                } else {
                    infoVisible = false;
                    binding.topBar.setVisibility(View.VISIBLE);
                    binding.bottomBar.setVisibility(View.VISIBLE);
                    binding.topBar.setAnimation(slide_down_sub);
                    binding.bottomBar.setAnimation(slide_up);
                }
                break;
            case R.id.lock_home_screen_button:

                // For users who are not ad-free, an interstitial is shown when the current
                // millisecond count is even, roughly every other tap; the confirmation dialog
                // follows either way.
                if (!AppSettings.isAdFree(context)) {
                    if (System.currentTimeMillis() % 2 == 0) {
                        InterstitialAds.show();
                    }
                }


                // Checked after the ad so a missing file still shows the warning toast.
                if (imageFile.exists()) {
                    showSetWallpaperDialog();
                } else {
                    ToastUtil.show(context, R.string.file_not_exit, R.drawable.bg_toast_warning);
                }
                break;
            case R.id.lock_screen:
                // Same ad rule as the lock-and-home button.
                if (!AppSettings.isAdFree(context)) {
                    if (System.currentTimeMillis() % 2 == 0) {
                        InterstitialAds.show();
                    }
                }


                if (imageFile.exists()) {
                    showLockScreenDialog();
                } else {
                    ToastUtil.show(context, R.string.file_not_exit, R.drawable.bg_toast_warning);
                }
                break;
            case R.id.home_screen:

                // Same ad rule as the lock-and-home button.
                if (!AppSettings.isAdFree(context)) {
                    if (System.currentTimeMillis() % 2 == 0) {
                        InterstitialAds.show();
                    }
                }


                if (imageFile.exists()) {
                    showHomeScreenDialog();
                } else {
                    ToastUtil.show(context, R.string.file_not_exit, R.drawable.bg_toast_warning);
                }
                break;
            case R.id.more_button:
                // The options dialog gets image, which in path mode may be null if the MediaStore
                // lookup found no row.
                if (imageFile.exists()) {
                    String fragmentTag = ImageOptionsDialog.class.getSimpleName();
                    FragmentManager fragmentManager = getParentFragmentManager();
                    ImageOptionsDialog dialog = ImageOptionsDialog.newInstance(image);
                    // Not cancelable, so the dialog must close itself through its own controls.
                    dialog.setCancelable(false);
                    if (fragmentManager != null) {
                        dialog.show(fragmentManager, fragmentTag);
                    }
                } else {
                    ToastUtil.show(context, R.string.file_not_exit, R.drawable.bg_toast_warning);
                }
                break;
        }
    }

    /**
     * Inner AsyncTask that sets only the home screen wallpaper; failed is written in
     * doInBackground and read in onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    final class HomeScreenTask extends AsyncTask<Void, Void, Void> {
        private boolean failed;

        private HomeScreenTask() {
        }

        @Override
        protected final void onPreExecute() {
            // Only creates a progress dialog when none exists, so a task started while another
            // runs reuses the one already showing.
            if (progressDialog == null) {
                progressDialog = com.soltara.a4kanime.dialog.avloading.LoadingDialogFactory.create(getContext(),
                        context.getResources().getString(R.string.please_wait));
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void... params) {
            return setHomeScreenWallpaper();
        }

        @Override
        protected final void onPostExecute(Void result) {
            // Dismissing and nulling lets the next task create a fresh progress dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The success toast is shown unless setBitmap threw.
            ToastUtil.show(context, failed ? R.string.set_wall_fail : R.string.set_wall_success,
                    failed ? R.drawable.bg_toast_warning : R.drawable.bg_toast_success);
            super.onPostExecute(result);
        }

        /**
         * FLAG_SYSTEM targets the home screen only; a null crop hint uses the whole bitmap. Below
         * N nothing is set and failed stays false.
         */
        private Void setHomeScreenWallpaper() {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    manager.setBitmap(createScaledBitmap(imageFile.getPath()), null, true, WallpaperManager.FLAG_SYSTEM);
                }
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same steps as onPostExecute, but always shows the success toast regardless of failed.
         */
        private void dismissProgressAndToast(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            ToastUtil.show(context, R.string.set_wall_success, R.drawable.bg_toast_success);
            super.onPostExecute(result);
        }
    }

    /**
     * Same structure as HomeScreenTask, targeting the lock screen.
     */
    @SuppressLint("StaticFieldLeak")
    final class LockScreenTask extends AsyncTask<Void, Void, Void> {
        private boolean failed;

        private LockScreenTask() {
        }

        @Override
        protected final void onPreExecute() {
            // Shares the progress dialog with the other tasks, as in HomeScreenTask.
            if (progressDialog == null) {
                progressDialog = com.soltara.a4kanime.dialog.avloading.LoadingDialogFactory.create(getContext(),
                        context.getResources().getString(R.string.please_wait));
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void... params) {
            return setLockScreenWallpaper();
        }

        @Override
        protected final void onPostExecute(Void result) {
            // Dismisses the shared dialog and shows the toast chosen by failed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            ToastUtil.show(context, failed ? R.string.set_wall_fail : R.string.set_wall_success,
                    failed ? R.drawable.bg_toast_warning : R.drawable.bg_toast_success);
            super.onPostExecute(result);
        }

        /**
         * FLAG_LOCK sets only the lock screen wallpaper; below N nothing is set and failed stays
         * false.
         */
        private Void setLockScreenWallpaper() {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    manager.setBitmap(createScaledBitmap(imageFile.getPath()), null, true, WallpaperManager.FLAG_LOCK);
                }
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same steps as onPostExecute, but always shows the success toast.
         */
        private void dismissProgressAndToast(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            ToastUtil.show(context, R.string.set_wall_success, R.drawable.bg_toast_success);
            super.onPostExecute(result);
        }
    }

    /**
     * Called from doInBackground, so the decode and scale run off the main thread; getRealSize
     * needs API 17, hence the annotation. For a 1080 by 2340 display, realWidth is 2160 and
     * realHeight 4680: the file is decoded for 2160 by 2160 and then scaled to 2160 by 4680.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap createScaledBitmap(String imagePath) {
        // When getActivity() returns null, no bitmap is built and null is passed on to setBitmap.
        if (getActivity() != null) {
            final DisplayMetrics dm = new DisplayMetrics();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);

            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);
            int width = size.x;
            int height = size.y;
            int realWidth = 2 * width;
            int realHeight = 2 * height;
            // Decoded as a square of twice the screen width, then scaled to twice the screen size
            Bitmap roughBitmap = BitmapUtil.decodeSampled(imagePath,
                    (int) (realWidth), (int) (realWidth));
            if (roughBitmap != null) {
                Bitmap fineBitmap = BitmapUtil.scale(roughBitmap, realWidth, realHeight);
                // Recycles the intermediate only when scale returned a different object; recycling
                // the same bitmap would destroy the result being returned.
                if (roughBitmap != fineBitmap) {
                    BitmapUtil.recycle(roughBitmap);
                }
                return fineBitmap;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Sets the wallpaper on any API level; setBitmap without flags applies to the system wallpaper
     * and, from N on, to the lock screen as well.
     */
    @SuppressLint("StaticFieldLeak")
    final class SetWallpaperTask extends AsyncTask<Void, Void, Void> {
        private boolean failed;

        private SetWallpaperTask() {
        }

        @Override
        protected final void onPreExecute() {
            // Shares the progress dialog with the other tasks, as in HomeScreenTask.
            if (progressDialog == null) {
                progressDialog = com.soltara.a4kanime.dialog.avloading.LoadingDialogFactory.create(getContext(),
                        context.getResources().getString(R.string.please_wait));
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void... params) {
            return setWallpaper();
        }

        @Override
        protected final void onPostExecute(Void result) {
            // Dismisses the shared dialog and shows the toast chosen by failed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            ToastUtil.show(context, failed ? R.string.set_wall_fail : R.string.set_wall_success,
                    failed ? R.drawable.bg_toast_warning : R.drawable.bg_toast_success);
            super.onPostExecute(result);
        }

        private Void setWallpaper() {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            try {
                // Unlike the other two tasks, there is no version check here.
                manager.setBitmap(createScaledBitmap(imageFile.getPath()));
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Same steps as onPostExecute, but always shows the success toast.
         */
        private void dismissProgressAndToast(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            ToastUtil.show(context, R.string.set_wall_success, R.drawable.bg_toast_success);
            super.onPostExecute(result);
        }
    }

    /**
     * Both paths delete the file and its MediaStore row and then go back. Only the ImageItem
     * path notifies the listener.
     */
    private void deleteImage() {
        String filePath;
        if (!fromPath) {
            filePath = image.path;
            deleteFile(context, filePath);
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().popBackStack();
            }
            // popBackStack is asynchronous, so the listener is called while this fragment is still
            // attached.
            listener.onImageDeleted(image);
        } else {
            filePath = imagePath;
            deleteFile(context, filePath);
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().popBackStack();
            }
        }
    }

    /**
     * The file is deleted when present, ignoring the result, and then any MediaStore Files row
     * whose DATA equals the path is removed, even if the file was already gone.
     */
    private static void deleteFile(Context context, String file) {
        File target = new File(file);
        if (target.exists()) {
            target.delete();
        }
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{file});
    }

    /**
     * Builds and shows the same delete confirmation as the delete button branch of onClick,
     * without checking that the file exists.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);

        builder.setTitle(context.getResources().getString(R.string.delete_image_title))
                .setMessage(context.getResources().getString(R.string.delete_image_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> onDeleteConfirmed(dialog, which))
                .setNegativeButton(android.R.string.no, (dialog, which) -> onDialogDismissed(dialog, which));
        deleteDialog = builder.create();

        if (deleteDialog.getWindow() != null) {
            deleteDialog.getWindow().getAttributes().windowAnimations =
                    R.style.DialogTheme;
        }
        deleteDialog.show();
    }

    /**
     * Positive button of the delete confirmation: deletes the file and its MediaStore row, goes
     * back and, outside path mode, reports the deleted item to the listener.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {

        String filePath;

        if (!fromPath) {
            filePath = image.path;
            deleteFile(context, filePath);
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().popBackStack();
            }
            listener.onImageDeleted(image);
        } else {
            filePath = imagePath;
            deleteFile(context, filePath);
            if (getParentFragmentManager() != null) {
                getParentFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Callbacks to the code that opened the preview: onPreviewClosed comes from onDestroy,
     * onImageDeleted after a confirmed delete of an ImageItem-based preview.
     */
    public interface Listener {
        void onPreviewClosed();

        void onImageDeleted(ImageItem imageItem);
    }
}
