/*
 * Formats epoch-millisecond timestamps into display strings and computes local day boundaries,
 * using SimpleDateFormat and GregorianCalendar with the device's default time zone and locale.
 * Some formatters compare the input with getCurrentDayBegin to choose between a time-only string,
 * a date, or a today/yesterday label. The rest apply a fixed pattern.
 */
package com.cynovel.citynet.skd.utils;

import com.cynovel.citynet.skd.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeHelper {

    /**
     * This is 86,400,000 ms, used as a fixed day length, so the yesterday window is exactly 24
     * hours even across a clock change.
     */
    public static final long DAY_MSEC = 24 * 60 * 60 * 1000;
    public static final long HOUR_MSEC = 60 * 60 * 1000;

    public static String getDateTimeForAdminChat(long timeMills) {
        // Times from local midnight onward show only the clock time. Older times also show day and
        // month, and they show the year only when it differs from the current one.
        if (timeMills >= getCurrentDayBegin()) {
            return new SimpleDateFormat("HH:mm")
                    .format(timeMills);
        } else {
            // The calendar is read for the current year before it is moved to the given time, so
            // one object serves both sides of the comparison.
            Calendar year = new GregorianCalendar();
            int currentYear = year.get(Calendar.YEAR);
            year.setTimeInMillis(timeMills);
            if (currentYear == year.get(Calendar.YEAR)) {
                return new SimpleDateFormat("dd MMM\nHH:mm")
                    .format(timeMills);
            } else {
                return new SimpleDateFormat("dd MMM yyyy\nHH:mm")
                        .format(timeMills);
            }
        }
    }

    public static String getSecsFromStart(long startTimeStamp) {
        return getSecsFromStart(startTimeStamp, System.currentTimeMillis());
    }

    /**
     * Gives a label, a space, the seconds and three millisecond digits. With start 1000 and finish
     * 3045, am is 2045, seconds is 2 and the remainder is 45, which is padded to 2.045.
     */
    public static String getSecsFromStart(long startTimeStamp, long finishTimeStamp) {
        long am = finishTimeStamp - startTimeStamp;
        long seconds = am / 1000;

        String strOutput = Tools.getString(R.string.common_words_time) + " " + seconds + ".";
        am = am % 1000;
        if (am<10) {
            strOutput += "00";
        } else if (am<100) {
            strOutput += "0";
        }
        strOutput += String.valueOf(am);
        return strOutput;
    }

    public static String getDateTimeForTimestamp(long timeMills) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm")
            .format(timeMills);
    }

    public static String getTimeForBasket(long timeMills) {
        // The pattern begins with a space, so the result always starts with one.
        return new SimpleDateFormat(" HH:mm dd.MM.yyyy")
                .format(timeMills);
    }

    public static String getTimeForTimestamp(long timeMills) {
        return new SimpleDateFormat("HH:mm")
                .format(timeMills);
    }

    /**
     * Local midnight today.
     */
    public static long getCurrentDayBegin() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getCurrentTimeStamp() {
        return new GregorianCalendar().getTimeInMillis();
    }

    /**
     * Moves the given instant to midnight of its own local day, whereas getCurrentDayBegin works
     * from the current time.
     */
    public static long getDayBegin(long time) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();

    }

    /**
     * month uses Calendar's zero-based numbering, so January is 0. The time fields set first are
     * kept by the later date-only set.
     */
    public static long getTimeStampFromYearMonthDay(int year, int month, int day) {
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    /**
     * hour is on the 0 to 23 HOUR_OF_DAY scale, and seconds are zeroed.
     */
    public static long getTimeStampFromYearMonthDayHourMinute(int year, int month, int day, int hour, int minute) {
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(year, month, day);
        return c.getTimeInMillis();
    }


    public static String getDateForKeepAlive(long timeMillis) {
        long startOfDay = getCurrentDayBegin();
        // Times at or after today's midnight read as today, and times in the 24 hours before it
        // read as yesterday. Anything earlier shows day and month without a year.
        if (timeMillis >= startOfDay) {
            return Tools.getString(R.string.today);
        } else if (timeMillis >= (startOfDay - DAY_MSEC)) {
            return Tools.getString(R.string.yesterday);
        } else {
            return new SimpleDateFormat("dd MMM")
                    .format(timeMillis);
        }
    }

    public static String getDateForOperation(long timeMillis) {
        getCurrentDayBegin();
        return new SimpleDateFormat("EEEE, dd MMM yyyy")
                .format(timeMillis);
    }

    public static String getDateForChat(long timeMillis) {
        getCurrentDayBegin();
        return new SimpleDateFormat("dd MMM yyyy")
                .format(timeMillis);
    }

    public static String getBirthday(long timeMillis) {
            return new SimpleDateFormat("dd.MM.yyyy")
                    .format(timeMillis);
    }

    public static String getOrdersDate(long timeMillis) {
        return new SimpleDateFormat("dd.MM.yyyy")
            .format(timeMillis);
    }

}
