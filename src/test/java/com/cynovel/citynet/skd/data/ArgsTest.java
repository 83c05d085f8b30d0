package com.cynovel.citynet.skd.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each bundle read back the way the screen it is passed to reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArgsTest {

    @Test
    public void eachBundleIsReadBackUnderTheKeysItsScreenUses() {
        // MerchantGiftFragment: id = arguments.getString("ARG_ID", null);
        assertEquals("g1", Args.createIdBundle("g1").getString("ARG_ID", null));
        // CatalogCategoryFragment (129): arguments.getString("ARG_ID", null) and ("ARG_ID_PREV", null)
        Bundle b = Args.createIdPrevBundle("c2", "c1");
        assertEquals("c2", b.getString("ARG_ID", null));
        assertEquals("c1", b.getString("ARG_ID_PREV", null));
        // CustomerMerchantFragment (402): args.getString("ARG_ID", null); args.getString("ARG_AGENT", null);
        b = Args.createIdAgentBundle("s1", "agent7");
        assertEquals("s1", b.getString("ARG_ID", null));
        assertEquals("agent7", b.getString("ARG_AGENT", null));
        // CatalogImageFragment (133): image_url = arguments.getString("ARG_URL", null);
        assertEquals("file:///p.jpg", Args.createUrlBundle("file:///p.jpg").getString("ARG_URL", null));
        // ClientSMSFragment (77): accumulate = bundle.getBoolean("ARG_MODE", true);
        assertFalse(Args.createModeBooleanBundle(false).getBoolean("ARG_MODE", true));
        // MerchantScannerFragment (74): args.getBoolean("ARG_MODE", false); args.getBoolean("ARG_MODE_2", false);
        b = Args.createMode2BooleanBundle(true, true);
        assertTrue(b.getBoolean("ARG_MODE", false));
        assertTrue(b.getBoolean("ARG_MODE_2", false));
        // CouponCreateFragment (145): position = bundle.getInt("ARG_POSITION", -1);
        assertEquals(3, Args.createPositionBundle(3).getInt("ARG_POSITION", -1));
    }

    @Test
    public void theOperationBundleIsReadBackByTheReceipt() {
        Bundle b = Args.createOperationBundle("spend", "cp1", 700, 50, 550, 500, "receipt");
        // AccumulateSpendReceiptFragment (156):
        // type = bundle.getString("ARG_TYPE", null); coupon = bundle.getString("ARG_COUPON", null);
        // amount = bundle.getLong("ARG_AMOUNT", -1); balance_change = bundle.getLong("ARG_BALANCE_CHANGE", -1);
        // balance_before = bundle.getLong("ARG_BALANCE_BEFORE", -1); balance_after = bundle.getLong("ARG_BALANCE_AFTER", -1);
        // check_data = bundle.getString("ARG_CHECK_DATA", null);
        assertEquals("spend", b.getString("ARG_TYPE", null));
        assertEquals("cp1", b.getString("ARG_COUPON", null));
        assertEquals(700, b.getLong("ARG_AMOUNT", -1));
        assertEquals(50, b.getLong("ARG_BALANCE_CHANGE", -1));
        assertEquals(550, b.getLong("ARG_BALANCE_BEFORE", -1));
        assertEquals(500, b.getLong("ARG_BALANCE_AFTER", -1));
        assertEquals("receipt", b.getString("ARG_CHECK_DATA", null));
    }
}
