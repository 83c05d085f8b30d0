/*
 * Binds the shared appearance screen to the catalog element. It reads and writes catalogSettings
 * on the in-memory merchant front in Storage, reads the catalog record of the stored merchant, and
 * supplies defaults with background editing on. getDisabledPosition answers, by index, with a
 * position worked out by FrontHelper from the settings of the name, cashback and rating elements.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.AppearanceSettings;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

public class CatalogAppearanceFragment extends HeadersAppearanceFragment {

    @Override
    protected String getDisabledPosition(int index, MerchantFront merchantFront, MerchantRealm merchantRealm) {
        // Index 0 passes "center" with the name settings, and index 1 passes "leftBottom" with the
        // cashback settings. Any other index falls to the rating settings with "rightBottom", each
        // taken from both the front and the stored record.
        if (index == 0)
            return FrontHelper.getPosition("center", merchantFront.nameAppearanceSettings,
                    merchantRealm.getNameAppearanceSettings());
        else if (index == 1)
            return FrontHelper.getPosition("leftBottom", merchantFront.cashbackAppearanceSettings,
                    merchantRealm.getCashbackAppearanceSettings());
        else return FrontHelper.getPosition("rightBottom", merchantFront.ratingAppearanceSettings,
                merchantRealm.getRatingAppearanceSettings());
    }

    @Override
    protected AppearanceSettingsRealm getAppearanceSettingsRealm() {
        MerchantRealm merchantRealm = getMerchantRealm();
        return merchantRealm.getCatalogSettings();
    }

    @Override
    protected AppearanceSettings getAppearanceSettings() {
        return Storage.getInstance().getMerchantFront().catalogSettings;
    }

    @Override
    protected void onComplete(AppearanceSettings appearanceSettings) {
        // Replaces the front's catalog settings with the edited object; this runs when back is
        // pressed on the base screen.
        Storage.getInstance().getMerchantFront().catalogSettings = appearanceSettings;
    }

    @Override
    protected String getDefaultBackgroundHtml() {
        return "#000000";
    }

    @Override
    protected int getDefaultBackground() {
        return R.color.font_dark;
    }

    @Override
    protected String getDefaultColorHtml() {
        // This hex default goes into the working settings when nothing is stored; the resource
        // from getDefaultColor is the fallback the picker and swatch use.
        return "#FFFFFF";
    }

    @Override
    protected int getDefaultColor() {
        return R.color.front_text_base;
    }

    @Override
    protected boolean isBackgroundEnabled() {
        return true;
    }

    @Override
    protected String getDefaultPosition() {
        return "rightTop";
    }

    @Override
    protected int getDefaultSize() {
        return 16;
    }
}
