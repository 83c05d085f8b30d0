/*
 * Hosts every screen of the app in one activity and swaps fragments into it by numeric screen id.
 * onCreate starts the Firebase services (messaging token, dynamic links, analytics). It then picks
 * the first screen from the login state in ARSStorage, the BuildConfig.PRODUCT flavour, the promo
 * flag in Prefs and any push or URI data in the launching intent; onNewIntent repeats the intent
 * handling for later intents. onResume hands this activity's listeners to the Storage,
 * TransfersManager and ReturnerToMainManager singletons, and onPause takes them back. While the
 * activity is resumed, a connectivity broadcast receiver and a 15-second self-rescheduling task
 * keep the offline banner and any NetworkStatusListener in step with RestService.isOnline().
 */
package com.cynovel.citynet.skd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.fms.FmsListener;
import com.cynovel.citynet.skd.fragment.AboutFragment;
import com.cynovel.citynet.skd.fragment.CountriesFragment;
import com.cynovel.citynet.skd.fragment.MerchantsFragment;
import com.cynovel.citynet.skd.fragment.MoreFragment;
import com.cynovel.citynet.skd.fragment.ProFeedFragment;
import com.cynovel.citynet.skd.fragment.ProfileQRFragment;
import com.cynovel.citynet.skd.fragment.auth_register.LoginFragment;
import com.cynovel.citynet.skd.fragment.auth_register.RegisterFragment;
import com.cynovel.citynet.skd.fragment.auth_register.SmsCodeFragment;
import com.cynovel.citynet.skd.fragment.base.GooglePayFragment;
import com.cynovel.citynet.skd.fragment.catalog.CatalogCategoryFragment;
import com.cynovel.citynet.skd.fragment.catalog.CatalogImageFragment;
import com.cynovel.citynet.skd.fragment.catalog.CatalogItemFragment;
import com.cynovel.citynet.skd.fragment.catalog.CatalogItemsFragment;
import com.cynovel.citynet.skd.fragment.catalog.CatalogSearchFragment;
import com.cynovel.citynet.skd.fragment.catalog.PriceTagFragment;
import com.cynovel.citynet.skd.fragment.catalog.editor.CatalogEditorCategoriesFragment;
import com.cynovel.citynet.skd.fragment.catalog.editor.CatalogEditorCategoryEditFragment;
import com.cynovel.citynet.skd.fragment.catalog.editor.CatalogEditorCategoryNewFragment;
import com.cynovel.citynet.skd.fragment.catalog.editor.CatalogEditorItemEditFragment;
import com.cynovel.citynet.skd.fragment.catalog.editor.CatalogEditorItemFragment;
import com.cynovel.citynet.skd.fragment.catalog.editor.CatalogEditorItemNewFragment;
import com.cynovel.citynet.skd.fragment.catalog.editor.CropCatalogEditorFragment;
import com.cynovel.citynet.skd.fragment.chat.AdminChatsFragment;
import com.cynovel.citynet.skd.fragment.chat.ChatAdminFragment;
import com.cynovel.citynet.skd.fragment.chat.ChatFragment;
import com.cynovel.citynet.skd.fragment.chat.ChatImageFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatMerchantClubFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatMerchantProFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatMerchantStaffFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatsClubFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatsMerchantFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatsWebFragment;
import com.cynovel.citynet.skd.fragment.chat.personal.ChatContactsFragment;
import com.cynovel.citynet.skd.fragment.chat.personal.ChatPersonalFragment;
import com.cynovel.citynet.skd.fragment.chat.personal.ChatPhoneNumberFragment;
import com.cynovel.citynet.skd.fragment.chat.personal.ChatsPersonalFragment;
import com.cynovel.citynet.skd.fragment.chat.personal_merchants.ChatsPersonalMerchantsFragment;
import com.cynovel.citynet.skd.fragment.checkout.CheckoutClientAuthFragment;
import com.cynovel.citynet.skd.fragment.checkout.CheckoutClientFragment;
import com.cynovel.citynet.skd.fragment.checkout.CheckoutClientMerchantFragment;
import com.cynovel.citynet.skd.fragment.checkout.CheckoutClientPhoneFragment;
import com.cynovel.citynet.skd.fragment.checkout.CheckoutLoginFragment;
import com.cynovel.citynet.skd.fragment.checkout.CheckoutMerchantFragment;
import com.cynovel.citynet.skd.fragment.checkout.manager.ReturnerToMainManager;
import com.cynovel.citynet.skd.fragment.customer.CustomerAllOperationsFragment;
import com.cynovel.citynet.skd.fragment.customer.CustomerCashbackFragment;
import com.cynovel.citynet.skd.fragment.customer.CustomerMerchantFragment;
import com.cynovel.citynet.skd.fragment.customer.CustomerOperationsFragment;
import com.cynovel.citynet.skd.fragment.customer.invite.InviteChatsFragment;
import com.cynovel.citynet.skd.fragment.customer.invite.InviteContactsFragment;
import com.cynovel.citynet.skd.fragment.customer.invite.InvitePhoneNumberFragment;
import com.cynovel.citynet.skd.fragment.customer.partner.AgentOperationsFragment;
import com.cynovel.citynet.skd.fragment.customer.partner.CustomerPartnerProgramFragment;
import com.cynovel.citynet.skd.fragment.customer.partner.CustomerPartnerScannerFragment;
import com.cynovel.citynet.skd.fragment.customer.scanner.CustomerScannerFragment;
import com.cynovel.citynet.skd.fragment.customer.transfer.TransferChatsFragment;
import com.cynovel.citynet.skd.fragment.customer.transfer.TransferContactsFragment;
import com.cynovel.citynet.skd.fragment.customer.transfer.TransferPhoneNumberFragment;
import com.cynovel.citynet.skd.fragment.customer.transfer.TransferSendFragment;
import com.cynovel.citynet.skd.fragment.group.CreateGroupFragment;
import com.cynovel.citynet.skd.fragment.group.GroupAdminContactsFragment;
import com.cynovel.citynet.skd.fragment.group.GroupAdminPhoneNumberFragment;
import com.cynovel.citynet.skd.fragment.group.GroupAdminsFragment;
import com.cynovel.citynet.skd.fragment.group.GroupFragment;
import com.cynovel.citynet.skd.fragment.group.GroupSettingsFragment;
import com.cynovel.citynet.skd.fragment.group.GroupsFragment;
import com.cynovel.citynet.skd.fragment.merchant.AddBonusesFragment;
import com.cynovel.citynet.skd.fragment.merchant.CheckScannerFragment;
import com.cynovel.citynet.skd.fragment.merchant.ClientSMSFragment;
import com.cynovel.citynet.skd.fragment.merchant.CouponCropFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantAddBalanceFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantClientsFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantCreateFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantGiftFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantInputAmountFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantInputPhoneFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantSettingsFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantTopupFragment;
import com.cynovel.citynet.skd.fragment.merchant.RemoveBonusesFragment;
import com.cynovel.citynet.skd.fragment.merchant.RobokassaFragment;
import com.cynovel.citynet.skd.fragment.merchant.coupon.CouponCreateFragment;
import com.cynovel.citynet.skd.fragment.merchant.coupon.CouponSettingsFragment;
import com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsCreateFragment;
import com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsSettingsFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.CashbackAppearanceFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.CatalogAppearanceFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.CropBanerFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.CropBgFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.DescriptionAppearanceFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.MerchantFrontFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.NameAppearanceFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.PhoneAppearanceFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.RatingAppearanceFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.TextAppearanceFragment;
import com.cynovel.citynet.skd.fragment.merchant.scanner.MerchantScannerFragment;
import com.cynovel.citynet.skd.fragment.profile.CropAvatarFragment;
import com.cynovel.citynet.skd.fragment.profile.PhoneFragment;
import com.cynovel.citynet.skd.fragment.profile.PhonesFragment;
import com.cynovel.citynet.skd.fragment.profile.ProfileEmptyFragment;
import com.cynovel.citynet.skd.fragment.profile.ProfileFragment;
import com.cynovel.citynet.skd.fragment.profile.VerifySmsCodeFragment;
import com.cynovel.citynet.skd.fragment.promo.PromoFragment;
import com.cynovel.citynet.skd.fragment.report.AccumulateSpendDetailsFragment;
import com.cynovel.citynet.skd.fragment.report.AccumulateSpendReceiptFragment;
import com.cynovel.citynet.skd.fragment.report.OperationDetailsFragment;
import com.cynovel.citynet.skd.fragment.report.ReportAccumulationsFragment;
import com.cynovel.citynet.skd.fragment.report.ReportRatingsFragment;
import com.cynovel.citynet.skd.fragment.report.ReportSpendingsFragment;
import com.cynovel.citynet.skd.fragment.staff.ContactsFragment;
import com.cynovel.citynet.skd.fragment.staff.PhoneNumberFragment;
import com.cynovel.citynet.skd.fragment.staff.StaffFragment;
import com.cynovel.citynet.skd.manager.ConfigurationManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.TransfersManager;
import com.cynovel.citynet.skd.manager.UserDataManager;
import com.cynovel.citynet.skd.manager.chat.BaseSkdChatsManager;
import com.cynovel.citynet.skd.manager.chat.ChatsCountersManager;
import com.cynovel.citynet.skd.network.auth_image_loader.AuthImageLoader;
import com.cynovel.citynet.skd.network.commands.chat.SetChatsSelfCommand;
import com.cynovel.citynet.skd.utils.ClientSessionHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.NavigationMenu;
import com.cynovel.commons.activity.BaseActivity;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.fragment.BaseFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.network.NetworkStatusListener;
import com.cynovel.commons.network.RestService;
import com.cynovel.commons.utils.CommonsTools;
import com.github.piasy.biv.BigImageViewer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Single-activity host: selectScreen turns screen ids into fragments, checkIntent and checkSkdOpen
 * turn intents into screens, and the resume/pause pair owns the network watchers and the singleton
 * registrations.
 */
