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
     * Inflates the layout and returns the binding of its root.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        for (DataBinderMapper mapper : getMappers()) {
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        // For a layout no mapper knows, this throws, where the library's inflate returns null.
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
