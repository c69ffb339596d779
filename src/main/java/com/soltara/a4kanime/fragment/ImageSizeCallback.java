/*
 * Handles the reply to one size lookup for a bottom-sheet button. On a successful reply whose
 * first wallpaper is not null, it stores that wallpaper in the PhotoViewerFragment field picked by
 * the type code and gives the button the normal border. An unsuccessful reply, an empty list or a
 * null first entry gives the button the gray border instead. The fragment's click and reward
 * handlers later check the stored field before they offer a download.
 */
package com.soltara.a4kanime.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import retrofit2.Response;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.model.ImageResponse;
import com.soltara.a4kanime.model.Wallpaper;

import java.util.List;

final class ImageSizeCallback implements retrofit2.Callback<ImageResponse> {
    /**
     * Type code from 0 to 7, matching the fragment's TYPE_UHD through TYPE_IOS4. Any other value
     * stores nothing but still gives the button the normal border.
     */
    final int type;
    /**
     * Inflated sheet view that holds the button; viewId names the button inside it.
     */
    final View view;
    final int viewId;
    final PhotoViewerFragment fragment;

    ImageSizeCallback(PhotoViewerFragment fragment, int type, View view, int viewId) {
        this.fragment = fragment;
        this.type = type;
        this.view = view;
        this.viewId = viewId;
    }

    @Override
    public final void onResponse(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Response<ImageResponse> response) {
        if (response.isSuccessful()) {
            assert response.body() != null;
            List<Wallpaper> images = response.body().images;
            if (!images.isEmpty()) {
                // A null first entry counts as not available in this size. The field then keeps
                // the null that the sheet task set before the lookups started.
                if (images.get(0) == null) {
                    view.findViewById(viewId).setBackground(fragment.requireContext().getResources().getDrawable(R.drawable.back_border_gray));
                    return;
                }
                switch (type) {
                    case 0: {
                        fragment.uhdImage = images.get(0);
                        break;
                    }

                    case 1: {
                        fragment.qhdImage = images.get(0);
                        break;
                    }

                    case 2: {
                        fragment.fhdImage = images.get(0);
                        break;
                    }

                    case 3: {
                        fragment.hdImage = images.get(0);
                        break;
                    }

                    case 4: {
                        fragment.ios1Image = images.get(0);
                        break;
                    }

                    case 5: {
                        fragment.ios2Image = images.get(0);
                        break;
                    }

                    case 6: {
                        fragment.ios3Image = images.get(0);
                        break;
                    }

                    case 7: {
                        fragment.ios4Image = images.get(0);
                        break;
                    }
                }

                // The normal border marks the button as offering this size, and it is set only
                // after the matching field is filled.
                view.findViewById(viewId).setBackground(fragment.requireContext().getResources().getDrawable(R.drawable.back_border));

                return;
            }
            view.findViewById(viewId).setBackground(fragment.requireContext().getResources().getDrawable(R.drawable.back_border_gray));
        } else {
            view.findViewById(viewId).setBackground(fragment.requireContext().getResources().getDrawable(R.drawable.back_border_gray));
        }
    }

    /**
     * A failed call leaves the field null and the border unchanged, so a click on that button
     * shows the not-supported toast.
     */
    @Override
    public final void onFailure(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Throwable t) {
    }
}