public class SKDActivity extends BaseActivity {

    private static final int APP_PERMISSIONS = 101;

    /**
     * Looked up in onCreate and null-checked at every use, so a layout without a navigation_menu
     * view still works; it is refreshed whenever user data changes or the drawer is set up.
     */
    private NavigationMenu navigationMenu = null;

    private NavigationView navigationView;
    /**
     * Set through setNetworkStatusListener and told the result of every checkInternetConnection
     * run; while it is null, only the banner reacts to connectivity.
     */
    private NetworkStatusListener networkStatusListener = null;

    private FirebaseAnalytics firebaseAnalytics = null;
    /**
     * Created in onCreate before checkIntent runs, because checkIntent forwards push notifications
     * to it; onResume also hands it to Storage as the notification listener.
     */
    private FmsListener fmsListener = null;

    /**
     * Full-screen progress overlay that showActivityProgress and hideActivityProgress toggle; it
     * is found in onCreate, so those calls need onCreate to have run first.
     */
    View progress;
    /**
     * Offline banner. checkInternetConnection writes its visibility, so it must be found in
     * onCreate before onResume or a connectivity broadcast triggers the first check.
     */
    View viewNoLink;

    /**
     * Registered for CONNECTIVITY_ACTION in onResume and unregistered in onPause; each broadcast
     * re-reads the online state instead of trusting the broadcast's own extras.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkInternetConnection();
        }
    };

    /**
     * Polling fallback that re-checks the connection every 15000 ms while the activity is resumed,
     * so the banner updates even when no connectivity broadcast arrives.
     */
    private class NetworkChecker implements Runnable {
        @Override
        public void run() {
            checkInternetConnection();
            // Removing pending callbacks before posting keeps at most one scheduled run of this
            // checker, even if onResume has already posted one.
            CommonsTools.handler().removeCallbacks(networkChecker);
            CommonsTools.handler().postDelayed(networkChecker, 15000L);
        }
    }

