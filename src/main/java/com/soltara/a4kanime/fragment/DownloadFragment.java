/*
 * Lists images saved under the AnimeWallpaper folder of external storage in a three-column grid.
 * onViewReady builds the adapter over the images field and starts LoadImagesTask, which runs
 * queryImages off the main thread and then refills the list and toggles the empty view. Tapping an
 * image opens PreviewFragment with this fragment as listener; when the preview closes,
 * refreshImages queries again on the main thread, while onImageDeleted only drops the item from
 * the list.
 */
package com.soltara.a4kanime.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.anime.wallpaper.uhd.R;
import com.bsoft.core.AdBuilder;
import com.soltara.a4kanime.adapter.DownloadAdapter;
import com.soltara.a4kanime.databinding.FragmentDownloadImageLayoutBinding;
import com.soltara.a4kanime.model.ImageItem;
import com.soltara.a4kanime.view.GridSpacingDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadFragment extends BaseFragment
        implements DownloadAdapter.OnDownloadClickListener, PreviewFragment.Listener {

    DownloadAdapter adapter;
    FragmentDownloadImageLayoutBinding binding;
    private AdBuilder adBanner;
    /**
     * The adapter holds this list, so every reload clears and refills it in place instead of
     * replacing it.
     */
    ArrayList<ImageItem> images = new ArrayList<>();


    public DownloadFragment() {

    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_download_image_layout, container, false);

        return binding.getRoot();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    private void setupAdBanner() {
        AdBuilder.create(binding.getRoot().getContext(), binding.adContainer)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();
    }

    private void setupRecyclerView() {

        GridSpacingDecoration decoration = new GridSpacingDecoration(context);

        adapter = new DownloadAdapter(context, images, this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(decoration);

    }

    @SuppressLint("StaticFieldLeak")
    private void loadImages() {
        new LoadImagesTask(this).execute();

    }

    private void setupToolbar() {
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Asks MediaStore for title, path and size of images whose path begins with the folder, newest
     * first by DATE_ADDED. LIKE with a trailing % is a prefix match, so a sibling such as
     * AnimeWallpaper2 also matches. Rows with no path or whose file is gone are skipped, an
     * exception on one row is printed and the loop goes on, and a null or empty cursor yields an
     * empty list.
     */
    public static List<ImageItem> queryImages(Context context) {
        @SuppressLint("InlinedApi") final Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        List<ImageItem> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE};
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "AnimeWallpaper";
        String selection = MediaStore.Images.ImageColumns.DATA + " LIKE ?";
        String[] selectionArgs = {path + "%"};
        String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
        Cursor cursor = context.getContentResolver().query(queryUri, projection, selection, selectionArgs, sortOrder);
        // On a fresh cursor moveToNext lands on the first row, so the do/while reads each row
        // once.
        if (cursor != null && cursor.moveToNext()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                if (filePath != null) {
                    try {
                        File file = new File(filePath);
                        if (file.exists()) {
                            String resolution = readImageSize(file);
                            ImageItem item = new ImageItem(title, resolution, size, filePath, file.lastModified());
                            new StringBuilder("Xx").append(item.lastModified);
                            result.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the header and fill outWidth and outHeight
     * without loading pixels, giving for example "1080 x 1920"; if decoding fails the fields are
     * set to -1, giving "-1 x -1".
     */
    private static String readImageSize(File file) {
        try {
            String filePath = file.getPath();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(filePath, o);
            return o.outWidth + " x " + o.outHeight;

        } catch (Exception e) {
            return "Exception occurred";
        }
    }

    /**
     * Unlike LoadImagesTask this queries on the calling thread, then sets the empty view before
     * notifying the adapter.
     */
    public final void refreshImages() {
        if (images != null) {
            images.clear();
        }

        images.addAll(queryImages(context));
        if (images.isEmpty()) {
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.emptyView.setVisibility(View.GONE);
        }
        Log.d("xxxxxxxxxxxxxx", "updateListDownloadComplete");
        adapter.notifyDataSetChanged();

    }

    /**
     * Opens the preview with animation and shows an interstitial on every tap, unlike the
     * every-other-millisecond check in DetailFragment.
     */
    @Override
    public final void onItemClick(int position) {
        showFragment(PreviewFragment.newInstanceFromImage(images.get(position), this), true);
        com.bsoft.core.InterstitialAds.show();
    }

    /**
     * Removal is by equality on the shared list; the file on disk is not touched here.
     */
    @Override
    public final void onImageDeleted(ImageItem imageItem) {
        images.remove(imageItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * A full re-query picks up deletions or changes made while the preview was open.
     */
    @Override
    public final void onPreviewClosed() {
        refreshImages();
    }

    /**
     * The adapter is built before the task starts, because onPostExecute notifies it.
     */
    @Override
    protected final void onViewReady() {
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);

        GridSpacingDecoration decoration = new GridSpacingDecoration(context);

        adapter = new DownloadAdapter(context, images, this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(decoration);
        new LoadImagesTask(this).execute();
        AdBuilder.create(binding.getRoot().getContext(), binding.adContainer)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();
    }
}
