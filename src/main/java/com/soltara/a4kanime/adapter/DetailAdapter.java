/*
 * Fills a RecyclerView with item_image_details rows, one per Wallpaper in the given list, and
 * loads each row's thumbnail URL with Glide. A tap on a row passes that row's position to the
 * OnImageClickListener given at construction. The list is kept as passed, so getItemCount and
 * binding follow whatever that list holds.
 */
package com.soltara.a4kanime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.model.Wallpaper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public final class DetailAdapter extends RecyclerView.Adapter {

    OnImageClickListener listener = null;

    private List<Wallpaper> images;
    private Context context;

    public interface OnImageClickListener{

        void onItemClick(int position);

    }

    public DetailAdapter(Context context,List<Wallpaper> images, OnImageClickListener listener) {
        this.listener = listener;
        this.images = images;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_details,viewGroup,false);
        return this.new DetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        DetailHolder detailsHolder = (DetailHolder) holder;

        // Needs links and links.thumbnail to be non-null on each wallpaper, or binding throws a
        // NullPointerException.
        String url = images.get(i).links.thumbnail.url;

        RequestBuilder thumbnailRequest = Glide
                .with(context)
                .load(url);

        // Attaches a 40×40 load of the same URL as a quick preview that shows until the full-size
        // request finishes.
        thumbnailRequest.thumbnail(Glide
                .with(context)
                .load(url)
                .apply(RequestOptions.overrideOf(40, 40)));

        // Starting the load into the holder's view also replaces any request left over from the
        // holder's previous row.
        thumbnailRequest.into(detailsHolder.imageView);

        detailsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, and the listener is called without a null
                // check, so a null listener makes the tap throw.
                listener.onItemClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    final class DetailHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ProgressBar progressBar;

        DetailHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_content);
            progressBar = itemView.findViewById(com.karumi.dexter.R.id.progress_circular);

        }
    }

}
