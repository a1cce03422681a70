/*
 * Converts between epoch times, Date objects and display strings with SimpleDateFormat patterns,
 * and builds relative labels such as minutes or hours ago from the app's string resources. Most
 * methods that take a long expect seconds and multiply by 1000. msToDate, getyyyyMMddFormat,
 * isThisYear and gethhddHHmmFormat take milliseconds instead. getTime and getTimeOne accept either
 * unit and tell them apart by size. The String overloads of getTime and getTimeOne parse text
 * against fallback patterns and then hand the result to their long overloads. Every method builds
 * its own formatter on each call, so no formatter state is shared; only the pattern constants are.
 */
package com.huawei.android.knowledge.utility.tool;

import android.annotation.SuppressLint;
import android.util.Log;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatters here use the device's default locale and time zone, except long2DateWeekDay; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

    private static final String fullFormat = "yyyy-MM-dd HH:mm:ss";

    private static final String fullFormat2 = "yyyy-MM-dd HH:mm";

    private static final String yyyyMMddFormat = "yyyy-MM-dd";

    public static final String hhddHHmmFormat = "MM-dd HH:mm";

    private static final String yyyyFormat = "yyyy";

    private static final String MMddFormat = "MM-dd";
    public static final String hhhhmmdd = "yyyy.MM.dd";

    /**
     * 用“yyyy-MM-dd”的日期格式把日期转化成字符串
     *
     * @param date
     * @return String
     */
    public static String formatDateToStringYMD(final Date date)
            throws Exception
    {
        SimpleDateFormat FORMAT_YMD;
        FORMAT_YMD = new SimpleDateFormat(yyyyMMddFormat);
        return FORMAT_YMD.format(date);
    }

    /**
     * 用“yyyy.MM.dd”的日期格式把日期转化成字符串
     *
     * @param date
     * @return String
     */
    public static String formatDateToStringyyyymmdd(final Date date) {
        // Any exception while formatting is replaced by the Date's own toString text instead of
        // being thrown.
        String time = null;
        try {
            SimpleDateFormat FORMAT_YMD;
            FORMAT_YMD = new SimpleDateFormat(hhhhmmdd);
            time = FORMAT_YMD.format(date);
        } catch (Exception e) {
            time = date.toString();
        }
        return time;
    }

    /**
     * 把 yyyy-MM-dd HH:mm:ss 的格式的时间转成yyyy.MM.dd
     *
     * @param time
     * @return
     */
    public static String dataConvert(String time) {

        // A 19-character "yyyy-MM-dd HH:mm:ss" value keeps its first ten characters, the date,
        // with dashes turned into dots; input of ten characters or fewer after trimming comes back
        // unchanged.
        if (time.trim().length() > 10) {
            return time.substring(0, 10).replaceAll("-", ".");
        } else
            return time;
    }

    /**
     * 用“yyyy/MM/dd”的日期格式把日期转化成字符串
     *
     * @param time
     * @return String
     */
    public static String formatDateToStringYMD(final long time) {
        // The argument is in seconds; multiplying by 1000 gives the milliseconds Date expects.
        final Date date = new Date(time * 1000);
        SimpleDateFormat FORMAT_YMD;
        FORMAT_YMD = new SimpleDateFormat("yyyy/MM/dd");
        return FORMAT_YMD.format(date);
    }

    /**
     * 用“yyyy.MM.dd”的日期格式把日期转化成字符串
     *
     * @param time
     * @return String
     */
    public static String formatDateToStringYMDs(final long time) {
        final Date date = new Date(time * 1000);
        SimpleDateFormat FORMAT_YMD;
        FORMAT_YMD = new SimpleDateFormat("yyyy.MM.dd");
        return FORMAT_YMD.format(date);
    }

    /**
     * 用“MM/dd”的日期格式把日期转化成字符串
     *
     * @param time
     * @return String
     */
    public static String formatDateToStringMD(final long time) {
        final Date date = new Date(time * 1000);
        SimpleDateFormat FORMAT_YMD;
        FORMAT_YMD = new SimpleDateFormat("MM/dd");
        return FORMAT_YMD.format(date);
    }

    /**
     * 获取当前系统时间
     *
     * @param timeFormat
     * @return
     */
    public static String getCurrentTime(String timeFormat) {
        // Any SimpleDateFormat pattern is accepted; an invalid one makes the constructor throw
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        return sdf.format(new Date());
    }

    /**
     * Takes milliseconds and yields an eight-digit date with no separators.
     */
    public static String msToDate(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(calendar.getTime());
    }

    /**
     * Appending "000" to the seconds string turns it into milliseconds, so "1" becomes 1000;
     * Locale.CHINA gives the Chinese short weekday name. Text that is not a number makes
     * Long.valueOf throw.
     */
    public static String long2DateWeekDay(final String longStr) {
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("EEE", Locale.CHINA);
        Date date;
        date = new Date(Long.valueOf(longStr + "000"));
        return simpleDateFormat.format(date);
    }

    /**
     * 获取当前时间
     *
     * @return 毫秒数
     */
    public static long getPhoneCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 两个时间比较
     *
     * @param l1
     * @param l2
     * @return 是否同一天
     */
    public static boolean isSameDay(Date l1, Date l2) {

        // Both dates are reduced to yyyy-MM-dd strings in the default time zone, so only the
        // calendar day is compared and the time of day is ignored.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date1 = df.format(l1);
        String date2 = df.format(l2);

        return date1.equals(date2);
    }

    /**
     * @param times 时间秒数
     * @return String 转化出来的String
     * @Title: getMMddTimeStr
     * @Description: 根据当地系统时间转换时间
     */
    public static String getMMddTimeStr(long times) {
        // Takes seconds. Today gives the localized "today" string, other dates in the current year
        // give MM-dd, and dates from other years give yyyy-MM-dd.
        String dateStr = "";

        // Converted to milliseconds here because isThisYear and getyyyyMMddFormat both take
        // milliseconds.
        times = times * 1000L;

        Date beforDate = new Date(times);

        if (isInToday(beforDate)) { // 今天
            dateStr = MyApp.getInstance().getString(R.string.today);

        } else {

            DateFormat df = new SimpleDateFormat(MMddFormat);
            if (isThisYear(times)) {// 如果是今年內,就显示日期
                dateStr = df.format(beforDate);
            } else { // 如果时跨年的,就显示年
                dateStr = getyyyyMMddFormat(times);
            }
        }

        return dateStr;
    }

    /**
     * @param date
     * @return boolean
     * @Title: isInToday
     * @Description: 判断是否为今天
     */
    public static boolean isInToday(Date date) {

        // flag never changes: the method returns true from inside the try and false otherwise,
        // including when parsing fails.
        boolean flag = false;

        // The bounds are today's 00:00:00 and 23:59:59. Everything from 00:00:00.000 up to the
        // end of the 23:59:59 second is counted as today.
        String curString = getFormatDateTime(new Date(), yyyyMMddFormat);

        // Joining today's date with a fixed time and parsing it back with fullFormat gives
        // midnight and the day's last second in the default time zone.
        curString += " 00:00:00";

        String beginString = curString;

        curString = getFormatDateTime(new Date(), yyyyMMddFormat);

        curString += " 23:59:59";

        String endString = curString;

        SimpleDateFormat df;
        df = new SimpleDateFormat(fullFormat);
        try {
            Date beginTime = df.parse(beginString);
            Date endTime = df.parse(endString);
            if (!date.before(beginTime) && date.before(new Date(endTime.getTime() + 1000))) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * @param date
     * @param dateFormat
     * @return String 返回的字符串时间
     * @Title: getFormatDateTime
     * @Description: 把指定的时间格式化成指定格式
     */
    public static String getFormatDateTime(Date date, String dateFormat) {

        SimpleDateFormat df;
        df = new SimpleDateFormat(dateFormat);
        return df.format(date);

    }

    /**
     * 获取 yyyy-MM-dd 格式的数据
     *
     * @param times
     * @return
     */
    public static String getyyyyMMddFormat(long times) {

        String dateStr = "";
        // Takes milliseconds, not seconds.
        SimpleDateFormat d = new SimpleDateFormat(yyyyMMddFormat);
        dateStr = d.format(new Date(times));
        return dateStr;
    }

    /**
     * @param times 时间
     * @return boolean 是否是今年
     * @Title: isThisYear
     * @Description: 判断日期是否是今年
     */
    public static boolean isThisYear(long times) {
        // Compares the four-digit year of now with that of the given milliseconds, as strings.
        SimpleDateFormat d = new SimpleDateFormat(yyyyFormat);
        long thisYearTime = System.currentTimeMillis();
        Date thisYearDate = new Date(thisYearTime);
        String thisYearStr = d.format(thisYearDate);
        Date beforDate = new Date(times);
        String beforStr = d.format(beforDate);

        return thisYearStr.equals(beforStr);
    }

    /**
     * Tries a full timestamp first, then a date-only string. If both fail, the current time is
     * used, which gives the under-a-minute label.
     */
    public static String getTime(String longStr)
    {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            date = sdf.parse(longStr);
        } catch (ParseException e)
        {
            e.printStackTrace();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(longStr);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        // date.getTime() is in milliseconds; the long overload detects that and divides by 1000.
        if (date != null)
            return getTime(date.getTime());
        else
            return getTime(System.currentTimeMillis());

    }

    /**
     * Tries three patterns from most to least precise. The original string is passed on so the
     * long overload can show its date part for entries a day old or more.
     */
    public static String getTimeOne(String longStr)// 时间只显示最低级
    {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            date = sdf.parse(longStr);
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                date = sdf.parse(longStr);
            } catch (ParseException e1) {
                e1.printStackTrace();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = sdf.parse(longStr);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (date != null)
            return getTimeOne(date.getTime(), longStr);
        else
            return getTimeOne(System.currentTimeMillis(), longStr);

    }

    /**
     * Values of 10,000,000,000 or more are taken as milliseconds and divided by 1000; smaller
     * values are taken as seconds. For example, 1,500,000,000,000 becomes 1,500,000,000.
     */
    public static String getTimeOne(long times, final String longStr)// 传入的是秒或毫秒，时间只显示最低级
    {
        if (times >= 10000000000L) {
            times = times / 1000;
        }
        final long time = new Date().getTime();
        String timeStr = "";

        final SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Whole minutes from the input to now, truncated. 125 seconds ago gives 2; 3,700 seconds
        // ago gives 61, shown as "1" plus hours_before. A time in the future gives a negative
        // value and falls into the under-a-minute case.
        final int distance = (int) ((time / 1000 - times) / 60);
        if (distance < 1)// 1分钟以内
        {

            timeStr = MyApp.getInstance().getResources()
                    .getString(R.string.search_sec);
        }
        if (distance >= 1 && distance < 60)// 一小时以內的
        {
            timeStr = distance + MyApp.getInstance().getString(R.string.minutes_before);
        }

        // The four ranges do not overlap and together cover every int, so exactly one branch sets
        // timeStr.
        if (distance >= 60 && distance < 24 * 60)// 一天以內的
        {
            timeStr = (distance / 60) + MyApp.getInstance().getResources().getString(R.string.hours_before);
        }

        if (distance >= 24 * 60)// 一天以外的
        {
            // For a day or more, text containing a space shows everything before the first space.
            // Otherwise the time is formatted, with the year left out when it matches the current
            // one.
            if (longStr.contains(" "))
            {
                timeStr = longStr.split(" ")[0];
            } else {
                // Date.getYear returns the year minus 1900 on both sides, so this compares
                // calendar years in the default time zone.
                if (new Date(times * 1000).getYear() == new Date().getYear())
                {
                    final SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                    // A long can be passed to format because DateFormat.format(Object) treats a
                    // Number as milliseconds.
                    timeStr = df.format(times * 1000);
                } else {

                    timeStr = df2.format(times * 1000);
                }
                timeStr = timeStr.replace(" 00-00", "");
            }
        }

        return timeStr;
    }

    /**
     * Same unit detection and minute thresholds as getTimeOne(long, String), but for a day or more
     * it always formats the time itself and never reuses input text.
     */
    public static String getTime(long times)// 传入的是秒或毫秒
    {
        if (times >= 10000000000L) {
            times = times / 1000;
        }
        final long time = new Date().getTime();
        String timeStr = "";
        final SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final int distance = (int) ((time / 1000 - times) / 60);
        if (distance < 1)// 1分钟以内
        {

            timeStr = MyApp.getInstance().getResources().getString(R.string.search_sec);
        }
        if (distance >= 1 && distance < 60)// 一小时以內的
        {
            timeStr = distance + MyApp.getInstance().getString(R.string.minutes_before);
        }

        if (distance >= 60 && distance < 24 * 60)// 一天以內的
        {
            timeStr = (distance / 60) + MyApp.getInstance().getResources().getString(R.string.hours_before);
        }

        if (distance >= 24 * 60)// 一天以外的
        {
            if (new Date(times * 1000).getYear() == new Date().getYear())
            {
                final SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                timeStr = df.format(times * 1000);
            } else {

                timeStr = df2.format(times * 1000);
            }
        }

        return timeStr;
    }

    /**
     * Takes milliseconds and formats them as month-day with hour and minute.
     */
    public static String gethhddHHmmFormat(long times) {

        String dateStr = "";
        final SimpleDateFormat d = new SimpleDateFormat(hhddHHmmFormat);
        dateStr = d.format(new Date(times));
        return dateStr;
    }

    /**
     * Takes milliseconds and drops anything under a second. Minutes are not wrapped into hours, so
     * 125,000 gives "02:05" and 3,725,000 gives "62:05".
     */
    public static String getTimeString(int time) {
        String s = "";
        int second, minute, sense;
        sense = time / 1000;
        minute = sense / 60;
        s = s + getDoubleInt(minute) + ":";
        second = sense % 60;
        s = s + getDoubleInt(second);
        return s;
    }

    /**
     * An hours field is added only from 3,600 seconds up: 125,000 ms gives "02:05" and 3,725,000
     * ms gives "01:02:05". In the last step the variable named hour holds the seconds.
     */
    public static String getHhmmssTimeString(int time) {
        String s = "";
        int hour, minute, sense;
        sense = time / 1000;
        if (sense >= 60 * 60) {
            hour = sense / (60 * 60);
            s = s + getDoubleInt(hour) + ":";
        }
        ;
        minute = sense % (60 * 60) / 60;
        s = s + getDoubleInt(minute) + ":";
        hour = sense % 60;
        s = s + getDoubleInt(hour);
        return s;
    }

    /**
     * Only values below ten get one leading zero; larger values keep all their digits, so 125
     * stays "125".
     */
    private static String getDoubleInt(int time) {
        return time < 10 ? ("0" + time) : String.valueOf(time);
    }

    /**
     * Keeps the text before the first space and turns dashes into slashes, so a "yyyy-MM-dd
     * HH:mm:ss" value becomes its date as "yyyy/MM/dd"; null gives an empty string.
     */
    public static String formatBlogDate(String date) {
        if (date != null) {
            String[] temp = date.split("\\ ");
            // split drops trailing empty strings, so input made only of spaces yields an empty
            // array and reaches the empty-string return.
            if (temp.length > 0) {
                return temp[0].replaceAll("\\-", "/");
            }
        }
        return "";
    }

    ;

    /**
     * Takes seconds and any pattern the caller supplies.
     */
    public static String format(long time, String pattern) {
        String dateStr = "";
        SimpleDateFormat d = new SimpleDateFormat(pattern);
        dateStr = d.format(new Date(time * 1000));
        return dateStr;
    }

    public static boolean isTimeOut() {
        return true;
    }

    /**
     * Both arguments are in milliseconds. The result is end minus start in milliseconds as a
     * double, negative when the end is earlier, and it is also logged under the tag cacheTimeTest.
     */
    public static double getDataTimeMin(String tag, long curDateL, long endDateL) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        double diffTime = 0.00;
        try {
            Date curDate = new Date(curDateL);
            Date endDate = new Date(endDateL);
            String str1 = df.format(curDate);
            String str2 = df.format(endDate);

            diffTime = endDate.getTime() - curDate.getTime();
            Log.i("cacheTimeTest", tag + " 开始时间：" + curDate
                    + "      结束时间：" + endDate + "       刷新时间差毫秒：" + diffTime);

        } catch (Exception e) {
            e.printStackTrace();
            diffTime = 0.00;
        }

        return diffTime;

    }

}
