// Part of the stand-in for the app's servers (see SkdServer): BMS, the catalog server (the shops'
// categories with their parents, the items with PLU, prices and images, search and similar items),
// in memory, serving the paths under /bms that the catalog screens call. A merchant's shop is its
// bmsShopId. Deleting a category or item stamps its whenDeleted, and lists keep sending it, so
// that the apps drop their copies.
package server;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.bms.data.model.CatalogItem;
import com.cynovel.citynet.bms.data.model.PostCatalogCategory;
import com.cynovel.citynet.bms.data.model.PostCatalogItem;
import com.cynovel.citynet.bms.data.model.PostCategory;
import com.cynovel.citynet.bms.data.model.PostProductAdd;
import com.cynovel.citynet.bms.data.model.Product;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.Merchant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.done;
import static server.SkdServer.json;
import static server.SkdServer.list;
import static server.SkdServer.newId;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class Bms implements SkdServer.Area {
    private final SkdServer server;
    /**
     * The categories as placed in a shop (CatalogCategory.id), each with its Category.
     */
    final Map<String, CatalogCategory> nodes = new LinkedHashMap<>();
    /**
     * The parent node of each node; a shop's root categories have none.
     */
    final Map<String, String> parents = new HashMap<>();
    /**
     * The items by their catalog id; item.category is the node they are in.
     */
    final Map<String, CatalogItem> items = new LinkedHashMap<>();

    Bms(SkdServer server) {
        this.server = server;
    }

    /**
     * Every path under "bms/" is answered here, 404 where it is not served.
     */
    @Override
    public MockResponse handle(Req c) throws IOException {
        if (c.segs.isEmpty() || !c.segs.get(0).equals("bms")) return null;
        MockResponse response = serve(c.shift());
        if (response != null) return response;
        System.out.println("not served: " + c.verb + " " + c.path);
        return status(404);
    }

    private MockResponse serve(Req c) throws IOException {
        User me = server.ars.user(c);
        if (me == null) return refused(c);

        // browse and search, for every signed-in user
        if (c.is("GET", "shop/*/catalog")) return list(c, children(c.arg(0), null));
        if (c.is("GET", "shop/*/catalog/*")) return list(c, children(c.arg(0), c.arg(1)));
        if (c.is("GET", "catalog/*/items")) {
            List<CatalogItem> found = new ArrayList<>();
            for (CatalogItem item : items.values()) {
                if (c.arg(0).equals(item.category)) found.add(item);
            }
            return list(c, found);
        }
        if (c.is("GET", "catalog/*/parents")) {
            // The nearest parent first, up to the shop's root category.
            List<CatalogCategory> found = new ArrayList<>();
            for (String id = parents.get(c.arg(0)); id != null; id = parents.get(id)) {
                found.add(counted(nodes.get(id)));
            }
            return json(found);
        }
        if (c.is("GET", "catalog/shop/*/search/item/plu/*")) {
            // With onlyLowest, only the cheapest item of that PLU.
            List<CatalogItem> found = new ArrayList<>();
            for (CatalogItem item : live(c.arg(0))) {
                if (!c.arg(1).equals(item.item.item.plu)) continue;
                if (!c.url.queryParameterNames().contains("onlyLowest") || found.isEmpty()) {
                    found.add(item);
                } else if (item.item.product.getPrice() < found.get(0).item.product.getPrice()) {
                    found.set(0, item);
                }
            }
            return json(found);
        }
        if (c.is("GET", "catalog/shop/*/search/item/*")) {
            List<CatalogItem> found = new ArrayList<>();
            for (CatalogItem item : live(c.arg(0))) {
                if (contains(item.item.product.displayName, c.arg(1)) || contains(item.item.product.nameGoods, c.arg(1))) {
                    found.add(item);
                }
            }
            return list(c, found);
        }
        if (c.is("GET", "catalog/shop/*/search/*")) {
            List<CatalogCategory> found = new ArrayList<>();
            for (CatalogCategory node : nodes.values()) {
                if (c.arg(0).equals(node.shop) && !deleted(node.id) && contains(node.category.name, c.arg(1))) {
                    found.add(counted(node));
                }
            }
            return list(c, found);
        }
        if (c.is("GET", "catalog/item/*/similar")) {
            // The other items of the same category as this shop item.
            CatalogItem of = byShopItem(c.arg(0));
            if (of == null) return status(404);
            List<CatalogItem> found = new ArrayList<>();
            for (CatalogItem item : items.values()) {
                if (item != of && item.whenDeleted == 0 && item.category.equals(of.category)) found.add(item);
            }
            return json(found);
        }

        // the editor: admins of the merchant
        if (c.segs.size() < 3 || !c.segs.get(0).equals("merchant")) return null;
        Merchant merchant = server.skd.merchants.get(c.segs.get(1));
        if (merchant == null) return status(404);
        if (!isAdmin(me.id, merchant.id)) return status(403);
        if (c.is("POST", "merchant/*/shop/category")) {
            PostCatalogCategory post = c.body(PostCatalogCategory.class);
            if (post == null || post.category == null || name(post.category.name) == null) return status(400);
            if (merchant.bmsShopId == null) merchant.bmsShopId = newId();
            String parent = post.parent != null ? post.parent.id : null;
            if (parent != null && !inShop(parent, merchant.bmsShopId)) return status(404);
            CatalogCategory node = new CatalogCategory();
            node.id = newId();
            node.shop = merchant.bmsShopId;
            node.pos = post.pos;
            node.whenCreated = node.whenUpdated = now();
            node.category = new CatalogCategory.Category();
            node.category.id = newId();
            node.category.whenCreated = node.category.whenUpdated = node.whenCreated;
            edit(node.category, post.category);
            nodes.put(node.id, node);
            if (parent != null) parents.put(node.id, parent);
            return json(counted(node));
        }
        if (c.is("POST", "merchant/*/shop/category/item")) {
            PostCatalogItem post = c.body(PostCatalogItem.class);
            if (post == null || post.product == null || post.parent == null) return status(400);
            if (!inShop(post.parent.id, merchant.bmsShopId)) return status(404);
            CatalogItem item = new CatalogItem();
            item.id = newId();
            item.category = post.parent.id;
            item.whenCreated = item.whenUpdated = now();
            item.item = new CatalogItem.ShopItem();
            item.item.id = newId();
            item.item.quantity = 1;
            item.item.item = new CatalogItem.Item();
            item.item.item.id = newId();
            item.item.item.plu = post.item != null && post.item.plu != null ? post.item.plu : post.product.plu;
            item.item.product = new Product();
            item.item.product.id = newId();
            item.item.product.plu = item.item.item.plu;
            edit(item.item.product, post.product);
            item.item.item.name = item.item.product.displayName;
            items.put(item.id, item);
            return done();
        }
        if (c.is("PATCH", "merchant/*/product/*")) {
            PostProductAdd post = c.body(PostProductAdd.class);
            CatalogItem item = byProduct(c.arg(1), merchant.bmsShopId);
            if (item == null) return status(404);
            if (post == null) return status(400);
            edit(item.item.product, post);
            item.item.item.name = item.item.product.displayName;
            item.whenUpdated = now();
            return json(item.item.product);
        }
        if (c.is("PATCH", "merchant/*/category/*")) {
            PostCategory post = c.body(PostCategory.class);
            CatalogCategory.Category category = null;
            for (CatalogCategory node : nodes.values()) {
                if (node.category.id.equals(c.arg(1)) && merchant.bmsShopId.equals(node.shop)) category = node.category;
            }
            if (category == null) return status(404);
            if (post == null || (post.name != null && name(post.name) == null)) return status(400);
            edit(category, post);
            return json(category);
        }
        if (c.is("PATCH", "merchant/*/shop/category/*")) {
            PostCatalogCategory post = c.body(PostCatalogCategory.class);
            if (!inShop(c.arg(1), merchant.bmsShopId)) return status(404);
            if (post == null) return status(400);
            CatalogCategory node = nodes.get(c.arg(1));
            node.pos = post.pos;
            node.whenUpdated = now();
            return json(counted(node));
        }
        if (c.is("DELETE", "merchant/*/shop/category/item/*")) {
            CatalogItem item = byShopItem(c.arg(1));
            if (item == null || !inShop(item.category, merchant.bmsShopId)) return status(404);
            item.whenDeleted = item.item.whenDeleted = now();
            return done();
        }
        if (c.is("DELETE", "merchant/*/shop/category/*")) {
            // The category goes with everything in it: its subcategories and their items.
            if (!inShop(c.arg(1), merchant.bmsShopId)) return status(404);
            long when = now();
            for (CatalogCategory node : nodes.values()) {
                if (node.whenDeleted == 0 && isWithin(node.id, c.arg(1))) node.whenDeleted = when;
            }
            for (CatalogItem item : items.values()) {
                if (item.whenDeleted == 0 && isWithin(item.category, c.arg(1))) {
                    item.whenDeleted = item.item.whenDeleted = when;
                }
            }
            return done();
        }
        return null;
    }

    /**
     * The categories right under a node (null: the shop's root ones), deleted ones included.
     */
    private List<CatalogCategory> children(String shop, String parent) {
        List<CatalogCategory> found = new ArrayList<>();
        for (CatalogCategory node : nodes.values()) {
            if (shop.equals(node.shop) && equal(parent, parents.get(node.id))) found.add(counted(node));
        }
        return found;
    }

    /**
     * The node with its live subcategories and items counted.
     */
    private CatalogCategory counted(CatalogCategory node) {
        node.childrenAmount = 0;
        node.itemsAmount = 0;
        for (CatalogCategory child : nodes.values()) {
            if (child.whenDeleted == 0 && node.id.equals(parents.get(child.id))) node.childrenAmount++;
        }
        for (CatalogItem item : items.values()) {
            if (item.whenDeleted == 0 && node.id.equals(item.category)) node.itemsAmount++;
        }
        return node;
    }

    /**
     * The items of a shop that are not deleted.
     */
    private List<CatalogItem> live(String shop) {
        List<CatalogItem> found = new ArrayList<>();
        for (CatalogItem item : items.values()) {
            if (item.whenDeleted == 0 && !deleted(item.category) && shop.equals(nodes.get(item.category).shop)) {
                found.add(item);
            }
        }
        return found;
    }

    private CatalogItem byShopItem(String shopItemId) {
        for (CatalogItem item : items.values()) {
            if (item.whenDeleted == 0 && item.item.id.equals(shopItemId)) return item;
        }
        return null;
    }

    private CatalogItem byProduct(String productId, String shop) {
        for (CatalogItem item : items.values()) {
            if (item.whenDeleted == 0 && item.item.product.id.equals(productId) && inShop(item.category, shop)) return item;
        }
        return null;
    }

    private boolean deleted(String nodeId) {
        CatalogCategory node = nodes.get(nodeId);
        return node == null || node.whenDeleted != 0;
    }

    /**
     * Whether the node is a live category of the shop.
     */
    private boolean inShop(String nodeId, String shop) {
        return nodeId != null && shop != null && !deleted(nodeId) && shop.equals(nodes.get(nodeId).shop);
    }

    /**
     * Whether the node is the ancestor or one of its descendants.
     */
    private boolean isWithin(String nodeId, String ancestor) {
        for (String id = nodeId; id != null; id = parents.get(id)) {
            if (id.equals(ancestor)) return true;
        }
        return false;
    }

    private boolean isAdmin(String userId, String merchantId) {
        for (Skd.Staff s : server.skd.staff) {
            if (userId.equals(s.userID) && s.link.admin && s.link.merchant != null && merchantId.equals(s.link.merchant.id)) {
                return true;
            }
        }
        return false;
    }

    private static void edit(CatalogCategory.Category category, PostCategory post) {
        if (post.name != null) category.name = name(post.name);
        if (post.icon != null) category.icon = post.icon;
        if (post.excise != null) category.excise = post.excise;
        category.whenUpdated = now();
    }

    /**
     * The fields that the editor sends; quantity carries its show-price flag, price is in cents.
     */
    private static void edit(Product product, PostProductAdd post) {
        if (post.displayName != null) product.displayName = post.displayName;
        if (post.nameGoods != null) product.nameGoods = post.nameGoods;
        if (post.articleDescription != null) product.articleDescription = post.articleDescription;
        if (post.article != null) product.article = post.article;
        if (post.icon != null) product.icon = post.icon;
        if (post.excise != null) product.excise = post.excise;
        if (post.quantity != null) product.quantity = post.quantity;
        product.price = (int) post.price;
    }

    /**
     * The first non-empty value of a name's languages, null without one.
     */
    private static String name(List<LanguageString> names) {
        for (LanguageString s : names != null ? names : Collections.<LanguageString>emptyList()) {
            if (s.value != null && !s.value.trim().isEmpty()) return s.value;
        }
        return null;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
