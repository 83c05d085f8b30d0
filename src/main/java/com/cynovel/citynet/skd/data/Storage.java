/*
 * Keeps one shared instance that passes state between screens and caches values backed by
 * SharedPreferences, Realm and locale data. Plain getters and setters carry in-memory ids, bitmaps
 * and sessions. The chat, message counter, admin time and checkout session are read lazily from
 * preferences on first access and written through on every set. getRealm hands out one Realm per
 * calling thread, and the country and dialing-code lookups build their maps on first use. logout
 * clears the persisted keys, the lazily loaded fields and all Realm data.
 */
package com.cynovel.citynet.skd.data;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.AllMessages;
import com.cynovel.citynet.ars.data.model.App;
import com.cynovel.citynet.ars.data.model.Chat;
import com.cynovel.citynet.ars.network.commands.ModifyApnsAppCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.CheckScannerData;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.RobokassaPayment;
import com.cynovel.citynet.skd.data.model.TransferUser;
import com.cynovel.citynet.skd.data.model.catalog.Catalog;
import com.cynovel.citynet.skd.data.model.catalog.CatalogFilter;
import com.cynovel.citynet.skd.data.model.catalog.CategoryParams;
import com.cynovel.citynet.skd.fms.OnNotificationListener;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Process-wide holder of screen-to-screen state and cached preferences, created eagerly when the
 * class loads. Only checkScannerData is volatile; the other fields have no synchronization, except
 * the realm cache, which getRealm guards.
 */
public class Storage {
  /**
   * Built during class initialization, which the JVM runs once, so getInstance never returns null
   * and needs no locking.
   */
  private static final Storage ourInstance = new Storage();
  private Bitmap bitmapAvatar = null;
  private Bitmap bitmapCoupon;
  private boolean avatarChanged = false;
  /**
   * Maps a thread id to the Realm opened on that thread. Only the synchronized getRealm reads or
   * writes it.
   */
  private HashMap<Long, Realm> realms = new HashMap<>();
  private RobokassaPayment robokassaPayment;
  private ArrayList<Coupon> coupons;
  private ArrayList<Merchant> checkoutMerchants;
  private String group_id;
  private String merchant_id;
  private String shop_id = null;
  private MerchantFront merchantFront;
  private String coupon_id = null;
  private OnNotificationListener notificationListener;
  private ClientSession clientSession;
  private CheckoutSession checkoutSession;
  private long amount;
  private String session_id;
  private Bitmap bitmapFrontBaner = null;
  private Bitmap bitmapFrontBg = null;
  private Bitmap bitmapCatalogEditor = null;
  private volatile CheckScannerData checkScannerData;
  private FirebaseAnalytics firebaseAnalytics = null;
  private TransferUser transferUser;

  private boolean autoCreateOpenDesigner = false;
  private boolean autoCreateAllowBack = false;
  private Catalog catalog = null;
  private String searchString;
  private int tabChatsPosition = 0;
  private CatalogFilter catalogFilter;
  private CategoryParams categoryParams;
  /**
   * Null means not yet loaded from preferences. getChatAdminTime fills it, and logout resets it to
   * null.
   */
  private Long chatAdminTime;
  private Chat chat = null;
  private AllMessages allMessages = null;
  /**
   * initCountries builds this map together with countryToCode. Only the null check on
   * codeToCountry decides whether both already exist.
   */
  private HashMap<String, String>  codeToCountry = null;
  private HashMap<String, String>  countryToCode = null;
  /**
   * Keyed by the ISO strings exactly as they appear in the countries resource array. It stays null
   * until the first call to getDialingCode(String).
   */
  private HashMap<String, Integer> dialingCodes = null;
  /**
   * Filled from the default locale on first read and held only in memory. It is not restored after
   * a process restart, and logout leaves it untouched.
   */
  private String dialing_code = null;
  private String iso_code = null;

  private Storage() {
  }

  public String getCouponId() {
    return coupon_id;
  }

  public void setCouponId(String coupon_id) {
    this.coupon_id = coupon_id;
  }

  public RobokassaPayment getRobokassaPayment() {
    return robokassaPayment;
  }

  public void setRobokassaPayment(RobokassaPayment robokassaPayment) {
    this.robokassaPayment = robokassaPayment;
  }

  public ArrayList<Coupon> getCoupons() {
    return coupons;
  }

  public void setCoupons(ArrayList<Coupon> coupons) {
    this.coupons = coupons;
  }

  public int getTabChatsPosition() {
    return tabChatsPosition;
  }

  public void setTabChatsPosition(int tabChatsPosition) {
    this.tabChatsPosition = tabChatsPosition;
  }

  public String getSearchString() {
    return searchString;
  }

  public void setSearchString(String searchString) {
    this.searchString = searchString;
  }

