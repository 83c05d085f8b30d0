/*
 * Checks that the customer's operation lists match what the server holds, once for one merchant
 * reached from the merchant list and once for all merchants. The customer joins two merchants, and
 * the owner app records purchases and a spend. The sums helper then reads the signed amounts shown
 * by the list's laid-out rows, newest first.
 */
package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.staff.StaffTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The customer's operations: at one merchant (401, from 402) and at all (405, bottom menu). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class, qualifiers = "h2000dp")
public class OperationsTest {

    @Test
    public void theMerchantsAndAllOperationsListWhatTheServerHoldsNewestFirst() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551618", "Pat Owner");
        String cafe = Club.merchant(pro, "Soup Cafe", ",\"cashBackRate\":1000");
        String shop = Club.merchant(pro, "Sock Shop", ",\"cashBackRate\":1000");
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551619", "Joy Buyer");
        // Joining the shop, going back and then joining the cafe leaves the cafe as the current
        // session. That is why the stored balance awaited below is the cafe's.
        String shopSession = Club.join(activity, shop);
        Club.back(activity);
        String cafeSession = Club.join(activity, cafe);
        Club.accumulate(pro, shop, shopSession, 7000);
        Club.accumulate(pro, cafe, cafeSession, 3000);
        pro.call("POST", "/client/" + cafe + "/session/" + cafeSession + "/balance/spend", "{\"balanceChange\":100}");
        // At 10%, the cafe's 3000 gives 300, and spending 100 leaves 200.
        AppHost.waitUntil("$2.00", () -> Storage.getInstance().getClientSession().groupBalance == 200);

        // the cafe from the list, then its history
        Club.back(activity);
        StaffTest.click(activity, "Soup Cafe");
        AppHost.waitUntil("the cafe", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment);
        AppHost.settle();
        activity.findViewById(R.id.button_history).performClick();
        // Only the cafe's two operations appear: the later spend of 100 as -1 $, then the purchase
        // of +3 $.
        AppHost.waitUntil("the cafe's operations", () -> sums(activity).equals(Arrays.asList("-1 $", "+3 $")));

        Club.back(activity);
        activity.findViewById(R.id.button_history).performClick();
        // The second history view spans both merchants, so the shop's +7 $ from its 7000 purchase
        // joins the list, last because it came first.
        AppHost.waitUntil("all operations", () -> sums(activity).equals(Arrays.asList("-1 $", "+3 $", "+7 $")));
        // another customer's operations are not among them
        OtherApp other = OtherApp.signIn("club", "+12025551620", "Kit Other");
        // A new customer with no sessions gets an empty list back from the server.
        assertEquals(0, other.call("GET", "/auth/user/operations", null).size());
    }

    /**
     * Reads the text of each row's balance view in child order, skipping rows without one. Only
     * children the RecyclerView has currently laid out are read.
     */
    static List<String> sums(SKDActivity activity) {
        List<String> sums = new ArrayList<>();
        RecyclerView list = AppHost.screen(activity).getView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView sum = list.getChildAt(i).findViewById(R.id.text_view_balance);
            if (sum != null) sums.add(sum.getText().toString());
        }
        return sums;
    }
}
