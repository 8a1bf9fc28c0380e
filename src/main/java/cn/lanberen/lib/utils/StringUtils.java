package cn.lanberen.lib.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Replaces each character from the start-th to the end-th (counting from 1, both included)
     * with the replacement, e.g. ("13800138000", 4, 7, "*") gives "138****8000". Positions past
     * the end of the text are ignored; null stays null.
     */
    public static String replaceText(String text, int start, int end, String replacement) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i + 1 >= start && i + 1 <= end) {
                builder.append(replacement);
            } else {
                builder.append(text.charAt(i));
            }
        }
        return builder.toString();
    }
}
