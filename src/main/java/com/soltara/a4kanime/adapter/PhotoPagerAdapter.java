/*
 * Pages through Wallpaper photos in a ViewPager, where each page is a pager_item layout holding a
 * zoomable PhotoView and a progress spinner. instantiateItem starts a Glide load of the original
 * URL, with a 100×100 load of the thumbnail URL as its preview. The spinner is hidden when the
 * full load succeeds or fails. It then adds the page to the container and returns the page view
 * itself as the key. destroyItem removes that same view, and isViewFromObject matches keys by
 * identity. A tap on a photo calls the OnPhotoClickListener.
 */
package com.soltara.a4kanime.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.model.Wallpaper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PhotoPagerAdapter extends PagerAdapter {

    private List<Wallpaper> photos;
    private Context context;
    private int startPosition;
    OnPhotoClickListener listener;

    public interface OnPhotoClickListener{

        void onPhotoClick();

    }

    public PhotoPagerAdapter(Context context, List<Wallpaper> photos, int startPosition, OnPhotoClickListener listener) {
        this.photos = photos;
        this.context = context;
        this.startPosition = startPosition;
        this.listener = listener;
    }


    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);

        // Inflating with no parent drops the root's layout attributes; the view is added to the
        // container by hand below.
        @SuppressLint("InflateParams") View layout = layoutInflater.inflate(R.layout.pager_item, null);
        PhotoView photoView = layout.findViewById(com.karumi.dexter.R.id.image);
        ProgressBar progressBar = layout.findViewById(com.karumi.dexter.R.id.progress_circular);

        String urlFull = getPhoto(position).links.original.url;
        String urlThumbnail = getPhoto(position).links.thumbnail.url;

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        RequestBuilder thumbnailRequest = Glide
                .with(context)
                .load(urlFull)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    private boolean hideProgressBar() {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });

        // The thumbnail URL is loaded at 100×100 and shown until the original image arrives.
        thumbnailRequest.thumbnail(Glide
                .with(context)
                .load(urlThumbnail)
                .apply(RequestOptions.overrideOf(100, 100)));


        // DiskCacheStrategy.ALL stores both the fetched data and the decoded result on disk, so
        // returning to a page can skip the network.
        thumbnailRequest
                .apply(options)
                .into(photoView);

        // ViewPager expects instantiateItem to add the page itself; without this line the page
        // would stay blank.
        container.addView(layout);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPhotoClick();
            }
        });

        // The returned view is the key that destroyItem casts and removes and that
        // isViewFromObject compares.
        return layout;
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object o) {
        // A reference comparison works because instantiateItem returns the page view itself as its
        // key.
        return o == view;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    private Wallpaper getPhoto(int position) {
        return photos.get(position);
    }
}
