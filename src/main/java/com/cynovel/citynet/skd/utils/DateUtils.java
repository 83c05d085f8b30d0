package com.cynovel.citynet.skd.utils;

import com.cynovel.citynet.skd.data.model.Period;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The current day, week (from Monday), month and year in the merchant's time zone, the device's
 * when the merchant has none. The starts are what the server's counters are keyed by.
 */
public class DateUtils {

    public static Period getCurrentDay(MerchantRealm merchant) {
        return getPeriod(getDayStart(merchant));
    }

    public static Period getCurrentWeek(MerchantRealm merchant) {
        Calendar calendar = getDayStart(merchant);
        // Days since Monday: Monday 0 ... Sunday 6.
        int days = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return getPeriod(calendar);
    }

    public static Period getCurrentMonth(MerchantRealm merchant) {
        Calendar calendar = getDayStart(merchant);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return getPeriod(calendar);
    }

    public static Period getCurrentYear(MerchantRealm merchant) {
        Calendar calendar = getDayStart(merchant);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return getPeriod(calendar);
    }

    private static Calendar getDayStart(MerchantRealm merchant) {
        TimeZone timeZone = (merchant != null && merchant.getTimeZone() != null)
                ? TimeZone.getTimeZone(merchant.getTimeZone()) : TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Period getPeriod(Calendar start) {
        Period period = new Period();
        period.start = start.getTimeInMillis();
        return period;
    }
}
