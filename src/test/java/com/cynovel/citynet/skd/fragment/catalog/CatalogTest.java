/*
 * Robolectric tests that drive the CLUB customer's catalog screens end to end against a served
 * backend. Each test first builds a shop through the owner's HTTP session with shop, category and
 * item. It then signs a customer in, joins the merchant by handing a decoded code to the scanner
 * fragment, and opens the catalog. The screen helpers all act on whatever fragment AppHost.screen
 * reports as current: view looks ids up in it, rows lays out its RecyclerView and reads each row's
 * first text, click taps a button in the first row matching a prefix, and menu fires a toolbar
 * item. Every tap is followed by AppHost.settle or a waitUntil, so assertions see the UI after it
 * has handled the action.
 */
package com.cynovel.citynet.skd.fragment.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.dialog.ExiseConfirmDialog;
import com.cynovel.citynet.skd.fragment.customer.CustomerMerchantFragment;
import com.cynovel.citynet.skd.fragment.customer.scanner.CustomerScannerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalog as a CLUB customer browses it (129 to 132) from a merchant's screen (402). The shop
 * is the setting: its owner fills it over HTTP as the PRO app's editor does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class CatalogTest {

    /** A merchant with a catalog: Fruit (pos 1) holds Apples with two apples, Drinks (pos 3) a juice. */
    public static class Shop {
        /**
         * Ids come back from the server as text: merchant is the merchant's id, while fruit and
         * apples are category ids that later calls pass as parents.
         */
        public String merchant;
        public String fruit;
        public String apples;
        /**
         * The signed-in PRO session that makes every HTTP call for this shop, in the helpers and
         * in the tests.
         */
        public OtherApp owner;
    }

    /**
     * Builds the shop in a fixed order, because each category and item needs the id its parent's
     * response returned: the merchant first, then the two root categories, then Apples under
     * Fruit, then two items under Apples. Prices are in cents, so Red Apple's 150 shows as 1.50 in
     * the customer's list.
     */
    public static Shop shop(String ownerPhone) throws Exception {
        Shop shop = new Shop();
        shop.owner = OtherApp.signIn("pro", ownerPhone, "Ola Grocer");
        // catalogType goods is the setting that gives this merchant a shop; the merchant posted
        // with not_selected in scannerAndToolbarButtons ends up with no catalog button.
        shop.merchant = shop.owner.call("POST", "/merchant", "{\"name\":[{\"key\":\"n\",\"language\":\"en\",\"value\":"
                + "\"Green Grocer\"}],\"merchantCurrency\":\"dollar\",\"catalogType\":\"goods\"}").get("id").asText();
        shop.fruit = category(shop, "Fruit", 1, null);
        // Drinks' id is not kept; it only has to exist as a second root category, and its pos 3
        // above Fruit's 1 lists it first.
        category(shop, "Drinks", 3, null);
        // Apples gets pos 0 under Fruit; the root categories above pass null, which leaves the
        // parent field out of the JSON.
        shop.apples = category(shop, "Apples", 0, shop.fruit);
        item(shop, "Red Apple", 150, shop.apples);
        item(shop, "Green Apple", 120, shop.apples);
        return shop;
    }

    /**
     * Posts one category and returns the id the server gave it. The name is pasted into the JSON
     * without escaping, so names passed here must not hold quotes or backslashes.
     */
    public static String category(Shop shop, String name, int pos, String parent) throws Exception {
        return shop.owner.call("POST", "/bms/merchant/" + shop.merchant + "/shop/category", "{\"category\":{\"name\":"
                + "[{\"key\":\"k\",\"language\":\"en\",\"value\":\"" + name + "\"}]},\"pos\":" + pos
                + (parent != null ? ",\"parent\":{\"id\":\"" + parent + "\"}" : "") + "}").get("id").asText();
    }

    /**
     * Posts one product into the category whose id is parent, returning nothing. The plu is the
     * name with spaces turned to hyphens, so Red Apple gives Red-Apple, sent both on the product
     * and on the item. The description is Fresh plus the name, which the item screen assertions
     * look for.
     */
    public static void item(Shop shop, String name, int cents, String parent) throws Exception {
        String plu = name.replace(' ', '-');
        shop.owner.call("POST", "/bms/merchant/" + shop.merchant + "/shop/category/item", "{\"product\":{\"nameGoods\":\""
                + name + "\",\"displayName\":\"" + name + "\",\"articleDescription\":\"Fresh " + name + "\",\"price\":"
                + cents + ",\"quantity\":1,\"plu\":\"" + plu + "\"},\"parent\":{\"id\":\"" + parent
                + "\"},\"item\":{\"plu\":\"" + plu + "\"}}");
    }

    /** Signs in to CLUB, joins the merchant by scanning its QR code and opens its catalog (129). */
    public static SKDActivity openCatalog(String digits, String merchant) {
        SKDActivity activity = AppHost.signIn(Product.CLUB, digits, "Cy Buyer");
        // Camera permission is granted before tapping add place, since that tap leads to the
        // scanner that scan waits for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.button_add_place).performClick();
        scan(activity, "https://scan.example/merchant/" + merchant);
        activity.findViewById(R.id.button_catalog).performClick();
        // Waits for both the category fragment and at least one row, so the caller's first rows()
        // reads a loaded list.
        AppHost.waitUntil("the catalog", () -> AppHost.screen(activity) instanceof CatalogCategoryFragment
                && rows(activity).size() > 0);
        return activity;
    }

    /** The camera of the scanner on screen decodes the code; the merchant's screen 402 opens. */
    public static void scan(SKDActivity activity, String code) {
        // Calls the scanner's decode callback directly, so no camera frames are involved; the code
        // is a URL that ends in the merchant's id.
        AppHost.waitUntil("the scanner", () -> AppHost.screen(activity) instanceof CustomerScannerFragment);
        ((CustomerScannerFragment) AppHost.screen(activity)).onBarcodesDecoded(code);
        // The catalog button is only checked for presence in the layout, not visibility, so this
        // also passes for a merchant whose button is hidden; settle then drains pending work
        // before the caller taps.
        AppHost.waitUntil("the merchant", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment
                && activity.findViewById(R.id.button_catalog) != null);
        AppHost.settle();
    }

    @Test
    public void browseCategoriesItemsAndAnItem() throws Exception {
        // Every test uses its own pair of owner and customer numbers, so no two tests share an
        // account on the server.
        Shop shop = shop("+12025551701");
        SKDActivity activity = openCatalog("2025551702", shop.merchant);
        // root categories by position, highest first
        assertEquals("[Drinks, Fruit]", rows(activity).toString());

        click(activity, "Fruit", R.id.button_category);
        AppHost.waitUntil("Fruit's categories", () -> rows(activity).contains("Apples"));
        assertEquals("Fruit", ((TextView) view(activity, R.id.text_view_current)).getText().toString());

        click(activity, "Apples", R.id.button_category);
        AppHost.waitUntil("the apples", () -> AppHost.screen(activity) instanceof CatalogItemsFragment
                && rows(activity).size() == 2);
        assertEquals("Apples", ((TextView) view(activity, R.id.text_view_current)).getText().toString());
        // A row reads the name, then anything, then the price with two decimals: 150 cents shows
        // as 1.50.
        assertTrue(rows(activity).toString(), rows(activity).get(0).matches("Red Apple .*1\\.50"));

        // Items in the items list are tapped on button_item_1, while the similar items on the item
        // screen use button_item.
        click(activity, "Red Apple", R.id.button_item_1);
        // The item screen's list holds the other items of the same category, so with two apples it
        // has exactly one row, Green Apple.
        AppHost.waitUntil("the item and its similar items", () -> AppHost.screen(activity) instanceof CatalogItemFragment
                && rows(activity).size() == 1);
        assertTrue(AppHost.texts(AppHost.screen(activity).getView()).contains("Fresh Red Apple"));
        assertTrue(rows(activity).get(0).startsWith("Green Apple"));

        // a similar item opens the same way
        click(activity, "Green Apple", R.id.button_item);
        AppHost.waitUntil("the similar item", () -> AppHost.texts(AppHost.screen(activity).getView())
                .contains("Fresh Green Apple"));

        // back walks up: from the items to Fruit, then to the root and 402
        AppHost.back(activity);
        // The first back leaves the similar item for Red Apple, the second returns to the Apples
        // items.
        AppHost.back(activity);
        AppHost.waitUntil("back at the items", () -> AppHost.screen(activity) instanceof CatalogItemsFragment);
        // The third back reaches Fruit, whose list must show Apples again.
        AppHost.back(activity);
        AppHost.waitUntil("back at Fruit", () -> AppHost.screen(activity) instanceof CatalogCategoryFragment
                && rows(activity).contains("Apples"));
    }

    @Test
    public void searchFindsCategoriesAndItemsByNameInAnyCase() throws Exception {
        Shop shop = shop("+12025551703");
        // A third root category, Juices, holding Apple Juice, gives the search a match outside the
        // Fruit branch.
        item(shop, "Apple Juice", 300, category(shop, "Juices", 0, null));
        SKDActivity activity = openCatalog("2025551704", shop.merchant);
        view(activity, R.id.button_search).performClick();
        AppHost.waitUntil("the search", () -> AppHost.screen(activity) instanceof CatalogSearchFragment
                && searchView(activity) != null);
        // The begin prompt is read from resources, so the check does not depend on the language
        // the test runs in.
        String begin = activity.getString(R.string.catalog_search_begin);
        assertEquals(begin, ((TextView) view(activity, R.id.text_view_title)).getText().toString());

        // The mixed case checks that matching ignores case: aPPle finds the Apples category and
        // three items, the two apples and Apple Juice.
        searchView(activity).setQuery("aPPle", false);
        AppHost.waitUntil("the results", () -> view(activity, R.id.list).getVisibility() == View.VISIBLE);
        // On the search screen categories and items sit in separate lists, each read by its own
        // id.
        assertEquals("[Apples]", rows(activity, R.id.listCategories).toString());
        List<String> items = rows(activity, R.id.list);
        assertEquals(items.toString(), 3, items.size());

        searchView(activity).setQuery("kiwi", false);
        String empty = activity.getString(R.string.catalog_search_empty);
        AppHost.waitUntil("nothing found", () -> empty.equals(((TextView) view(activity, R.id.text_view_title)).getText().toString())
                && view(activity, R.id.text_view_title).getVisibility() == View.VISIBLE);
        // The begin prompt is asserted right after a two-letter query, with no wait in between.
        searchView(activity).setQuery("ki", false);
        assertEquals(begin, ((TextView) view(activity, R.id.text_view_title)).getText().toString());

        // a found category opens its items; back finds its parents on the server
        searchView(activity).setQuery("apples", false);
        AppHost.waitUntil("the category", () -> rows(activity, R.id.listCategories).contains("Apples"));
        // The four-argument click targets the categories list instead of R.id.list.
        click(activity, R.id.listCategories, "Apples", R.id.button_category);
        AppHost.waitUntil("the apples", () -> AppHost.screen(activity) instanceof CatalogItemsFragment
                && rows(activity).size() == 2);
        // Back from a category opened through search lands on its parent Fruit, not on the search
        // screen.
        AppHost.back(activity);
        AppHost.waitUntil("Fruit, the parent", () -> AppHost.screen(activity) instanceof CatalogCategoryFragment
                && "Fruit".equals(((TextView) view(activity, R.id.text_view_current)).getText().toString()));
    }

    @Test
    public void scannerAndToolbarButtons() throws Exception {
        Shop shop = shop("+12025551705");
        // a merchant without a catalog has no shop, and its screen no catalog button
        String other = shop.owner.call("POST", "/merchant", "{\"name\":[{\"key\":\"n\",\"language\":\"en\",\"value\":"
                + "\"Blue Cafe\"}],\"catalogType\":\"not_selected\"}").get("id").asText();
        // The other merchant exists on the server but is only joined later, by scanning its code.
        SKDActivity activity = openCatalog("2025551707", shop.merchant);
        click(activity, "Fruit", R.id.button_category);
        AppHost.waitUntil("Fruit's categories", () -> rows(activity).contains("Apples"));
        click(activity, "Apples", R.id.button_category);
        AppHost.waitUntil("the apples", () -> rows(activity).size() == 2);
        click(activity, "Red Apple", R.id.button_item_1);
        AppHost.waitUntil("the item", () -> AppHost.screen(activity) instanceof CatalogItemFragment);

        // the catalog icon reopens the catalog's root, the home icon the merchant's screen
        menu(activity, R.id.action_catalog);
        // The wait checks for Drinks, which only the root level lists, so it tells the root apart
        // from Fruit's level.
        AppHost.waitUntil("the root", () -> AppHost.screen(activity) instanceof CatalogCategoryFragment
                && rows(activity).contains("Drinks"));
        click(activity, "Fruit", R.id.button_category);
        AppHost.waitUntil("Fruit's categories", () -> rows(activity).contains("Apples"));
        click(activity, "Apples", R.id.button_category);
        AppHost.waitUntil("the apples", () -> rows(activity).size() == 2);
        click(activity, "Green Apple", R.id.button_item_1);
        AppHost.waitUntil("the item", () -> AppHost.screen(activity) instanceof CatalogItemFragment);
        // From an item screen, home goes straight to the merchant's screen.
        menu(activity, R.id.action_home);
        AppHost.waitUntil("the merchant", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment);

        // the scanner button opens the scanner, which joins the scanned merchant
        activity.findViewById(R.id.button_catalog).performClick();
        AppHost.waitUntil("the catalog", () -> AppHost.screen(activity) instanceof CatalogCategoryFragment);
        // The catalog's scanner button leads to the same scanner screen as add place, so scan can
        // be reused.
        view(activity, R.id.button_scanner).performClick();
        scan(activity, "https://scan.example/merchant/" + other);
        AppHost.waitUntil("the other merchant", () -> AppHost.texts(AppHost.screen(activity).getView()).contains("Blue Cafe"));
        // findViewById still finds a GONE button, so the check is on its visibility rather than on
        // null.
        assertEquals(View.GONE, view(activity, R.id.button_catalog).getVisibility());
    }

    @Test
    public void exciseCategoryAsksForAdultConfirmationOnce() throws Exception {
        Shop shop = shop("+12025551708");
        // Posted directly rather than through category() because it needs the excise field; pos 5
        // puts Wine above Drinks at 3 and Fruit at 1.
        String wine = shop.owner.call("POST", "/bms/merchant/" + shop.merchant + "/shop/category", "{\"category\":{\"name\":"
                + "[{\"key\":\"k\",\"language\":\"en\",\"value\":\"Wine\"}],\"excise\":\"alcohol\"},\"pos\":5}").get("id").asText();
        item(shop, "Red Wine", 900, wine);
        SKDActivity activity = openCatalog("2025551709", shop.merchant);
        assertEquals("[Wine, Drinks, Fruit]", rows(activity).toString());

        // declined: the catalog stays
        click(activity, "Wine", R.id.button_category);
        // The dialog is read with no wait, since click has already settled after the tap.
        assertTrue(AppHost.texts(exciseDialog(activity).getWindow().getDecorView())
                .contains(activity.getString(R.string.exise_description_alcohol)));
        exciseDialog(activity).findViewById(R.id.button_no).performClick();
        AppHost.settle();
        // After settle the dialog must be gone and the category root still current.
        assertTrue(exciseDialog(activity) == null && AppHost.screen(activity) instanceof CatalogCategoryFragment);

        // confirmed: the category opens, and is not asked again
        click(activity, "Wine", R.id.button_category);
        exciseDialog(activity).findViewById(R.id.button_yes).performClick();
        // The wait requires the items fragment and Red Wine's single row, so the confirmed
        // category really opened.
        AppHost.waitUntil("the wine", () -> AppHost.screen(activity) instanceof CatalogItemsFragment && rows(activity).size() == 1);
        AppHost.back(activity);
        AppHost.waitUntil("the root", () -> AppHost.screen(activity) instanceof CatalogCategoryFragment);
        click(activity, "Wine", R.id.button_category);
        // The second tap shows no dialog: the earlier yes is remembered, at least within this
        // activity.
        assertTrue(exciseDialog(activity) == null);
        AppHost.waitUntil("the wine", () -> AppHost.screen(activity) instanceof CatalogItemsFragment);
    }

    /** The adult confirmation, shown on the activity, or null. */
    static Dialog exciseDialog(SKDActivity activity) {
        // Walks every fragment the activity's manager holds and returns the dialog of the first
        // ExiseConfirmDialog whose dialog exists and is showing; one that is still attached but
        // dismissed yields null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ExiseConfirmDialog && ((ExiseConfirmDialog) f).getDialog() != null
                    && ((ExiseConfirmDialog) f).getDialog().isShowing())
                return ((ExiseConfirmDialog) f).getDialog();
        return null;
    }

    // ---- reading and tapping the screen

    public static View view(SKDActivity activity, int id) {
        // Looks the id up only inside the current fragment's view, so views of screens lower in
        // the back stack are never found; if that fragment has no view yet, getView() is null and
        // the call throws.
        return AppHost.screen(activity).getView().findViewById(id);
    }

    public static SearchView searchView(SKDActivity activity) {
        // Returns null while the screen has no toolbar, which lets waitUntil poll it; otherwise
        // the first SearchView found in the toolbar.
        View toolbar = view(activity, R.id.toolbar);
        return toolbar == null ? null : find(toolbar, SearchView.class);
    }

    /**
     * Depth first, preorder: the view itself, then each child in order, returning the first match
     * or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first text of each row of the screen's list (R.id.list). */
    public static List<String> rows(SKDActivity activity) {
        return rows(activity, R.id.list);
    }

    /**
     * A missing or hidden list gives an empty list rather than failing, so waits can poll it
     * before the list appears.
     */
    public static List<String> rows(SKDActivity activity, int listId) {
        List<String> out = new ArrayList<>();
        View list = view(activity, listId);
        if (list == null || list.getVisibility() != View.VISIBLE) return out;
        RecyclerView recycler = (RecyclerView) list;
        // Measuring and laying out the list here, 1080 wide and at most 4000 high, makes the
        // RecyclerView bind its children before they are counted; only rows that fit in that
        // height are read.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        for (int i = 0; i < recycler.getChildCount(); i++) {
            List<String> texts = AppHost.texts(recycler.getChildAt(i));
            // Rows with no text are skipped, so the result can be shorter than the adapter's
            // count.
            if (!texts.isEmpty()) out.add(texts.get(0));
        }
        return out;
    }

    public static void click(SKDActivity activity, String text, int buttonId) {
        click(activity, R.id.list, text, buttonId);
    }

    /** Taps the button of the row with a text that starts with this text. */
    public static void click(SKDActivity activity, int listId, String text, int buttonId) {
        RecyclerView recycler = (RecyclerView) view(activity, listId);
        // Called only to measure and lay the list out, so its children exist before the loop; the
        // returned texts are dropped.
        rows(activity, listId);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            List<String> texts = AppHost.texts(row);
            // Matching is by prefix against any text in the row, and the first such row wins, so
            // Apples would also match a row named Apples Extra.
            if (texts.stream().anyMatch(t -> t.startsWith(text))) {
                // The row itself is the button when its id matches, otherwise the button is looked
                // for inside it.
                View button = row.getId() == buttonId ? row : row.findViewById(buttonId);
                assertTrue("a visible button on " + text, button.getVisibility() == View.VISIBLE);
                button.performClick();
                AppHost.settle();
                return;
            }
        }
        // The message lists the rows that were on screen, for reading a failed test.
        throw new AssertionError("no row " + text + " in " + rows(activity, listId));
    }

    /** Taps a shown item of the screen's toolbar menu. */
    public static void menu(SKDActivity activity, int itemId) {
        Toolbar toolbar = (Toolbar) view(activity, R.id.toolbar);
        // A hidden item fails here instead of being fired silently; settle then lets the screen
        // change that the action starts finish.
        assertTrue("menu item shown", toolbar.getMenu().findItem(itemId).isVisible());
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        AppHost.settle();
    }
}
