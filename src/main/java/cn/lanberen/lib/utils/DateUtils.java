/*
 * Turns epoch milliseconds into text and text back into milliseconds, using the named pattern
 * constants or the default locale's own styles, and compares instants by calendar day. Every
 * method builds a new formatter or Calendar on each call, so no state is shared between calls or
 * threads. All work is done in the device's default time zone.
 */
package cn.lanberen.lib.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static final String PATTERN_YYYY_MM_DD = "yyyy-MM-dd";
	public static final String PATTERN_MM_YYYY = "MM-yyyy";
	public static final String PATTERN_YYYY_MM_DD_1 = "yyyy/MM/dd";
	public static final String PATTERN_YYYY_MM_DD_CN = "yyyy年MM月dd日";

	public static final String PATTERN_DD_MM_YYYY = "MM-dd-yyyy";
	public static final String PATTERN_MM_DD_CN = "MM月dd日";
	public static final String PATTERN_MM_DD_CN_1 = "MM-dd";

	public static final String PATTERN_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	public static final String PATTERN_YYYY_MM_DD_HH_MM_1 = "yyyy/MM/dd HH:mm";
	public static final String PATTERN_YYYY_MM_DD_HH_MM_CN = "yyyy年MM月dd日 HH:mm";
	public static final String PATTERN_MM_DD_HH_MM = "MM-dd HH:mm";
	public static final String PATTERN_MM_DD_CN_EEEE = "MM月dd日 EEEE";

	public static final String PATTERN_YYYY_MM_DD_HH_MM_SS = "yyyy/MM/dd HH:mm:ss";
	public static final String PATTERN_YYYY_MM_DD_HH_MM_SS_1 = "yyyy-MM-dd HH:mm:ss";
	public static final String PATTERN_YYYY_MM_DD_HH_MM_SS_CN = "yyyy年MM月dd日 HH:mm:ss";
	public static final String PATTERN_HH_MM = "HH:mm";
	public static final String PATTERN_YYYYMMDDHHMM = "yyyyMMddHHmm";
	public static final String PATTERN_YYYYMMDD = "yyyyMMdd";
	public static final String PATTERN_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
	public static final String PATTERN_HH_MM_SS = "HH:mm:ss";

	/**
	 * The no-argument SimpleDateFormat uses the default locale's short date and time pattern, so
	 * the output changes with the device locale.
	 */
	public static String defaultTimeZoneFormat(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat();
		return sdf.format(new Date(time));
	}

	public static String traditionalTimeZoneFormat(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		return sdf.format(new Date(time));
	}

	public static String traditionalYMDHMSFormat(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date(time));
	}

	public static String formatDate(long time, String datePattern) {

		SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
		return sdf.format(new Date(time));
	}

	/**
	 * Expects exactly the yyyyMMddHHmmss layout and returns null when parsing fails.
	 */
	public static Date formatStr4Date(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_YYYYMMDDHHMMSS);
		Date date = null;
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Returns 0 when parsing fails, which cannot be told apart from a real instant at the epoch.
	 */
	public static long formatStrToLong1(String time) {
		SimpleDateFormat sdf1 = new SimpleDateFormat(PATTERN_YYYY_MM_DD_HH_MM_SS_1);
		long millis = 0;
		Date date = null;
		try {
			date = sdf1.parse(time);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}

	/**
	 * Same as formatStrToLong1, but for the compact yyyyMMddHHmm layout, with 0 on failure.
	 */
	public static long formatStrToLong2(String time) {
		SimpleDateFormat sdf1 = new SimpleDateFormat(PATTERN_YYYYMMDDHHMM);
		long millis = 0;
		Date date = null;
		try {
			date = sdf1.parse(time);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}


	public static String formatDateByLocal(long timeMillis) {
		return formatDateByLocal(timeMillis, DateFormat.LONG);
	}

	/**
	 * dateFormat is one of the DateFormat style constants SHORT, MEDIUM, LONG or FULL, and the
	 * text follows the default locale.
	 */
	public static String formatDateByLocal(long timeMillis, int dateFormat) {
		DateFormat d = DateFormat.getDateInstance(dateFormat);
		return d.format(new Date(timeMillis));
	}

	public static String formatTimeByLocal(long timeMillis) {
		return formatTimeByLocal(timeMillis, DateFormat.LONG);
	}

	public static String formatTimeByLocal(long timeMillis, int dateFormat) {
		DateFormat d = DateFormat.getTimeInstance(dateFormat);
		return d.format(new Date(timeMillis));
	}

	public static String formatDateTimeByLocal(long timeMillis, int dateFormat, int timeFormat) {
		DateFormat d = DateFormat.getDateTimeInstance(dateFormat, timeFormat);
		return d.format(new Date(timeMillis));
	}

	public static String formatTime(long time, String datePattern) {

		SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
		return sdf.format(new Date(time));
	}

	/**
	 * Compares year, then month, then day of month in the default time zone, so two instants a
	 * minute apart on either side of local midnight are different days.
	 */
	public static boolean isSameDay(long date1, long date2) {
		boolean result = true;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(date2);
		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		LogUtils.d("bin ","isSameYear ="+isSameYear+","+isSameMonth+","+cal1.get(Calendar.DAY_OF_MONTH)+","+cal2.get(Calendar.DAY_OF_MONTH));
		result = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
		return result;
	}

	public static boolean isYesterday(long date1) {
		boolean result = true;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(date1);

		Calendar yesterday = Calendar.getInstance();
		yesterday.setTimeInMillis(System.currentTimeMillis());
		// Calendar is lenient by default, so on the first of a month day 0 rolls back to the last
		// day of the previous month, and the year and month checks below then still match
		// correctly.
		yesterday.set(Calendar.DAY_OF_MONTH, yesterday.get(Calendar.DAY_OF_MONTH) - 1);

		boolean isSameYear = cal1.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR);
		boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH);

		result = isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH);
		return result;
	}
}
