/*
 * Walks a customer through a merchant's partner program as an agent: sharing a link that ends in
 * their own alias, linking and then unlinking a sticker by scanning it, and seeing rewards once
 * someone joins under their name. The club app under test plays the agent. Separate signed-in apps
 * play the merchant owner and the friend who joins, and the server is queried to confirm aliases
 * and balances. Each screen change is awaited through the fragment AppHost reports.
 */
package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.barcode.BarcodeScannerFragment;
import com.cynovel.citynet.skd.fragment.customer.partner.AgentOperationsFragment;
import com.cynovel.citynet.skd.fragment.customer.partner.CustomerPartnerProgramFragment;
import com.cynovel.citynet.skd.fragment.customer.partner.CustomerPartnerScannerFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The partner program (410): the customer's alias shared, a sticker linked by 411, rewards (412). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class, qualifiers = "h2000dp")
public class PartnerProgramTest {

    @Test
    public void anAgentSharesItsAliasLinksAStickerAndEarnsFromWhoJoinsByIt() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551627", "Pat Owner");
        // Bonuses share the balances' cent units: 100 for the joining client and 200 for the
        // agent. The commission of 1000 later shows as 10% of the friend's cash back.
        String merchantId = Club.merchant(pro, "Barber", ",\"cashBackRate\":1000,\"partnerProgram\":"
                + "{\"clientInitialBonus\":100,\"agentInitialBonus\":200,\"agentCommission\":1000,\"maxDelay\":864000000}");
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551628", "Ada Agent");
        String agentSession = Club.join(activity, merchantId);
        activity.findViewById(R.id.button_partner).performClick();
        AppHost.waitUntil("the partner program", () -> AppHost.screen(activity) instanceof CustomerPartnerProgramFragment);

        // the share: the merchant, the gift line and the link of the customer's own alias, as the
        // partner scanner reads it
        activity.findViewById(R.id.button_share).performClick();
        // Sharing starts a chooser activity, whose wrapped Intent under EXTRA_INTENT carries the
        // text.
        AppHost.waitUntil("the share", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String link = "Barber\n" + activity.getString(R.string.client_check_gift) + "\nhttps://alias-host.example/merchant/alias/";
        // The text must be the merchant name, the gift line and the link prefix, followed by the
        // alias with no further line.
        assertTrue(text, text.startsWith(link) && text.indexOf('\n', link.length()) < 0);
        String alias = text.substring(link.length());
        // The alias ends the text, and the server maps it back to the agent's session id.
        assertEquals(agentSession, pro.call("GET", "/alias/" + alias, null).get(0).get("agent").asText());

        // a free sticker scanned on 411 becomes the agent's
        activity.findViewById(R.id.button_scan).performClick();
        AppHost.waitUntil("the partner scanner", () -> AppHost.screen(activity) instanceof CustomerPartnerScannerFragment);
        // Scanning a sticker that nobody holds and answering yes links it to this agent at this
        // merchant.
        scanAndConfirm(activity, "The QR sticker is linked.");
        JsonNode sticker = pro.call("GET", "/alias/stk1628", null).get(0);
        assertEquals(merchantId, sticker.get("merchant").get("id").asText());
        assertEquals(agentSession, sticker.get("agent").asText());

        // someone joins by it (as 404 does): $1.00 for them, $2.00 for the agent, then 10% of theirs
        OtherApp friend = OtherApp.signIn("club", "+12025551629", "Bo Friend");
        // Joining with the agent's session id credits the friend's new session with the 100 client
        // bonus at once.
        String friendSession = friend.call("POST", "/client/" + merchantId + "/session",
                "{\"phone\":\"+12025551629\",\"agent\":\"" + agentSession + "\"}").get("id").asText();
        assertEquals(100, friend.call("GET", "/client/" + merchantId + "/session/" + friendSession, null).get("balance").asLong());
        // At 10%, a 5000 purchase earns the friend 500, and the 1000 commission gives the agent 50
        // of that.
        Club.accumulate(pro, merchantId, friendSession, 5000);

        activity.doBack();
        AppHost.waitUntil("the partner program", () -> AppHost.screen(activity) instanceof CustomerPartnerProgramFragment);
        activity.findViewById(R.id.button_history).performClick();
        // The wait also requires two rows, so the list is not read before it has been filled.
        AppHost.waitUntil("the agent's operations", () -> AppHost.screen(activity) instanceof AgentOperationsFragment
                && sums(activity).size() == 2);
        // Newest first: the 50 commission shows as +0.50 $, then the 200 agent bonus as +2 $.
        assertEquals(Arrays.asList("+0.50 $", "+2 $"), sums(activity));

        // scanned again: unlinked
        activity.doBack();
        AppHost.waitUntil("the partner program", () -> AppHost.screen(activity) instanceof CustomerPartnerProgramFragment);
        activity.findViewById(R.id.button_scan).performClick();
        AppHost.waitUntil("the partner scanner", () -> AppHost.screen(activity) instanceof CustomerPartnerScannerFragment);
        scanAndConfirm(activity, "The QR sticker is unlinked.");
        // After the second scan, the sticker's agent field is no longer a string.
        assertFalse(pro.call("GET", "/alias/stk1628", null).get(0).path("agent").isTextual());
    }

    /**
     * Hands a sticker link straight to the scanner fragment as if the camera had decoded it,
     * answers yes in the dialog, and waits for the toast with the expected outcome. Both linking
     * and unlinking use the same sticker link.
     */
    private static void scanAndConfirm(SKDActivity activity, String outcome) {
        ((BarcodeScannerFragment) AppHost.screen(activity)).onBarcodesDecoded("https://club-host.example/merchant/alias/stk1628");
        AppHost.waitUntil("the question", () -> Club.dialog(activity) != null);
        Club.dialog(activity).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil(outcome, () -> outcome.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads each laid-out row's balance text in child order, skipping rows without that view.
     */
    private static List<String> sums(SKDActivity activity) {
        List<String> sums = new ArrayList<>();
        RecyclerView list = AppHost.screen(activity).getView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView sum = list.getChildAt(i).findViewById(R.id.text_view_balance);
            if (sum != null) sums.add(sum.getText().toString());
        }
        return sums;
    }
}
