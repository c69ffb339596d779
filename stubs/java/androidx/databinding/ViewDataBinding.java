// Stand-in for androidx.databinding.ViewDataBinding (Android data binding runtime), which is not
// served here; it only keeps the root view of a bound layout.
package androidx.databinding;

import android.view.View;

/**
 * Base of the generated binding classes: one per layout, holding its inflated root.
 */
public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.root = root;
    }

    /**
     * The outermost view of the bound layout.
     */
    public View getRoot() {
        return root;
    }
}
