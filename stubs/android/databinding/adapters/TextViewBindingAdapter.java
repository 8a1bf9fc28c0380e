/* Stand-in for the Android data-binding runtime (android.databinding.adapters), library 3.1 era. */
package android.databinding.adapters;

import android.text.Spanned;
import android.widget.TextView;

/**
 * The {@code android:text} adapter that generated bindings call.
 */
public class TextViewBindingAdapter {

    /**
     * Sets the text unless the view already shows the same characters (or the same spans), so an
     * unchanged value does not reset the cursor, selection or layout. A null text on an empty view
     * is also a no-op.
     */
    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return;
            }
        } else if (!haveContentsChanged(text, oldText)) {
            return;
        }
        view.setText(text);
    }

    private static boolean haveContentsChanged(CharSequence str1, CharSequence str2) {
        if ((str1 == null) != (str2 == null)) {
            return true;
        } else if (str1 == null) {
            return false;
        }
        final int length = str1.length();
        if (length != str2.length()) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (str1.charAt(i) != str2.charAt(i)) {
                return true;
            }
        }
        return false;
    }
}
