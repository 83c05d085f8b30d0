/*
 * Gathers the merchant's display data into a plain object built from a stored MerchantRealm: logo,
 * banner, background and color strings, plus eight AppearanceSettings. build copies every string
 * field directly. It converts each appearance setting through AppearanceSettings.build only when
 * the Realm record has one, so callers must expect null for any setting the record lacks.
 */
package com.cynovel.citynet.skd.data.model;

import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

public class MerchantFront {
    public String logo;
    public String headerTextColor;
    public String backgroundColor;
    public String banner;
    public String bannerColor;
    public String background;
    public String textColor;
    public String buttonsBackgroundColor;
    public String buttonsTextColor;
    public String contactsBackground;
    public String contactsTextColor;
    public String descriptionTextColor;
    public String digitsColor;
    /**
     * These start as explicit nulls, and build replaces only those whose Realm counterpart is
     * non-null.
     */
    public AppearanceSettings nameAppearanceSettings = null;
    public AppearanceSettings descriptionAppearanceSettings = null;
    public AppearanceSettings phoneNumberAppearanceSettings = null;
    public AppearanceSettings logoutAppearanceSettings = null;
    public AppearanceSettings cashbackAppearanceSettings = null;
    public AppearanceSettings ratingAppearanceSettings = null;
    public AppearanceSettings textAppearanceSettings = null;
    public AppearanceSettings catalogSettings = null;

    /**
     * mr must be non-null. The thirteen string getters are copied exactly as returned, null
     * included, with no defaults applied.
     */
    public static MerchantFront build(MerchantRealm mr) {

        MerchantFront mf = new MerchantFront();

        mf.logo = mr.getLogo();
        mf.headerTextColor = mr.getHeaderTextColor();
        mf.banner = mr.getBanner();
        mf.background = mr.getBackground();
        mf.bannerColor = mr.getBannerColor();
        mf.backgroundColor = mr.getBackgroundColor();
        mf.descriptionTextColor = mr.getDescriptionTextColor();
        mf.contactsTextColor = mr.getContactsTextColor();
        mf.contactsBackground = mr.getContactsBackground();
        mf.buttonsBackgroundColor = mr.getButtonsBackgroundColor();
        mf.buttonsTextColor = mr.getButtonsTextColor();
        mf.textColor = mr.getTextColor();
        mf.digitsColor = mr.getDigitsColor();

        // Each guard is needed because AppearanceSettings.build reads its argument at once. For
        // example, a record with only name settings yields a non-null nameAppearanceSettings and
        // leaves the other seven null.
        if (mr.getNameAppearanceSettings() != null) {
            mf.nameAppearanceSettings = AppearanceSettings.build(mr.getNameAppearanceSettings());
        }

        if (mr.getCatalogSettings() != null) {
            mf.catalogSettings = AppearanceSettings.build(mr.getCatalogSettings());
        }

        if (mr.getTextAppearanceSettings() != null) {
            mf.textAppearanceSettings = AppearanceSettings.build(mr.getTextAppearanceSettings());
        }

        if (mr.getDescriptionAppearanceSettings() != null) {
            mf.descriptionAppearanceSettings = AppearanceSettings.build(mr.getDescriptionAppearanceSettings());
        }

        if (mr.getPhoneNumberAppearanceSettings() != null) {
            mf.phoneNumberAppearanceSettings = AppearanceSettings.build(mr.getPhoneNumberAppearanceSettings());
        }

        if (mr.getLogoutAppearanceSettings() != null) {
            mf.logoutAppearanceSettings = AppearanceSettings.build(mr.getLogoutAppearanceSettings());
        }

        if (mr.getCashbackAppearanceSettings() != null) {
            mf.cashbackAppearanceSettings = AppearanceSettings.build(mr.getCashbackAppearanceSettings());
        }
        // Adding another setting needs both a field and a guarded build call in this same form.
        if (mr.getRatingAppearanceSettings() != null) {
            mf.ratingAppearanceSettings = AppearanceSettings.build(mr.getRatingAppearanceSettings());
        }

        return mf;
    }

}
