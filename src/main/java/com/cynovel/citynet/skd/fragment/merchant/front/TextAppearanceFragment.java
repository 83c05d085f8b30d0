/*
 * Appearance screen for the body text, which is not a header element. Visibility, size, position
 * and background editing are switched off, so color is the setting left to change. Pending
 * settings are read from and stored to the textAppearanceSettings field of the shared
 * MerchantFront in Storage, and the stored copy comes from the merchant realm.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import android.graphics.Color;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.AppearanceSettings;
import com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm;

import java.util.HashSet;

public class TextAppearanceFragment extends AppearanceSettingsFragment {

    @Override
    protected AppearanceSettingsRealm getAppearanceSettingsRealm() {
        return getMerchantRealm().getTextAppearanceSettings();
    }

    @Override
    protected AppearanceSettings getAppearanceSettings() {
        return Storage.getInstance().getMerchantFront().textAppearanceSettings;
    }

    @Override
    protected void onComplete(AppearanceSettings appearanceSettings) {
        Storage.getInstance().getMerchantFront().textAppearanceSettings = appearanceSettings;
    }

    @Override
    protected boolean isVisibilityEnabled() {
        return false;
    }

    @Override
    protected boolean isElementInHeader() {
        return false;
    }

    @Override
    protected boolean isSizeEnabled() {
        return false;
    }

    @Override
    protected boolean isPositionEnabled() {
        return false;
    }

    /**
     * There are no disabled positions and no default position for this element. Passing the null
     * default to FrontHelper.setViewToPosition or setTextViewGravity would throw
     * NullPointerException.
     */
    @Override
    protected HashSet<String> getDisabledPositions() {
        return null;
    }

    @Override
    protected String getDefaultPosition() {
        return null;
    }

    @Override
    protected int getDefaultSize() {
        // Size is zero since size editing is switched off for this element.
        return 0;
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
        return false;
    }
}
