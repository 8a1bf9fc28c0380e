package cn.lanberen.lib.utils;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * base to the power exponent, in int arithmetic (key bit masks: pow(2, n) is bit n).
     */
    public static int pow(int base, int exponent) {
        int result = 1;
        for (int i = 0; i < exponent; i++) {
            result *= base;
        }
        return result;
    }

    /**
     * The value rounded half-up to the given number of decimals, e.g. formatDouble(1.25, 1) gives
     * "1.3".
     */
    public static String formatDouble(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
