/*
 * Stores one merchant as a Realm database object and converts a network-side Merchant into that
 * form. The static build method copies scalar fields, contact details, partner-program values,
 * coupons, localized texts, phones, images and appearance settings from the source, turning nested
 * values into their realm form through the build methods of the matching realm classes. An
 * optional existing stored record lets the staff flag, the assignment time and the chat counter
 * survive a rebuild when the caller does not supply them. Static helpers turn a currency keyword
 * into a symbol, join coupon values into a comma-separated string, and report whether either
 * commission rate is nonzero.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.utils.FontHelper;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Realm persists each non-static field as a column, and the id field is the primary key, so two
 * stored merchants cannot share an id.
 */
public class MerchantRealm extends RealmObject {

    /**
     * Returned by both nominal helpers only when the list is null; an empty list gives an empty
     * string instead.
     */
    private static final String NOMINALS_DEFAULT = "50, 100, 200, 500";


    /**
     * Copied from src.userID in build.
     */
    private String userID;
    /**
     * Set from the build argument, not from the source merchant.
     */
    private boolean editableByUser;

    @PrimaryKey
    private String id;
    /**
     * Each localized text is a list with one LangStringRealm per source LanguageString; build
     * leaves these null when the source list is null or empty.
     */
    private RealmList<LangStringRealm> name;
    private RealmList<LangStringRealm> address;
    private RealmList<LangStringRealm> description;
    /**
     * Plain strings copied in source order; null when the source has none.
     */
    private RealmList<String> images;
    /**
     * The contact fields are filled only when src.contacts is non-null, otherwise they stay null.
     */
    private String phone;
    private String email;
    private String www;
    private String instagram;
    private String facebook;
    private String youtube;
    private String vk;
    /**
     * Indexed for queries that filter on the update time.
     */
    @Index
    private long whenUpdated;
    @Index
    private long whenCreated;
    /**
     * Built through GroupRealm.build with the isStaff argument, and explicitly null when the
     * source has no group.
     */
    private GroupRealm group;
    private RealmList<String> phones;
    /**
     * Kept in ascending order of coupon value, because build sorts the source coupons before
     * copying them.
     */
    private RealmList<CouponRealm> coupons;
    /**
     * Numeric counters and rates below start at 0 from the constructor and are overwritten by
     * build from the source.
     */
    private long cashBackRate;
    private long merchantBalance;
    private long averageRating;
    private long accumulateSum;
    private long spendSum;
    private long accumulateCommissionRate;
    private long spendCommissionRate;
    private String commissionCurrency;
    private String merchantCountry;
    private long accumulateCnt;
    private long spendCnt;
    private long ratingCnt;
    private long usersCnt;
    private long mon;
    private long welcomeBonus;
    /**
     * Both flags start false in the constructor and are then copied from the source in build.
     */
    private boolean requestRN;
    private String catalogType;
    private String bmsShopId;
    private boolean scanAmount;

    /**
     * Never set by build, so a merchant produced there keeps this null.
     */
    private String catalogCurrency;

    /**
     * Indexed for queries on staff membership; build keeps a stored true value unless the caller
     * passes true itself.
     */
    @Index
    private boolean isStaff;

    /**
     * Filled by build from, in order of preference, the caller's value, the existing record, or
     * the source's whenUpdated.
     */
    private long whenAssigned;

    //customization block
    private String headerTextColor;

    private String banner;
    private String background;
    private String logo;
    private String bannerColor;
    private String backgroundColor;

    private String descriptionTextColor;
    private String contactsTextColor;
    private String contactsBackground;

    private String buttonsBackgroundColor;
    private String buttonsTextColor;
    private String textColor;

    private String digitsColor;
    private String discountDisplayType;

