/*
 * Checks MerchantRealm.build and the static display helpers without opening a Realm. The build
 * arguments read here are the source Merchant, the editable flag, a stored MerchantRealm to carry
 * values from, and an optional assignment time. Staff flag, assignment time and chat counter come
 * from the stored merchant unless overridden. Coupons are sorted and summarized as a nominals
 * string, partner program values override defaults only when sent, and currency codes map to
 * symbols.
 */
package com.cynovel.citynet.skd.data.model.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantPartnerProgram;
import com.cynovel.citynet.skd.utils.FontHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Locale;

import io.realm.RealmList;

public class MerchantRealmTest {

    private static Coupon coupon(String id, long value) {
        Coupon c = new Coupon();
        c.id = id;
        c.value = value;
        return c;
    }

    private static Merchant merchant() {
        Merchant m = new Merchant();
        m.id = "m1";
        m.whenUpdated = 500;
        return m;
    }

    @Test
    public void couponsAreSortedByValueAndShownAsNominals() {
        Merchant src = merchant();
        src.coupons = new ArrayList<>();
        src.coupons.add(coupon("c200", 200));
        src.coupons.add(coupon("c50", 50));
        src.coupons.add(coupon("c100", 100));

        // Coupons sent as 200, 50, 100 are expected in ascending value order, joined with ", ".
        MerchantRealm built = MerchantRealm.build(src, false, null, null, null, false);

        assertEquals("50, 100, 200", MerchantRealm.getNominalsDisplayStringDB(built.getCoupons()));
        // The source list itself is now ordered with "c50" first, so build sorts the caller's list
        // in place.
        assertEquals("c50", src.coupons.get(0).id);
    }

    @Test
    public void missingCouponsShowTheDefaultNominalsButAnEmptyListShowsNothing() {
        Merchant src = merchant();
        src.coupons = new ArrayList<>();
        // An empty source coupon list becomes null on the built merchant.
        MerchantRealm built = MerchantRealm.build(src, false, null, null, null, false);
        assertNull(built.getCoupons());
        // A null coupon list is shown as the default nominals, while an empty list is shown as an
        // empty string.
        assertEquals("50, 100, 200, 500", MerchantRealm.getNominalsDisplayStringDB(built.getCoupons()));
        assertEquals("", MerchantRealm.getNominalsDisplayStringDB(new RealmList<CouponRealm>()));
    }

    @Test
    public void staffFlagAssignmentTimeAndChatCounterCarryOverFromTheStoredMerchant() {
        MerchantRealm existing = new MerchantRealm();
        existing.setStaff(true);
        existing.setWhenAssigned(42);
        MerchantGroupChatCounterRealm counter = new MerchantGroupChatCounterRealm();
        existing.setChatCounter(counter);

        // The stored merchant's staff flag true, assignment time 42 and counter instance carry
        // over, and the editable argument true becomes isEditableByUser.
        MerchantRealm rebuilt = MerchantRealm.build(merchant(), true, null, existing, null, false);
        assertTrue(rebuilt.getStaff());
        assertEquals(42, rebuilt.getWhenAssigned());
        assertSame(counter, rebuilt.getChatCounter());
        assertTrue(rebuilt.isEditableByUser());

        // An explicit assignment time of 7 replaces the stored 42.
        MerchantRealm assigned = MerchantRealm.build(merchant(), false, null, existing, 7L, false);
        assertEquals(7, assigned.getWhenAssigned());

        MerchantRealm fresh = MerchantRealm.build(merchant(), false, null, null, null, false);
        assertFalse(fresh.getStaff());
        // With no stored merchant and no assignment time, the merchant's whenUpdated value 500 is
        // used.
        assertEquals(500, fresh.getWhenAssigned());
        assertNull(fresh.getChatCounter());
    }

    @Test
    public void partnerProgramOverridesOnlyTheValuesItSends() {
        Merchant src = merchant();
        src.partnerProgram = new MerchantPartnerProgram();
        src.partnerProgram.agentCommission = 15L;

        // Only agentCommission is sent, so it becomes 15, while the client initial bonus stays 0
        // and maxDelay stays null.
        MerchantRealm built = MerchantRealm.build(src, false, null, null, null, false);

        assertEquals(15, built.getAgentCommission());
        assertEquals(0, built.getClientInitialBonus());
        assertNull(built.getMaxDelay());
    }

    @Test
    public void depositIsEnabledWhenEitherCommissionRateIsSet() {
        MerchantRealm m = new MerchantRealm();
        assertFalse(MerchantRealm.isDepositEnabled(m));
        // A spend commission rate of 5 on its own is enough to enable deposits.
        m.setSpendCommissionRate(5);
        assertTrue(MerchantRealm.isDepositEnabled(m));
    }

    @Test
    public void currencyCodesMapToSymbolsAndAnythingElseToTheCupid() {
        Locale saved = Locale.getDefault();
        // The default locale is fixed to US for the lookups and restored in finally, even if an
        // assertion fails.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("$", MerchantRealm.getCurrencyDisplayString("dollar"));
            assertEquals("€", MerchantRealm.getCurrencyDisplayString("euro"));
            // The match is case-sensitive: "Dollar", like null, falls back to FontHelper's
            // getCupid value.
            assertEquals(FontHelper.getInstance().getCupid(), MerchantRealm.getCurrencyDisplayString("Dollar"));
            assertEquals(FontHelper.getInstance().getCupid(), MerchantRealm.getCurrencyDisplayString(null));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
