/*
 * Static helpers that convert epoch milliseconds to whole days, an hour of day, or formatted text,
 * and turn a date string back into epoch milliseconds.
 */
package com.norrinix.util;

import com.norrinix.common.log.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description: date utils
 */
public class DateUtils {

    /**
     * Shared SimpleDateFormat is not thread-safe; formatDateTime uses it only while holding its
     * lock.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Integer division by 86,400,000 ms per day drops the remainder, so 90,000,000 gives 1; zero
     * or negative input gives 0. The int product fits and is widened to long.
     */
    public static long toDays(long timeInMillis) {
        return timeInMillis > 0 ? (timeInMillis / (24 * 60 * 60 * 1000)) : 0;
    }

    /**
     * Reads the hour (0 to 23) in the default time zone; zero or negative input also returns 0,
     * which cannot be told apart from midnight.
     */
    public static int getHourOfDay(long timeInMillis) {
        int hourOfDay = 0;
        if (timeInMillis > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        }
        return hourOfDay;
    }

    public static String formatDateTime(long milliSec) {
        Date date = new Date(milliSec);
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    /**
     * Parses a yyyy-MM-dd date as midnight in the default time zone and returns its epoch
     * milliseconds as a decimal string, or null if parsing fails. A new formatter per call means
     * this path needs no lock.
     */
    public static String parseDateToTimestamp(String dateText) {
        String time = null;
        try {
            Logger.log(dateText);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(dateText);
            time = String.valueOf(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
