/*
 * Fixes the output of the Tools formatting helpers under Locale.US. CommonsTools is initialised
 * with the Robolectric application before each test. The default locale is set to US and restored
 * afterwards, since the expected strings use '.' as the decimal separator.
 */
package com.cynovel.citynet.skd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.cynovel.citynet.skd.R;
import com.cynovel.commons.network.BaseServerCommand;
import com.cynovel.commons.utils.CommonsTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private Locale locale;

    @Before
    public void setUp() {
        CommonsTools.initialize(RuntimeEnvironment.getApplication());
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void getSummShowsHundredthsOnlyWhenThereAreAny() {
        // Amounts are in hundredths: 15000 gives "150 $", 15005 gives "150.05 $", and −5 keeps its
        // sign as "−0.05 $".
        assertEquals("150 $", Tools.getSumm(15000, "dollar"));
        assertEquals("150.05 $", Tools.getSumm(15005, "dollar"));
        assertEquals("-0.05 $", Tools.getSumm(-5, "dollar"));
    }

    @Test
    public void getSumISO4217DropsAZeroFractionOnlyWhenAsked() {
        // The amount is again in minor units. The flag true drops ".00" only; 15050 keeps ".50".
        assertEquals("$150.00", Tools.getSumISO4217(15000, "USD"));
        assertEquals("$150", Tools.getSumISO4217(15000, "USD", true));
        assertEquals("$150.50", Tools.getSumISO4217(15050, "USD", true));
        // A null currency formats the same as RUB.
        assertEquals(Tools.getSumISO4217(15050, "RUB"), Tools.getSumISO4217(15050, null));
        // An unknown code is written after the number.
        assertEquals("150.50 QQQ", Tools.getSumISO4217(15050, "QQQ"));
    }

    @Test
    public void getWeightStringSwitchesToKilogramsAndDropsTrailingZeros() {
        // Below 1000 the unit is grams; 1250 gives "1.25 kg" and 1005 gives "1.005 kg". With false
        // the unit is left out, so 2000 gives "2".
        assertEquals("250 g", Tools.getWeightString(250, true));
        assertEquals("1.25 kg", Tools.getWeightString(1250, true));
        assertEquals("1.005 kg", Tools.getWeightString(1005, true));
        assertEquals("2", Tools.getWeightString(2000, false));
    }

    @Test
    public void getWordForCountFollowsTheRussianPluralRule() {
        // Ending in 1 but not 11 gives one; ending in 2–4 but not 12–14 gives few; all else gives
        // many. So 111 gives many because it ends in 11.
        for (long one : new long[]{1, 21, 101})
            assertEquals("one", Tools.getWordForCount(one, "one", "few", "many"));
        for (long few : new long[]{2, 4, 22})
            assertEquals("few", Tools.getWordForCount(few, "one", "few", "many"));
        for (long many : new long[]{0, 5, 11, 12, 14, 25, 111})
            assertEquals("many", Tools.getWordForCount(many, "one", "few", "many"));
    }

    @Test
    public void hidePhoneMasksTheFiveDigitsBeforeTheLastTwo() {
        // Formatting characters are kept, so "123-45" becomes "***-**". A short number such as
        // "1234" still keeps its last two digits.
        assertEquals("+7999*****67", Tools.hidePhone("+79991234567"));
        assertEquals("+7 (999) ***-**-67", Tools.hidePhone("+7 (999) 123-45-67"));
        assertEquals("**34", Tools.hidePhone("1234"));
        assertEquals("", Tools.hidePhone(null));
    }

    @Test
    public void getColorFromHtmlFallsBackForEmptyOrUnreadableValues() {
        // The "#" is optional. Eight digits are read with alpha first, so "#80000000" gives
        // 0x80000000. An empty or unreadable value like "#12" gives the fallback.
        assertEquals(Color.RED, Tools.getColorFromHtml("#FF0000", Color.BLUE));
        assertEquals(Color.GREEN, Tools.getColorFromHtml("00FF00", Color.BLUE));
        assertEquals(0x80000000, Tools.getColorFromHtml("#80000000", Color.BLUE));
        assertEquals(Color.BLUE, Tools.getColorFromHtml("", Color.BLUE));
        assertEquals(Color.BLUE, Tools.getColorFromHtml("#12", Color.BLUE));
    }

    @Test
    public void getCommonErrorStringGroupsTheCodes() {
        // Each row lists codes and ends with the string resource they must all map to.
        int[][] groups = {
                {BaseServerCommand.NO_CONNECTIVITY, BaseServerCommand.UNKNOWN_ERROR_CODE, 408, R.string.tools_error_no_connection},
                {400, 412, 422, R.string.tools_error_bad_request},
                {401, R.string.tools_error_unauthorized},
                {402, 403, 451, R.string.tools_error_permission},
                {404, R.string.tools_error_not_found},
                {409, R.string.tools_error_conflict},
                {416, R.string.tools_error_too_far},
                {417, 424, R.string.tools_error_expired},
                {426, R.string.tools_error_wrong_api},
                {500, 503, R.string.tools_error_server}};
        for (int[] group : groups)
            for (int i = 0; i < group.length - 1; i++)
                assertEquals("code " + group[i], Tools.getString(group[group.length - 1]), Tools.getCommonErrorString(group[i]));
        // A code in no group, 418 here, yields a message that contains the number.
        assertTrue(Tools.getCommonErrorString(418).contains("418"));
    }
}
