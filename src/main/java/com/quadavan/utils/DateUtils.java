/*
 * Static date helpers for SDK timestamps and inbox labels. Some values are rounded through a UTC
 * format-then-parse step, and others build day boundaries from local-time midnight. The
 * relative-day label and the start-of-today and start-of-yesterday getters share startOfDay.
 * Inputs to the label and time formatters are Unix seconds, while the returned values are epoch
 * milliseconds.
 */
package com.quadavan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Returns the current instant at millisecond precision, or null if parsing fails. The result
     * is boxed, so a caller unboxing it must handle null.
     */
    public static Long getCurrentUtcMillis() {
        String temp = null;
        Date mydate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-dd-MMM hh:mm:ss.SSS a");

        // format the current date in UTC, then parse it back with the same formatter
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        java.util.Date date = new java.util.Date();

        temp = formatter.format(date);

        try {
            mydate = formatter.parse(temp);
        } catch (ParseException e) {
            BKUtilLogger.showErrorLog("bk_test", "Exception", e);
        }

        return (mydate == null) ? null : mydate.getTime();
    }

    /**
     * Works on local-time day boundaries. For example, if today began at midnight T, a timestamp
     * in [T − 1 day, T) gives "Yesterday" and T or anything after it, including the future, gives
     * "Today".
     */
    public static String getRelativeDayLabel(long unixTimestamp) {

        long timestampMillis = unixTimestamp * 1000; // Convert seconds → milliseconds
        long todayStart = startOfDay(Calendar.getInstance()).getTimeInMillis();

        Calendar yesterday = startOfDay(Calendar.getInstance());
        // Adding a calendar day rather than subtracting 24 hours keeps the boundary at midnight
        // across daylight-saving changes.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        long yesterdayStart = yesterday.getTimeInMillis();

        if (timestampMillis < yesterdayStart) {
            // Older than yesterday → full date with day name
            return formatFullDate(timestampMillis);
        } else if (timestampMillis >= yesterdayStart && timestampMillis < todayStart) {
            // Yesterday
            return "Yesterday";
        } else if (timestampMillis >= todayStart) {
            // Today
            return "Today";
        }

        return "";
    }

    /**
     * Changes the passed Calendar in place and returns it, so callers must hand over a fresh
     * instance.
     */
    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String formatFullDate(long timestampMillis) {
        Date date = new Date(timestampMillis);
        // EEEE = full day name (Monday, Tuesday, etc.)
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d , yyyy", Locale.getDefault());
        return sdf.format(date);
    }

    public static String formatTime(long unixTimestamp) {
        // Takes Unix seconds and formats in the default time zone, for example "3:05 PM".
        Date date = new Date(unixTimestamp * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());
        return sdf.format(date);
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Uses the local calendar to go back five days, then formats and parses in UTC at second
     * precision, so the result is that instant with milliseconds dropped. For example,
     * 10:15:30.750 becomes 10:15:30.000. Returns 0 if parsing fails.
     */
    public static long getFiveDaysAgoMillis() {
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -5);
        long localMillis = calendar.getTimeInMillis();

        String utcString = utcFormat.format(new Date(localMillis));
        Date utcDate = null;
        try {
            utcDate = utcFormat.parse(utcString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (utcDate != null) ? utcDate.getTime() : 0;
    }

    // Get start of today (midnight local time)
    public static long getStartOfTodayMillis() {
        Calendar calendar = startOfDay(Calendar.getInstance());
        return calendar.getTimeInMillis();
    }

    // Get start of yesterday (midnight local time)
    public static long getStartOfYesterdayMillis() {
        Calendar calendar = startOfDay(Calendar.getInstance());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }
}
