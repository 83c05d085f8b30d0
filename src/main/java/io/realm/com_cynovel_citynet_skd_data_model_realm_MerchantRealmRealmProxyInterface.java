/*
 * Declares the accessor pairs Realm uses to read and write each persisted field of a merchant,
 * with every getter matched by a setter of the same type. The fields are of several kinds: plain
 * Strings; primitive longs and booleans, which cannot be null; the single boxed Long maxDelay,
 * which can; RealmList collections of strings or of other Realm objects; and single links to
 * objects such as the group, the AppearanceSettingsRealm entries and the chat counter. Text that
 * may exist in several languages is held as a list of LangStringRealm rather than as one String.
 */
package io.realm;

import com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm;
import com.cynovel.citynet.skd.data.model.realm.CouponRealm;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm;

public interface com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public GroupRealm realmGet$group();
    public void realmSet$group(GroupRealm value);
    /**
     * name, description and address share this RealmList<LangStringRealm> shape, so code reading
     * any of them gets a list and must choose an element rather than read a single string.
     */
    public RealmList<LangStringRealm> realmGet$name();
    public void realmSet$name(RealmList<LangStringRealm> value);
    /**
     * This is the first of eight AppearanceSettingsRealm links in the interface, the others being
     * for rating, description, phone number, logout, text, catalog and cashback. Each is its own
     * reference and may point to a different record.
     */
    public AppearanceSettingsRealm realmGet$nameAppearanceSettings();
    public void realmSet$nameAppearanceSettings(AppearanceSettingsRealm value);
    public String realmGet$bmsShopId();
    public void realmSet$bmsShopId(String value);
    public String realmGet$merchantCountry();
    public void realmSet$merchantCountry(String value);
    public String realmGet$merchantCurrency();
    public void realmSet$merchantCurrency(String value);
    public long realmGet$merchantBalance();
    public void realmSet$merchantBalance(long value);
    public String realmGet$commissionCurrency();
    public void realmSet$commissionCurrency(String value);
    public boolean realmGet$requestRN();
    public void realmSet$requestRN(boolean value);
    public boolean realmGet$editableByUser();
    public void realmSet$editableByUser(boolean value);
    public RealmList<LangStringRealm> realmGet$description();
    public void realmSet$description(RealmList<LangStringRealm> value);
    public boolean realmGet$isStaff();
    public void realmSet$isStaff(boolean value);
    public String realmGet$userID();
    public void realmSet$userID(String value);
    /**
     * phones is a list of plain strings, separate from the single phone String further down. The
     * interface keeps both and does not relate one to the other.
     */
    public RealmList<String> realmGet$phones();
    public void realmSet$phones(RealmList<String> value);
    public long realmGet$averageRating();
    public void realmSet$averageRating(long value);
    public AppearanceSettingsRealm realmGet$ratingAppearanceSettings();
    public void realmSet$ratingAppearanceSettings(AppearanceSettingsRealm value);
    public AppearanceSettingsRealm realmGet$descriptionAppearanceSettings();
    public void realmSet$descriptionAppearanceSettings(AppearanceSettingsRealm value);
    public AppearanceSettingsRealm realmGet$phoneNumberAppearanceSettings();
    public void realmSet$phoneNumberAppearanceSettings(AppearanceSettingsRealm value);
    public AppearanceSettingsRealm realmGet$logoutAppearanceSettings();
    public void realmSet$logoutAppearanceSettings(AppearanceSettingsRealm value);
    public AppearanceSettingsRealm realmGet$textAppearanceSettings();
    public void realmSet$textAppearanceSettings(AppearanceSettingsRealm value);
    public AppearanceSettingsRealm realmGet$catalogSettings();
    public void realmSet$catalogSettings(AppearanceSettingsRealm value);
    public String realmGet$discountDisplayType();
    public void realmSet$discountDisplayType(String value);
    /**
     * coupons holds links to CouponRealm objects, so the list stores references to those records
     * rather than copies of their fields.
     */
    public RealmList<CouponRealm> realmGet$coupons();
    public void realmSet$coupons(RealmList<CouponRealm> value);
    public String realmGet$locale();
    public void realmSet$locale(String value);
    public String realmGet$timeZone();
    public void realmSet$timeZone(String value);
    public String realmGet$logo();
    public void realmSet$logo(String value);
    public String realmGet$banner();
    public void realmSet$banner(String value);
    /**
     * images is a list of strings that exists alongside the single logo, banner and background
     * Strings.
     */
    public RealmList<String> realmGet$images();
    public void realmSet$images(RealmList<String> value);
    public boolean realmGet$scanAmount();
    public void realmSet$scanAmount(boolean value);
    /**
     * maxDelay is the only boxed Long among the numeric fields, so it alone can be null and a
     * merchant can have no value for it at all. Every other number in this interface is a
     * primitive long that cannot be null.
     */
    public Long realmGet$maxDelay();
    public void realmSet$maxDelay(Long value);
    /**
     * whenCreated, whenUpdated and whenAssigned are primitive longs, so an absent time cannot be
     * stored as null.
     */
    public long realmGet$whenCreated();
    public void realmSet$whenCreated(long value);
    public long realmGet$whenUpdated();
    public void realmSet$whenUpdated(long value);
    public long realmGet$whenAssigned();
    public void realmSet$whenAssigned(long value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$www();
    public void realmSet$www(String value);
    public String realmGet$instagram();
    public void realmSet$instagram(String value);
    public String realmGet$facebook();
    public void realmSet$facebook(String value);
    public String realmGet$vk();
    public void realmSet$vk(String value);
    public String realmGet$youtube();
    public void realmSet$youtube(String value);
    /**
     * The colour and background fields from here through digitsColor are all plain Strings. The
     * interface imposes no format on what they contain.
     */
    public String realmGet$background();
    public void realmSet$background(String value);
    public String realmGet$backgroundColor();
    public void realmSet$backgroundColor(String value);
    public String realmGet$bannerColor();
    public void realmSet$bannerColor(String value);
    public String realmGet$textColor();
    public void realmSet$textColor(String value);
    public String realmGet$buttonsTextColor();
    public void realmSet$buttonsTextColor(String value);
    public String realmGet$buttonsBackgroundColor();
    public void realmSet$buttonsBackgroundColor(String value);
    public String realmGet$headerTextColor();
    public void realmSet$headerTextColor(String value);
    public String realmGet$descriptionTextColor();
    public void realmSet$descriptionTextColor(String value);
    public String realmGet$contactsTextColor();
    public void realmSet$contactsTextColor(String value);
    public String realmGet$contactsBackground();
    public void realmSet$contactsBackground(String value);
    public String realmGet$digitsColor();
    public void realmSet$digitsColor(String value);
    public String realmGet$catalogCurrency();
    public void realmSet$catalogCurrency(String value);
    public AppearanceSettingsRealm realmGet$cashbackAppearanceSettings();
    public void realmSet$cashbackAppearanceSettings(AppearanceSettingsRealm value);
    public String realmGet$catalogType();
    public void realmSet$catalogType(String value);
    /**
     * accumulateSum, spendSum and the Cnt fields reuse names that also appear in
     * MerchantUserRealm's accessors. Each interface holds its own values, and nothing here
     * connects the merchant's totals to the per-user ones.
     */
    public long realmGet$accumulateSum();
    public void realmSet$accumulateSum(long value);
    public long realmGet$spendSum();
    public void realmSet$spendSum(long value);
    public long realmGet$accumulateCnt();
    public void realmSet$accumulateCnt(long value);
    public long realmGet$spendCnt();
    public void realmSet$spendCnt(long value);
    public long realmGet$usersCnt();
    public void realmSet$usersCnt(long value);
    public long realmGet$ratingCnt();
    public void realmSet$ratingCnt(long value);
    /**
     * cashBackRate, agentCommission, welcomeBonus, the initial bonuses and both commission rates
     * are primitive longs. They cannot hold fractions, so any rate stored here is a whole number.
     */
    public long realmGet$cashBackRate();
    public void realmSet$cashBackRate(long value);
    public long realmGet$agentCommission();
    public void realmSet$agentCommission(long value);
    public long realmGet$welcomeBonus();
    public void realmSet$welcomeBonus(long value);
    public RealmList<LangStringRealm> realmGet$address();
    public void realmSet$address(RealmList<LangStringRealm> value);
    public long realmGet$clientInitialBonus();
    public void realmSet$clientInitialBonus(long value);
    public long realmGet$agentInitialBonus();
    public void realmSet$agentInitialBonus(long value);
    public long realmGet$spendCommissionRate();
    public void realmSet$spendCommissionRate(long value);
    public long realmGet$mon();
    public void realmSet$mon(long value);
    public long realmGet$accumulateCommissionRate();
    public void realmSet$accumulateCommissionRate(long value);
    /**
     * chatCounter links to a single MerchantGroupChatCounterRealm record, whose id, allMessages
     * and readMessages accessors are declared in that type's own interface.
     */
    public MerchantGroupChatCounterRealm realmGet$chatCounter();
    public void realmSet$chatCounter(MerchantGroupChatCounterRealm value);
}