    /**
     * Each appearance setting is optional and set only when the source carries it, so any of them
     * may be null.
     */
    private AppearanceSettingsRealm nameAppearanceSettings;
    private AppearanceSettingsRealm textAppearanceSettings;
    private AppearanceSettingsRealm descriptionAppearanceSettings;
    private AppearanceSettingsRealm phoneNumberAppearanceSettings;
    private AppearanceSettingsRealm logoutAppearanceSettings;
    private AppearanceSettingsRealm cashbackAppearanceSettings;
    private AppearanceSettingsRealm ratingAppearanceSettings;

    private AppearanceSettingsRealm catalogSettings;

    private String merchantCurrency;
    //end of customization block

    private MerchantGroupChatCounterRealm chatCounter;

    /**
     * Partner-program values; they stay 0 when the source program or the individual value is null.
     */
    private long clientInitialBonus;
    private long agentInitialBonus;
    private long agentCommission;

    /**
     * Boxed so that null can mean the source gave no delay; the constructor sets it to null.
     */
    private Long maxDelay;

    private String locale;
    private String timeZone;

    /**
     * True when either commission rate is nonzero; with accumulate rate 0 and spend rate 5 it
     * gives true, with both 0 it gives false. The merchant must be non-null, since both getters
     * are called on it directly.
     */
    public static boolean isDepositEnabled(MerchantRealm merchant) {
        return merchant.getAccumulateCommissionRate() != 0 || merchant.getSpendCommissionRate() != 0;
    }

    /**
     * Maps three exact, case-sensitive keywords to symbols through java.util.Currency, whose
     * getSymbol result depends on the default locale; any other value, such as "Dollar" or null,
     * falls back to FontHelper's getCupid.
     */
    public static String getCurrencyDisplayString(String currency) {
        if (currency != null) {
            if (currency.equals("dollar")) {
                return java.util.Currency.getInstance("USD").getSymbol();
            } else if (currency.equals("euro")) {
                return java.util.Currency.getInstance("EUR").getSymbol();
            } else if (currency.equals("ruble")) {
                return java.util.Currency.getInstance("RUB").getSymbol();
            } else return FontHelper.getInstance().getCupid();
        }
        else return FontHelper.getInstance().getCupid();
    }

    /**
     * Joins coupon values with ", " by adding the separator only once the result is non-empty, so
     * values 50 and 100 give "50, 100" and an empty list gives "".
     */
    public static String getNominalsDisplayStringDB(AbstractList<CouponRealm> list){
        if(list == null) return NOMINALS_DEFAULT;
        String result = "";

        for (CouponRealm i : list){
            if(!result.isEmpty()) result += ", ";
            result += String.valueOf(i.getValue());
        }

        return result;
    }

    /**
     * Same joining as the previous helper, but reads the public value field of each network Coupon
     * instead of a getter.
     */
    public static String getNominalsDisplayString(AbstractList<Coupon> list){
        if(list == null) return NOMINALS_DEFAULT;
        String result = "";

        for (Coupon i : list){
            if(!result.isEmpty()) result += ", ";
            result += String.valueOf(i.value);
        }

        return result;
    }

    /**
     * Sets zeros and false for counters, flags and partner values and null for maxDelay, so build
     * only has to override what the source provides.
     */
    public MerchantRealm(){
        super();
        setCashBackRate(0);
        setMerchantBalance(0);
        setAverageRating(0);
        setAccumulateSum(0);
        setSpendSum(0);
        setAccumulateCommissionRate(0);
        setSpendCommissionRate(0);
        setAccumulateCnt(0);
        setSpendCnt(0);
        setRatingCnt(0);
        setUsersCnt(0);
        setMon(0);
        setWelcomeBonus(0);
        setRequestRN(false);
        setScanAmount(false);
        setWhenAssigned(0);
        setClientInitialBonus(0);
        setAgentInitialBonus(0);
        setAgentCommission(0);
        setMaxDelay(null);
    }

