/*
 * Gives the preview of a saved wallpaper typed fields for its image, progress indicator, two bar
 * layouts and seven buttons, each found once by id in the inflated root when the binding is built.
 */
package com.soltara.a4kanime.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.anime.wallpaper.uhd.R;

/**
 * The views of fragment_preview_dowload_image_layout that PreviewFragment uses.
 */
public class FragmentPreviewDownloadImageLayoutBinding extends ViewDataBinding {
    public final ImageView imageContent;
    public final ProgressBar loadingView;
    public final LinearLayout topBar;
    public final Button backButton;
    public final Button moreButton;
    public final LinearLayout bottomBar;
    /**
     * Several of these button fields lack a Button suffix in their names; go by the id each is
     * read from.
     */
    public final Button lockHomeScreenButton;
    public final Button lockScreen;
    public final Button homeScreen;
    public final Button openWithBtn;
    public final Button deleteBtn;

    /**
     * Every final field is assigned exactly once in this constructor; a missing id leaves null,
     * and a view of a different class throws ClassCastException at its assignment.
     */
    public FragmentPreviewDownloadImageLayoutBinding(DataBindingComponent bindingComponent,
            View root) {
        super(bindingComponent, root);
        imageContent = root.findViewById(R.id.image_content);
        loadingView = root.findViewById(R.id.loading_view);
        topBar = root.findViewById(R.id.top_bar);
        backButton = root.findViewById(R.id.back_button);
        moreButton = root.findViewById(R.id.more_button);
        bottomBar = root.findViewById(R.id.bottom_bar);
        lockHomeScreenButton = root.findViewById(R.id.lock_home_screen_button);
        lockScreen = root.findViewById(R.id.lock_screen);
        homeScreen = root.findViewById(R.id.home_screen);
        openWithBtn = root.findViewById(R.id.open_with_btn);
        deleteBtn = root.findViewById(R.id.delete_btn);
    }
}
