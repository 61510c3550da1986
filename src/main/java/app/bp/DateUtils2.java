/*
 * Formats epoch milliseconds as local yyyy-MM-dd HH:mm:ss or yyyy-MM-dd strings, reads single
 * fields back from such strings, and builds timestamps for today. isEarlyMorning formats with
 * formatDateTime and then parses with getDateField, so both must share DATE_TIME_PATTERN.
 */
package app.bp;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date穿梭机
 *
 *
 */
public class DateUtils2 {


    /**
     * Field selectors accepted by getDateField, each mapped to a Calendar constant there; any
     * other value falls back to milliseconds.
     */
    public static int FIELD_SECOND = 1;

    public static int FIELD_MINUTE = 2;

    public static int FIELD_HOUR = 3;

    public static int FIELD_DAY = 4;

    public static int FIELD_MONTH = 5;

    public static int FIELD_YEAR = 6;

    private static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static String DATE_PATTERN = "yyyy-MM-dd";


    /**
     * Prefixes an HH:mm string with the epoch day and appends zero seconds, e.g. 08:30 becomes
     * 1970-01-01 08:30:00, matching DATE_TIME_PATTERN.
     */
    public static String toTodayTime(String time) {
        return "1970-01-01" + " " + time + ":" + "00";
    }


    /**
     * 取得日期中的某一个字段
     * @param date 要取其字段的日期数据
     * @param field Calendar 的这几个字段：FIELD_SECOND、FIELD_MINUTE
     * FIELD_HOUR、FIELD_DAY FIELD_MONTH、FIELD_YEAR
     * @return 日期的这一字段值
     */
    @SuppressLint("SimpleDateFormat")
    public static int getDateField(String date, int field) {
        // Default when field matches none of the selectors; strings in this pattern carry no
        // milliseconds, so such calls return 0.
        int localTime = Calendar.MILLISECOND;
        if (field == FIELD_SECOND){
            localTime = Calendar.SECOND;
        }

        if (field == FIELD_MINUTE){
            localTime = Calendar.MINUTE;
        }
        if (field == FIELD_HOUR){
            localTime = Calendar.HOUR_OF_DAY;
        }
        if (field == FIELD_DAY){
            localTime = Calendar.DAY_OF_MONTH;
        }
        if (field == FIELD_MONTH){
            // Calendar.MONTH is zero-based, so a March date returns 2, not 3.
            localTime = Calendar.MONTH;
        }
        if (field == FIELD_YEAR){
            localTime = Calendar.YEAR;
        }

        int intDate = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN);
            Calendar cal = Calendar.getInstance();
            // A parse failure is swallowed by the catch below and the method returns 0; a null
            // result leaves cal at the current time.
            Date d1 = sdf.parse(date);
            if(d1 != null){
                cal.setTime(d1);
            }
            intDate = cal.get(localTime);
        } catch (Exception e) {
        }
        return intDate;
    }

    /**
     * 获取当天某一时刻的时间戳
     * @param hour 时
     * @param minute 分
     * @param second 秒
     */
    public static long todayAtTime(int hour, int minute, int second) {
        // Only hour, minute and second are set; the date and the current milliseconds are kept
        // from now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTimeInMillis();
    }


    /**
     * 将日期转化为字符串（yyyy-MM-dd HH:mm:ss）
     * @param time 毫秒数
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long time) {
        Date date=new Date(time);
        SimpleDateFormat sdf=new SimpleDateFormat(DATE_TIME_PATTERN);
        return sdf.format(date);
    }

    /**
     * 将日期转化为字符串（yyyy-MM-dd）
     * @param time 毫秒数
     */
    public static String formatDate(long time) {
        Date date=new Date(time);
        SimpleDateFormat sdf=new SimpleDateFormat(DATE_PATTERN);
        return sdf.format(date);
    }


    public static Boolean isEarlyMorning(long time){
        String date = formatDateTime(time);
        int hour = getDateField(date, FIELD_HOUR);
        int minute = getDateField(date, FIELD_MINUTE);
        // True up to 08:00 inclusive in the default time zone; seconds are ignored, so 08:00:59 is
        // true and 08:01 is false.
        if(hour > 8){
            return false;
        }
        if(hour == 8 && minute > 0){
            return false;
        }
        return true;
    }

}
