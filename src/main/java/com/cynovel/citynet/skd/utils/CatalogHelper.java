/*
 * Small catalog entry helpers. One paints a merchant's background color and optional image onto
 * the given views. The other resets stored catalog state for a merchant and opens the catalog root
 * screen.
 */
package com.cynovel.citynet.skd.utils;

import android.view.View;
import android.widget.ImageView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;

public class CatalogHelper {

    public static void setBackground(View container, ImageView background, Merchant merchant) {
        // front_bg is passed as the fallback color for the merchant's HTML color string.
        container.setBackgroundColor(Tools.getColorFromHtml(merchant.backgroundColor, Tools.getColor(R.color.front_bg)));
        // An empty background leaves the ImageView unchanged. The literal "default" selects the
        // bundled wallpaper, and any other value is handed to the image loader.
        if (!CommonsTools.isStringEmpty(merchant.background)) {
            if (merchant.background.equals("default")) {
                background.setImageResource(R.drawable.default_wallpaper);
            } else {
                Tools.loadSKDImage(Tools.getSKDApplication(), merchant.background, background, 0);
            }
        }
    }

    public static void openCatalogue(MainController controller, MerchantRealm merchant) {
        Storage.getInstance().setShopId(merchant.getBmsShopId());
        // The stored catalog is cleared before screen 135 opens, so no catalog from a previously
        // selected shop stays in Storage.
        Storage.getInstance().setCatalog(null);
        CatalogTypesManager.getInstance().setCatalogType(merchant.getCatalogType());
        controller.showScreen(135, Args.createIdBundle("ROOT_ID"));
    }
}
