/*
 * Holds the full-screen viewer's views, found by id in the inflated root at construction: the
 * pager, two bar layouts, a back button, a favourite icon and three further buttons.
 */
package com.soltara.a4kanime.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.anime.wallpaper.uhd.R;

/**
 * The views of fragment_photo_viewpager_layout that PhotoViewerFragment uses.
 */
public class FragmentPhotoViewpagerLayoutBinding extends ViewDataBinding {
    public final ViewPager viewPager;
    /**
     * The bar layouts are kept as fields alongside the buttons inside them, so each bar can be
     * shown or hidden as one view.
     */
    public final LinearLayout topLayout;
    public final Button backButton;
    public final ImageView imageFavorite;
    public final LinearLayout bottomLayout;
    /**
     * Three separate buttons, each its own field, so the screen attaches a listener to each one.
     */
    public final Button androidBtn;
    public final Button iosBtn;
    public final Button originBtn;

    public FragmentPhotoViewpagerLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        viewPager = root.findViewById(R.id.view_pager);
        topLayout = root.findViewById(R.id.top_layout);
        backButton = root.findViewById(R.id.back_button);
        imageFavorite = root.findViewById(R.id.image_favorite);
        bottomLayout = root.findViewById(R.id.bottom_layout);
        androidBtn = root.findViewById(R.id.android_btn);
        iosBtn = root.findViewById(R.id.ios_btn);
        originBtn = root.findViewById(R.id.origin_btn);
    }
}
