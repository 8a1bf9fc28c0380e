package cn.lanberen.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lanberen.lib.annotation.BindView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * View helpers: @BindView injection, listeners, edit text content and length checks in which a
 * Chinese (full-width) character counts as 2 and any other character as 1.
 */
public class ViewUtils {
    private static final String TAG = ViewUtils.class.getSimpleName();
    private static final String ELLIPSIS = "...";

    /**
     * Fills the activity's @BindView fields from its content view.
     */
    public static void findView(Activity activity) {
        if (activity != null) {
            bindFields(activity, activity, null);
        }
    }

    /**
     * Fills the target's @BindView fields with views found under root.
     */
    public static void findView(Object target, View root) {
        if (target != null && root != null) {
            bindFields(target, null, root);
        }
    }

    private static void bindFields(Object target, Activity activity, View root) {
        // Walks up the class chain and stops at the framework and support classes.
        for (Class<?> clazz = target.getClass(); clazz != null && !isFrameworkClass(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                View view = activity != null ? activity.findViewById(bindView.id()) : root.findViewById(bindView.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (Exception e) {
                    LogUtils.e(TAG, "findView " + clazz.getName() + "." + field.getName() + ": " + e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Sets the text (null gives an empty box) and puts the cursor after the last character.
     */
    public static void setEditTextContent(EditText editText, CharSequence content) {
        if (editText == null) {
            return;
        }
        editText.setText(content);
        editText.setSelection(editText.length());
    }

    /**
     * True when the content's length, with a Chinese character counted as 2, is at most length.
     * A null content has length 0.
     */
    public static boolean checkContentLength(String content, int length) {
        return getContentLength(content) <= length;
    }

    /**
     * Returns the content unchanged when it fits in length (Chinese counted as 2); otherwise the
     * longest prefix that fits followed by "...". A null content gives "".
     */
    public static String substring(String content, int length) {
        if (content == null) {
            return "";
        }
        if (checkContentLength(content, length)) {
            return content;
        }
        int count = 0;
        int end = 0;
        while (end < content.length()) {
            int charLength = getCharLength(content.charAt(end));
            if (count + charLength > length) {
                break;
            }
            count += charLength;
            end++;
        }
        // Do not split a surrogate pair.
        if (end > 0 && Character.isHighSurrogate(content.charAt(end - 1))) {
            end--;
        }
        return content.substring(0, end) + ELLIPSIS;
    }

    private static int getContentLength(String content) {
        if (content == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < content.length(); i++) {
            count += getCharLength(content.charAt(i));
        }
        return count;
    }

    private static int getCharLength(char c) {
        // CJK characters and full-width forms take two columns; a surrogate pair counts once.
        if (Character.isLowSurrogate(c)) {
            return 0;
        }
        return ((c >= '\u2E80' && c <= '\u9FFF') || (c >= '\uF900' && c <= '\uFAFF')
                || (c >= '\uFE30' && c <= '\uFE4F') || (c >= '\uFF01' && c <= '\uFF60')
                || (c >= '\uFFE0' && c <= '\uFFE6')) ? 2 : 1;
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void setBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
