/*
 * Robolectric tests for the PRO catalog editor, reached through More, the merchants list and the
 * merchant's screen, where categories and items are created, edited and deleted. After each save
 * the test checks both the editor's list and the backend through the owner's HTTP session, and it
 * ends by opening the CLUB catalog through CatalogTest to see the result as a customer. The
 * helpers reuse CatalogTest's view, rows, click and menu, and add type for text fields and
 * pickPhoto. pickPhoto answers the image picker's started activity with a generated PNG and
 * confirms the crop screen.
 */
package com.cynovel.citynet.skd.fragment.catalog.editor;

import static com.cynovel.citynet.skd.AppHost.back;
import static com.cynovel.citynet.skd.fragment.catalog.CatalogTest.click;
import static com.cynovel.citynet.skd.fragment.catalog.CatalogTest.menu;
import static com.cynovel.citynet.skd.fragment.catalog.CatalogTest.rows;
import static com.cynovel.citynet.skd.fragment.catalog.CatalogTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.catalog.CatalogImageFragment;
import com.cynovel.citynet.skd.fragment.catalog.CatalogItemsFragment;
import com.cynovel.citynet.skd.fragment.catalog.CatalogTest;
import com.cynovel.citynet.skd.fragment.MerchantsFragment;
import com.cynovel.citynet.skd.fragment.MoreFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The catalog editor (135 to 141) as a PRO admin uses it from the merchant's screen (152), and what
 * a CLUB customer then browses. The merchant is the setting, made over HTTP as the PRO app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class CatalogEditorTest {

    @Test
    public void createAndEditCategoryAndItemThenBrowseThem() throws Exception {
        // The app user below signs in with the same number, so the merchant made here shows up in
        // its merchants list.
        OtherApp owner = OtherApp.signIn("pro", "+12025551710", "Eve Baker");
        // No catalogType is sent, unlike CatalogTest.shop; the editor still opens, and its catalog
        // starts empty.
        JsonNode merchant = owner.call("POST", "/merchant", "{\"name\":[{\"key\":\"n\",\"language\":\"en\","
                + "\"value\":\"Eve Bakes\"}],\"merchantCurrency\":\"dollar\"}");
        SKDActivity activity = openEditor("2025551710", "Eve Bakes");
        // the new merchant's catalog is empty, and that is no error
        AppHost.settle();
        // No toast after settling means loading the empty catalog showed no error.
        assertNull(ShadowToast.getTextOfLatestToast());

        // a root category with an image through the crop screen
        view(activity, R.id.button_add).performClick();
        AppHost.waitUntil("the new category", () -> AppHost.screen(activity) instanceof CatalogEditorCategoryNewFragment);
        type(activity, R.id.ed_name, "Bakery");
        // pos is typed as text, and the server then holds the number 5.
        type(activity, R.id.ed_pos, "5");
        pickPhoto(activity);
        menu(activity, R.id.action_done);
        AppHost.waitUntil("the category listed", () -> AppHost.screen(activity) instanceof CatalogEditorCategoriesFragment
                && rows(activity).contains("Bakery"));
        // get(0) is the only root category of this new shop; its icon names a file the server then
        // serves with status 200.
        JsonNode bakery = owner.call("GET", "/bms/shop/" + merchant.get("bmsShopId").asText() + "/catalog", null).get(0);
        assertEquals(5, bakery.get("pos").asInt());
        assertEquals(200, owner.send("GET", "/file/" + bakery.get("category").get("icon").asText(), null));

        // an item in it: the empty category asks what to add
        click(activity, "Bakery", R.id.button_category);
        view(activity, R.id.button_add).performClick();
        AppHost.waitUntil("the choice", () -> AppHost.dialog(activity) != null);
        // In the empty category's choice bt_no leads to a new item, as the next wait shows; in the
        // later edit dialogs bt_yes opens the editor and bt_no the delete question.
        AppHost.dialog(activity).findViewById(R.id.bt_no).performClick();
        AppHost.waitUntil("the new item", () -> AppHost.screen(activity) instanceof CatalogEditorItemNewFragment);
        type(activity, R.id.ed_name, "Rye Bread");
        type(activity, R.id.ed_descr, "Sourdough rye");
        // 2.10 typed as dollars is stored as 210 cents, checked over HTTP below.
        type(activity, R.id.ed_price, "2.10");
        ((CheckBox) view(activity, R.id.sw_price_show)).setChecked(true);
        menu(activity, R.id.action_done);
        AppHost.waitUntil("the item listed", () -> AppHost.screen(activity) instanceof CatalogEditorCategoriesFragment
                && rows(activity).size() == 1);
        assertTrue(rows(activity).toString(), rows(activity).get(0).matches("Rye Bread .*2\\.10"));
        // A category's items are read by the id of its catalog entry.
        String items = "/bms/catalog/" + bakery.get("id").asText() + "/items";
        assertEquals(210, owner.call("GET", items, null).get(0).get("item").get("product").get("price").asInt());

        // edit the item (139)
        click(activity, "Rye Bread", R.id.button_edit);
        AppHost.dialog(activity).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the item editor", () -> AppHost.screen(activity) instanceof CatalogEditorItemEditFragment);
        // The editor shows the stored 210 cents as 2.1, without the trailing zero.
        assertEquals("2.1", ((EditText) view(activity, R.id.ed_price)).getText().toString());
        // Done is hidden when the editor opens, before any field has changed.
        assertFalse(((Toolbar) view(activity, R.id.toolbar)).getMenu().findItem(R.id.action_done).isVisible());
        // a choice made before adding a photo survives the crop screen
        ((CheckBox) view(activity, R.id.sw_price_show)).setChecked(false);
        pickPhoto(activity);
        // Read after the crop screen has closed and the editor is current again.
        assertFalse(((CheckBox) view(activity, R.id.sw_price_show)).isChecked());
        type(activity, R.id.ed_name, "Dark Rye");
        type(activity, R.id.ed_price, "128.15");
        menu(activity, R.id.action_done);
        AppHost.waitUntil("the item changed", () -> AppHost.screen(activity) instanceof CatalogEditorCategoriesFragment
                && rows(activity).size() == 1 && rows(activity).get(0).startsWith("Dark Rye"));
        assertTrue(rows(activity).get(0).matches("Dark Rye .*128\\.15"));
        // 128.15 typed is stored as 12815 cents.
        assertEquals(12815, owner.call("GET", items, null).get(0).get("item").get("product").get("price").asInt());

        // the editor's item view (141) and its image full size (133)
        click(activity, "Dark Rye", R.id.button_item_1);
        AppHost.waitUntil("the item", () -> AppHost.screen(activity) instanceof CatalogEditorItemFragment);
        assertTrue(AppHost.texts(AppHost.screen(activity).getView()).contains("Sourdough rye"));
        view(activity, R.id.image).performClick();
        AppHost.waitUntil("the full-size image", () -> AppHost.screen(activity) instanceof CatalogImageFragment);
        // Three backs: from the full image to the item, to Bakery's items, then to the root.
        back(activity);
        back(activity);
        back(activity);

        // edit the category (140)
        AppHost.waitUntil("the root", () -> rows(activity).contains("Bakery"));
        click(activity, "Bakery", R.id.button_edit);
        AppHost.dialog(activity).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the category editor", () -> AppHost.screen(activity) instanceof CatalogEditorCategoryEditFragment);
        // The category editor opens with the stored pos 5.
        assertEquals("5", ((EditText) view(activity, R.id.ed_pos)).getText().toString());
        type(activity, R.id.ed_name, "Breads");
        type(activity, R.id.ed_pos, "7");
        menu(activity, R.id.action_done);
        AppHost.waitUntil("the category renamed", () -> AppHost.screen(activity) instanceof CatalogEditorCategoriesFragment
                && rows(activity).contains("Breads"));
        // Reread after the save; in this response the category name is a plain string, so asText
        // gives Breads.
        bakery = owner.call("GET", "/bms/shop/" + merchant.get("bmsShopId").asText() + "/catalog", null).get(0);
        assertEquals("Breads", bakery.get("category").get("name").asText());
        assertEquals(7, bakery.get("pos").asInt());

        // a customer browses what the editor made
        SKDActivity club = CatalogTest.openCatalog("2025551711", merchant.get("id").asText());
        assertEquals("[Breads]", rows(club).toString());
        click(club, "Breads", R.id.button_category);
        AppHost.waitUntil("the bread", () -> AppHost.screen(club) instanceof CatalogItemsFragment && rows(club).size() == 1);
        assertTrue(rows(club).get(0).startsWith("Dark Rye"));
    }

    @Test
    public void deleteAnItemThenACategoryWithItsItems() throws Exception {
        // Reuses CatalogTest's shop, whose merchant is named Green Grocer.
        CatalogTest.Shop shop = CatalogTest.shop("+12025551712");
        SKDActivity activity = openEditor("2025551712", "Green Grocer");
        AppHost.waitUntil("the root", () -> rows(activity).size() == 2);
        assertEquals("[Drinks, Fruit]", rows(activity).toString());

        // a new category needs a name before it can be saved
        view(activity, R.id.button_add).performClick();
        AppHost.waitUntil("the new category", () -> AppHost.screen(activity) instanceof CatalogEditorCategoryNewFragment);
        // With the name still empty, done is hidden, so the new category cannot be saved; back
        // leaves without creating one.
        assertFalse(((Toolbar) view(activity, R.id.toolbar)).getMenu().findItem(R.id.action_done).isVisible());
        back(activity);
        AppHost.waitUntil("the root", () -> AppHost.screen(activity) instanceof CatalogEditorCategoriesFragment);

        click(activity, "Fruit", R.id.button_category);
        AppHost.waitUntil("Fruit's categories", () -> rows(activity).contains("Apples"));
        click(activity, "Apples", R.id.button_category);
        AppHost.waitUntil("the apples", () -> rows(activity).size() == 2);
        click(activity, "Red Apple", R.id.button_edit);
        // In the edit dialog bt_no takes the delete path: it brings up a second question, whose
        // yes removes Red Apple.
        AppHost.dialog(activity).findViewById(R.id.bt_no).performClick();
        AppHost.waitUntil("the question", () -> AppHost.dialog(activity) != null);
        AppHost.dialog(activity).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the apple gone", () -> rows(activity).size() == 1);
        assertTrue(rows(activity).get(0).startsWith("Green Apple"));

        // Fruit goes with Apples and the apple left in it
        back(activity);
        // Two backs climb from Apples through Fruit to the root.
        back(activity);
        AppHost.waitUntil("the root", () -> rows(activity).contains("Fruit"));
        click(activity, "Fruit", R.id.button_edit);
        AppHost.dialog(activity).findViewById(R.id.bt_no).performClick();
        AppHost.waitUntil("the question", () -> AppHost.dialog(activity) != null);
        AppHost.dialog(activity).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("Fruit gone", () -> rows(activity).equals(Arrays.asList("Drinks")));
        // The shop-wide search for apple comes back empty once Fruit is gone, while the items
        // stored under Apples are still listed and must each carry a positive whenDeleted.
        assertEquals(0, shop.owner.call("GET", "/bms/catalog/shop/" + shop.owner.call("GET", "/merchant/" + shop.merchant,
                null).get("bmsShopId").asText() + "/search/item/apple", null).size());
        for (JsonNode item : shop.owner.call("GET", "/bms/catalog/" + shop.apples + "/items", null))
            assertTrue(item.get("whenDeleted").asLong() > 0);

        SKDActivity club = CatalogTest.openCatalog("2025551713", shop.merchant);
        // A customer then sees only Drinks at the root.
        assertEquals("[Drinks]", rows(club).toString());
    }

    /** Signs in to PRO, opens the merchant from the merchants list (115) on its screen (152), then its editor (135). */
    static SKDActivity openEditor(String digits, String merchantName) {
        // pro is passed as a string here, where CatalogTest passes Product.CLUB.
        SKDActivity activity = AppHost.signIn("pro", digits, "Eve Baker");
        // the feed is the PRO tab; from More, the tab opens the merchants list
        view(activity, R.id.bottom_menu).findViewById(R.id.button_more).performClick();
        AppHost.waitUntil("More", () -> AppHost.screen(activity) instanceof MoreFragment);
        view(activity, R.id.button_pro).performClick();
        // Waits for the named merchant among the list's texts, since the list can show rows before
        // this merchant is loaded.
        AppHost.waitUntil("the merchant listed", () -> AppHost.screen(activity) instanceof MerchantsFragment
                && rows(activity).size() > 0 && AppHost.texts(view(activity, R.id.list)).contains(merchantName));
        // A merchant row's tap target is R.id.button.
        click(activity, merchantName, R.id.button);
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof MerchantProFragment);
        view(activity, R.id.button_catalog).performClick();
        AppHost.waitUntil("the editor", () -> AppHost.screen(activity) instanceof CatalogEditorCategoriesFragment);
        return activity;
    }

    static void type(SKDActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
        // Settling after setText lets any listeners on the field run before the next check.
        AppHost.settle();
    }

    /** The photo picker returns a picture to the activity; the crop screen (137) takes it. */
    static void pickPhoto(SKDActivity activity) throws Exception {
        // Storage and camera permissions are granted up front, before the image button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        view(activity, R.id.button_image).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The picker is whatever activity the image button started for a result; it is never
        // launched, and the test answers its intent.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A solid 64 by 64 PNG written to the cache dir gives the crop screen a real image file to
        // load.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with the file's Uri as data delivers the pick to the activity's result
        // handler, which opens the crop screen.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.waitUntil("the crop screen", () -> AppHost.screen(activity) instanceof CropCatalogEditorFragment);
        AppHost.settle();
        // Done on the crop screen, and the wait then requires the crop screen to have left.
        menu(activity, R.id.action_done);
        AppHost.waitUntil("back from the crop", () -> !(AppHost.screen(activity) instanceof CropCatalogEditorFragment));
    }
}
