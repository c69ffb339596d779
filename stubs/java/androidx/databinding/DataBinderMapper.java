// Stand-in for androidx.databinding.DataBinderMapper (Android data binding runtime), which is not
// served here; it declares the lookups that a module's generated mapper answers.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Turns an inflated layout into its binding class. Each module has one; DataBindingUtil asks them
 * all.
 */
public abstract class DataBinderMapper {

    /**
     * The binding for a layout with a single root, or null when this mapper does not know the
     * layout.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /**
     * The binding for a merge layout with several roots, or null when this mapper has none.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /**
     * The layout id for a root view tag such as "layout/name_0", or 0 when unknown.
     */
    public abstract int getLayoutId(String tag);

    /**
     * The name of a BR id, or null when unknown.
     */
    public abstract String convertBrIdToString(int id);

    /**
     * Mappers of the libraries this module uses; none by default.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