    /**
     * The result is created with new, so it is not yet stored; persisting it is up to the caller.
     * The src argument must be non-null because its fields are read at once, while existing and
     * whenAssigned may be null. The realm argument is only passed on to GroupRealm.build.
     */
    public static MerchantRealm build(Merchant src, boolean editableByUser, Realm realm, MerchantRealm existing, Long whenAssigned, boolean isStaff) {
        MerchantRealm response = new MerchantRealm();

        // Straight field copies; null strings in the source stay null here.
        response.setId(src.id);
        response.setWhenUpdated(src.whenUpdated);
        response.setWhenCreated(src.whenCreated);
        response.setUserID(src.userID);
        response.setCashBackRate(src.cashBackRate);
        response.setMerchantBalance(src.merchantBalance);
        response.setAccumulateCommissionRate(src.accumulateCommissionRate);
        response.setSpendCommissionRate(src.spendCommissionRate);
        response.setCommissionCurrency(src.commissionCurrency);
        response.setMerchantCountry(src.merchantCountry);
        // Editability comes from the caller, which lets the same source merchant be stored as
        // editable or not.
        response.setEditableByUser(editableByUser);
        response.setLogo(src.logo);
        response.setHeaderTextColor(src.headerTextColor);
        response.setBanner(src.banner);
        response.setBackground(src.background);
        response.setBannerColor(src.bannerColor);
        response.setBackgroundColor(src.backgroundColor);
        response.setDescriptionTextColor(src.descriptionTextColor);
        response.setContactsTextColor(src.contactsTextColor);
        response.setContactsBackground(src.contactsBackground);

        response.setButtonsBackgroundColor(src.buttonsBackgroundColor);
        response.setButtonsTextColor(src.buttonsTextColor);

        response.setTextColor(src.textColor);
        response.setDigitsColor(src.digitsColor);
        response.setDiscountDisplayType(src.discountDisplayType);
        response.setMerchantCurrency(src.merchantCurrency);

        response.setAverageRating(src.averageRating);
        response.setAccumulateSum(src.accumulateSum);
        response.setSpendSum(src.spendSum);
        response.setAccumulateCnt(src.accumulateCnt);
        response.setSpendCnt(src.spendCnt);
        response.setRatingCnt(src.ratingCnt);
        response.setUsersCnt(src.usersCnt);
        response.setMon(src.mon);
        response.setWelcomeBonus(src.welcomeBonus);

        response.setRequestRN(src.requestRN);
        response.setScanAmount(src.scanAmount);

        // catalogType and bmsShopId are copied as given, with no checks.
        response.setCatalogType(src.catalogType);
        response.setBmsShopId(src.bmsShopId);

        response.setLocale(src.locale);
        response.setTimeZone(src.timeZone);

        // Without a contacts block every contact field, including phone, stays null.
        if(src.contacts != null) {
            response.setPhone(src.contacts.phone);
            response.setEmail(src.contacts.email);
            response.setWww(src.contacts.www);
            response.setInstagram(src.contacts.instagram);
            response.setFacebook(src.contacts.facebook);
            response.setYoutube(src.contacts.youtube);
            response.setVk(src.contacts.vk);
        }

        // A true argument always wins; a false argument keeps the existing record's flag; with no
        // record the flag is false. For example, isStaff false with an existing record flagged
        // true stays true, so a false argument cannot clear a stored true flag.
        if(isStaff) response.setStaff(isStaff);
        else if(existing != null) response.setStaff(existing.getStaff());
        else response.setStaff(isStaff);

        // An explicit value wins, then the existing record's time, then the source update time.
        // With a null argument, no existing record and whenUpdated 1000, the result is 1000.
        if(whenAssigned != null) response.setWhenAssigned(whenAssigned);
        else if(existing != null) response.setWhenAssigned(existing.getWhenAssigned());
        else response.setWhenAssigned(src.whenUpdated);

        // Each nullable partner value is copied only when present; a missing one keeps the
        // constructor default (0 or null), not the value from the existing record.
        if(src.partnerProgram != null){
            if(src.partnerProgram.clientInitialBonus != null) response.setClientInitialBonus(src.partnerProgram.clientInitialBonus);
            if(src.partnerProgram.agentInitialBonus != null) response.setAgentInitialBonus(src.partnerProgram.agentInitialBonus);
            if(src.partnerProgram.agentCommission != null) response.setAgentCommission(src.partnerProgram.agentCommission);
            if(src.partnerProgram.maxDelay != null) response.setMaxDelay(src.partnerProgram.maxDelay);
        }

        // Sorts the caller's coupon list in place, ascending by value, before copying;
        // Long.compare avoids the overflow a subtraction of two large values could cause. Values
        // 200, 50, 100 end up stored as 50, 100, 200.
        if(src.coupons != null && src.coupons.size() > 0) {
            Collections.sort(src.coupons, new Comparator<Coupon>() {
                @Override
                public int compare(final Coupon coupon, final Coupon coupon2) {
                    return Long.compare(coupon.value, coupon2.value);
                }
            });
            // Each coupon goes through CouponRealm.build, and the sorted order is kept in the new
            // list.
            RealmList<CouponRealm> list = new RealmList<>();
            for (Coupon i : src.coupons){
                list.add(CouponRealm.build(i));
            }
            response.setCoupons(list);
        }

        // Passes null as the second argument along with the realm and the staff flag; a source
        // without a group clears the field to null.
        if(src.group != null) response.setGroup(GroupRealm.build(src.group, null, realm, isStaff));
        else response.setGroup(null);

        // Null or empty source lists leave the field null rather than an empty list, so readers
        // must handle null.
        if(src.name != null && src.name.size() > 0){
            RealmList<LangStringRealm> list = new RealmList<>();
            for (LanguageString i : src.name){
                list.add(LangStringRealm.build(i));
            }
            response.setName(list);
        }
        if(src.address != null && src.address.size() > 0){
            RealmList<LangStringRealm> list = new RealmList<>();
            for (LanguageString i : src.address){
                list.add(LangStringRealm.build(i));
            }
            response.setAddress(list);
        }
        if(src.description != null && src.description.size() > 0){
            RealmList<LangStringRealm> list = new RealmList<>();
            for (LanguageString i : src.description){
                list.add(LangStringRealm.build(i));
            }
            response.setDescription(list);
        }
        // Copies phone strings one by one into a new RealmList in source order.
        if(src.phones != null && src.phones.size() > 0){
            RealmList<String> list = new RealmList<>();
            for (String i : src.phones){
                list.add(i);
            }
            response.setPhones(list);
        }
        // Image strings are copied the same way as phones; an empty source list leaves the field
        // null.
        if(src.images != null && src.images.size() > 0){
            RealmList<String> list = new RealmList<>();
            for (String i : src.images){
                list.add(i);
            }
            response.setImages(list);
        }

        // Each appearance block is converted separately; when the source lacks it, the field keeps
        // its earlier value, which is null on this new object.
        if(src.nameAppearanceSettings != null){
            response.setNameAppearanceSettings(AppearanceSettingsRealm.build(src.nameAppearanceSettings));
        }

        if(src.textAppearanceSettings != null){
            response.setTextAppearanceSettings(AppearanceSettingsRealm.build(src.textAppearanceSettings));
        }

        if(src.descriptionAppearanceSettings != null){
            response.setDescriptionAppearanceSettings(AppearanceSettingsRealm.build(src.descriptionAppearanceSettings));
        }

        if(src.phoneNumberAppearanceSettings != null){
            response.setPhoneNumberAppearanceSettings(AppearanceSettingsRealm.build(src.phoneNumberAppearanceSettings));
        }

        if(src.logoutAppearanceSettings != null){
            response.setLogoutAppearanceSettings(AppearanceSettingsRealm.build(src.logoutAppearanceSettings));
        }

        if(src.cashbackAppearanceSettings != null){
            response.setCashbackAppearanceSettings(AppearanceSettingsRealm.build(src.cashbackAppearanceSettings));
        }

        if(src.ratingAppearanceSettings != null){
            response.setRatingAppearanceSettings(AppearanceSettingsRealm.build(src.ratingAppearanceSettings));
        }

        if(src.catalogSettings != null){
            response.setCatalogSettings(AppearanceSettingsRealm.build(src.catalogSettings));
        }

        // The chat counter does not come from the source, so it is carried over from the existing
        // record; without one it stays null.
        if(existing != null) response.setChatCounter(existing.getChatCounter());

        return response;
    }


    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWww() {
        return www;
    }

