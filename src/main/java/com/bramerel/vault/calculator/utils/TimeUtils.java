package com.bramerel.vault.calculator.utils;

import android.content.Context;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the vault stores them: time_format is the form SQLite's date() and julianday() read,
 * so it is always written with Latin digits, whatever the app's language.
 */
public class TimeUtils {

    public static final String time_format = "yyyy-MM-dd HH:mm:ss";

    public static String formatTimestamp(long timestamp, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(timestamp));
    }

    public static String getFormattedTimestamp(Context context, long timestamp) {
        return formatTimestamp(timestamp, time_format);
    }

    /** Returns null when the text is not a date of that format. */
    public static Date stringToDate(String date, String format) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format, Locale.US).parse(date.trim(), new ParsePosition(0));
    }

    public static boolean isDateToday(long timestamp) {
        return isSameDay(timestamp, Calendar.getInstance());
    }

    public static boolean isYesterday(long timestamp) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(timestamp, yesterday);
    }

    /** Whole days from the first date to the second. */
    public static long gaysBetweenTowDate(Date from, Date to) {
        return (to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000);
    }

    private static boolean isSameDay(long timestamp, Calendar day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
