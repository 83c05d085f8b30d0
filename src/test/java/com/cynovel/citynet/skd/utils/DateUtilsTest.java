/*
 * Checks that DateUtils.getCurrentWeek starts the week at Monday midnight in the merchant's time
 * zone, or in the default zone when the merchant has none, by reading the start back in that zone.
 */
package com.cynovel.citynet.skd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class DateUtilsTest {

    /**
     * Saved so that tearDown can restore it; the default zone is shared by the whole JVM.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    /** Asserts start is a Monday midnight in the zone, at most a week before now. */
    private static void assertWeekStart(long start, String zone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zone));
        calendar.setTimeInMillis(start);
        assertEquals(Calendar.MONDAY, calendar.get(Calendar.DAY_OF_WEEK));
        // The time fields added up in milliseconds must be 0, that is exactly 00:00:00.000.
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY) * 3600000L + calendar.get(Calendar.MINUTE) * 60000L
                + calendar.get(Calendar.SECOND) * 1000L + calendar.get(Calendar.MILLISECOND));
        long age = System.currentTimeMillis() - start;
        // The age must lie in [0, 604800000) ms, so the week found is the current one.
        assertTrue(age >= 0 && age < 7 * 24 * 3600000L);
    }

    @Test
    public void theWeekStartsOnMondayInTheMerchantsZoneElseTheDevices() {
        // Bogota (UTC−5) and Tokyo (UTC+9) are 14 hours apart, so a midnight in one is not a
        // midnight in the other.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
        MerchantRealm merchant = new MerchantRealm();
        merchant.setTimeZone("Asia/Tokyo");
        assertWeekStart(DateUtils.getCurrentWeek(merchant).start, "Asia/Tokyo");
        merchant.setTimeZone(null);
        assertWeekStart(DateUtils.getCurrentWeek(merchant).start, "America/Bogota");
    }
}
