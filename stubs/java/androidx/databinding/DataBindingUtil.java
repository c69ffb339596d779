// Stand-in for androidx.databinding.DataBindingUtil (Android data binding runtime), which is not
// served here; it inflates a layout and asks the app's mapper and its dependencies for the binding.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for inflating data-bound layouts.
 */
public final class DataBindingUtil {
    /**
     * The app's mapper first, then every mapper it depends on, each class once. Built on first use.
     */
    private static List<DataBinderMapper> mappers;

    private DataBindingUtil() {
    }

    /**
     * Inflates the layout and returns its binding. With attachToParent the views added to the
     * parent are bound: one root, or several for a merge layout.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        int before = attachToParent && parent != null ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!attachToParent || parent == null) {
            return bind(new View[]{view}, layoutId);
        }
        View[] added = new View[parent.getChildCount() - before];
        for (int i = 0; i < added.length; i++) {
            added[i] = parent.getChildAt(before + i);
        }
        return bind(added, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View[] roots, int layoutId) {
        for (DataBinderMapper mapper : getMappers()) {
            ViewDataBinding binding = roots.length == 1
                    ? mapper.getDataBinder(null, roots[0], layoutId)
                    : mapper.getDataBinder(null, roots, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        throw new IllegalArgumentException("No binding for layout " + layoutId);
    }

    private static synchronized List<DataBinderMapper> getMappers() {
        if (mappers == null) {
            List<DataBinderMapper> all = new ArrayList<>();
            addMapper(all, new com.soltara.a4kanime.DataBinderMapperImpl());
            mappers = all;
        }
        return mappers;
    }

    private static void addMapper(List<DataBinderMapper> all, DataBinderMapper mapper) {
        for (DataBinderMapper known : all) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        all.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(all, dependency);
        }
    }
}
