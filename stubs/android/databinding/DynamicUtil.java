/* Stand-in for the Android data-binding runtime (android.databinding), library 3.1 era. */
package android.databinding;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Resource lookups that generated bindings make for expressions such as
 * {@code @drawable/icon_on_off_selected}.
 */
public class DynamicUtil {

    /** Loads the drawable through the view's context, so its theme applies. */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawableFromResource(View root, int resourceId) {
        if (Build.VERSION.SDK_INT >= 21) {
            return root.getContext().getDrawable(resourceId);
        }
        return root.getResources().getDrawable(resourceId);
    }
}
