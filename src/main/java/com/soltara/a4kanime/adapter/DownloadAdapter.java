/*
 * Lists ImageItem entries as item_image_download rows, loading each item's path into the row image
 * with Glide. A tap on a row reports its bound position to the OnDownloadClickListener passed in.
 * The adapter holds the caller's list itself, so the row count always equals that list's current
 * size.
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
import com.soltara.a4kanime.model.ImageItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public final class DownloadAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The initial empty list is replaced by the constructor's argument; a null argument makes
     * getItemCount throw.
     */
    private List<ImageItem> items = new ArrayList<>();

    OnDownloadClickListener listener = null;

    public interface OnDownloadClickListener{

        void onItemClick(int pos);

    }

    public DownloadAdapter(Context context,List<ImageItem> items, OnDownloadClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_download,viewGroup,false);
        return this.new DownloadHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        DownloadHolder downloadHolder = (DownloadHolder) holder;
        ImageItem item = items.get(i);
        // The path is handed to Glide directly, with no size override or preview request, so the
        // full image is decoded for each row.
        Glide
                .with(context)
                .load(item.path)
                .into(downloadHolder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured i is the position at bind time, and the listener is called without
                // a null check.
                listener.onItemClick(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class DownloadHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private DownloadHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_content);
        }
    }
}
