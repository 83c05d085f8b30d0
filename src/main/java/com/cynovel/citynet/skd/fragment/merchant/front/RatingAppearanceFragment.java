/*
 * Appearance screen for the rating element, placed at rightBottom by default. Pending settings
 * live in the shared MerchantFront from Storage, where onComplete stores the result, and the
 * stored copy comes from the merchant realm. The disabled positions are those of the name,
 * cashback and phone elements.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import android.graphics.Color;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.AppearanceSettings;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

public class RatingAppearanceFragment extends HeadersAppearanceFragment {

    @Override
    protected AppearanceSettingsRealm getAppearanceSettingsRealm() {
        return getMerchantRealm().getRatingAppearanceSettings();
    }

    @Override
    protected AppearanceSettings getAppearanceSettings() {
        return Storage.getInstance().getMerchantFront().ratingAppearanceSettings;
    }

    @Override
    protected void onComplete(AppearanceSettings appearanceSettings) {
        // Replaces the field on the shared MerchantFront; the realm copy is not touched here.
        Storage.getInstance().getMerchantFront().ratingAppearanceSettings = appearanceSettings;
    }

    @Override
    protected String getDefaultPosition() {
        return "rightBottom";
    }

    /**
     * With no saved settings, the three slots resolve to center, leftBottom and rightTop. That
     * leaves the rating's own rightBottom free. Any index other than 0 or 1 falls to the phone
     * slot.
     */
    @Override
    protected String getDisabledPosition(int i, MerchantFront front, MerchantRealm merchantRealm) {
        switch (i) {
            case 0:
                return FrontHelper.getPosition("center", front.nameAppearanceSettings, merchantRealm.getNameAppearanceSettings());
            case 1:
                return FrontHelper.getPosition("leftBottom", front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings());
            default:
                return FrontHelper.getPosition("rightTop", front.catalogSettings, merchantRealm.getPhoneNumberAppearanceSettings());
        }
    }

    @Override
    protected int getDefaultSize() {
        return 16;
    }

    @Override
    protected int getDefaultBackground() {
        return Color.WHITE;
    }

    @Override
    protected String getDefaultBackgroundHtml() {
        return "";
    }

    @Override
    protected int getDefaultColor() {
        return R.color.front_text_base;
    }

    @Override
    protected String getDefaultColorHtml() {
        return "#FFFFFF";
    }

    @Override
    protected boolean isBackgroundEnabled() {
        // Background editing is switched off for the rating element.
        return false;
    }
}
