/*
 * Static helpers that turn device data into display values: getCameraType maps a model string to a
 * numeric camera type, and the two translateDay methods turn a weekly repeat rule into a short
 * Chinese label. translateDay reads English weekday names and translateDay2 reads the digits 0 to
 * 6 for Monday to Sunday. Both build "每周" followed by the matched days. That label is replaced
 * with the every-day label when all seven days are present, or with the workday label when exactly
 * Monday to Friday are.
 */
package cn.lanberen.camera_base.utils;

import android.text.TextUtils;

public class LCCommonUtils {

    // 按设备型号返回摄像机类型，未知型号为4004
	public static int getCameraType(String deciceModel) {
        int type = 4004;

		// Calling equals on the literal makes a null model fall through to the default; both
		// CE-*-TP1 variants share type 4003.
		if ("CE-A-TP1".equals(deciceModel) || "CE-B-TP1".equals(deciceModel)) {
    		type = 4003;
    	} else if("TK3".equals(deciceModel)) {
    		type = 4005;
    	} else if("TF1".equals(deciceModel)) {
            type = 4006;
        } else if ("TC6C".equals(deciceModel)) {
            type = 4008;
        } else if ("TC7C".equals(deciceModel)) {
            type = 4009;
        }

		return type;
	}

    public static String translateDay(String loop) {
        String resultStr = null;
        // Null and empty input both give this error text rather than null.
        if (TextUtils.isEmpty(loop)) {
            resultStr = "不能为空";
        } else if (TextUtils.equals(loop, "once")) {
            resultStr = "仅一次";
        } else {
            resultStr = "每周";
            int day = 0;
            boolean full = false;
            // Days are matched by substring, so order and separators in loop do not matter; for
            // example, "Friday,Monday" gives "每周 一 五".
            if (loop.contains("Monday")) {
                resultStr += " 一";
                day++;
            }
            if (loop.contains("Tuesday")) {
                resultStr += " 二";
                day++;
            }
            if (loop.contains("Wednesday")) {
                resultStr += " 三";
                day++;
            }
            if (loop.contains("Thursday")) {
                resultStr += " 四";
                day++;
            }
            if (loop.contains("Friday")) {
                resultStr += " 五";
                day++;
                // full becomes true only when Friday is the fifth day counted, which means Monday
                // through Thursday were all present before it.
                full = day == 5;
            }
            if (loop.contains("Saturday")) {
                resultStr += " 六";
                day++;
            }
            if (loop.contains("Sunday")) {
                resultStr += " 日";
                day++;
            }
            if (day == 7) {
                resultStr = "每天";
            } else if (day == 5 && full) {
                resultStr = "工作日";
            }
        }
        return resultStr;
    }

    public static String translateDay2(String loop) {
        String resultStr = null;
        // Unlike translateDay there is no one-time case; any non-empty string is read as a list of
        // day digits.
        if (TextUtils.isEmpty(loop)) {
            resultStr = "不能为空";
        } else {
            resultStr = "每周";
            int day = 0;
            boolean full = false;
            // Digits map 0 to Monday through 6 to Sunday by substring; for example, "0,4" gives
            // "每周 一 五" and "0123456" gives "每天".
            if (loop.contains("0")) {
                resultStr += " 一";
                day++;
            }
            if (loop.contains("1")) {
                resultStr += " 二";
                day++;
            }
            if (loop.contains("2")) {
                resultStr += " 三";
                day++;
            }
            if (loop.contains("3")) {
                resultStr += " 四";
                day++;
            }
            if (loop.contains("4")) {
                resultStr += " 五";
                day++;
                full = day == 5;
            }
            if (loop.contains("5")) {
                resultStr += " 六";
                day++;
            }
            if (loop.contains("6")) {
                resultStr += " 日";
                day++;
            }
            if (day == 7) {
                resultStr = "每天";
            } else if (day == 5 && full) {
                resultStr = "工作日";
            }
        }
        return resultStr;
    }
}