    public void setWww(String www) {
        this.www = www;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getVk() {
        return vk;
    }

    public void setVk(String vk) {
        this.vk = vk;
    }

    /**
     * Returns the same field as isStaff(); both accessors exist side by side.
     */
    public boolean getStaff() {
        return isStaff;
    }

    public boolean isStaff() {
        return isStaff;
    }

    public void setStaff(boolean staff) {
        isStaff = staff;
    }

    /**
     * Always null on objects made by build, since build never sets it.
     */
    public String getCatalogCurrency() {
        return catalogCurrency;
    }

    public void setCatalogCurrency(String catalogCurrency) {
        this.catalogCurrency = catalogCurrency;
    }

    public String getBmsShopId() {
        return bmsShopId;
    }

    public void setBmsShopId(String bmsShopId) {
        this.bmsShopId = bmsShopId;
    }

    /**
     * May be null when the source had no catalog settings.
     */
    public AppearanceSettingsRealm getCatalogSettings() {
        return catalogSettings;
    }

    public void setCatalogSettings(AppearanceSettingsRealm catalogSettings) {
        this.catalogSettings = catalogSettings;
    }

    public String getCatalogType() {
        return catalogType;
    }

    public void setCatalogType(String catalogType) {
        this.catalogType = catalogType;
    }

    public long getClientInitialBonus() {
        return clientInitialBonus;
    }

    public void setClientInitialBonus(long clientInitialBonus) {
        this.clientInitialBonus = clientInitialBonus;
    }

    public long getAgentInitialBonus() {
        return agentInitialBonus;
    }

    public void setAgentInitialBonus(long agentInitialBonus) {
        this.agentInitialBonus = agentInitialBonus;
    }

    public long getAgentCommission() {
        return agentCommission;
    }

    public void setAgentCommission(long agentCommission) {
        this.agentCommission = agentCommission;
    }

    /**
     * Null means the source gave no delay, as distinct from a delay of 0.
     */
    public Long getMaxDelay() {
        return maxDelay;
    }

    public void setMaxDelay(Long maxDelay) {
        this.maxDelay = maxDelay;
    }

    /**
     * Holds the value chosen by build's fallback order, or 0 from the constructor if build was not
     * used.
     */
    public long getWhenAssigned() {
        return whenAssigned;
    }

    public void setWhenAssigned(long whenAssigned) {
        this.whenAssigned = whenAssigned;
    }

    /**
     * Null when the object was built without an existing record to copy it from.
     */
    public MerchantGroupChatCounterRealm getChatCounter() {
        return chatCounter;
    }

    public void setChatCounter(MerchantGroupChatCounterRealm chatCounter) {
        this.chatCounter = chatCounter;
    }

    public long getWelcomeBonus() {
        return welcomeBonus;
    }

    public void setWelcomeBonus(long welcomeBonus) {
        this.welcomeBonus = welcomeBonus;
    }

    public boolean isRequestRN() {
        return requestRN;
    }

    public void setRequestRN(boolean requestRN) {
        this.requestRN = requestRN;
    }

    public boolean isScanAmount() {
        return scanAmount;
    }

    public void setScanAmount(boolean scanAmount) {
        this.scanAmount = scanAmount;
    }

    public AppearanceSettingsRealm getTextAppearanceSettings() {
        return textAppearanceSettings;
    }

    public void setTextAppearanceSettings(AppearanceSettingsRealm textAppearanceSettings) {
        this.textAppearanceSettings = textAppearanceSettings;
    }

    public long getAccumulateCnt() {
        return accumulateCnt;
    }

    public void setAccumulateCnt(long accumulateCnt) {
        this.accumulateCnt = accumulateCnt;
    }

    public long getSpendCnt() {
        return spendCnt;
    }

    public void setSpendCnt(long spendCnt) {
        this.spendCnt = spendCnt;
    }

    public long getRatingCnt() {
        return ratingCnt;
    }

    public void setRatingCnt(long ratingCnt) {
        this.ratingCnt = ratingCnt;
    }

    public long getUsersCnt() {
        return usersCnt;
    }

    public void setUsersCnt(long usersCnt) {
        this.usersCnt = usersCnt;
    }

    public long getMon() {
        return mon;
    }

    public void setMon(long mon) {
        this.mon = mon;
    }

    /**
     * Null when the source had no coupons; otherwise sorted ascending by value.
     */
    public RealmList<CouponRealm> getCoupons() {
        return coupons;
    }

    public void setCoupons(RealmList<CouponRealm> coupons) {
        this.coupons = coupons;
    }

    public long getAccumulateSum() {
        return accumulateSum;
    }

    public void setAccumulateSum(long accumulateSum) {
        this.accumulateSum = accumulateSum;
    }

    public long getSpendSum() {
        return spendSum;
    }

    public void setSpendSum(long spendSum) {
        this.spendSum = spendSum;
    }

    public long getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(long averageRating) {
        this.averageRating = averageRating;
    }

    public AppearanceSettingsRealm getRatingAppearanceSettings() {
        return ratingAppearanceSettings;
    }

    public void setRatingAppearanceSettings(AppearanceSettingsRealm ratingAppearanceSettings) {
        this.ratingAppearanceSettings = ratingAppearanceSettings;
    }

    public AppearanceSettingsRealm getNameAppearanceSettings() {
        return nameAppearanceSettings;
    }

    public void setNameAppearanceSettings(AppearanceSettingsRealm nameAppearanceSettings) {
        this.nameAppearanceSettings = nameAppearanceSettings;
    }

    public AppearanceSettingsRealm getDescriptionAppearanceSettings() {
        return descriptionAppearanceSettings;
    }

    public void setDescriptionAppearanceSettings(AppearanceSettingsRealm descriptionAppearanceSettings) {
        this.descriptionAppearanceSettings = descriptionAppearanceSettings;
    }

    public AppearanceSettingsRealm getPhoneNumberAppearanceSettings() {
        return phoneNumberAppearanceSettings;
    }

    public void setPhoneNumberAppearanceSettings(AppearanceSettingsRealm phoneNumberAppearanceSettings) {
        this.phoneNumberAppearanceSettings = phoneNumberAppearanceSettings;
    }

    public AppearanceSettingsRealm getLogoutAppearanceSettings() {
        return logoutAppearanceSettings;
    }

    public void setLogoutAppearanceSettings(AppearanceSettingsRealm logoutAppearanceSettings) {
        this.logoutAppearanceSettings = logoutAppearanceSettings;
    }

    public AppearanceSettingsRealm getCashbackAppearanceSettings() {
        return cashbackAppearanceSettings;
    }

    public void setCashbackAppearanceSettings(AppearanceSettingsRealm cashbackAppearanceSettings) {
        this.cashbackAppearanceSettings = cashbackAppearanceSettings;
    }

    public long getAccumulateCommissionRate() {
        return accumulateCommissionRate;
    }

    public void setAccumulateCommissionRate(long accumulateCommissionRate) {
        this.accumulateCommissionRate = accumulateCommissionRate;
    }

    public long getSpendCommissionRate() {
        return spendCommissionRate;
    }

    public void setSpendCommissionRate(long spendCommissionRate) {
        this.spendCommissionRate = spendCommissionRate;
    }

    public String getCommissionCurrency() {
        return commissionCurrency;
    }

    public void setCommissionCurrency(String commissionCurrency) {
        this.commissionCurrency = commissionCurrency;
    }

    public String getMerchantCountry() {
        return merchantCountry;
    }

    public void setMerchantCountry(String merchantCountry) {
        this.merchantCountry = merchantCountry;
    }

    public String getMerchantCurrency() {
        return merchantCurrency;
    }

    public void setMerchantCurrency(String merchantCurrency) {
        this.merchantCurrency = merchantCurrency;
    }

    /**
     * Null when the source merchant had no group.
     */
    public GroupRealm getGroup() {
        return group;
    }

    public void setGroup(GroupRealm group) {
        this.group = group;
    }

    /**
     * Returns the same field as isEditableByUser().
     */
    public boolean getEditableByUser() {
        return editableByUser;
    }

    public boolean isEditableByUser() {
        return editableByUser;
    }

    public void setEditableByUser(boolean editableByUser) {
        this.editableByUser = editableByUser;
    }

    public String getDiscountDisplayType() {
        return discountDisplayType;
    }

    public void setDiscountDisplayType(String discountDisplayType) {
        this.discountDisplayType = discountDisplayType;
    }

    public long getMerchantBalance() {
        return merchantBalance;
    }

    public void setMerchantBalance(long merchantBalance) {
        this.merchantBalance = merchantBalance;
    }

    public String getBannerColor() {
        return bannerColor;
    }

    public void setBannerColor(String bannerColor) {
        this.bannerColor = bannerColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public void setHeaderTextColor(String headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public void setDescriptionTextColor(String descriptionTextColor) {
        this.descriptionTextColor = descriptionTextColor;
    }

    public String getContactsTextColor() {
        return contactsTextColor;
    }

    public void setContactsTextColor(String contactsTextColor) {
        this.contactsTextColor = contactsTextColor;
    }

    public String getContactsBackground() {
        return contactsBackground;
    }

    public void setContactsBackground(String contactsBackground) {
        this.contactsBackground = contactsBackground;
    }

    public String getButtonsBackgroundColor() {
        return buttonsBackgroundColor;
    }

    public void setButtonsBackgroundColor(String buttonsBackgroundColor) {
        this.buttonsBackgroundColor = buttonsBackgroundColor;
    }

    public String getButtonsTextColor() {
        return buttonsTextColor;
    }

    public void setButtonsTextColor(String buttonsTextColor) {
        this.buttonsTextColor = buttonsTextColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getDigitsColor() {
        return digitsColor;
    }

    public void setDigitsColor(String digitsColor) {
        this.digitsColor = digitsColor;
    }

    public long getCashBackRate() {
        return cashBackRate;
    }

    public void setCashBackRate(long cashBackRate) {
        this.cashBackRate = cashBackRate;
    }

    /**
     * Primary key value; build takes it unchanged from src.id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getWhenUpdated() {
        return whenUpdated;
    }

    /**
     * whenUpdated also serves as the last fallback for whenAssigned in build.
     */
    public void setWhenUpdated(long whenUpdated) {
        this.whenUpdated = whenUpdated;
    }

    public long getWhenCreated() {
        return whenCreated;
    }

    public void setWhenCreated(long whenCreated) {
        this.whenCreated = whenCreated;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Null when the source had no names; otherwise holds one entry per language string.
     */
    public RealmList<LangStringRealm> getName() {
        return name;
    }

    public void setName(RealmList<LangStringRealm> name) {
        this.name = name;
    }

    public RealmList<LangStringRealm> getAddress() {
        return address;
    }

    public void setAddress(RealmList<LangStringRealm> address) {
        this.address = address;
    }

    public RealmList<LangStringRealm> getDescription() {
        return description;
    }

    public void setDescription(RealmList<LangStringRealm> description) {
        this.description = description;
    }

    /**
     * Null when the source had no images.
     */
    public RealmList<String> getImages() {
        return images;
    }

    public void setImages(RealmList<String> images) {
        this.images = images;
    }

    /**
     * Separate from the single phone field, which comes from the contacts block.
     */
    public RealmList<String> getPhones() {
        return phones;
    }

    public void setPhones(RealmList<String> phones) {
        this.phones = phones;
    }
}
