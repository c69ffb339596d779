/*
 * Gives each grid cell equal offsets on all four sides, fixed once from the screen density.
 */
package com.soltara.a4kanime.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same small gap around every cell of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context) {
        // 2 dp in pixels, truncated: density 1.5 gives 3 px and 0.75 gives 1 px; neighbouring
        // cells each add theirs, doubling the gap between them.
        spacing = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
