/*
 * Watches the decor view's layout to estimate the keyboard's height, and asks the input method
 * manager to show or hide the keyboard. The layout listener added here is never removed within
 * this class, so it lives as long as the activity's view tree.
 */
package cn.lanberen.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftKeyboardUtil {

    public interface OnSoftKeyboardChangeListener {
        /**
         * Called on every global layout, not only when the keyboard appears or disappears, so the
         * same values can arrive again and again.
         */
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    /**
     * Reports the keyboard's height and visibility whenever the window's visible area changes.
     * The keyboard counts as shown when it covers more than a quarter of the window.
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getRootView().getHeight();
                // The visible frame ends at the keyboard's top. For example, a 1920 px root with a
                // bottom of 1100 gives 820, which is above 480, so the keyboard counts as visible.
                // Without a keyboard, gaps such as a navigation bar can still leave a small
                // positive value here.
                int keyboardHeight = height - rect.bottom;
                listener.onSoftKeyBoardChange(keyboardHeight, keyboardHeight > height / 4);
            }
        });
    }

    public static void showSoftInput(Context context, EditText editText) {
        // The view needs focus first, because the keyboard opens for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInputFromInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window works here, because only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
