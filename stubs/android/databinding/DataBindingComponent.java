/* Stand-in for the Android data-binding runtime (android.databinding), library 3.1 era. */
package android.databinding;

/**
 * Holder of instance binding adapters, passed through unchanged to every binding. This app
 * declares no instance adapters, so the interface has no getters.
 */
public interface DataBindingComponent {
}
