/* Stand-in for the Android data-binding runtime (android.databinding.adapters), library 3.1 era. */
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The {@code android:background} adapter that generated bindings call.
 */
public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
