/*
 * Converts millisecond timestamps and "yyyy-MM-dd HH:mm:ss" strings into other date forms so
 * history entries can be grouped by day. Each call builds a fresh SimpleDateFormat, and two times
 * count as the same day when their Chinese year-month-day forms match. Recent days are mapped to
 * localized today, yesterday and day-before labels. A string that cannot be parsed is returned
 * unchanged after its stack trace is printed.
 */
package com.huawei.android.knowledge.module.browserhistory.util;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 
 * 时间相关工具类
 * 
 */
public class BrowserDateUtil {

    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    public static final String yyyyMMddCh = "yyyy年MM月dd日";

    public static String parseTimeToyyyyMMddHHmmss(long time) {

        // 时间格式
        SimpleDateFormat format = new SimpleDateFormat(yyyyMMddHHmmss);
        return format.format(new Date(time));
    }

    public static String parseTimeToyyyyMMddHHmmss(String time) {
        // Throws NumberFormatException if the string is not a decimal millisecond count.
        return parseTimeToyyyyMMddHHmmss(Long.parseLong(time));
    }

    public static boolean isSameDay(String time1, String time2) {
        // An unparseable side falls back to its raw text, so two identical unparseable strings
        // still count as the same day.
        return parseTimeStr(time1).equals(parseTimeStr(time2));
    }

    /**
     * Drops the clock part, so any two times on the same calendar day give equal strings; on a
     * parse failure the input is returned as is.
     */
    public static String parseTimeStr(String oDate) {
        SimpleDateFormat format = new SimpleDateFormat(yyyyMMddHHmmss);
        SimpleDateFormat formatcn = new SimpleDateFormat(yyyyMMddCh);
        String dateStr = oDate;
        Date date;
        try {
            date = format.parse(oDate);
            dateStr = formatcn.format(date);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return dateStr;

    }

    public static String formatDateToYyyyMMddCn(Date d) {

        SimpleDateFormat formatcn = new SimpleDateFormat(yyyyMMddCh);
        return formatcn.format(d);
    }

    public static String parseTimeShow(String oDate) {

        Date d = new Date();

        // Steps back from now one day at a time; DAY_OF_MONTH arithmetic rolls over month and year
        // boundaries.
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(d);
        Date today = gcal.getTime();
        gcal.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = gcal.getTime();
        gcal.add(Calendar.DAY_OF_MONTH, -1);
        Date daybyesterday = gcal.getTime();

        // Compares the entry's day with today, then yesterday, then the day before; anything older
        // shows its full Chinese date.
        return parseTimeStr(oDate).equals(formatDateToYyyyMMddCn(today)) ? MyApp.getInstance().getString(R.string.jintian)
                : (parseTimeStr(oDate).equals(formatDateToYyyyMMddCn(yesterday)) ? MyApp.getInstance().getString(
                        R.string.zuotian) : (parseTimeStr(oDate).equals(
                        formatDateToYyyyMMddCn(daybyesterday)) ? MyApp.getInstance().getString(R.string.qiantian)
                        : parseTimeStr(oDate)));

    }

    public static String getHoursByYyyyMMdd(String time) {
        return parseTimeStr(time, "HH");
    }

    public static String getMinuteByYyyyMMdd(String time) {
        return parseTimeStr(time, "mm");
    }

    /**
     * Parses the same way as the one-argument form but formats with a caller-chosen pattern, so
     * "HH" yields only the hour.
     */
    public static String parseTimeStr(String oDate, String partern) {
        SimpleDateFormat format = new SimpleDateFormat(yyyyMMddHHmmss);
        SimpleDateFormat f = new SimpleDateFormat(partern);
        String dateStr = oDate;
        Date date;
        try {
            date = format.parse(oDate);
            dateStr = f.format(date);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return dateStr;

    }
}