    /**
     * One shared instance, so the removeCallbacks calls in run, onResume and onPause all match the
     * same Runnable that was posted.
     */
    private NetworkChecker networkChecker = new NetworkChecker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below; otherwise every lookup returns
        // null.
        setContentView(R.layout.activity_skd);

        // Built before checkIntent is called further down, because the push-notification branches
        // of checkIntent call methods on it.
        fmsListener = new FmsListener(this);

        // The image viewer library is set up with the app's authenticated loader for this activity
        // before the first screen is shown below, so image screens opened afterwards load through
        // it.
        BigImageViewer.initialize(AuthImageLoader.with(this));
        //firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Only the CHECKOUT product keeps the display on; the other products leave the system
        // timeout alone.
        if (BuildConfig.PRODUCT.equals(Product.CHECKOUT))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //don't turn off screen
        //FMS
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                // The token arrives asynchronously after onCreate returns; only a non-null token
                // is stored and sent on through Storage.
                Tools.log("FMS: token " + s);
                if (s != null)
                    Storage.getInstance().setAndSendMessageToken(s);
            }
        });

        //Firebase Dynamic links
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData data) {
                // The callback is bound to this activity, and data is null when the launching
                // intent carried no dynamic link, so both a missing payload and a payload without
                // a link end the handler here.
                Uri deepLink = null;
                if (data != null)
                    deepLink = data.getLink();

                // No link means nothing to open or remember.
                if (deepLink == null)
                    return;

                //if already logined
                if (ARSStorage.getInstance().isLogined())
                    MerchantHelper.openDeeplink(SKDActivity.this, deepLink.toString());
                else //save uri to pref
                    Prefs.get().edit().putString(Params.PREF_DEEP_LINK, deepLink.toString()).commit();

            }
        });

        // The drawer is needed by onBackPressed and getDrawerLayout; before onCreate reaches this
        // line those would see null.
        drawer = (DrawerLayout) findViewById(R.id.layout_drawer);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        navigationMenu = (NavigationMenu) findViewById(R.id.navigation_menu);
        if (navigationMenu != null) {
            // init gets the activity before refresh fills the menu, so the menu can use the
            // activity while it builds its entries.
            navigationMenu.init(this);
            navigationMenu.refresh();
        }

        progress = findViewById(R.id.layout_progress);
        viewNoLink = findViewById(R.id.view_no_link);

        // Start-screen choice. Logged out: CLUB with PREF_SHOW_PROMO unset or true shows 151
        // (PromoFragment), anything else 65 (login). Logged in: the same promo rule applies unless
        // checkIntent already opened a chat. Example: logged-in PRO build, no chat extras, so
        // checkIntent is false, the promo test fails on product, and screen 68 opens.
        if (!ARSStorage.getInstance().isLogined())
            if (BuildConfig.PRODUCT.equals(Product.CLUB) && Prefs.get().getBoolean(Params.PREF_SHOW_PROMO, true))
                showScreen(151, null);
            else
                showScreen(65, null);
        else {// parse command after call Storage.isLogined()

            // checkIntent returns true only when it has already shown a chat screen, and then no
            // start screen is pushed on top of that chat.
            if (!checkIntent(getIntent()))
                if (BuildConfig.PRODUCT.equals(Product.CLUB) && Prefs.get().getBoolean(Params.PREF_SHOW_PROMO, true))
                    showScreen(151, null);
                else{
                    // Screen 68 depends on the product: CheckoutMerchantFragment for CHECKOUT,
                    // CustomerCashbackFragment for CLUB, ProFeedFragment otherwise.
                    showScreen(68, null);
                    // Runs after the home screen is shown, so any merchant screen it opens lands
                    // above screen 68. It is skipped when the promo screen is shown instead.
                    checkSkdOpen();
                }
        }
    }

    private void checkSkdOpen() {
        if (!ARSStorage.getInstance().isLogined())
            return;

        // A saved url takes precedence, and the return below means the intent URI is not examined
        // at all while this preference is set.
        String url = Prefs.get().getString(Params.PREF_START_MERCHANT_PRO, null);
        if (url != null) {
            MerchantHelper.openMerchantPro(this, url);
            return;
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        if (data != null) {
            if ("skdc".equals(data.getScheme())){
                if ("open".equals(data.getHost())){
                    final String merchant_id = data.getQueryParameter("mid");
                    if (merchant_id != null){
                            // Asks for a client session keyed by the user's first auth phone
                            // number, so this path needs a logged-in user with at least one entry
                            // in authPhones.
                            ClientSessionHelper.getSession(SKDActivity.this, ARSStorage.getInstance().getUser().authPhones.get(0).number
                                    , merchant_id, null, new ClientSessionHelper.ClientSessionListener() {
                                        @Override
                                        public void onSessionCreated(ClientSession session, String sessionID) {
                                            // The screen opens only when both the session and its
                                            // id came back; any other result leaves the current
                                            // screen in place without a message.
                                            if (session != null && sessionID != null) {
                                                // The session id is persisted with commit, which
                                                // writes synchronously, before the merchant id and
                                                // session are put into Storage and screen 402 opens.
                                                Prefs.get().edit().putString(Params.PREF_MERCHANT_SESSION, sessionID).commit();
                                                Storage.getInstance().setMerchantId(merchant_id);
                                                Storage.getInstance().setClientSession(session);

                                                // Screen 402 is CustomerMerchantFragment, which
                                                // receives the session id in an id bundle rather
                                                // than the merchant id.
                                                showScreen(402, Args.createIdBundle(sessionID));
                                            }
                                        }
                                    }
                            );
                    }
                }
            }
        }
    }

    private void onDrawerMenuClicked() {
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed or absent does it reach
        // the base class handling.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void approveExitDialog() {
        // Confirming the exit dialog finishes this activity, the single host of all screens.
        finish();
    }

    /**
     * Maps each screen id to its fragment class. Most cases pass the class name as the tag. The
     * catalog cases 129, 131, 135 and 141 pass args' ARG_ID instead, so each catalog id gets its
     * own tag. An id with no case falls through the switch and nothing is shown.
     */
    @Override
    protected void selectScreen(int screenID, Bundle args) {
        switch (screenID) {
            case 65:
                // Screen 65 is the login screen, with a separate login fragment for the CHECKOUT
                // product.
                if(BuildConfig.PRODUCT.equals(Product.CHECKOUT))
                    showScreenFragment(CheckoutLoginFragment.class, args, CheckoutLoginFragment.class.getName(), true, true);
                else
                    showScreenFragment(LoginFragment.class, args, LoginFragment.class.getName(), true, true);
                break;

            case 66:
                showScreenFragment(CountriesFragment.class, args, CountriesFragment.class.getName(), true, false);
                break;

            case 69:
                showScreenFragment(RegisterFragment.class, args, RegisterFragment.class.getName(), true, false);
                break;

            case 67:
                showScreenFragment(SmsCodeFragment.class, args, SmsCodeFragment.class.getName(), true, false);
                break;

            case 68:
                // The same id leads to three different home fragments depending on the build's
                // product.
                if(BuildConfig.PRODUCT.equals(Product.CHECKOUT))
                    showScreenFragment(CheckoutMerchantFragment.class, args, CheckoutMerchantFragment.class.getName(), true, true);
                else if (BuildConfig.PRODUCT.equals(Product.CLUB))
                    showScreenFragment(CustomerCashbackFragment.class, args, CustomerCashbackFragment.class.getName(), true, true);
                else
                    showScreenFragment(ProFeedFragment.class, args, ProFeedFragment.class.getName(), true, true);
                break;

            case 70:
                showScreenFragment(ChatFragment.class, args, ChatFragment.class.getName(), true, false);
                break;

            case 72:
                // The avatar-changed flag in Storage is reset each time the profile opens; screen
                // 125 does the same for the empty profile.
                Storage.getInstance().setAvatarChanged(false);
                showScreenFragment(ProfileFragment.class, args, ProfileFragment.class.getName(), true, false);
                break;

            case 125:
                Storage.getInstance().setAvatarChanged(false);
                showScreenFragment(ProfileEmptyFragment.class, args, ProfileEmptyFragment.class.getName(), true, true);
                break;

            case 148:
                showScreenFragment(ProfileQRFragment.class, args, ProfileQRFragment.class.getName(), true, true);
                break;

            case 96:
                showScreenFragment(CropAvatarFragment.class, args, CropAvatarFragment.class.getName(), true, false);
                break;

            case 90:
                showScreenFragment(PhonesFragment.class, args, PhonesFragment.class.getName(), true, false);
                break;

            case 91:
                showScreenFragment(VerifySmsCodeFragment.class, args, VerifySmsCodeFragment.class.getName(), true, false);
                break;

            case 92:
                showScreenFragment(PhoneFragment.class, args, PhoneFragment.class.getName(), true, false);
                break;

            case 71:
                showScreenFragment(AboutFragment.class, args, AboutFragment.class.getName(), true, false);
                break;

            case 84:
                showScreenFragment(StaffFragment.class, args, StaffFragment.class.getName(), true, false);
                break;

            case 85:
                showScreenFragment(ContactsFragment.class, args, ContactsFragment.class.getName(), true, false);
                break;

            case 86:
                showScreenFragment(PhoneNumberFragment.class, args, PhoneNumberFragment.class.getName(), true, false);
                break;

            case 89:
                showScreenFragment(GroupsFragment.class, args, GroupsFragment.class.getName(), true, false);
                break;

            case 87:
                showScreenFragment(CreateGroupFragment.class, args, CreateGroupFragment.class.getName(), true, false);
                break;

            case 111:
                showScreenFragment(GroupAdminsFragment.class, args, GroupAdminsFragment.class.getName(), true, false);
                break;

            case 112:
                showScreenFragment(GroupAdminContactsFragment.class, args, GroupAdminContactsFragment.class.getName(), true, false);
                break;

            case 113:
                showScreenFragment(GroupAdminPhoneNumberFragment.class, args, GroupAdminPhoneNumberFragment.class.getName(), true, false);
                break;

            case 88:
                showScreenFragment(GroupFragment.class, args, GroupFragment.class.getName(), true, false);
                break;

            case 93:
                showScreenFragment(GroupSettingsFragment.class, args, GroupSettingsFragment.class.getName(), true, false);
                break;

            case 76:
                showScreenFragment(AddBonusesFragment.class, args, AddBonusesFragment.class.getName(), true, false);
                break;

            case 73:
                // Coupons held in Storage are cleared before the merchant-create screen opens, so
                // it does not start with coupons left from an earlier visit.
                Storage.getInstance().setCoupons(null);
                showScreenFragment(MerchantCreateFragment.class, args, MerchantCreateFragment.class.getName(), true, false);
                break;

            case 74:
                showScreenFragment(MerchantScannerFragment.class, args, MerchantScannerFragment.class.getName(), true, false);
                break;

            case 77:
                showScreenFragment(ClientSMSFragment.class, args, ClientSMSFragment.class.getName(), true, false);
                break;

            case 79:
                showScreenFragment(RemoveBonusesFragment.class, args, RemoveBonusesFragment.class.getName(), true, false);
                break;

            case 80:
                showScreenFragment(MerchantFrontFragment.class, args, MerchantFrontFragment.class.getName(), true, false);
                break;

            case 81:
                showScreenFragment(MerchantAddBalanceFragment.class, args, MerchantAddBalanceFragment.class.getName(), true, false);
                break;

            case 83:
                showScreenFragment(MerchantSettingsFragment.class, args, MerchantSettingsFragment.class.getName(), true, false);
                break;

            case 94:
                showScreenFragment(CropBanerFragment.class, args, CropBanerFragment.class.getName(), true, false);
                break;

            case 95:
                showScreenFragment(CropBgFragment.class, args, CropBgFragment.class.getName(), true, false);
                break;

            case 97:
                showScreenFragment(PhoneAppearanceFragment.class, args, PhoneAppearanceFragment.class.getName(), true, false);
                break;

            case 98:
                showScreenFragment(NameAppearanceFragment.class, args, NameAppearanceFragment.class.getName(), true, false);
                break;

            case 99:
                showScreenFragment(CashbackAppearanceFragment.class, args, CashbackAppearanceFragment.class.getName(), true, false);
                break;

            case 100:
                showScreenFragment(DescriptionAppearanceFragment.class, args, DescriptionAppearanceFragment.class.getName(), true, false);
                break;

            case 101:
                showScreenFragment(RatingAppearanceFragment.class, args, RatingAppearanceFragment.class.getName(), true, false);
                break;

            case 102:
                showScreenFragment(AdminChatsFragment.class, args, AdminChatsFragment.class.getName(), true, false);
                break;

            case 103:
                showScreenFragment(ChatAdminFragment.class, args, ChatAdminFragment.class.getName(), true, false);
                break;

            case 104:
                showScreenFragment(ReportRatingsFragment.class, args, ReportRatingsFragment.class.getName(), true, false);
                break;

            case 105:
                showScreenFragment(ReportAccumulationsFragment.class, args, ReportAccumulationsFragment.class.getName(), true, false);
                break;

            case 106:
                showScreenFragment(ReportSpendingsFragment.class, args, ReportSpendingsFragment.class.getName(), true, false);
                break;

            case 107:
                showScreenFragment(CouponCropFragment.class, args, CouponCropFragment.class.getName(), true, false);
                break;

            case 108:
                showScreenFragment(CheckScannerFragment.class, args, CheckScannerFragment.class.getName(), true, false);
                break;

            case 109:
                showScreenFragment(OperationDetailsFragment.class, args, OperationDetailsFragment.class.getName(), true, false);
                break;

            case 110:
                showScreenFragment(TextAppearanceFragment.class, args, TextAppearanceFragment.class.getName(), true, false);
                break;

            case 114:
                showScreenFragment(ChatImageFragment.class, args, ChatImageFragment.class.getName(), true, false);
                break;

            case 115:
                showScreenFragment(MerchantsFragment.class, args, MerchantsFragment.class.getName(), true, true);
                break;

            // Screen 400 always opens CustomerCashbackFragment, whatever the product; screen 68
            // does this only for CLUB builds.
            case 400:
                showScreenFragment(CustomerCashbackFragment.class, args, CustomerCashbackFragment.class.getName(), true, true);
                break;

            case 116:
                showScreenFragment(ChatContactsFragment.class, args, ChatContactsFragment.class.getName(), true, false);
                break;

            case 117:
                showScreenFragment(ChatPhoneNumberFragment.class, args, ChatPhoneNumberFragment.class.getName(), true, false);
                break;

            case 118:
                showScreenFragment(ChatsPersonalFragment.class, args, ChatsPersonalFragment.class.getName(), true, false);
                break;

            case 119:
                showScreenFragment(ChatPersonalFragment.class, args, ChatPersonalFragment.class.getName(), true, false);
                break;

            case 120:
                showScreenFragment(ChatsMerchantFragment.class, args, ChatsMerchantFragment.class.getName(), true, false);
                break;

            case 122:
                showScreenFragment(ChatsClubFragment.class, args, ChatsClubFragment.class.getName(), true, false);
                break;

            case 123:
                showScreenFragment(ChatsWebFragment.class, args, ChatsWebFragment.class.getName(), true, false);
                break;

            case 121:
                showScreenFragment(ChatMerchantProFragment.class, args, ChatMerchantProFragment.class.getName(), true, false);
                break;

            case 403:
                showScreenFragment(ChatMerchantClubFragment.class, args, ChatMerchantClubFragment.class.getName(), true, false);
                break;

            case 124:
                showScreenFragment(ChatMerchantStaffFragment.class, args, ChatMerchantStaffFragment.class.getName(), true, false);
                break;

            case 126:
                showScreenFragment(MerchantClientsFragment.class, args, MerchantClientsFragment.class.getName(), true, false);
                break;

            case 401:
                showScreenFragment(CustomerOperationsFragment.class, args, CustomerOperationsFragment.class.getName(), true, false);
                break;

            case 405:
                showScreenFragment(CustomerAllOperationsFragment.class, args, CustomerAllOperationsFragment.class.getName(), true, true);
                break;

            case 402:
                showScreenFragment(CustomerMerchantFragment.class, args, CustomerMerchantFragment.class.getName(), true, false);
                break;

            case 404:
                showScreenFragment(CustomerScannerFragment.class, args, CustomerScannerFragment.class.getName(), true, false);
                break;

            case 127:
                showScreenFragment(MerchantGiftFragment.class, args, MerchantGiftFragment.class.getName(), true, false);
                break;

            case 406:
                showScreenFragment(TransferChatsFragment.class, args, TransferChatsFragment.class.getName(), true, false);
                break;

            case 408:
                showScreenFragment(TransferContactsFragment.class, args, TransferContactsFragment.class.getName(), true, false);
                break;

            case 407:
                showScreenFragment(TransferPhoneNumberFragment.class, args, TransferPhoneNumberFragment.class.getName(), true, false);
                break;

            case 409:
                showScreenFragment(TransferSendFragment.class, args, TransferSendFragment.class.getName(), true, false);
                break;

            case 128:
                showScreenFragment(CatalogAppearanceFragment.class, args, CatalogAppearanceFragment.class.getName(), true, false);
                break;

            case 129:
                // The tag is read from args, so screen 129 needs a non-null Bundle with ARG_ID; a
                // null args throws NullPointerException here. The same holds for 131, 135 and 141.
                showScreenFragment(CatalogCategoryFragment.class, args, args.getString("ARG_ID"), false, false);
                break;

            case 130:
                showScreenFragment(CatalogItemsFragment.class, args, CatalogItemsFragment.class.getName(), true, false);
                break;

            case 131:
                showScreenFragment(CatalogItemFragment.class, args, args.getString("ARG_ID"), false, false);
                break;

            case 132:
                showScreenFragment(CatalogSearchFragment.class, args, CatalogSearchFragment.class.getName(), true, false);
                break;

            case 133:
                // Unlike most screens, the image viewer and price tag (134) pass false for both
                // flags while still using the class name as the tag.
                showScreenFragment(CatalogImageFragment.class, args, CatalogImageFragment.class.getName(), false, false);
                break;

            case 134:
                showScreenFragment(PriceTagFragment.class, args, PriceTagFragment.class.getName(), false, false);
                break;

            case 135:
                showScreenFragment(CatalogEditorCategoriesFragment.class, args, args.getString("ARG_ID"), false, false);
                break;

            case 136:
                showScreenFragment(CatalogEditorCategoryNewFragment.class, args, CatalogEditorCategoryNewFragment.class.getName(), true, false);
                break;

            case 138:
                showScreenFragment(CatalogEditorItemNewFragment.class, args, CatalogEditorItemNewFragment.class.getName(), true, false);
                break;

            case 410:
                showScreenFragment(CustomerPartnerProgramFragment.class, args, CustomerPartnerProgramFragment.class.getName(), true, false);
                break;

            case 411:
                showScreenFragment(CustomerPartnerScannerFragment.class, args, CustomerPartnerScannerFragment.class.getName(), true, false);
                break;

            case 412:
                showScreenFragment(AgentOperationsFragment.class, args, AgentOperationsFragment.class.getName(), true, false);
                break;

            case 413:
                showScreenFragment(InviteChatsFragment.class, args, InviteChatsFragment.class.getName(), true, false);
                break;

            case 414:
                showScreenFragment(InviteContactsFragment.class, args, InviteContactsFragment.class.getName(), true, false);
                break;

            case 415:
                showScreenFragment(InvitePhoneNumberFragment.class, args, InvitePhoneNumberFragment.class.getName(), true, false);
                break;

            case 139:
                showScreenFragment(CatalogEditorItemEditFragment.class, args, CatalogEditorItemEditFragment.class.getName(), true, false);
                break;

            case 140:
                showScreenFragment(CatalogEditorCategoryEditFragment.class, args, CatalogEditorCategoryEditFragment.class.getName(), true, false);
                break;

            case 141:
                // Tagged by ARG_ID like 129, 131 and 135, but with the first flag true, unlike
                // those three.
                showScreenFragment(CatalogEditorItemFragment.class, args, args.getString("ARG_ID"), true, false);
                break;

            case 137:
                showScreenFragment(CropCatalogEditorFragment.class, args, CropCatalogEditorFragment.class.getName(), true, false);
                break;

            case 142:
                showScreenFragment(ChatsPersonalMerchantsFragment.class, args, ChatsPersonalMerchantsFragment.class.getName(), true, true);
                break;

            case 143:
                showScreenFragment(MoreFragment.class, args, MoreFragment.class.getName(), true, true);
                break;

            case 144:
                showScreenFragment(CouponsCreateFragment.class, args, CouponsCreateFragment.class.getName(), true, false);
                break;

            case 146:
                showScreenFragment(CouponsSettingsFragment.class, args, CouponsSettingsFragment.class.getName(), true, false);
                break;

            case 145:
                showScreenFragment(CouponCreateFragment.class, args, CouponCreateFragment.class.getName(), true, false);
                break;

            case 147:
                showScreenFragment(CouponSettingsFragment.class, args, CouponSettingsFragment.class.getName(), true, false);
                break;

            case 151:
                showScreenFragment(PromoFragment.class, args, PromoFragment.class.getName(), true, true);
                break;

            case 149:
                showScreenFragment(MerchantTopupFragment.class, args, MerchantTopupFragment.class.getName(), true, false);
                break;

            case 150:
                showScreenFragment(RobokassaFragment.class, args, RobokassaFragment.class.getName(), true, false);
                break;

            case 152:
                showScreenFragment(MerchantProFragment.class, args, MerchantProFragment.class.getName(), true, false);
                break;

            case 153:
                showScreenFragment(MerchantInputPhoneFragment.class, args, MerchantInputPhoneFragment.class.getName(), true, false);
                break;

            case 154:
                showScreenFragment(MerchantInputAmountFragment.class, args, MerchantInputAmountFragment.class.getName(), true, false);
                break;

            case 155:
                showScreenFragment(AccumulateSpendDetailsFragment.class, args, AccumulateSpendDetailsFragment.class.getName(), true, false);
                break;

            case 156:
                showScreenFragment(AccumulateSpendReceiptFragment.class, args, AccumulateSpendReceiptFragment.class.getName(), true, false);
                break;

            /////////////CHECKOUT/////////////
            case 201:
                // Ids 201 to 204 are the CHECKOUT product's client flow screens.
                showScreenFragment(CheckoutClientAuthFragment.class, args, CheckoutClientAuthFragment.class.getName(), true, false);
                break;

            case 202:
                showScreenFragment(CheckoutClientFragment.class, args, CheckoutClientFragment.class.getName(), true, false);
                break;

            case 203:
                showScreenFragment(CheckoutClientPhoneFragment.class, args, CheckoutClientPhoneFragment.class.getName(), true, false);
                break;

            case 204:
                showScreenFragment(CheckoutClientMerchantFragment.class, args, CheckoutClientMerchantFragment.class.getName(), true, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tools.log("googlepay activity onActivityResult");
        // Only request code 42 with a GooglePayFragment on top is routed straight to that
        // fragment. Any other combination, even code 42 under another fragment, goes to the base
        // class.
        BaseFragment topFragment = getTopFragment();
        if (topFragment instanceof GooglePayFragment && requestCode == 42) {
            ((GooglePayFragment) topFragment).onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads push extras from an intent. Merchant add/remove changes go to fmsListener, "chat"
     * opens a chat screen at once, and "skdChat" opens one after an async fetch. Returns true only
     * when the "chat" branch has shown a screen; every other path returns false.
     */
    private boolean checkIntent(Intent intent){
        Tools.log("check intent");
        if (intent == null)
            return false;

        // An intent without extras, such as a plain launcher start, has nothing to handle.
        if (intent.getExtras() == null)
            return false;

        Tools.log("intent extras: " + intent.getExtras().toString());


        Bundle extras = intent.getExtras();
        // Logs every extra key and value before handling, which shows the exact payload that
        // arrived.
        for (String key: extras.keySet()
             ) {
            Tools.log("key: " + key);
            Tools.log("value: " + String.valueOf(extras.get(key)));
        }

        String change = extras.getString("change");
        // Both merchant changes pass true for the first and third arguments. merchantID comes from
        // the extras as is and may be null if the key is missing. The method still returns false
        // afterwards, so onCreate continues to its normal start screen.
        if (change != null && (change.equals("addAdminToMerchant") || change.equals("addUserToMerchant"))){
            String merchantID = extras.getString("merchantID");
            if (change.equals("addAdminToMerchant"))
                fmsListener.onNotificationAddRemoveAdminMerchant(true, merchantID, true);
            else if (change.equals("addUserToMerchant"))
                fmsListener.onNotificationAddRemoveMerchant(true, merchantID, true);

        }
        else //open chat with id
            if (change != null && change.equals("chat")){
                // Without a loaded user the chat screens cannot choose between admin and regular
                // view, so the intent is reported as unhandled.
                User user = ARSStorage.getInstance().getUser();
                if (user == null)
                    return false;

                String chatID = extras.getString("chatID");
                if (chatID != null) {
                        Bundle args = Args.createIdBundle(chatID);
                    // Chat admins get ChatAdminFragment (103); everyone else gets ChatFragment
                    // (70), both with the chat id bundle.
                    if (ARSStorage.getInstance().getUser().isChatAdmin())
                        showScreen(103, args);
                    else
                        showScreen(70, args);

                        // The only true result, telling onCreate that a screen is already shown.
                        return true;
                    }
                } else  //open chat from BaseSkdChatsManager
                    if (change != null && change.equals("skdChat")) {
                        // Same user guard as the chat branch, so a logged-out state does not start
                        // a fetch.
                        User user = ARSStorage.getInstance().getUser();
                        if (user == null)
                            return false;

                        final String chatID = extras.getString("chatID");
                        if (chatID != null) {
                            // The chat is fetched asynchronously and opened only if the refresh
                            // did not fail. checkIntent has already returned false by the time
                            // the chat opens.
                            BaseSkdChatsManager.getChat(SKDActivity.this, chatID, new OnDataRefreshedListener() {
                                @Override
                                public void onDataRefreshed(boolean error) {
                                    if (error)
                                        return;

                                    fmsListener.openChatFragment(chatID);
                                }
                            });
                        }
                    }

        // Reached by every handled push except the immediate chat open, and by an unknown or
        // missing change value.
        return false;
    }

    /**
     * checkIntent sees the new intent. setIntent stores it first, so checkSkdOpen reads the new
     * intent too.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkIntent(intent);
        checkSkdOpen();
    }

    @Override
    protected void onResume() {
        // The listeners set here are the same ones onPause clears, so Storage holds them only
        // while this activity is resumed.
        super.onResume();

        Storage.getInstance().setOnNotificationListener(fmsListener);
        Storage.getInstance().setFirebaseAnalytics(firebaseAnalytics);

        if (ARSStorage.getInstance().isLogined()) {
            User user = ARSStorage.getInstance().getUser();
            // A logged-in flag without a usable user id is treated as a broken session. The login
            // screen is shown and Storage logs out, and the early return skips the controller,
            // receiver and polling setup below.
            if (user == null || user.id == null){
                showScreen(65, null);
                Storage.getInstance().logout(true);
                return;
            }

            Tools.log("USER ID: " + user.id);
            // User data and configuration are requested again on every resume, not only at launch,
            // so returning from the background picks up server changes.
            UserDataManager.getInstance().refreshUserData(this); // refresh user data on each resume

            //refresh configuration
            ConfigurationManager.getInstance().getConfig(SKDActivity.this);

            // The chat summary counter and the self-chat command run for CLUB builds only.
            if (BuildConfig.PRODUCT.equals(Product.CLUB)) {
                ChatsCountersManager.getInstance().getSummaryCounter(this);
                // Both callbacks are empty, so success and failure of this command are ignored and
                // cause no screen change.
                new SetChatsSelfCommand(this).execute(new ASyncServerResponseHandler<Void>() {
                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onFailure(Throwable e, int errorCode) {

                    }
                }, false);
            }
        }

        // Exactly one of the two managers gets this activity as its controller, chosen by product;
        // onPause clears the same one.
        if (BuildConfig.PRODUCT.equals(Product.CHECKOUT))
            ReturnerToMainManager.getInstance().setController(this);
        else
            TransfersManager.getInstance().setController(this);

        // Checked once right away so the banner matches the current state before the first
        // broadcast or poll.
        checkInternetConnection();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, filter);

        // Clearing first means repeated resumes do not stack extra polling runs.
        CommonsTools.handler().removeCallbacks(networkChecker);
        CommonsTools.handler().postDelayed(networkChecker, 15000L);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so Storage stops calling into this activity as soon as it
        // starts pausing.
        Storage.getInstance().setOnNotificationListener(null);
        Storage.getInstance().setFirebaseAnalytics(null);

        super.onPause();
        // Chat counter cache is dropped on pause; onResume fetches the summary again for CLUB
        // builds.
        ChatsCountersManager.getInstance().clearCache(); //clear cache when app on background

        // The controllers are cleared per product: ReturnerToMainManager for CHECKOUT and
        // TransfersManager for every other product.
        if (BuildConfig.PRODUCT.equals(Product.CHECKOUT)) {
            ReturnerToMainManager.getInstance().setController(null);
        }
        else
            TransfersManager.getInstance().setController(null);

        try {
            unregisterReceiver(networkChangeReceiver);
        } catch (IllegalArgumentException e) {
            // onResume returned before registering the receiver.
        }

        // Stops the polling loop; NetworkChecker would otherwise keep rescheduling itself while
        // paused.
        CommonsTools.handler().removeCallbacks(networkChecker);
    }

    @Override
    public void showPermissionDeniedFragment() {

    }

    @Override
    public void showActivityProgress() {
        // The keyboard is hidden first so it does not stay above the progress overlay.
        hideKeyboard();
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActivityProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Refreshes the drawer menu inline and the top fragment through a posted task, so
     * getTopFragment is read when that task runs and refreshes whichever fragment is on top then.
     */
    @Override
    public void onUserDataRefreshed() {
        Tools.log("onUserDataRefreshed() isUiThread = " + Tools.isUiThread());

        if (navigationMenu != null)
            navigationMenu.refresh();

        CommonsTools.handler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        BaseFragment fragment = getTopFragment();
                        if (fragment != null) {
                            // With no fragment on top the refresh is skipped.
                            fragment.refresh();
                        }
                    }
                });
    }

    @Override
    public void showLoginFragment() {
        // Screen 151, which selectScreen maps to PromoFragment.
        showScreen(151, null);
    }

    @Override
    public void setChatCounter(TextView textView) {
        // The chat manager from the application object receives the view and owns updating its
        // unread count.
        Tools.getSKDApplication().getChatManager().setTvCounter(textView);
    }

    @Override
    public DrawerLayout getDrawerLayout() {
            // Null until onCreate has looked the drawer up.
            return drawer;
    }

    @Override
    public int getIdAnimEnter() {
        // Enter and exit animations are the two fade resources used for fragment transitions.
        return R.anim.enter_fade;
    }

    @Override
    public int getIdAnimExit() {
        return R.anim.exit_fade;
    }

    @Override
    public int getIdMainFragment() {
        // All screens are placed into this single container.
        return R.id.fragment_container;
    }

    @Override
    public boolean isTV() {
        // This activity reports a non-TV device.
        return false;
    }

    @Override
    public void sendGAScreen(String screen) {

    }

    @Override
    public void setupNavigationDrawer() {
        // Rebuilding the drawer only refreshes the existing menu, if the layout has one.
        if (navigationMenu != null)
            navigationMenu.refresh();
    }

    @Override
    public boolean isAllowToShowScreenNow(int screenID) {
        // Every screen id is accepted at any time; no screen is delayed or refused here.
        return true;
    }

    @Override
    public void setNetworkStatusListener(NetworkStatusListener listener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.networkStatusListener = listener;
    }

    /**
     * Reads the online state from RestService and pushes it to the listener and the banner. Called
     * from onResume, the connectivity receiver and the 15-second checker.
     */
    private void checkInternetConnection(){
        boolean isOnline = RestService.getInstance().isOnline();

        if (networkStatusListener != null)
            networkStatusListener.onNetworkStatusChanged(isOnline);

        // The banner appears only for non-CHECKOUT builds while offline. Example: a CLUB build
        // offline shows it, the same build online hides it, and a CHECKOUT build always keeps it
        // hidden.
        if (!BuildConfig.PRODUCT.equals(Product.CHECKOUT))
            this.viewNoLink.setVisibility(isOnline ? View.GONE : View.VISIBLE);
        else
            this.viewNoLink.setVisibility(View.GONE);
    }
}
