/*
 * Shows each CategoryItem as a custom_row with its name and a cover image loaded by Glide from its
 * first wallpaper's thumbnail URL. A row tap goes through onItemClick, which forwards the bound
 * position to the public listener field only when one is set. The listener can be assigned
 * directly or through the private setter, which returns the adapter for chaining.
 */
package com.soltara.a4kanime.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.model.Wallpaper;
import com.soltara.a4kanime.model.CategoryItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Binds each theme to a row with its name and a cover image; every theme must hold at least one
 * photo, since the cover request reads photo index 0.
 */
public final class ThemeAdapter extends RecyclerView.Adapter {

    private List<CategoryItem> themes;
    private List<Wallpaper> photos;

    private Context context;

    public interface OnThemeClickListener{

       void onItemClick(int position);

    }

    /**
     * Left null until a caller assigns it; until then, row taps do nothing.
     */
    public OnThemeClickListener listener = null;

    public ThemeAdapter(Context context, List<CategoryItem> themes) {
        this.context = context;
        this.themes = themes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_row, viewGroup, false);
        return this.new ThemeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ThemeHolder theme = (ThemeHolder) holder;

        theme.contentText.setText(themes.get(i).name);

        Log.d("xxxxxx",""+themes.get(i).name);

        // Throws IndexOutOfBoundsException for a theme with no photo.
        RequestBuilder thumbnailRequest = Glide
                .with(context)
                .load(themes.get(i).wallpapers.get(0).links.thumbnail.url);

        // a small preview of the first photo is shown while it loads at full size
        thumbnailRequest = thumbnailRequest.thumbnail(Glide
                .with(context)
                .load(themes.get(i).wallpapers.get(0).links.thumbnail.url)
                .apply(RequestOptions.overrideOf(50,50)));


        // Starting the load into coverImage cancels any request the recycled holder still had for
        // an earlier row.
        thumbnailRequest.into(theme.coverImage);

        // The lambda captures i at bind time, so the reported position is the one the row had when
        // it was last bound.
        theme.itemView.setOnClickListener(view -> onItemClick(i, view));

    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Returns this so a call inside the class can chain onto the adapter; it is private, so
     * outside code sets the public field instead.
     */
    private ThemeAdapter setOnThemeClickListener(OnThemeClickListener listener) {
        this.listener = listener;
        return this;
    }

    final class ThemeHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        TextView contentText;
        private ImageView coverImage;
        private ProgressBar progressBar;

        ThemeHolder(View itemView) {
            super(itemView);

            // rootView is the same view as itemView, kept as a final public reference.
            this.rootView = itemView;
            contentText = itemView.findViewById(R.id.theme_content);
            coverImage = itemView.findViewById(R.id.coverImage);

        }
    }

    private void onItemClick(int adapterPosition, View view) {

        // The null check lets rows be tapped safely before any listener is set.
        if (listener != null){
            listener.onItemClick(adapterPosition);
        }

    }

}
