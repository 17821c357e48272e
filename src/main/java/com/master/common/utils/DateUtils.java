/*
 * Converts between date strings and epoch-second timestamps using fixed patterns. Each call
 * creates its own SimpleDateFormat, so there is no shared formatter state between calls. Parse
 * failures are logged and null is returned, while the timestamp-to-text methods throw on
 * non-numeric input.
 */
package com.master.common.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private static final String KEY_DATE_FORMATE_ONE = "yyyyMMddHHmmss";
    private static final String KEY_DATE_FORMATE_TWO = "yyyy-MM-dd";
    private static final String KEY_DATE_FORMATE_THREE = "yyyy/MM/dd HH:mm";
    private static final String KEY_DATE_FORMATE_FOUR = "yyyy-MM-dd HH:mm";
    private static final String KEY_DATE_GMT_FORMAT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
    private static final String KEY_DATE_ZONE_GMT = "GMT";


    /**
     * 格林尼治时间转本地时间
     */
    public static String gmtToDate(String time) {
        // Parses an HTTP-style GMT date in the US locale and GMT zone, then formats it as
        // yyyyMMddHHmmss in the device's default time zone; returns null if it cannot be parsed.
        SimpleDateFormat format = new SimpleDateFormat(KEY_DATE_GMT_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(KEY_DATE_ZONE_GMT));
        String d = null;
        try {
            Date date = format.parse(time);
            DateFormat dateFormat = new SimpleDateFormat(KEY_DATE_FORMATE_ONE, Locale.getDefault());
            d = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 格式化日期
     */
    public static String getStringToDate(String time) {
        // Parses yyyy-MM-dd as local midnight and returns whole epoch seconds as text, or null on
        // a parse error.
        SimpleDateFormat sf = new SimpleDateFormat(KEY_DATE_FORMATE_TWO, Locale.getDefault());
        String s = null;
        try {
            Date date = sf.parse(time);
            long l = date.getTime() / 1000;
            s = String.valueOf(l);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /*
     * 用户跟踪列表返回的时间以秒为单位，转化成日期，
     * 显示yyyy/mm/dd hh:mm
     * */
    public static String getStringDate(String str) {
        // str is in seconds and is multiplied by 1000 for the formatter; a non-numeric str throws
        // NumberFormatException. The output uses the default locale and time zone.
        long time = Long.valueOf(str);
        SimpleDateFormat formatter = new SimpleDateFormat(KEY_DATE_FORMATE_THREE);
        Long timestamp = time * 1000;
        String date = formatter.format(timestamp);
        return date;
    }

    /**
     * 时间戳转换成日期
     *
     * @param str  10位数字的时间戳
     * @return r  yyyy-mm-dd hh:mm
     */
    public static String longTimeToString(String str) {
        // Null or empty input returns "" rather than throwing; other input follows the same
        // seconds-to-milliseconds path as getStringDate.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        long time = Long.valueOf(str);
        SimpleDateFormat formatter = new SimpleDateFormat(KEY_DATE_FORMATE_FOUR);
        Long timestamp = time * 1000;
        String date = formatter.format(timestamp);
        return date;
    }
}
