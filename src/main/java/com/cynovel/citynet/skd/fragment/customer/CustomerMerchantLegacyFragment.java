/*
 * Shows a customer's screen for one merchant session: balance, cashback, rating, catalog button,
 * up to four coupon tiles and a QR overlay for earning or spending. The session id and agent come
 * from the arguments. onViewCreated binds views and listeners, and each onResume redraws from the
 * client session cached in Storage, refreshes the unread-chat badge, starts polling the session
 * every 20 seconds and opens a websocket. A balance change, whether from the poll or from the
 * socket through onBalanceChanged, replaces the cached session and redraws. Tapping earn or an
 * affordable coupon renews the session on the server before the QR is drawn.
 */
package com.cynovel.citynet.skd.fragment.customer;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.ChatCounter;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.data.model.Timeout;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.dialog.ImageDialog;
import com.cynovel.citynet.skd.dialog.InfoDialog;
import com.cynovel.citynet.skd.dialog.RatingDialog;
import com.cynovel.citynet.skd.fragment.chat.merchant.MerchantChatHelper;
import com.cynovel.citynet.skd.fragment.merchant.front.FrontHelper;
import com.cynovel.citynet.skd.manager.CouponsManager;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.network.commands.chat.GetChatMerchantCommand;
import com.cynovel.citynet.skd.network.commands.session.GetClientSessionCommand;
import com.cynovel.citynet.skd.network.commands.session.UpdateSessionCommand;
import com.cynovel.citynet.skd.network.websocket.ClientSessionSocket;
import com.cynovel.citynet.skd.utils.BarcodeGenerator;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.RatingView;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CustomerMerchantLegacyFragment extends BackButtonToolbarFragment implements ClientSessionSocket.ClientSessionListener {

    /**
     * Delay between session polls, 20 000 ms; restartChecker posts the next SessionChecker run
     * this far ahead, so without socket events the shown balance can lag a server change by up to
     * this long plus one request.
     */
    private static final long MSECS_TO_CHECK = 20 * 1000L;

    /**
     * Session id read from the ARG_ID argument; it names the session for the poll, the websocket,
     * UpdateSessionCommand and the QR payload, and a null value sends the user to another screen
     * before anything is set up.
     */
    private String originSessionId;
    /**
     * Read from ARG_AGENT and only passed on to GetClientSessionCommand in SessionChecker; it may
     * be null.
     */
    private String agent;
    private RatingView viewRating;
    private TextView tvCashback;
    private ClientSessionSocket sessionSocket;
    /**
     * Runnable that polls the session; it is posted on the shared CommonsTools handler and removed
     * from it on pause.
     */
    private SessionChecker sessionChecker;
    private TextView tvChatCounter;
    private ImageView imgReceive;
    private View layoutQR;
    private ImageView imgQR;
    private ImageView imgQRLogo;
    private View buttonCatalog;
    private ImageView imageCatalog;
    private TextView tvCatalog;
    private TextView buttonEarn;
    private TextView buttonHistory;
    private TextView tvShowQR;
    private ImageView imageBanner;
    private TextView tvDescr;
    private ImageView imageBg;
    private View layoutdigits;
    private TextView tv100, tv200, tv500, tv50;
    private View bar50, bar100, bar200, bar500;
    private View bgBar50, bgBar100, bgBar200, bgBar500;
    private TextView tvBalance;
    private View viewDescrHeader;
    private TextView monet100;
    private TextView monet200;
    private TextView monet500;
    private TextView monet50;
    private View layoutMonets;
    private ImageView coupon50;
    private ImageView coupon100;
    private ImageView coupon200;
    private ImageView coupon500;
    private View layoutCouponsDescription;
    private TextView tv50Descr;
    private  ImageView image50Descr;
    private  View layout50Descr;
    private TextView tv100Descr;
    private  ImageView image100Descr;
    private  View layout100Descr;
    private TextView tv200Descr;
    private  ImageView image200Descr;
    private  View layout200Descr;
    private TextView tv500Descr;
    private  ImageView image500Descr;
    private  View layout500Descr;
    private View layoutInfo;
    private View layoutMain;
    private View layoutBanner;
    private View toolbarMerchant;
    /**
     * Coupon tiles and their value labels whose coupons the current balance covers, in pairs of
     * tile then label; rebuilt by collectViewsToAnimate and walked by startAnimation and both
     * animation listeners.
     */
    private ArrayList<View> listAnimation = new ArrayList<>();
    /**
     * First half of the coupon pulse, started on each listed view; its listener starts
     * couponAnimationOut when it ends, and that one's listener schedules the next round.
     */
    private Animation couponAnimationIn;
    private Animation couponAnimationOut;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_merchant_legacy;
    }

    /**
     * Called when the fragment is reused with new arguments; rereads the session id and agent and
     * redraws, or leaves for screen 68 when no id is known. refreshAll touches views and
     * sessionChecker created in onViewCreated, so this relies on the view already existing.
     */
    @Override
    public void onNewArguments() {
        final Bundle bundle = getCurrentArguments();
        if (bundle != null) {
            originSessionId = bundle.getString("ARG_ID", null);
            agent = bundle.getString("ARG_AGENT", null);
        }
        // A missing bundle keeps the previous id, so only a bundle without ARG_ID, or a first call
        // with no bundle, ends here.
        if (originSessionId == null) {
            getMainController().showScreen(68, null);
            return;
        }
        refreshAll();
    }

    /**
     * Runs the same argument check as onNewArguments, then finds every view, wires the click
     * listeners and creates the checker and the socket. Returning early leaves the view fields,
     * sessionChecker and sessionSocket null.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        final Bundle bundle = getCurrentArguments();
        if (bundle != null) {
            originSessionId = bundle.getString("ARG_ID", null);
            agent = bundle.getString("ARG_AGENT", null);
        }
        if (originSessionId == null) {
            getMainController().showScreen(68, null);
            return;
        }

        // toolbar

        toolbarMerchant = rootView.findViewById(R.id.toolbar_merchant);

        // menu //
        View button = rootView.findViewById(R.id.button_chat);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the merchant id of the cached client session, so the chat follows whichever
                // session SessionChecker last stored.
                MerchantChatHelper.getChatMerchant(getMainController(), Storage.getInstance().getClientSession().merchant.id);
            }
        });
        button = rootView.findViewById(R.id.button_invite);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this session id in Storage before navigating so the next screen can read
                // it; the screen then depends on whether any locally stored chat has no merchant:
                // one or more picks 413, none picks 414.
                Storage.getInstance().setSessionId(originSessionId);
                final long count = Storage.getInstance().getRealm().where(ChatRealm.class)
                        .isNull("merchant")
                        .sort("whenUpdated", Sort.DESCENDING)
                        .count();
                if (count > 0)
                    getMainController().showScreen(413, null);
                else
                    getMainController().showScreen(414, null);
            }
        });

        button = rootView.findViewById(R.id.button_gift);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transfers need a positive balance; zero or below shows the transfer_enough
                // error, and nothing is stored or opened.
                if (Storage.getInstance().getClientSession().groupBalance <= 0) {
                    getMainController().showError(null, getString(R.string.transfer_enough));
                    return;
                }
                // Same pattern as the invite button: store the session id, then pick screen 406
                // when a merchant-less chat exists locally and 408 when none does.
                Storage.getInstance().setSessionId(originSessionId);
                final long count = Storage.getInstance().getRealm().where(ChatRealm.class)
                        .isNull("merchant")
                        .sort("whenUpdated", Sort.DESCENDING)
                        .count();
                if (count > 0)
                    getMainController().showScreen(406, null);
                else
                    getMainController().showScreen(408, null);
            }
        });

        imgReceive = (ImageView) rootView.findViewById(R.id.img_receive);

        button = rootView.findViewById(R.id.button_work);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Merchant merchant = Storage.getInstance().getClientSession().merchant;
                // The partner screen opens only when the merchant has a partner program with at
                // least one of the two initial bonuses or the commission set and above zero; a
                // null field counts as not set. For example clientInitialBonus 0,
                // agentInitialBonus null and agentCommission 5 still open it.
                if (merchant != null && merchant.partnerProgram != null && (
                                (merchant.partnerProgram.clientInitialBonus!= null && merchant.partnerProgram.clientInitialBonus>0)
                                || (merchant.partnerProgram.agentInitialBonus!= null && merchant.partnerProgram.agentInitialBonus>0)
                                || (merchant.partnerProgram.agentCommission!= null && merchant.partnerProgram.agentCommission>0)
                    )
                    )
                {
                    Storage.getInstance().setSessionId(originSessionId);
                    getMainController().showScreen(410, null);
                }
                else {
                    // Without a merchant there is no name for the message, so the tap does
                    // nothing.
                    if (merchant == null)
                        return;
                    // The error text fills the referral_is_empty format with the localized
                    // merchant name.
                    String errString = String.format(getString(R.string.referral_is_empty), LanguageString.getString(merchant.name));
                    getMainController().showError(null, errString);
                }
            }
        });

        // Each of these link buttons opens a fixed web address through Tools.openUrl in the
        // hosting activity.
        button = rootView.findViewById(R.id.button_youtube);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openUrl(getMainController().getAppCompatActivity(), "https://youtube.com/playlist?list=PLACEHOLDER_PLAYLIST_ID");
            }
        });
        button = rootView.findViewById(R.id.button_instagram);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openUrl(getMainController().getAppCompatActivity(), "https://www.instagram.com/example_account");
            }
        });
        button = rootView.findViewById(R.id.button_facebook);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openUrl(getMainController().getAppCompatActivity(), "https://www.facebook.com/example_account");
            }
        });

        button = rootView.findViewById(R.id.button_exit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the main controller's back navigation rather than
                // allowBackPressed, so an open QR overlay does not intercept this button.
                getMainController().doBack();
            }
        });

        button = rootView.findViewById(R.id.button_site);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openUrl(getMainController().getAppCompatActivity(), "https://site.example");
            }
        });

        tvCatalog = (TextView) rootView.findViewById(R.id.tv_catalog);
        imageCatalog = (ImageView) rootView.findViewById(R.id.img_catalog);
        buttonCatalog = rootView.findViewById(R.id.button_catalog);
        buttonCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCatalog();
            }
        });

        // Loads the pair of animations used for the coupon pulse; the listeners attached next make
        // the end of the first start the second on all listed views, and the end of the second
        // schedule the next round.
        couponAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.exit_fade);
        couponAnimationOut = AnimationUtils.loadAnimation(getContext(), R.anim.enter_fade);
        couponAnimationIn.setAnimationListener(couponAnimationListener);
        couponAnimationOut.setAnimationListener(couponAnimationListenerOut);

        // timer for session monitoring //

        sessionChecker = new SessionChecker();

        // create and bind ws session creator //

        sessionSocket = new ClientSessionSocket(originSessionId, this);

        // The chat badge is hidden in refreshAll and shown again only by refresh when unread
        // messages remain.
        tvChatCounter = (TextView) rootView.findViewById(R.id.tv_chat_counter);
        layoutQR = rootView.findViewById(R.id.layout_qr);
        imgQR = (ImageView) rootView.findViewById(R.id.img_qr);
        imgQRLogo = (ImageView) rootView.findViewById(R.id.img_qr_logo);
        // Tapping the QR overlay closes it; the banner uses the same handler, which opens the
        // catalog instead when no QR is showing.
        layoutQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideQR();
            }
        });
        buttonEarn = (TextView) rootView.findViewById(R.id.button_earn);
        buttonEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null coupon index asks setupQR for the earn code, which skips the balance
                // check.
                setupQR(null);
            }
        });
        buttonHistory = (TextView) rootView.findViewById(R.id.button_history);
        buttonHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is keyed by merchant id, copied into Storage before screen 401 is shown.
                Storage.getInstance().setMerchantId(Storage.getInstance().getClientSession().merchant.id);
                getMainController().showScreen(401, null);
            }
        });
        tvShowQR = (TextView) rootView.findViewById(R.id.tv_show_qr);
        layoutCouponsDescription = rootView.findViewById(R.id.layout_coupon_descriptions);
        tv50Descr = (TextView) rootView.findViewById(R.id.tv_50_descr);
        image50Descr = (ImageView) rootView.findViewById(R.id.img_50_descr);
        layout50Descr = rootView.findViewById(R.id.layout_50_descr);
        tv100Descr = (TextView) rootView.findViewById(R.id.tv_100_descr);
        image100Descr = (ImageView) rootView.findViewById(R.id.img_100_descr);
        layout100Descr = rootView.findViewById(R.id.layout_100_descr);
        tv200Descr = (TextView) rootView.findViewById(R.id.tv_200_descr);
        image200Descr = (ImageView) rootView.findViewById(R.id.img_200_descr);
        layout200Descr = rootView.findViewById(R.id.layout_200_descr);
        tv500Descr = (TextView) rootView.findViewById(R.id.tv_500_descr);
        image500Descr = (ImageView) rootView.findViewById(R.id.img_500_descr);
        layout500Descr = rootView.findViewById(R.id.layout_500_descr);
        // MULTIPLY tints each description icon with its tier color from resources, one color per
        // position.
        image50Descr.setColorFilter(Tools.getColor(R.color.front_discount_50), PorterDuff.Mode.MULTIPLY);
        image100Descr.setColorFilter(Tools.getColor(R.color.front_discount_100), PorterDuff.Mode.MULTIPLY);
        image200Descr.setColorFilter(Tools.getColor(R.color.front_discount_200), PorterDuff.Mode.MULTIPLY);
        image500Descr.setColorFilter(Tools.getColor(R.color.front_discount_500), PorterDuff.Mode.MULTIPLY);
        viewRating = (RatingView) rootView.findViewById(R.id.layout_rating);
        // Stores the session id for the dialog, then redraws from the cached session after a
        // rating is submitted, but only if the fragment is still attached when the callback
        // arrives.
        viewRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Storage.getInstance().setSessionId(originSessionId);
                new RatingDialog()
                        .setListener(new RatingDialog.OnRatingListener() {
                            @Override
                            public void onRated(int rating, String comment) {
                                if (!isAdded())
                                    return;
                                setupMerchant();
                            }
                        })
                        .show(CustomerMerchantLegacyFragment.this);
            }
        });
        tvCashback = (TextView) rootView.findViewById(R.id.tv_cash_back);

        layoutMain = rootView.findViewById(R.id.layout_main);
        layoutInfo = rootView.findViewById(R.id.layout_info);
        imageBanner = (ImageView) rootView.findViewById(R.id.img_banner);
        // Banner taps go through hideQR too: with the QR visible they close it, otherwise they
        // open the catalog.
        imageBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideQR();
            }
        });
        imageBg = (ImageView) rootView.findViewById(R.id.img_bg);

        layoutdigits = rootView.findViewById(R.id.layout_digits);
        tv50 = (TextView) rootView.findViewById(R.id.tv_50);
        tv100 = (TextView) rootView.findViewById(R.id.tv_100);
        tv200 = (TextView) rootView.findViewById(R.id.tv_200);
        tv500 = (TextView) rootView.findViewById(R.id.tv_500);
        bar50 = rootView.findViewById(R.id.bar_50);
        bar100 = rootView.findViewById(R.id.bar_100);
        bar200 = rootView.findViewById(R.id.bar_200);
        bar500 = rootView.findViewById(R.id.bar_500);
        bgBar50 = rootView.findViewById(R.id.bg_bar_50);
        bgBar100 = rootView.findViewById(R.id.bg_bar_100);
        bgBar200 = rootView.findViewById(R.id.bg_bar_200);
        bgBar500 = rootView.findViewById(R.id.bg_bar_500);
        tvBalance = (TextView) rootView.findViewById(R.id.tv_balance);
        // The balance gets the font from FontHelper here; setupMerchant sets it again with a bold
        // or normal style.
        tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
        viewDescrHeader = rootView.findViewById(R.id.view_descr_header);
        tvDescr = (TextView) rootView.findViewById(R.id.tv_descr);
        monet50 = (TextView) rootView.findViewById(R.id.monet_50);
        monet100 = (TextView) rootView.findViewById(R.id.monet_100);
        monet200 = (TextView) rootView.findViewById(R.id.monet_200);
        monet500 = (TextView) rootView.findViewById(R.id.monet_500);
        layoutMonets = rootView.findViewById(R.id.layout_monets);
        coupon50 = (ImageView) rootView.findViewById(R.id.coupon50);
        coupon100 = (ImageView)  rootView.findViewById(R.id.coupon100);
        coupon200 = (ImageView)  rootView.findViewById(R.id.coupon200);
        coupon500 = (ImageView)  rootView.findViewById(R.id.coupon500);
        // All four tiles share one listener that maps the view id to coupon index 0 to 3; the
        // description rows likewise share one listener that maps the view itself to the index.
        coupon50.setOnClickListener(couponClickListener);
        coupon100.setOnClickListener(couponClickListener);
        coupon200.setOnClickListener(couponClickListener);
        coupon500.setOnClickListener(couponClickListener);
        layout50Descr.setOnClickListener(descrClickListener);
        layout100Descr.setOnClickListener(descrClickListener);
        layout200Descr.setOnClickListener(descrClickListener);
        layout500Descr.setOnClickListener(descrClickListener);
    }

    /**
     * Opens the merchant's catalog root only when a merchant with a non-empty shop id is cached;
     * otherwise the tap does nothing. The stored catalog is cleared and the shop id and catalog
     * type are set before the screen is shown, so screen 129 starts from this merchant's catalog
     * rather than an earlier one.
     */
    private void showCatalog() {
        Merchant merchant = Storage.getInstance().getClientSession().merchant;
        if (merchant == null || CommonsTools.isStringEmpty(merchant.bmsShopId))
            return;
        Storage.getInstance().setCatalog(null);
        Storage.getInstance().setShopId(merchant.bmsShopId);
        CatalogTypesManager.getInstance().setCatalogType(merchant.catalogType);
        getMainController().showScreen(129, Args.createIdBundle("ROOT_ID"));

    }

    /**
     * Consumes the back press while the QR overlay is visible, closing it instead of leaving the
     * screen; otherwise the default back handling proceeds.
     */
    @Override
    public boolean allowBackPressed() {
        if (layoutQR.getVisibility() == View.VISIBLE) {
            hideQR();
            return false;
        } else
            return true;
    }

    /**
     * Returns from the QR overlay to the info view. setupQR may have put a coupon image into the
     * banner, so the banner is reloaded from the merchant: the bundled drawable for "default", a
     * loaded image for any other non-empty value, a placeholder when empty. When the overlay is
     * not visible, the call opens the catalog instead.
     */
    private void hideQR() {
        if (layoutQR.getVisibility() == View.VISIBLE) {
            // The overlay only becomes visible after setupQR succeeded with a cached merchant,
            // which this branch relies on.
            Merchant merchant = Storage.getInstance().getClientSession().merchant;
            if (!CommonsTools.isStringEmpty(merchant.banner)) {
                if (merchant.banner.equals("default"))
                    imageBanner.setImageResource(R.drawable.default_banner);
                else
                    Tools.loadSKDImage(getContext(), merchant.banner, imageBanner, 0);
            } else {
                imageBanner.setImageResource(R.drawable.ic_fake);
            }
            layoutQR.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.VISIBLE);
            // setVisibleHeaderControls(true) makes the catalog button visible, so the not_selected
            // case hides it again afterwards, keeping its layout space with INVISIBLE.
            setVisibleHeaderControls(true);
            if (merchant.catalogType!=null && merchant.catalogType.equals("not_selected"))
                buttonCatalog.setVisibility(View.INVISIBLE);
        } else {
            showCatalog();
        }
    }

    /**
     * Lists the tile and label of each coupon the balance covers, by position in the coupon list;
     * setupMerchant sorts the list by value first, so affordable coupons form a prefix. The
     * balance is compared to value times 100: with coupons 50, 100 and 200 and a balance of 15000,
     * the first two pairs are listed and the third is not (15000 < 20000). A null or empty list
     * leaves nothing for startAnimation to start.
     */
    private void collectViewsToAnimate() {
        ClientSession session = Storage.getInstance().getClientSession();
        Merchant merchant = Storage.getInstance().getClientSession().merchant;
        listAnimation.clear();
        if (merchant.coupons==null || merchant.coupons.size()==0)
            return;
        // Only the first four coupons have tiles; any further ones are ignored.
        if (merchant.coupons.size()>=1 && session.groupBalance>=merchant.coupons.get(0).value*100L) {
            listAnimation.add(coupon50);
            listAnimation.add(monet50);
        }
        if (merchant.coupons.size()>=2 && session.groupBalance>=merchant.coupons.get(1).value*100L) {
            listAnimation.add(coupon100);
            listAnimation.add(monet100);
        }
        if (merchant.coupons.size()>=3 && session.groupBalance>=merchant.coupons.get(2).value*100L) {
            listAnimation.add(coupon200);
            listAnimation.add(monet200);
        }
        if (merchant.coupons.size()>=4 && session.groupBalance>=merchant.coupons.get(3).value*100L) {
            listAnimation.add(coupon500);
            listAnimation.add(monet500);
        }
    }

    /**
     * Starts the first half of the pulse on every listed view; it is rerun after each
     * setupMerchant and by animatorStarter.
     */
    private void startAnimation() {
        for (View view : listAnimation) {
            view.startAnimation(couponAnimationIn);
        }
    }

    /**
     * Shows or hides the header items together, GONE removing their space while the QR overlay is
     * up. A caller that needs the catalog button hidden under not_selected applies that after this
     * call.
     */
    private void setVisibleHeaderControls(boolean visible) {
        tvCashback.setVisibility(visible ? View.VISIBLE : View.GONE);
        toolbarMerchant.setVisibility(visible ? View.VISIBLE : View.GONE);
        viewRating.setVisibility(visible ? View.VISIBLE : View.GONE);
        buttonCatalog.setVisibility(visible ? View.VISIBLE : View.GONE);

    }
    /**
     * couponIdx null means the earn code; 0 to 3 selects a coupon by position in the sorted list.
     * A coupon the balance does not cover draws no QR and shows the coupon's image in a dialog
     * when it has one, e.g. value 50 with a balance of 4999 (4999 < 5000). Otherwise the session
     * is renewed with UpdateSessionCommand and the QR is drawn only on success; a failure hides
     * the progress and shows the common error for the code.
     */
    private void setupQR(final Integer couponIdx) {
        final ClientSession session = Storage.getInstance().getClientSession();
        final Merchant merchant = session.merchant;
        if (couponIdx!=null) {
            Coupon coupon = merchant.coupons.get(couponIdx);
            if (session.groupBalance<coupon.value*100L) {
                if (!CommonsTools.isStringEmpty(coupon.image))
                    new ImageDialog().imageId(coupon.image)
                            .show(this);
                return;
            }
        }
        getMainController().showActivityProgress();
        new UpdateSessionCommand(getMainController(), originSessionId)
                .execute(new ASyncServerResponseHandler<Timeout>() {
                    @Override
                    public void onSuccess(Timeout timeout) {
                        // The merchant is read from Storage again because SessionChecker may have
                        // replaced the cached session while the request was in flight.
                        Merchant merchant = Storage.getInstance().getClientSession().merchant;
                        getMainController().hideActivityProgress();
                        layoutInfo.setVisibility(View.GONE);
                        setVisibleHeaderControls(false);
                        layoutQR.setVisibility(View.VISIBLE);
                        imgQR.setVisibility(View.VISIBLE);
                        String qrString = "skd://"+merchant.id+"/"+originSessionId+"/";
                        int color;
                        if (couponIdx==null) {
                            qrString += "accumulate";
                            imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_earn);
                            color =0xFF374351;
                        } else {
                            Coupon coupon = merchant.coupons.get(couponIdx);
                            if (!CommonsTools.isStringEmpty(coupon.image)) {
                                // The coupon image takes the banner's place while the code is
                                // shown; hideQR or setupMerchant puts the banner back.
                                Tools.loadSKDImage(getContext(), coupon.image, imageBanner, 0);
                            }
                            qrString += "spend/"+String.valueOf(coupon.value*100L);
                            // Logo and QR color follow the coupon position; index 3 and any larger
                            // value fall to the last case.
                            switch (couponIdx) {
                                case 0:
                                    imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_50);
                                    color =0xFF00AFED;
                                    break;
                                case 1:
                                    imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_100);
                                    color =0xFF00AD56;
                                    break;
                                case 2:
                                    imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_200);
                                    color =0xFFF69235;
                                    break;
                                case 3:
                                default:
                                    imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_500);
                                    color =0xFFFF0A22;
                                    break;
                            }
                        }
                        imgQRLogo.setVisibility(View.VISIBLE);
                        // The QR is rendered square at 250 dp converted to pixels for this device.
                        int size = Tools.dpToPx(250);
                        Tools.log("size of qr: "+size);
                        Bitmap bitmap = BarcodeGenerator.encodeQRBarcode(qrString, size, size, color, 0x00FFFFFF);
                        // When encoding returns null, no new bitmap is set.
                        if(bitmap!=null) {
                            imgQR.setImageBitmap(bitmap);
                            imgQR.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int errorCode) {
                        getMainController().hideActivityProgress();
                        getMainController().showError(null, Tools.getCommonErrorString(errorCode));
                    }
                }, false);
    }

    /**
     * Fetches the merchant chat and shows the user's unread count in the badge: total messages
     * minus the read count of the counter whose userID matches the current user. With 12 messages
     * and a matching counter at 9 the badge shows 3; with no matching counter it shows all 12;
     * zero or less hides it. Failures leave the badge as it was, and nothing is fetched without a
     * cached merchant.
     */
    @Override
    public void refresh() {
        final Merchant chatMerchant = Storage.getInstance().getClientSession().merchant;
        if (chatMerchant == null)
            return;
        new GetChatMerchantCommand(getMainController(), chatMerchant.id)
                .execute(new ASyncServerResponseHandler<SkdChat>() {
                    @Override
                    public void onSuccess(SkdChat chat) {
                        // The response can arrive after the fragment is detached, so the views are
                        // touched only while it is added.
                        if (isAdded() && chat != null) {
                            long newCount = chat.totalMessages;
                            if (chat != null && chat.counters != null) {
                                for (ChatCounter counter : chat.counters) {
                                    // Only the first counter for the current user is subtracted;
                                    // the loop stops there.
                                    if (counter.userID.equals(ARSStorage.getInstance().getUser().id)) {
                                        newCount -= counter.read;
                                        break;
                                    }
                                }
                            }
                            if (newCount > 0) {
                                tvChatCounter.setText(String.valueOf(newCount));
                                tvChatCounter.setVisibility(View.VISIBLE);
                            } else {
                                tvChatCounter.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, int errorCode) {
                    }
                }, false);
    }

    /**
     * Redraws from the cached session first, hides the badge until refresh fetches a new count,
     * updates the title and runs one session check at once; that check then keeps rescheduling
     * itself while the fragment is resumed.
     */
    private void refreshAll() {
        setupMerchant(); // fill cached information
        tvChatCounter.setVisibility(View.GONE);
        refresh(); // refresh chat counter
        refreshTitle();
        sessionChecker.run();
    }

    /**
     * Each resume redraws and starts polling, then opens the websocket, whose balance events
     * arrive through onBalanceChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAll();
        sessionSocket.createWebSocket();
    }

    /**
     * Stops the polling loop and the websocket together; a request already in flight still calls
     * restartChecker, which posts nothing because the fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonsTools.handler().removeCallbacks(sessionChecker);
        sessionSocket.closeWebSocket();
    }

    /**
     * Redraws the whole info view from the client session in Storage, doing nothing without a
     * merchant. It returns to info mode with the QR hidden, sorts the coupons, may show the
     * one-time gift dialog, styles the header controls from the merchant's appearance settings,
     * fills the coupon tiles and descriptions by position, sets balance, background and banner,
     * and restarts the coupon pulse. It runs on resume, after a rating and whenever a poll brings
     * a new balance.
     */
    private void setupMerchant() {
        ClientSession session = Storage.getInstance().getClientSession();
        Merchant merchant = Storage.getInstance().getClientSession().merchant;
        if (merchant == null)
            return;
        // A null currency or "cupid" uses the default receive icon; ruble, euro and dollar get
        // their own, and any other value leaves the icon unchanged.
        if (merchant.merchantCurrency != null && !merchant.merchantCurrency.equals("cupid")) {
            if (merchant.merchantCurrency.equals("ruble")) {
                imgReceive.setImageResource(R.drawable.ic_merchant_receive_rub);
            } else if (merchant.merchantCurrency.equals("euro")) {
                imgReceive.setImageResource(R.drawable.ic_merchant_receive_eur);
            } else if (merchant.merchantCurrency.equals("dollar")) {
                imgReceive.setImageResource(R.drawable.ic_merchant_receive_usd);
            }
        } else {
            imgReceive.setImageResource(R.drawable.ic_merchant_receive);
        }
        // Returning to info mode here means a redraw while a QR is shown closes the overlay.
        setVisibleHeaderControls(true);
        layoutQR.setVisibility(View.GONE);
        layoutInfo.setVisibility(View.VISIBLE);
        // Sorts the cached list in place by ascending value, so after this index 0 is the cheapest
        // coupon; the indices used by the tiles, setupQR, collectViewsToAnimate and
        // descrClickListener all rely on this order. Equal values keep their relative order
        // because Collections.sort is stable.
        if (merchant.coupons != null)
        Collections.sort(merchant.coupons, new Comparator<Coupon>() {
            @Override
            public int compare(Coupon coupon, Coupon coupon1) {
                return Long.compare(coupon.value, coupon1.value);
            }
        });
        // The gift dialog appears the first time any coupon is affordable while the preference
        // flag is unset; the flag is committed synchronously before the dialog is shown, so it
        // counts as shown from that moment, and the loop stops after the first match.
        if (!Prefs.get().getBoolean(Params.PREF_DIALOG_GIFT, false) && merchant.coupons != null) {
            for (Coupon coupon : merchant.coupons) {
                if (session.groupBalance>=coupon.value*100L) {
                    Prefs.get().edit().putBoolean(Params.PREF_DIALOG_GIFT, true).commit();
                    new InfoDialog().descr(getString(R.string.dialog_gift))
                            .show(this);
                    break;
                }
            }
        }

        // make buttons nice (so pretty)
        buttonEarn.setTextColor(Tools.getColorFromHtml(merchant.buttonsTextColor, Tools.getColor(R.color.front_text_button)));
        // Button text and background use the merchant's html colors, each falling back to a
        // resource color; the background drawable is tinted with MULTIPLY.
        buttonEarn.getBackground().setColorFilter(Tools.getColorFromHtml(merchant.buttonsBackgroundColor, Tools.getColor(R.color.front_text_base)), PorterDuff.Mode.MULTIPLY);
        buttonHistory.setTextColor(Tools.getColorFromHtml(merchant.buttonsTextColor, Tools.getColor(R.color.front_text_button)));
        buttonHistory.getBackground().setColorFilter(Tools.getColorFromHtml(merchant.buttonsBackgroundColor, Tools.getColor(R.color.front_text_base)), PorterDuff.Mode.MULTIPLY);

        FrontHelper.setViewToPositionAndVisibility(tvCashback, "leftBottom", merchant.cashbackAppearanceSettings, null, false);
        tvCashback.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.front_bg_cashback), merchant.cashbackAppearanceSettings, null), PorterDuff.Mode.MULTIPLY);

        FrontHelper.setTextViewStyle(tvCashback, true, 16, Tools.getColor(R.color.font_dark), merchant.cashbackAppearanceSettings, null);
        // Integer division truncates the rate, so a cashBackRate of 1550 shows as 15.
        long cashBack = merchant.cashBackRate/100;
        String tmp = String.format(getString(R.string.front_cash_back), cashBack);
        tvCashback.setText(tmp);

        // "not_selected" hides the catalog button but keeps its space; any other type, null
        // included, shows it with the type's name, its icon and the merchant's catalog styling.
        if (merchant.catalogType!=null && merchant.catalogType.equals("not_selected"))
            buttonCatalog.setVisibility(View.INVISIBLE);
        else {
            buttonCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(CatalogTypesManager.getInstance().getDisplayName(merchant.catalogType));
            FrontHelper.setViewToPositionAndVisibility(buttonCatalog, "rightTop", merchant.catalogSettings, null, false);
            FrontHelper.setTextViewStyle(tvCatalog, true, 16, Tools.getColor(R.color.front_text_base), merchant.catalogSettings, null);
            imageCatalog.setColorFilter(FrontHelper.getColor(Tools.getColor(R.color.front_text_base), merchant.catalogSettings, null), PorterDuff.Mode.MULTIPLY);
            imageCatalog.setImageResource(CatalogTypesManager.getInstance().getIcon(merchant.catalogType));
            buttonCatalog.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.font_dark), merchant.catalogSettings, null), PorterDuff.Mode.MULTIPLY);
        }

        viewRating.setVisibility(View.VISIBLE);
        // A rating of zero or less is passed to the rating view as -1.
        if (merchant.averageRating > 0)
            viewRating.setRating(merchant.averageRating, null);
        else
            viewRating.setRating(-1L, null);
        FrontHelper.setTextViewStyle(viewRating.getTvRating(), true, 16, Tools.getColor(R.color.front_text_base), merchant.ratingAppearanceSettings, null);
        FrontHelper.setViewToPositionAndVisibility(viewRating, "rightBottom", merchant.ratingAppearanceSettings, null, false);
        viewRating.setColor(FrontHelper.getColor(Tools.getColor(R.color.front_text_base), merchant.ratingAppearanceSettings, null));
        FrontHelper.setTextViewGravity(viewRating.getTvRating(), "rightBottom", merchant.ratingAppearanceSettings, null);

        FrontHelper.setTextViewStyle(tvShowQR, true, 16, Tools.getColor(R.color.front_text_base), merchant.descriptionAppearanceSettings, null);

        FrontHelper.setTextViewStyle(tvDescr, true, 16, Tools.getColor(R.color.front_text_base), merchant.descriptionAppearanceSettings, null);
        FrontHelper.setViewToVisibility(tvDescr, true, merchant.descriptionAppearanceSettings, null, false);
        FrontHelper.setTextViewGravity(tvDescr, "centerTop", merchant.descriptionAppearanceSettings, null);
        // The description header is hidden when the configured position, defaulting to centerTop,
        // contains "Top", and shown otherwise.
        if (FrontHelper.getPosition("centerTop", merchant.descriptionAppearanceSettings, null).contains("Top"))
            viewDescrHeader.setVisibility(View.GONE);
        else
            viewDescrHeader.setVisibility(View.VISIBLE);

        tvDescr.setText(LanguageString.getString(merchant.description));

        // setupMerchant keeps the digit bars hidden and shows the coupon tiles.
        layoutdigits.setVisibility(View.GONE);
        layoutMonets.setVisibility(View.VISIBLE);
        // CouponsManager styles each tile from its position, the display type, the balance and the
        // coupon value, and also receives the matching label.
        if (merchant.coupons != null) {
            if (merchant.coupons.size()>=1) {
                CouponsManager.getInstance().setupImageView(coupon50, merchant.discountDisplayType, 0, session.groupBalance, merchant.coupons.get(0).value, monet50);
            }
            if (merchant.coupons.size()>=2) {
                CouponsManager.getInstance().setupImageView(coupon100, merchant.discountDisplayType, 1, session.groupBalance, merchant.coupons.get(1).value, monet100);
            }
            if (merchant.coupons.size()>=3) {
                CouponsManager.getInstance().setupImageView(coupon200, merchant.discountDisplayType, 2, session.groupBalance, merchant.coupons.get(2).value, monet200);
            }
            if (merchant.coupons.size()>=4) {
                CouponsManager.getInstance().setupImageView(coupon500, merchant.discountDisplayType, 3, session.groupBalance, merchant.coupons.get(3).value, monet500);
            }
        }
        // Visibility follows the coupon count: the first n tiles and labels are shown with their
        // values and the rest hidden, and more than four falls to the default case, which shows
        // the first four. With zero coupons nothing is changed here, so the tiles keep whatever
        // visibility they had before.
        switch (merchant.coupons == null ? 0 : merchant.coupons.size()) {
            case 0:
                break;
            case 1: {
                monet50.setText(String.valueOf(merchant.coupons.get(0).value));
                monet50.setVisibility(View.VISIBLE);
                monet100.setVisibility(View.GONE);
                monet200.setVisibility(View.GONE);
                monet500.setVisibility(View.GONE);
                coupon50.setVisibility(View.VISIBLE);
                coupon100.setVisibility(View.GONE);
                coupon200.setVisibility(View.GONE);
                coupon500.setVisibility(View.GONE);
                break;
            }
            case 2: {
                monet50.setText(String.valueOf(merchant.coupons.get(0).value));
                monet50.setVisibility(View.VISIBLE);
                monet100.setText(String.valueOf(merchant.coupons.get(1).value));
                monet100.setVisibility(View.VISIBLE);
                monet200.setVisibility(View.GONE);
                monet500.setVisibility(View.GONE);
                coupon50.setVisibility(View.VISIBLE);
                coupon100.setVisibility(View.VISIBLE);
                coupon200.setVisibility(View.GONE);
                coupon500.setVisibility(View.GONE);
                break;
            }
            case 3: {
                monet50.setText(String.valueOf(merchant.coupons.get(0).value));
                monet50.setVisibility(View.VISIBLE);
                monet100.setText(String.valueOf(merchant.coupons.get(1).value));
                monet100.setVisibility(View.VISIBLE);
                monet200.setText(String.valueOf(merchant.coupons.get(2).value));
                monet200.setVisibility(View.VISIBLE);
                monet500.setVisibility(View.GONE);
                coupon50.setVisibility(View.VISIBLE);
                coupon100.setVisibility(View.VISIBLE);
                coupon200.setVisibility(View.VISIBLE);
                coupon500.setVisibility(View.GONE);
                break;
            }
            case 4:
            default: {
                monet50.setText(String.valueOf(merchant.coupons.get(0).value));
                monet50.setVisibility(View.VISIBLE);
                monet100.setText(String.valueOf(merchant.coupons.get(1).value));
                monet100.setVisibility(View.VISIBLE);
                monet200.setText(String.valueOf(merchant.coupons.get(2).value));
                monet200.setVisibility(View.VISIBLE);
                monet500.setText(String.valueOf(merchant.coupons.get(3).value));
                monet500.setVisibility(View.VISIBLE);
                coupon50.setVisibility(View.VISIBLE);
                coupon100.setVisibility(View.VISIBLE);
                coupon200.setVisibility(View.VISIBLE);
                coupon500.setVisibility(View.VISIBLE);
                break;
            }
        }
        // Each description row appears only when its coupon exists and its localized description
        // is non-empty; with no coupons the whole block is hidden.
        if (merchant.coupons==null || merchant.coupons.size()==0)
            layoutCouponsDescription.setVisibility(View.GONE);
        else {
            if (merchant.coupons.size()>=1 && !CommonsTools.isStringEmpty(LanguageString.getString(merchant.coupons.get(0).description))) {
                layout50Descr.setVisibility(View.VISIBLE);
                tv50Descr.setText(LanguageString.getString(merchant.coupons.get(0).description));
            }
            else
                layout50Descr.setVisibility(View.GONE);
            if (merchant.coupons.size()>=2 && !CommonsTools.isStringEmpty(LanguageString.getString(merchant.coupons.get(1).description))) {
                layout100Descr.setVisibility(View.VISIBLE);
                tv100Descr.setText(LanguageString.getString(merchant.coupons.get(1).description));
            }
            else
                layout100Descr.setVisibility(View.GONE);
            if (merchant.coupons.size()>=3 && !CommonsTools.isStringEmpty(LanguageString.getString(merchant.coupons.get(2).description))) {
                layout200Descr.setVisibility(View.VISIBLE);
                tv200Descr.setText(LanguageString.getString(merchant.coupons.get(2).description));
            }
            else
                layout200Descr.setVisibility(View.GONE);
            if (merchant.coupons.size()>=4 && !CommonsTools.isStringEmpty(LanguageString.getString(merchant.coupons.get(3).description))) {
                layout500Descr.setVisibility(View.VISIBLE);
                tv500Descr.setText(LanguageString.getString(merchant.coupons.get(3).description));
            }
            else
                layout500Descr.setVisibility(View.GONE);
        }
        // Descriptions and balance share the text color and weight from textAppearanceSettings,
        // defaulting to the base color and bold.
        int color = FrontHelper.getColor(Tools.getColor(R.color.front_text_base), merchant.textAppearanceSettings, null);
        tv50Descr.setTextColor(color);
        tv100Descr.setTextColor(color);
        tv200Descr.setTextColor(color);
        tv500Descr.setTextColor(color);
        tvBalance.setTextColor(color);
        boolean isBold = FrontHelper.isBold(true, merchant.textAppearanceSettings, null);
        tv50Descr.setTypeface(null, isBold?Typeface.BOLD:Typeface.NORMAL);
        tv100Descr.setTypeface(null, isBold?Typeface.BOLD:Typeface.NORMAL);
        tv200Descr.setTypeface(null, isBold?Typeface.BOLD:Typeface.NORMAL);
        tv500Descr.setTypeface(null, isBold?Typeface.BOLD:Typeface.NORMAL);
        tvBalance.setTypeface(FontHelper.getInstance().getFontCupid(), isBold?Typeface.BOLD:Typeface.NORMAL);
        // The balance text is the localized label plus the group balance formatted by
        // Tools.getSumm for the merchant's currency.
        tvBalance.setText(Tools.getString(R.string.merchant_balance)+" "+Tools.getSumm(session.groupBalance, merchant.merchantCurrency));
        layoutMain.setBackgroundColor(Tools.getColorFromHtml(merchant.backgroundColor, Tools.getColor(R.color.front_bg)));

        // Same banner rule as hideQR: "default" picks the bundled drawable, any other non-empty
        // value is loaded as an image, and empty shows the placeholder.
        if (!CommonsTools.isStringEmpty(merchant.banner)) {
            if (merchant.banner.equals("default"))
                imageBanner.setImageResource(R.drawable.default_banner);
            else
                Tools.loadSKDImage(getContext(), merchant.banner, imageBanner, 0);
        } else {
            imageBanner.setImageResource(R.drawable.ic_fake);
        }
        // An empty background value leaves the background image unchanged.
        if (!CommonsTools.isStringEmpty(merchant.background)) {
            if (merchant.background.equals("default"))
                imageBg.setImageResource(R.drawable.default_wallpaper);
            else
                Tools.loadSKDImage(getContext(), merchant.background, imageBg, 0);
        }
        // The pulse list is rebuilt after the coupons are sorted and the tiles drawn, then
        // restarted, so a new balance changes which tiles pulse.
        collectViewsToAnimate();
        startAnimation();
    }

    /**
     * Removing first keeps at most one check pending, even when run() is triggered from several
     * places. After onPause the loop stops because nothing is rescheduled.
     */
    private void restartChecker() {
        CommonsTools.handler().removeCallbacks(sessionChecker);
        if (isResumed())
            CommonsTools.handler().postDelayed(sessionChecker, MSECS_TO_CHECK);
    }

    /**
     * Called by the socket when the balance changes; it drops any pending check and polls at once,
     * so the next scheduled check falls 20 seconds after this response.
     */
    @Override
    public void onBalanceChanged() {
        CommonsTools.handler().removeCallbacks(sessionChecker);
        sessionChecker.run();
    }

    /**
     * The toolbar title is the localized merchant name, or empty before a merchant is cached.
     */
    @Override
    public String getTitle() {
        final Merchant merchant = Storage.getInstance().getClientSession().merchant;
        if (merchant!=null) {
            return LanguageString.getString(merchant.name);
        } else
            return "";
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }


    /**
     * Fetches the client session for this merchant, session id and agent. The cached session is
     * replaced, and the view redrawn while attached, only when the group balance differs; a
     * response with the same balance but other changes is dropped. Success and failure both
     * reschedule through restartChecker, so polling continues across errors. Without a cached
     * merchant it returns without rescheduling, which ends the loop until the next refreshAll or
     * onBalanceChanged.
     */
    private class SessionChecker implements Runnable {
        @Override
        public void run() {
            final Merchant merchant = Storage.getInstance().getClientSession().merchant;
            if (merchant == null)
                return;
            new GetClientSessionCommand(getMainController(), merchant.id, originSessionId, agent).execute(
                    new ASyncServerResponseHandler<ClientSession>() {
                        @Override
                        public void onSuccess(ClientSession session) {
                            if (session.groupBalance!=Storage.getInstance().getClientSession().groupBalance ) {
                                Storage.getInstance().setClientSession(session);
                                if (isAdded()) setupMerchant();
                            }
                            restartChecker();
                        }

                        @Override
                        public void onFailure(Throwable error, int errorCode) {
                            restartChecker();
                        }
                    }, false);
        }
    }

    /**
     * The end of the first animation starts the second on every listed view.
     */
    private Animation.AnimationListener couponAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            for (View view : listAnimation) {
                view.startAnimation(couponAnimationOut);
            }
        }
    };
    /**
     * The end of the second animation waits 10 000 ms before the next round.
     */
    private Animation.AnimationListener couponAnimationListenerOut = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            CommonsTools.handler().postDelayed(animatorStarter, 10000);
        }

    };
    /**
     * Starts the next pulse round unless the fragment has been detached, which ends the loop.
     */
    private Runnable animatorStarter = new Runnable() {
        @Override
        public void run() {
            if (!isAdded())
                return;
            startAnimation();
        }
    };
    /**
     * Maps each tile to its coupon index; setupQR then checks the balance for that coupon.
     */
    private View.OnClickListener couponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.coupon50:
                    setupQR(0);
                    break;
                case R.id.coupon100:
                    setupQR(1);
                    break;
                case R.id.coupon200:
                    setupQR(2);
                    break;
                case R.id.coupon500:
                    setupQR(3);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Maps the tapped description row to its coupon index and shows the coupon image in a dialog.
     * No balance check applies, and an index beyond the list or an empty image shows nothing.
     */
    private View.OnClickListener descrClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Merchant merchant = Storage.getInstance().getClientSession().merchant;
            if (merchant==null)
                return;
            int idx=0;
            if (v==layout50Descr)
                idx=0;
            else if (v==layout100Descr)
                idx=1;
            else if (v==layout200Descr)
                idx=2;
            else if (v==layout500Descr)
                idx=3;
            if (merchant.coupons!=null && idx<merchant.coupons.size()) {
                Coupon coupon = merchant.coupons.get(idx);
                if (!CommonsTools.isStringEmpty(coupon.image))
                    new ImageDialog().imageId(coupon.image)
                            .show(CustomerMerchantLegacyFragment.this);
            }
        }
    };
}
