/*
 * Appearance screen for the merchant name label, hidden and centered by default. It reads the
 * stored value from the merchant realm and the pending value from the shared MerchantFront in
 * Storage. onComplete writes the edited result back to that MerchantFront. The disabled positions
 * come from the phone, cashback and rating elements.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import android.graphics.Color;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.AppearanceSettings;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

public class NameAppearanceFragment extends HeadersAppearanceFragment {

    @Override
    protected AppearanceSettingsRealm getAppearanceSettingsRealm() {
        return getMerchantRealm().getNameAppearanceSettings();
    }

    @Override
    protected AppearanceSettings getAppearanceSettings() {
        return Storage.getInstance().getMerchantFront().nameAppearanceSettings;
    }

    @Override
    protected void onComplete(AppearanceSettings appearanceSettings) {
        // Replaces the field on the shared MerchantFront; the realm copy is not touched here.
        Storage.getInstance().getMerchantFront().nameAppearanceSettings = appearanceSettings;
    }

    @Override
    protected boolean getDefaultVisibility() {
        return false;
    }

    @Override
    protected String getDefaultPosition() {
        return "center";
    }

    /**
     * Index 0 and 1 pick the phone and cashback slots, and any other index falls to the rating
     * slot. The defaults rightTop and rightBottom match those declared by PhoneAppearanceFragment
     * and RatingAppearanceFragment. With no saved settings, the set is {rightTop, leftBottom,
     * rightBottom}, leaving center free for the name.
     */
    @Override
    protected String getDisabledPosition(int i, MerchantFront front, MerchantRealm merchantRealm) {
        switch (i) {
            case 0:
                return FrontHelper.getPosition("rightTop", front.catalogSettings, merchantRealm.getPhoneNumberAppearanceSettings());
            case 1:
                return FrontHelper.getPosition("leftBottom", front.cashbackAppearanceSettings, merchantRealm.getCashbackAppearanceSettings());
            default:
                return FrontHelper.getPosition("rightBottom", front.ratingAppearanceSettings, merchantRealm.getRatingAppearanceSettings());
        }
    }

    @Override
    protected int getDefaultSize() {
        // Text size in the unit the base fragment applies; the same 16 is used by the phone and
        // rating screens.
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

    /**
     * Background editing is switched off, so only color and the other enabled options are offered.
     */
    @Override
    protected boolean isBackgroundEnabled() {
        return false;
    }
}
