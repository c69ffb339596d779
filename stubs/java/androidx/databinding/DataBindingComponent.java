// Stand-in for androidx.databinding.DataBindingComponent (Android data binding runtime), which is
// not served here; the app passes none, so it declares nothing.
package androidx.databinding;

/**
 * Holder of binding adapters; the app's layouts use none.
 */
public interface DataBindingComponent {
}