  public CatalogFilter getCatalogFilter() {
    return catalogFilter;
  }

  public void setCatalogFilter(CatalogFilter catalogFilter) {
    this.catalogFilter = catalogFilter;
  }

  public CategoryParams getCategoryParams() {
    return categoryParams;
  }

  public void setCategoryParams(CategoryParams categoryParams) {
    this.categoryParams = categoryParams;
  }

  public Catalog getCatalog() {
    return catalog;
  }

  public String getShopId() {
    return shop_id;
  }

  public void setShopId(String shop_id) {
    this.shop_id = shop_id;
  }

  public void setCatalog(Catalog catalog) {
    this.catalog = catalog;
  }

  public boolean isAutoCreateOpenDesigner() {
    return autoCreateOpenDesigner;
  }

  public void setAutoCreateOpenDesigner(boolean autoCreateOpenDesigner) {
    this.autoCreateOpenDesigner = autoCreateOpenDesigner;
  }

  public boolean isAutoCreateAllowBack() {
    return autoCreateAllowBack;
  }

  public void setAutoCreateAllowBack(boolean autoCreateAllowBack) {
    this.autoCreateAllowBack = autoCreateAllowBack;
  }

  public TransferUser getTransferUser() {
    return transferUser;
  }

  public void setTransferUser(TransferUser transferUser) {
    this.transferUser = transferUser;
  }

  public FirebaseAnalytics getFirebaseAnalytics() {
    return firebaseAnalytics;
  }

