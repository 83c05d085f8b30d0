/*
 * Appearance screen for the phone number label, placed at rightTop by default. Pending settings
 * are read from and written back to the shared MerchantFront in Storage, while the stored copy
 * comes from the merchant realm. The disabled positions are those of the name, cashback and rating
 * elements.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import android.graphics.Color;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.AppearanceSettings;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

public class PhoneAppearanceFragment extends HeadersAppearanceFragment {

    @Override
    protected AppearanceSettingsRealm getAppearanceSettingsRealm() {
        return getMerchantRealm().getPhoneNumberAppearanceSettings();
    }

    @Override
    protected AppearanceSettings getAppearanceSettings() {
        return Storage.getInstance().getMerchantFront().phoneNumberAppearanceSettings;
    }

    @Override
    protected void onComplete(AppearanceSettings appearanceSettings) {
        // Replaces the field on the shared MerchantFront; the realm copy is not touched here.
        Storage.getInstance().getMerchantFront().phoneNumberAppearanceSettings = appearanceSettings;
    }

    @Override
    protected String getDefaultPosition() {
        return "rightTop";
    }

    /**
     * Slot 0 uses the name default center and slot 2 the rating default rightBottom. With no saved
     * settings, the set is {center, leftBottom, rightBottom}, so the phone's own rightTop stays
     * free. Any index other than 0 or 1 falls to the rating slot.
     */
    @Override
    protected String getDisabledPosition(int i, MerchantFront front, MerchantRealm merchantRealm) {
        switch (i) {
            case 0:
                return FrontHelper.getPosition("center", front.nameAppearanceSettings, merchantRealm.getNameAppearanceSettings());
            case 1:
                return FrontHelper.getPosition("leftBottom", front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings());
            default:
                return FrontHelper.getPosition("rightBottom", front.ratingAppearanceSettings, merchantRealm.getRatingAppearanceSettings());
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
        // Background editing is switched off for the phone label.
        return false;
    }
}
