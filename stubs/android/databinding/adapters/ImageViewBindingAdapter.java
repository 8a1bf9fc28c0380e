/* Stand-in for the Android data-binding runtime (android.databinding.adapters), library 3.1 era. */
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The {@code android:src} adapter that generated bindings call.
 */
public class ImageViewBindingAdapter {

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