  public void  setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
    this.firebaseAnalytics = firebaseAnalytics;
  }

  public CheckScannerData getCheckScannerData() {
    return checkScannerData;
  }

  public void setCheckScannerData(CheckScannerData checkScannerData) {
    this.checkScannerData = checkScannerData;
  }

  public Bitmap getBitmapCoupon() {
    return bitmapCoupon;
  }

  public void setBitmapCoupon(Bitmap bitmapCoupon) {
    this.bitmapCoupon = bitmapCoupon;
  }

  public Bitmap getBitmapCatalogEditor() {
    return bitmapCatalogEditor;
  }

  public void setBitmapCatalogEditor(Bitmap bitmapCatalogEditor) {
    this.bitmapCatalogEditor = bitmapCatalogEditor;
  }

  /**
   * Drops both front images by reference only. Unlike setBitmapAvatar, neither old bitmap is
   * recycled.
   */
  public void resetBitmapsFront() {
    setBitmapFrontBaner(null);
    setBitmapFrontBg(null);
  }

  public Bitmap getBitmapFrontBaner() {
    return bitmapFrontBaner;
  }

  public void setBitmapFrontBaner(Bitmap bitmapFrontBaner) {
    this.bitmapFrontBaner = bitmapFrontBaner;
  }

  public Bitmap getBitmapFrontBg() {
    return bitmapFrontBg;
  }

  public void setBitmapFrontBg(Bitmap bitmapFrontBg) {
    this.bitmapFrontBg = bitmapFrontBg;
  }

  public ArrayList<Merchant> getCheckoutMerchants() {
    return checkoutMerchants;
  }

  public void setCheckoutMerchants(ArrayList<Merchant> checkoutMerchants) {
    this.checkoutMerchants = checkoutMerchants;
  }

  public String getGroupId() {
    return group_id;
  }

  public void setGroupId(String group_id) {
    this.group_id = group_id;
  }

  public MerchantFront getMerchantFront() {
    return merchantFront;
  }

  public void setMerchantFront(MerchantFront merchantFront) {
    this.merchantFront = merchantFront;
  }

  public String getSessionId() {
    return session_id;
  }

  public void setSessionId(String session_id) {
    this.session_id = session_id;
  }

  public String getMerchantId() {
    return merchant_id;
  }

  public void setMerchantId(String merchant_id) {
    this.merchant_id = merchant_id;
  }

  public long getAmount() {
    return amount;
  }

  public void setAmount(long amount) {
    this.amount = amount;
  }

  public OnNotificationListener getNotificationListener() {
    return notificationListener;
  }

  public void setOnNotificationListener(OnNotificationListener notificationListener) {
    this.notificationListener = notificationListener;
  }

  public ClientSession getClientSession() {
    return clientSession;
  }

  public void setClientSession(ClientSession clientSession) {
    this.clientSession = clientSession;
  }

  public Long getChatAdminTime() {
    // Once loaded, the field is non-null, and it holds 0 when the preference is absent.
    // Preferences are therefore read at most once until logout or a null set clears the field.
    if(chatAdminTime == null)
      chatAdminTime = Prefs.get().getLong(Params.PREF_CHAT_ADMIN_TIME, 0L);

    return chatAdminTime;
  }

  public void setChatAdminTime(Long chatAdminTime) {
    this.chatAdminTime = chatAdminTime;
    // A null argument stores 0 in preferences while the field becomes null, so the next get
    // reloads and returns 0. commit writes synchronously on the calling thread.
    Prefs.get().edit().putLong(Params.PREF_CHAT_ADMIN_TIME, chatAdminTime != null ? chatAdminTime : 0L).commit();
  }

  public AllMessages getAllMessages() {
    // While the field stays null, every call goes back to preferences. getChat and
    // getCheckoutSession follow the same pattern.
    if(allMessages == null)
      allMessages = Prefs.getObject(Params.PREF_CHAT_COUNTER, AllMessages.class);
    return allMessages;
  }

  public void setAllMessages(AllMessages allMessages) {
    this.allMessages = allMessages;
    // Writes through at once, so getAllMessages can restore the value after the in-memory field is
    // cleared or the process restarts.
    Prefs.saveObject(Params.PREF_CHAT_COUNTER, allMessages);
  }

  public Chat getChat() {
    if(chat == null)
      chat = Prefs.getObject(Params.PREF_CHAT, Chat.class);
    return chat;
  }

  public void setChat(Chat chat) {
    this.chat = chat;
    Prefs.saveObject(Params.PREF_CHAT, chat);
  }

  public CheckoutSession getCheckoutSession() {
    if(checkoutSession == null)
      checkoutSession = Prefs.getObject(Params.PREF_CHECKOUT, CheckoutSession.class);
    return checkoutSession;
  }

  public void setCheckoutSession(CheckoutSession checkoutSession) {
    this.checkoutSession = checkoutSession;
    // Persisted on each set, so the checkout session survives a restart until logout removes
    // PREF_CHECKOUT.
    Prefs.saveObject(Params.PREF_CHECKOUT, checkoutSession);
  }

  public boolean isAvatarChanged() {
    return avatarChanged;
  }

  public void setAvatarChanged(boolean avatarChanged) {
    this.avatarChanged = avatarChanged;
  }

  public void setBitmapAvatar(Bitmap bitmapAvatar) {
    // The previous bitmap is recycled before the new one is stored, so any view or caller still
    // holding the old reference can no longer draw it. Passing null simply releases the current
    // one.
    if(this.bitmapAvatar != null)
      this.bitmapAvatar.recycle();
    this.bitmapAvatar = bitmapAvatar;
  }

  public Bitmap getBitmapAvatar() {
    return bitmapAvatar;
  }

  public synchronized Realm getRealm() {
    // Synchronized because the map is shared across threads. The cache is keyed by thread because
    // a Realm instance may only be used on the thread that opened it.
    Long threadId = Thread.currentThread().getId();
    Realm realm = realms.get(threadId);
    // The first call on a thread opens the default instance and caches it. Later calls on that
    // thread get the same instance back.
    if(realm == null){
      realm = Realm.getDefaultInstance();
      realms.put(threadId, realm);
    }

    // A closed cached instance is not reused. A fresh default instance replaces it in the cache.
    if(realm.isClosed()) {
      realm = Realm.getDefaultInstance();
      realms.put(threadId, realm);
    }

    return realm;
  }

  /**
   * Builds both name maps once, from every ISO 3166 two-letter code the JVM reports, with display
   * names in the default locale at that moment. Later locale changes are not reflected. If two
   * codes share a display name, countryToCode keeps the one seen last.
   */
  private void initCountries() {
    if(codeToCountry == null) {
      String[] isoCountries = Locale.getISOCountries();

      countryToCode = new HashMap<>();
      codeToCountry = new HashMap<>();

      for (String isoCountry : isoCountries) {
        Locale locale = new Locale("", isoCountry);
        String countryName = locale.getDisplayCountry();

        if (countryName != null) {
          countryToCode.put(countryName, isoCountry);
          codeToCountry.put(isoCountry, countryName);
        }
      }
    }
  }

  /**
   * Keys are uppercase, and lookup is case-sensitive. With an English default locale, "DE" gives
   * "Germany", while "de" or any unknown code comes back unchanged.
   */
  public String getCountryByISO(String iso) {
    initCountries();
    String country = codeToCountry.get(iso);
    return country != null ? country : iso;
  }

  /**
   * Resolution order is memory, then the PREF_ISO preference, then the default locale's country
   * mapped back to its uppercase code. A value found the last way is not saved, and it may still
   * be null if the locale names no country.
   */
  public String getIso_code() {
    if(iso_code == null) {
      iso_code = Prefs.get().getString(Params.PREF_ISO, null);
      if(iso_code == null) {
        initCountries();
        iso_code = countryToCode.get(Locale.getDefault().getDisplayCountry());
      }
    }

    return iso_code;
  }

  public void setIso_code(String iso_code) {
    this.iso_code = iso_code;
    // Null removes the preference instead of storing it, so getIso_code falls back to the locale
    // again.
    if(iso_code != null)
      Prefs.get().edit().putString(Params.PREF_ISO, iso_code).commit();
    else
      Prefs.get().edit().remove(Params.PREF_ISO).commit();
  }

  public String getDialing_code() {
    if(dialing_code == null) {
      dialing_code = getDialingCode(Locale.getDefault());
    }

    return dialing_code;
  }

  public void setDialing_code(String dialing_code) {
    this.dialing_code = dialing_code;
  }

  /**
   * The key lookup and the map both use display names in the current default locale, so they match
   * only while that locale has not changed since initCountries ran. For example, Locale.US under
   * an English default gives "United States", then "US", then a lookup of "us".
   */
  public String getDialingCode(Locale locale) {
    initCountries();
    String isoCountry = countryToCode.get(locale.getDisplayCountry());
    return isoCountry != null ? getDialingCode(isoCountry.toLowerCase()) : null;
  }

  /**
   * iso must be non-null. The map pairs the countries and dialing_codes resource arrays by index,
   * so the second array must be at least as long as the first. Lookups lowercase the key, so only
   * lowercase resource entries can match. An entry pairing "xx" with 44 makes both "xx" and "XX"
   * return "+44", and unknown codes return null.
   */
  public String getDialingCode(String iso) {
    initCountries();
    if(dialingCodes == null) {
      dialingCodes = new HashMap<>();
      String[] isoCodes = CommonsTools.getApplicationContext().getResources()
              .getStringArray(R.array.countries);
      int[] phoneCodes = CommonsTools.getApplicationContext().getResources()
              .getIntArray(R.array.dialing_codes);
      for(int i = 0; i < isoCodes.length; i++){
        dialingCodes.put(isoCodes[i], phoneCodes[i]);
      }
    }

    Integer code = dialingCodes.get(iso.toLowerCase());
    return code != null ? "+" + String.valueOf(code) : null;
  }

  public void logout(boolean clearAvatar) {
    SharedPreferences sharedPreferences = Prefs.get();
    SharedPreferences.Editor editor = sharedPreferences.edit();

    // The lazily loaded fields are cleared along with their preference keys, so the next getter
    // call rereads empty preferences instead of returning the old session. Fields such as
    // merchant_id, session_id, shop_id and dialing_code keep their values.
    iso_code = null;
    checkoutSession = null;
    chat = null;
    allMessages = null;
    chatAdminTime = null;

    editor.remove(Params.PREF_AVATAR)
            .remove(Params.PREF_ISO)
            .remove(Params.PREF_CUSTOMER_SORT)
            .remove(Params.PREF_ADULT)
            .remove(Params.PREF_CHAT)
            .remove(Params.PREF_CHAT_COUNTER)
            .remove(Params.PREF_CHAT_ADMIN_TIME)
            .remove(Params.PREF_DEEP_LINK)
            .remove(Params.PREF_CHECKOUT)
            .remove(Params.PREF_MERCHANT_SESSION)
            .remove(Params.PREF_TRANSFER_DECLINED_TIME)
            .remove(Params.PREF_GIFT_DECLINED_TIME)
            .remove(Params.PREF_DIALOG_GIFT)
            .remove(Params.PREF_SHOW_ASSISTANT)
            .remove(Params.PREF_ADMIN_PERIOD_MERCHANT)
            .remove(Params.PREF_EMPLOYEE_PERIOD_MERCHANT)
            .remove(Params.PREF_SHOW_PRO)
            .remove(Params.PREF_SHOW_PROMO)
            .remove(Params.PREF_START_MERCHANT_PRO)
            .commit();

    ARSStorage.getInstance().logout();
    avatarChanged = false;
    // When clearAvatar is true, the avatar bitmap is recycled through setBitmapAvatar. Either way,
    // avatarChanged is reset.
    if(clearAvatar)
      setBitmapAvatar(null);
    // Deletes every object in the calling thread's Realm inside one write transaction. This
    // happens after the preference removals have been committed.
    Realm realm = getRealm();
    realm.beginTransaction();
    realm.deleteAll();
    realm.commitTransaction();
  }

  public void setAndSendMessageToken(final String token) {
    Tools.log("FMS TOKEN SEND");
    // The token is written into the App returned by the server and stored through ARSStorage only
    // on success. A failed request leaves the stored app unchanged, and nothing here retries it.
    new ModifyApnsAppCommand(token).execute(new ASyncServerResponseHandler<App>() {

      @Override
      public void onSuccess(App app) {
        app.messageToken = token;
        ARSStorage.getInstance().setApp(app);
      }

      @Override
      public void onFailure(Throwable error, int statusCode) {
      }
    });
  }

  public static Storage getInstance() {
    return ourInstance;
  }
}
