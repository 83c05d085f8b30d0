/*
 * Binds the shared appearance screen to the cashback element. It reads and writes
 * cashbackAppearanceSettings on the in-memory merchant front in Storage, reads the cashback record
 * of the stored merchant, and supplies defaults with background editing on. getDisabledPosition
 * answers, by index, with a position worked out by FrontHelper from other front elements'
 * settings.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.AppearanceSettings;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

public class CashbackAppearanceFragment extends HeadersAppearanceFragment {

    @Override
    protected String getDisabledPosition(int index, MerchantFront merchantFront, MerchantRealm merchantRealm) {
        // Index 0 passes "center" with the name settings from the front and from the stored
        // record, and index 1 passes "rightTop". Any other index, such as 2 or -1, falls to the
        // rating settings with "rightBottom".
        if (index == 0)
            return FrontHelper.getPosition("center", merchantFront.nameAppearanceSettings,
                    merchantRealm.getNameAppearanceSettings());
        else if (index == 1)
            return FrontHelper.getPosition("rightTop", merchantFront.catalogSettings,
                    merchantRealm.getPhoneNumberAppearanceSettings());
        else return FrontHelper.getPosition("rightBottom", merchantFront.ratingAppearanceSettings,
                merchantRealm.getRatingAppearanceSettings());
    }

    @Override
    protected AppearanceSettingsRealm getAppearanceSettingsRealm() {
        MerchantRealm merchantRealm = getMerchantRealm();
        return merchantRealm.getCashbackAppearanceSettings();
    }

    @Override
    protected AppearanceSettings getAppearanceSettings() {
        return Storage.getInstance().getMerchantFront().cashbackAppearanceSettings;
    }

    @Override
    protected void onComplete(AppearanceSettings appearanceSettings) {
        // Replaces the front's cashback settings with the edited object; the base screen calls
        // this when back is pressed.
        Storage.getInstance().getMerchantFront().cashbackAppearanceSettings = appearanceSettings;
    }

    @Override
    protected String getDefaultBackgroundHtml() {
        // This hex default goes into the working settings when nothing is stored; the resource
        // from getDefaultBackground is the fallback the picker and swatch use.
        return "#ffff41";
    }

    @Override
    protected int getDefaultBackground() {
        return R.color.front_bg_cashback;
    }

    @Override
    protected String getDefaultColorHtml() {
        return "#000000";
    }

    @Override
    protected int getDefaultColor() {
        return R.color.font_dark;
    }

    @Override
    protected boolean isBackgroundEnabled() {
        return true;
    }

    @Override
    protected String getDefaultPosition() {
        return "leftBottom";
    }

    @Override
    protected int getDefaultSize() {
        return 16;
    }
}
