/*
 * Maps layout resource ids and view tags to the generated binding classes of ten fragment layouts.
 * getDataBinder turns a resource id into a local index through LAYOUT_IDS_BY_ID. It then checks
 * that the root view's tag names the same layout and constructs the matching binding. getLayoutId
 * runs the reverse path from a tag string to a resource id, and convertBrIdToString names binding
 * ids. Layouts not listed here yield null or 0, and collectDependencies adds the base adapters
 * mapper as a further mapper.
 */
package com.soltara.a4kanime;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.databinding.FragmentDetailThemeLayoutBinding;
import com.soltara.a4kanime.databinding.FragmentDialogDetailsBinding;
import com.soltara.a4kanime.databinding.FragmentDownloadImageLayoutBinding;
import com.soltara.a4kanime.databinding.FragmentFavoriteLayoutBinding;
import com.soltara.a4kanime.databinding.FragmentHomeLayoutBinding;
import com.soltara.a4kanime.databinding.FragmentHomeimageLayoutBinding;
import com.soltara.a4kanime.databinding.FragmentPhotoViewpagerLayoutBinding;
import com.soltara.a4kanime.databinding.FragmentPreviewDownloadImageLayoutBinding;
import com.soltara.a4kanime.databinding.FragmentSearchLayoutBinding;
import com.soltara.a4kanime.databinding.FragmentThemeLayoutBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local indexes run from 1 to 10 and match the literals stored in the static block and the
     * switch cases. They must stay above zero because zero means "not found".
     */
    private static final int LAYOUT_DETAIL_THEME = 1;
    private static final int LAYOUT_DIALOG_DETAILS = 2;
    private static final int LAYOUT_DOWNLOAD_IMAGE = 3;
    private static final int LAYOUT_FAVORITE = 4;
    private static final int LAYOUT_HOME = 5;
    private static final int LAYOUT_HOMEIMAGE = 6;
    private static final int LAYOUT_PHOTO_VIEWPAGER = 7;
    private static final int LAYOUT_PREVIEW_DOWNLOAD_IMAGE = 8;
    private static final int LAYOUT_SEARCH = 9;
    private static final int LAYOUT_THEME = 10;
    /**
     * SparseIntArray.get returns 0 for a missing key, which is how an unknown layout id is told
     * apart from the indexes 1 to 10.
     */
    private static final SparseIntArray LAYOUT_IDS_BY_ID = new SparseIntArray(10);

    static {
        // Each resource id maps to its local index; adding a layout means a new entry here, a new
        // switch case and a new tag key in LayoutIdLookup.
        LAYOUT_IDS_BY_ID.put(R.layout.fragment_detail_theme_layout, 1);
        LAYOUT_IDS_BY_ID.put(R.layout.fragment_dialog_details, 2);
        LAYOUT_IDS_BY_ID.put(R.layout.fragment_download_image_layout, 3);
        LAYOUT_IDS_BY_ID.put(R.layout.fragment_favorite_layout, 4);
        LAYOUT_IDS_BY_ID.put(R.layout.fragment_home_layout, 5);
        LAYOUT_IDS_BY_ID.put(R.layout.fragment_homeimage_layout, 6);
        LAYOUT_IDS_BY_ID.put(R.layout.fragment_photo_viewpager_layout, 7);
        // The tag check in getDataBinder and the key in LayoutIdLookup use this same resource
        // name, so all three must change together.
        LAYOUT_IDS_BY_ID.put(R.layout.fragment_preview_dowload_image_layout, 8);
        LAYOUT_IDS_BY_ID.put(R.layout.fragment_search_layout, 9);
        LAYOUT_IDS_BY_ID.put(R.layout.fragment_theme_layout, 10);
    }

    /**
     * Resolves a single root view. It finds the local index, requires a tag, and returns the
     * binding only when the tag is exactly "layout/<layout name>_0".
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // Example: the id of fragment_home_layout gives 5, while an id not in the table gives 0
        // and skips straight to returning null.
        int localizedLayoutId = LAYOUT_IDS_BY_ID.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // The tag decides which binding is built, so a known layout whose root view has no tag
            // fails here rather than returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    // A matching layout id with any other tag string, including one for a
                    // different layout, throws IllegalArgumentException with the received tag in
                    // the message.
                    if ("layout/fragment_detail_theme_layout_0".equals(tag)) {
                        return new FragmentDetailThemeLayoutBinding(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_detail_theme_layout is invalid. Received: " + tag);
                case 2:
                    if ("layout/fragment_dialog_details_0".equals(tag)) {
                        return new FragmentDialogDetailsBinding(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_dialog_details is invalid. Received: " + tag);
                case 3:
                    if ("layout/fragment_download_image_layout_0".equals(tag)) {
                        return new FragmentDownloadImageLayoutBinding(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_download_image_layout is invalid. Received: " + tag);
                case 4:
                    if ("layout/fragment_favorite_layout_0".equals(tag)) {
                        return new FragmentFavoriteLayoutBinding(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_favorite_layout is invalid. Received: " + tag);
                case 5:
                    if ("layout/fragment_home_layout_0".equals(tag)) {
                        return new FragmentHomeLayoutBinding(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_layout is invalid. Received: " + tag);
                case 6:
                    if ("layout/fragment_homeimage_layout_0".equals(tag)) {
                        return new FragmentHomeimageLayoutBinding(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_homeimage_layout is invalid. Received: " + tag);
                case 7:
                    if ("layout/fragment_photo_viewpager_layout_0".equals(tag)) {
                        return new FragmentPhotoViewpagerLayoutBinding(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_photo_viewpager_layout is invalid. Received: " + tag);
                case 8:
                    if ("layout/fragment_preview_dowload_image_layout_0".equals(tag)) {
                        return new FragmentPreviewDownloadImageLayoutBinding(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_preview_dowload_image_layout is invalid. Received: " + tag);
                case 9:
                    if ("layout/fragment_search_layout_0".equals(tag)) {
                        return new FragmentSearchLayoutBinding(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_search_layout is invalid. Received: " + tag);
                case 10:
                    if ("layout/fragment_theme_layout_0".equals(tag)) {
                        return new FragmentThemeLayoutBinding(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_theme_layout is invalid. Received: " + tag);
                // Every stored index falls in 1 to 10 and has its own case, so this branch only
                // matters if the table gains an index without a case.
                default:
                    break;
            }
        }
        // Null means this mapper has no binding for the given layout id.
        return null;
    }

    /**
     * Handles several root views. For these layouts it returns null when the array is null or
     * empty, when the layout is unknown, or when the first view has a tag. It throws only for a
     * known layout whose first view has no tag.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0 || LAYOUT_IDS_BY_ID.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Reverse lookup from a tag string to a resource id. For example,
     * "layout/fragment_search_layout_0" gives the id of fragment_search_layout, while a null or
     * unknown tag gives 0.
     */
    @Override
    public final int getLayoutId(String tag) {
        Integer tmpVal;
        if (tag == null || (tmpVal = LayoutIdLookup.INTEGER_BY_LAYOUT_TAG.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    /**
     * Only id 0 is registered, so any other id gets null from SparseArray.get.
     */
    @Override
    public final String convertBrIdToString(int localId) {
        return BrLookup.BR_NAMES.get(localId);
    }

    /**
     * Returns a new one-element list holding the mapper from the data binding base adapters
     * library.
     */
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holder class for binding id names; its static block runs the first time BR_NAMES is read,
     * not when the outer class loads.
     */
    static final class BrLookup {
        static final SparseArray<String> BR_NAMES = new SparseArray<>(2);

        private BrLookup() {
        }

        static {
            // Id 0 matches BR._all.
            BR_NAMES.put(0, "_all");
        }
    }

    /**
     * Keys must equal the tag strings checked in getDataBinder, and values are the resource ids
     * registered in LAYOUT_IDS_BY_ID.
     */
    static final class LayoutIdLookup {
        static final HashMap<String, Integer> INTEGER_BY_LAYOUT_TAG = new HashMap<>(10);

        private LayoutIdLookup() {
        }

        static {
            INTEGER_BY_LAYOUT_TAG.put("layout/fragment_detail_theme_layout_0", Integer.valueOf(R.layout.fragment_detail_theme_layout));
            INTEGER_BY_LAYOUT_TAG.put("layout/fragment_dialog_details_0", Integer.valueOf(R.layout.fragment_dialog_details));
            INTEGER_BY_LAYOUT_TAG.put("layout/fragment_download_image_layout_0", Integer.valueOf(R.layout.fragment_download_image_layout));
            INTEGER_BY_LAYOUT_TAG.put("layout/fragment_favorite_layout_0", Integer.valueOf(R.layout.fragment_favorite_layout));
            INTEGER_BY_LAYOUT_TAG.put("layout/fragment_home_layout_0", Integer.valueOf(R.layout.fragment_home_layout));
            INTEGER_BY_LAYOUT_TAG.put("layout/fragment_homeimage_layout_0", Integer.valueOf(R.layout.fragment_homeimage_layout));
            INTEGER_BY_LAYOUT_TAG.put("layout/fragment_photo_viewpager_layout_0", Integer.valueOf(R.layout.fragment_photo_viewpager_layout));
            INTEGER_BY_LAYOUT_TAG.put("layout/fragment_preview_dowload_image_layout_0", Integer.valueOf(R.layout.fragment_preview_dowload_image_layout));
            INTEGER_BY_LAYOUT_TAG.put("layout/fragment_search_layout_0", Integer.valueOf(R.layout.fragment_search_layout));
            INTEGER_BY_LAYOUT_TAG.put("layout/fragment_theme_layout_0", Integer.valueOf(R.layout.fragment_theme_layout));
        }
    }
}
