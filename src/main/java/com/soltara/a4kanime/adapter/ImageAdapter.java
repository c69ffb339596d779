/*
 * Binds each Wallpaper's thumbnail URL into an item_image_home row using Glide, with a 40×40
 * preview of the same URL shown first. A tap on a row's image goes to the private onItemClick with
 * the position and view. The constructor is private, so instances can only be made from inside
 * this class.
 */
package com.soltara.a4kanime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.model.Wallpaper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public final class ImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Wallpaper> images = new ArrayList<>();

    private OnImageClickListener listener;

    public interface OnImageClickListener{
        void onClick();
    }

    private ImageAdapter(Context context, List<Wallpaper> images, OnImageClickListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_home,viewGroup,false);
        return this.new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ImageHolder imageHolder = (ImageHolder) holder;
        // The main request below reads the same thumbnail URL again, so the preview and the final
        // image come from one address.
        String url = images.get(i).links.thumbnail.url;

        RequestBuilder thumbnailRequest = Glide
                .with(context)
                .load(images.get(i).links.thumbnail.url);

        // The 40×40 request is decoded small and shown until the main request completes.
        thumbnailRequest.thumbnail(Glide
                .with(context)
                .load(url)
                .apply(RequestOptions.overrideOf(40, 40)));


        // Loading into the view ties the request to it, so a recycled holder drops its old image
        // request.
        thumbnailRequest.into(imageHolder.imageView);

        // The listener is set on the image, not the whole row, so taps on any padding around it
        // are not caught.
        imageHolder.imageView.setOnClickListener((view) -> {
            onItemClick(i,view);
        });

    }

    private void onItemClick(int pos, View view) {
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    final class ImageHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        ImageHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_content);

        }
    }


}
