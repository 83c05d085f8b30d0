/*
 * Shows a customer's page for one merchant: a header with the group balance, an earn button and a
 * count of affordable gifts, a list of the merchant's coupons, and a footer with contacts,
 * description, invite and chat buttons. All of it is drawn by an inner RecyclerView adapter from
 * the ClientSession held in Storage. onViewCreated reads the session id and agent from the
 * arguments, finds the toolbar views and builds the adapter, and setupMerchant paints colors and
 * images and clears both QR flags. Tapping earn or a coupon runs UpdateSessionCommand; on success
 * the code sets showQREarn or showQRGift, so the adapter either turns the header into an earn QR
 * or replaces the coupon rows with one spend QR row. While the fragment is resumed, a client
 * session web socket is open, and its onBalanceChanged callback starts SessionChecker, which
 * re-fetches the session and then re-posts itself every 20 seconds.
 */
package com.cynovel.citynet.skd.fragment.customer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.ChatCounter;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.data.model.Timeout;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.dialog.CouponDialog;
import com.cynovel.citynet.skd.dialog.ImageDialog;
import com.cynovel.citynet.skd.dialog.RatingDialog;
import com.cynovel.citynet.skd.fragment.chat.merchant.MerchantChatHelper;
import com.cynovel.citynet.skd.fragment.merchant.front.FrontHelper;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.network.commands.chat.GetChatMerchantCommand;
import com.cynovel.citynet.skd.network.commands.session.GetClientSessionCommand;
import com.cynovel.citynet.skd.network.commands.session.UpdateSessionCommand;
import com.cynovel.citynet.skd.network.websocket.ClientSessionSocket;
import com.cynovel.citynet.skd.utils.BarcodeGenerator;
import com.cynovel.citynet.skd.utils.ContactsMerchantHelper;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.RatingView;
import com.cynovel.commons.fragment.BaseFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;
import com.google.android.material.appbar.AppBarLayout;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fragment that implements the socket's balance callback and pull-to-refresh, and keeps the QR
 * display state that the adapter reads on every bind.
 */
public class CustomerMerchantFragment extends BaseFragment implements ClientSessionSocket.ClientSessionListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Copy of the session's merchant, re-read by setupMerchant, and read by the adapter and all
     * view holders; its coupon list is sorted in place by ascending value, so coupon indexes
     * always refer to that sorted order.
     */
    private Merchant merchant = null;
    private View layoutMain;
    private View contrast;
    /**
     * Session last taken from Storage; groupBalance on it is what the gift and header rows compare
     * against coupon values times 100.
     */
    private ClientSession session = null;
    private RatingView viewRating;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout refresher;
    private View buttonCatalog;
    private View buttonGifts;
    private ImageView imageCatalog;
    private ImageView imageGifts;
    private TextView tvCatalog;
    private TextView tvGifts;
    private ImageView imageBg;
    private ImageView imageBanner;
    private View buttonCashback;
    private TextView tvCashBack;
    /**
     * Session id from the ARG_ID argument; without it the fragment shows screen 68 and goes no
     * further. It is put into every QR payload, into the socket, and back into Storage before
     * screens that rely on it are opened.
     */
    private String originSessionId;
    /**
     * Agent from the ARG_AGENT argument, passed on to every GetClientSessionCommand.
     */
    private String agent;
    /**
     * Runnable posted on the shared CommonsTools handler; it is created in onViewCreated and
     * removed from the handler in onPause.
     */
    private SessionChecker sessionChecker;
    /**
     * Stays null when onViewCreated returns early, and onResume uses that null to skip refreshing
     * and opening the socket.
     */
    private ClientSessionSocket sessionSocket;
    private Adapter adapter = null;
    private RecyclerView list = null;
    /**
     * When true the header row shows the earn QR in place of the earn controls.
     */
    private boolean showQREarn = false;
    /**
     * When true the list has exactly three rows (header, gift QR, footer) and no coupon rows;
     * getItemCount and getItemViewType both branch on it.
     */
    private boolean showQRGift = false;
    /**
     * True until the earn QR has been closed once; while true, a header bind with no QR hides the
     * QR block at once instead of running the slide-up animation.
     */
    private boolean first = true;
    /**
     * Coupon index that the gift QR row encodes; null makes ViewHolderQR encode the accumulate
     * action in place of a spend.
     */
    private Integer idxQR;
    /**
     * Unread chat messages for the current user, computed in refresh and shown as a badge in the
     * footer when above zero.
     */
    private long counterChat = 0L;
    /**
     * Heights are in dp and go through Tools.dpToPx before they are used as pixel distances or QR
     * sizes.
     */
    private static final int GIFT_QR_HEIGHT = 620;
    private static final int HEADER_QR_HEIGHT = 220;
    /**
     * Animation durations in milliseconds for the gift QR row and the header QR block.
     */
    private static final long MSECS_ANIMATION_GIFT_QR = 1000;
    private static final long MSECS_ANIMATION_HEADER_QR = 500;
    /**
     * Delay between session checks, 20 000 ms.
     */
    private static final long MSECS_TO_CHECK = 20 * 1000;

    /**
     * Earn button handler; passing null to setupQR asks for the accumulate QR, which needs no
     * balance check.
     */
    private View.OnClickListener clickerEarn = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setupQR(null);
        }
    };

    /**
     * Closes the earn QR: clearing first makes the header rebind run the slide-up animation
     * instead of simply hiding the block.
     */
    private View.OnClickListener clickerQREarn = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showQREarn = false;
            first = false;
            adapter.notifyItemChanged(0);
        }
    };

    /**
     * Leaves gift QR mode by announcing removal of row 1, clearing the flag and announcing the
     * coupon rows again from position 1. With 3 coupons the list goes from 3 rows to 5. Also
     * called with a null view from setupQR when the earn QR opens.
     */
    private View.OnClickListener clickerQRGift = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            adapter.notifyItemRemoved(1);
            showQRGift = false;
            adapter.notifyItemRangeInserted(1, merchant.coupons.size());
        }
    };

    /**
     * Reads the merchant from Storage at click time. Screen 410 opens only when the partner
     * program exists and at least one of clientInitialBonus, agentInitialBonus or agentCommission
     * is non-null and above zero; otherwise an error naming the merchant is shown.
     */
    private View.OnClickListener clickerPartner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Merchant merchant = Storage.getInstance().getClientSession().merchant;
            if (merchant != null && merchant.partnerProgram != null && ((merchant.partnerProgram.clientInitialBonus != null && merchant.partnerProgram.clientInitialBonus > 0) || (merchant.partnerProgram.agentInitialBonus != null && merchant.partnerProgram.agentInitialBonus > 0) || (merchant.partnerProgram.agentCommission != null && merchant.partnerProgram.agentCommission > 0))) {
                // Restores this page's session id in Storage before the next screen opens, since
                // other code may have changed it.
                Storage.getInstance().setSessionId(originSessionId);
                getMainController().showScreen(410, null);
            } else {
                String message = String.format(getString(R.string.referral_is_empty), LanguageString.getString(merchant.name));
                getMainController().showError(null, message);
            }
        }
    };

    /**
     * A group balance of zero or less blocks the action with an error. Otherwise the next screen
     * depends on whether Realm holds any ChatRealm with a null merchant: one or more opens screen
     * 406, none opens 408. The sort does not change the count.
     */
    private View.OnClickListener clickerGift = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Storage.getInstance().getClientSession().groupBalance <= 0) {
                getMainController().showError(null, getString(R.string.transfer_enough));
                return;
            }
            Storage.getInstance().setSessionId(originSessionId);

            long c = Storage.getInstance().getRealm().where(ChatRealm.class).isNull("merchant").sort("whenUpdated", Sort.DESCENDING).count();
            if (c > 0)
                getMainController().showScreen(406, null);
            else
                getMainController().showScreen(408, null);
        }
    };

    /**
     * Stores the merchant id in Storage before screen 401 opens.
     */
    private View.OnClickListener clickerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Storage.getInstance().setMerchantId(Storage.getInstance().getClientSession().merchant.id);
            getMainController().showScreen(401, null);
        }
    };

    /**
     * Uses the same ChatRealm count rule as clickerGift: a count above zero opens screen 413,
     * otherwise 414. There is no balance check here.
     */
    private View.OnClickListener clickerInvite = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Storage.getInstance().setSessionId(originSessionId);

            long c = Storage.getInstance().getRealm().where(ChatRealm.class).isNull("merchant").sort("whenUpdated", Sort.DESCENDING).count();
            if (c > 0)
                getMainController().showScreen(413, null);
            else
                getMainController().showScreen(414, null);
        }
    };

    /**
     * Opening the merchant chat is handed to MerchantChatHelper with the merchant id from the
     * current session.
     */
    private View.OnClickListener clickerChat = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MerchantChatHelper.getChatMerchant(getMainController(), Storage.getInstance().getClientSession().merchant.id);
        }
    };

    /**
     * Each contact listener reads its field from the cached merchant at click time.
     * getContactsCount attaches a listener to a button only when that field is non-empty.
     */
    private View.OnClickListener listenerPhone = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContactsMerchantHelper.openPhone(CustomerMerchantFragment.this, merchant.contacts.phone);

        }
    };
    private View.OnClickListener listenerEmail = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContactsMerchantHelper.openEmail(CustomerMerchantFragment.this, merchant.contacts.email);

        }
    };
    private View.OnClickListener listenerWWW = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContactsMerchantHelper.openUrl(getMainController(), merchant.contacts.www);
        }
    };

    private View.OnClickListener listenerYoutube = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContactsMerchantHelper.openUrl(getMainController(), merchant.contacts.youtube);

        }
    };
    private View.OnClickListener listenerInstagram = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContactsMerchantHelper.openInstagram(getMainController(), merchant.contacts.instagram);

        }
    };
    private View.OnClickListener listenerFacebook = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContactsMerchantHelper.openFacebook(getMainController(), merchant.contacts.facebook);

        }
    };
    private View.OnClickListener listenerVk = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContactsMerchantHelper.openVk(getMainController(), merchant.contacts.vk);

        }
    };

    /**
     * The R.id.position tag holds the coupon index (adapter position minus one) set in
     * ViewHolderGift.onBind. Opens CouponDialog for that coupon, and its receive callback goes
     * through setupQR, which checks the balance again before any server call.
     */
    private View.OnClickListener clickerShowGift = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.position);
            if (tag != null && tag instanceof Integer) {
                int idxGift = (int) tag;
                ClientSession clientSession = Storage.getInstance().getClientSession();
                Merchant merchant = clientSession.merchant;
                Coupon coupon = merchant.coupons.get(idxGift);
                new CouponDialog().init(coupon, idxGift, clientSession.groupBalance, merchant.merchantCurrency, new CouponDialog.CouponDialogListener() {
                    @Override
                    public void onReceiveCouponClicked(int idx) {
                        setupQR(idx);
                    }
                }).show(CustomerMerchantFragment.this);
            }
        }
    };

    /**
     * The spend button is tagged and shown only for coupons the balance covers, so a click here
     * normally reaches the server path of setupQR.
     */
    private View.OnClickListener clickerSpend = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.position);
            if (tag != null && tag instanceof Integer) {
                int idxGift = (int) tag;
                setupQR(idxGift);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_merchant;
    }

    /**
     * Empty title; the page draws its own header from the merchant name.
     */
    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Fetches the merchant chat without a progress indicator. Unread count is totalMessages minus
     * the read count in the current user's counter entry; with no entry for the user, every
     * message counts. Example: totalMessages 12 and a counter with read 9 gives 3.
     */
    @Override
    public void refresh() {

        new GetChatMerchantCommand(getMainController(), Storage.getInstance().getClientSession().merchant.id).execute(new ASyncServerResponseHandler<SkdChat>() {

            @Override
            public void onSuccess(SkdChat response) {
                // Drops the result if the fragment has been detached meanwhile or nothing came
                // back.
                if (!CustomerMerchantFragment.this.isAdded() || response == null) {
                    return;
                }
                long counter = response.totalMessages;
                if (response != null && response.counters != null) {
                    for (ChatCounter count : response.counters) {
                        // Stops at the first counter whose userID equals the logged-in user's id.
                        if (count.userID.equals(ARSStorage.getInstance().getUser().id)) {
                            counter = counter - count.read;
                            break;
                        }
                    }
                }
                // Rebinds only the last row, which is the footer in both list modes, and only when
                // the number changed.
                if (counterChat != counter) {
                    counterChat = counter;
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }

            }

            @Override
            public void onFailure(Throwable error, int code) {

            }
        }, false);
    }

    /**
     * Runs when the fragment gets new arguments; it reads them again so a different session id
     * takes effect before the repaint.
     */
    @Override
    public void onNewArguments() {
        Bundle args = getCurrentArguments();
        if (args != null) {
            originSessionId = args.getString("ARG_ID", null);
            agent = args.getString("ARG_AGENT", null);
        }
        if (originSessionId == null) {
            getMainController().showScreen(68, null);
            return;
        }
        refreshAll();
    }

    /**
     * Repaints the merchant with an adapter reset, then requests the chat counter again.
     */
    private void refreshAll() {
        setupMerchant(true);
        refresh();
    }

    /**
     * The null check skips work when onViewCreated returned early. Otherwise every resume, the
     * first included, repaints, reloads the chat counter and opens the socket that onPause closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sessionSocket == null) return;
        refreshAll();
        sessionSocket.createWebSocket();
    }

    /**
     * Cancels a queued session check; restartChecker posts nothing while the fragment is not
     * resumed, so polling stops until the socket reports a balance change again.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonsTools.handler().removeCallbacks(sessionChecker);
        if (sessionSocket != null) sessionSocket.closeWebSocket();
    }

    /**
     * Leaves for screen 68 when the session id, the stored session or its merchant is missing,
     * before any view is found; sessionSocket then stays null, which onResume checks. Views must
     * all be found before the closing setupMerchant(false), which touches most of them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getCurrentArguments();
        if (args != null) {
            originSessionId = args.getString("ARG_ID", null);
            agent = args.getString("ARG_AGENT", null);
        }
        if (originSessionId == null) {
            getMainController().showScreen(68, null);
            return;
        }
        refresher = view.findViewById(R.id.refresher);
        if (refresher != null)
            refresher.setOnRefreshListener(this);
        this.session = Storage.getInstance().getClientSession();

        if (this.session == null) {
            getMainController().showScreen(68, null);
            return;
        }

        this.merchant = Storage.getInstance().getClientSession().merchant;

        if (this.merchant == null) {
            getMainController().showScreen(68, null);
            return;
        }
        // The coupon list must be sorted by value before the adapter first reads it, because gift
        // rows, tags and idxQR are indexes into the sorted list.
        Collections.sort(merchant.coupons, new Comparator<Coupon>() {
            @Override
            public int compare(Coupon coupon, Coupon t1) {
                return Long.compare(coupon.value, t1.value);
            }
        });

        this.layoutMain = view.findViewById(R.id.layout_main);

        this.contrast = view.findViewById(R.id.corrector);
        // Created before the socket so onBalanceChanged always has a runnable to cancel and run.
        sessionChecker = new SessionChecker();

        // Built here but opened only in onResume.
        sessionSocket = new ClientSessionSocket(originSessionId, this);
        appBarLayout = view.findViewById(R.id.layout_toolbar);
        viewRating = (RatingView) view.findViewById(R.id.layout_rating);
        viewRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating dialog reads the session id from Storage, so it is restored first.
                Storage.getInstance().setSessionId(originSessionId);
                new RatingDialog().setListener(new RatingDialog.OnRatingListener() {
                    @Override
                    public void onRated(int rating, String comment) {
                        // The dialog can call back after the fragment is detached; painting then
                        // would touch views that are gone.
                        if (!isAdded()) {
                            return;
                        }
                        setupMerchant(true);

                    }
                }).show(CustomerMerchantFragment.this);
            }
        });
        this.tvCatalog = (TextView) view.findViewById(R.id.tv_catalog);
        this.imageCatalog = (ImageView) view.findViewById(R.id.img_catalog);
        buttonCatalog = view.findViewById(R.id.button_catalog);
        buttonCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCatalog();
            }
        });
        this.tvGifts = (TextView) view.findViewById(R.id.tv_gifts);
        this.imageGifts = (ImageView) view.findViewById(R.id.img_gifts);
        buttonGifts = view.findViewById(R.id.button_gifts);
        // Collapses the app bar with animation, which moves the list and its coupon rows into
        // view.
        buttonGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appBarLayout.setExpanded(false, true);
            }
        });

        buttonCashback = view.findViewById(R.id.button_cashback);
        this.tvCashBack = view.findViewById(R.id.tv_cashback);


        // The toolbar cashback button shares the earn handler, so it opens the same accumulate QR.
        buttonCashback.setOnClickListener(clickerEarn);

        imageBg = view.findViewById(R.id.img_bg);
        imageBanner = (ImageView) view.findViewById(R.id.img_banner);
        imageBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCatalog();
            }
        });
        adapter = new Adapter();
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        // Zero change duration stops the item animator from cross-fading rebinds; the header and
        // QR rows run their own ObjectAnimators for visible motion.
        list.getItemAnimator().setChangeDuration(0);
        list.setAdapter(adapter);
        // No adapter notification here: the adapter was just attached and will bind fresh rows.
        setupMerchant(false);
    }

    /**
     * Does nothing when the merchant has no shop id. Otherwise clears any cached catalog, stores
     * the shop id and catalog type, then opens screen 129 with a ROOT_ID bundle.
     */
    private void showCatalog() {
        Merchant m = Storage.getInstance().getClientSession().merchant;
        if (m == null || CommonsTools.isStringEmpty(m.bmsShopId)) {
            return;
        }
        Storage.getInstance().setCatalog(null);
        Storage.getInstance().setShopId(m.bmsShopId);
        CatalogTypesManager.getInstance().setCatalogType(m.catalogType);
        getMainController().showScreen(129, Args.createIdBundle("ROOT_ID"));
    }

    /**
     * idx null asks for the earn QR; otherwise idx indexes the sorted coupons. Balance and coupon
     * value are in different units, value times 100 being the comparable amount. Example: value 50
     * needs 5000; a balance of 4999 only shows the coupon image, if there is one, and returns
     * without contacting the server.
     */
    final void setupQR(Integer idx) {
        ClientSession session = Storage.getInstance().getClientSession();
        Merchant merchant = session.merchant;
        if (idx != null) {
            Coupon coupon = merchant.coupons.get(idx);
            if (session.groupBalance < coupon.value * 100) {
                if (!CommonsTools.isStringEmpty(coupon.image)) {
                    new ImageDialog().imageId(coupon.image).show(this);
                }
                return;
            }
        }

        // The progress indicator is hidden in both the success and the failure callbacks.
        getMainController().showActivityProgress();
        new UpdateSessionCommand(getMainController(), originSessionId).execute(new ASyncServerResponseHandler<Timeout>() {
            @Override
            public void onSuccess(Timeout response) {
                getMainController().hideActivityProgress();
                // Stored before any notify call so that ViewHolderQR, bound during the insert,
                // encodes the right coupon.
                idxQR = idx;


                // Earn mode: the header rebinds with the QR, and an open gift QR is closed through
                // clickerQRGift so both are never shown at once.
                if (idx == null) {
                    showQREarn = true;
                    adapter.notifyItemChanged(0);
                    if (showQRGift) {
                        clickerQRGift.onClick(null);
                    }
                } else {
                    // Removes every coupon row while showQRGift is still false, using the same
                    // coupon count that getItemCount used to build those rows. Then the flag is
                    // set and the single QR row is announced at position 1.
                    adapter.notifyItemRangeRemoved(1, CustomerMerchantFragment.this.merchant.coupons.size());
                    showQRGift = true;
                    adapter.notifyItemInserted(1);
                    // An open earn QR is closed so only the gift QR remains visible.
                    if (showQREarn) {
                        clickerQREarn.onClick(null);
                    }
                    // Collapses the app bar and scrolls to row 1 so the new QR row is on screen.
                    appBarLayout.setExpanded(false, true);
                    list.scrollToPosition(1);

                }
            }

            @Override
            public void onFailure(Throwable error, int code) {
                getMainController().hideActivityProgress();
                // The error text comes from the response code through Tools.getCommonErrorString.
                getMainController().showError(null, Tools.getCommonErrorString(code));
            }
        }, false);
    }

    /**
     * Re-reads session and merchant from Storage, since onRefresh and SessionChecker may have
     * replaced them, then repaints the toolbar area. Both QR flags are cleared, so any open QR is
     * dropped; allowBackPressed depends on this. refreshAdapter is false only on the first call
     * from onViewCreated.
     */
    private void setupMerchant(boolean refreshAdapter) {
        this.session = Storage.getInstance().getClientSession();
        this.merchant = Storage.getInstance().getClientSession().merchant;
        layoutMain.setBackgroundColor(Tools.getColorFromHtml(merchant.backgroundColor, Tools.getColor(R.color.front_bg)));
        int color = FrontHelper.getBackground(Tools.getColor(R.color.front_contrast), merchant.textAppearanceSettings, null);
        contrast.setBackgroundColor(color);
        showQRGift = false;
        showQREarn = false;

        // Sorted again because a newly stored session brings its own unsorted coupon list.
        Collections.sort(merchant.coupons, new Comparator<Coupon>() {
            @Override
            public int compare(Coupon coupon, Coupon t1) {
                return Long.compare(coupon.value, t1.value);
            }
        });

        viewRating.setVisibility(View.GONE);

        // Background tints use MULTIPLY so the drawable's shape and shading stay and only its
        // color changes.
        buttonCashback.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.front_bg_cashback), merchant.cashbackAppearanceSettings, null), PorterDuff.Mode.MULTIPLY);
        tvCashBack.setTextColor(FrontHelper.getColor(Tools.getColor(R.color.font_dark), merchant.cashbackAppearanceSettings, null));

        // Integer division turns the rate into whole percents. Example: 550 gives 5; any rate
        // below 100 gives 0 and hides the cashback button.
        long cashBackPercents = merchant.cashBackRate / 100;
        String text = String.format(getString(R.string.front_cash_back), cashBackPercents) + " " + getString(R.string.cashback);
        tvCashBack.setText(text);
        buttonCashback.setVisibility(cashBackPercents > 0 ? View.VISIBLE : View.GONE);


        // The gifts button shows the coupon count followed by the word form Tools.getWordForCount
        // picks for that count; with no coupons it is hidden.
        if (merchant.coupons != null && merchant.coupons.size() > 0) {

            buttonGifts.setVisibility(View.VISIBLE);

            buttonGifts.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.front_bg_cashback), merchant.cashbackAppearanceSettings, null), PorterDuff.Mode.MULTIPLY);
            tvGifts.setTextColor(FrontHelper.getColor(Tools.getColor(R.color.font_dark), merchant.cashbackAppearanceSettings, null));

            imageGifts.setColorFilter(FrontHelper.getColor(Tools.getColor(R.color.font_dark), merchant.cashbackAppearanceSettings, null), PorterDuff.Mode.MULTIPLY);

            buttonGifts.setVisibility(View.VISIBLE);
            tvGifts.setText(String.valueOf(merchant.coupons.size()) + " " + Tools.getWordForCount(merchant.coupons.size(), getString(R.string.gifts_one), getString(R.string.gifts_lesser_five), getString(R.string.gifts_greater_four)));
        } else {
            buttonGifts.setVisibility(View.GONE);
        }


        // The catalog button is hidden when the merchant has no shop id or its catalog type is
        // "not_selected"; showCatalog applies the same shop-id check.
        if (CommonsTools.isStringEmpty(merchant.bmsShopId)||( merchant.catalogType != null && merchant.catalogType.equals("not_selected"))) {
            buttonCatalog.setVisibility(View.GONE);
        } else {
            buttonCatalog.setVisibility(View.VISIBLE);

            tvCatalog.setText(CatalogTypesManager.getInstance().getDisplayName(merchant.catalogType));
            tvCatalog.setTextColor(FrontHelper.getColor(Tools.getColor(R.color.front_text_base), merchant.catalogSettings, null));
            imageCatalog.setColorFilter(FrontHelper.getColor(Tools.getColor(R.color.front_text_base), merchant.catalogSettings, null), PorterDuff.Mode.MULTIPLY);
            imageCatalog.setImageResource(CatalogTypesManager.getInstance().getIcon(merchant.catalogType));
            buttonCatalog.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.font_dark), merchant.catalogSettings, null), PorterDuff.Mode.MULTIPLY);
        }


        // The value "default" uses the bundled wallpaper, any other non-empty value is loaded as
        // an image id, and an empty value leaves the current image unchanged.
        if (!CommonsTools.isStringEmpty(merchant.background)) {
            if (merchant.background.equals("default")) {
                imageBg.setImageResource(R.drawable.default_wallpaper);
            } else
                Tools.loadSKDImage(getContext(), merchant.background, imageBg, 0);
        }


        // For the banner, unlike the background, an empty value still sets an image, ic_fake.
        if (!CommonsTools.isStringEmpty(merchant.banner)) {
            if (merchant.banner.equals("default")) {
                imageBanner.setImageResource(R.drawable.default_banner);
            } else
                Tools.loadSKDImage(getContext(), merchant.banner, imageBanner, 0);
        } else {
            imageBanner.setImageResource(R.drawable.ic_fake);
        }
        // notifyDataSetChanged rebinds every row, so the header, coupons and footer all pick up
        // the new merchant and the cleared QR flags.
        if (refreshAdapter) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Shows or hides the three toolbar buttons together, without the per-merchant conditions that
     * setupMerchant applies.
     */
    private void setVisibleHeaderControls(boolean show) {

        buttonCashback.setVisibility(show ? View.VISIBLE : View.GONE);
        buttonGifts.setVisibility(show ? View.VISIBLE : View.GONE);
        buttonCatalog.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * While either QR is open, back closes it by repainting with both flags cleared and is
     * consumed; otherwise back is allowed.
     */
    @Override
    public boolean allowBackPressed() {
        if (showQREarn || showQRGift) {
            setupMerchant(true);
            return false;
        }
        return true;
    }

    /**
     * Pull-to-refresh fetches a new session, stores it and repaints. The spinner is stopped on
     * both success and failure.
     */
    @Override
    public void onRefresh() {
        new GetClientSessionCommand(getMainController(), Storage.getInstance().getClientSession().merchant.id, originSessionId, agent).execute(new ASyncServerResponseHandler<ClientSession>() {
            @Override
            public void onSuccess(ClientSession response) {
                Storage.getInstance().setClientSession(response);
                setupMerchant(true);
                refresher.setRefreshing(false);
            }

            @Override
            public void onFailure(Throwable error, int code) {
                refresher.setRefreshing(false);
            }
        }, false);
    }

    /**
     * Row layout: header at 0 and footer last; in between, one row per coupon, or the single gift
     * QR row while showQRGift is set.
     */
    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_GIFT = 1;
        private static final int TYPE_FOOTER = 2;
        private static final int TYPE_QR = 3;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER:
                    return new ViewHolderHeader(CommonsTools.inflate(R.layout.list_item_customer_merchant_header, parent));
                case TYPE_FOOTER:
                    return new ViewHolderFooter(CommonsTools.inflate(R.layout.list_item_customer_merchant_footer, parent));
                case TYPE_QR:
                    return new ViewHolderQR(CommonsTools.inflate(R.layout.list_item_customer_merchant_qr, parent));
            }
            return new ViewHolderGift(CommonsTools.inflate(R.layout.list_item_customer_merchant_gift, parent));
        }

        // Header, gifts and footer; while a gift QR is shown: header, QR and footer.
        @Override
        public int getItemViewType(int position) {
            int result = TYPE_GIFT;
            if (!showQRGift) {
                if (position == 0) {
                    result = TYPE_HEADER;
                } else if (position == getItemCount() - 1) {
                    result = TYPE_FOOTER;
                }
            } else {
                if (position == 0) {
                    result = TYPE_HEADER;
                } else if (position == 2) {
                    result = TYPE_FOOTER;
                } else
                    result = TYPE_QR;
            }
            return result;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.onBind(position);
        }

        @Override
        public int getItemCount() {
            if (!showQRGift) {
                if (merchant == null || merchant.coupons == null) {
                    return 2;
                }
                return merchant.coupons.size() + 2;
            }
            return 3;
        }

    }

    /**
     * Base holder so the adapter can bind every row type through one onBind(position) call.
     */
    private abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void onBind(int position);
    }


    /**
     * Header row: title, balance, the earn button that swaps with a QR block, partner, gift and
     * history buttons, and the count of affordable gifts.
     */
    private class ViewHolderHeader extends ViewHolder {
        private TextView tvTitle;
        private View buttonEarn;
        private TextView tvEarn;
        private ImageView imgEarn;
        private TextView tvBalance;
        private TextView buttonPartner;
        private TextView buttonGift;
        private ImageView buttonHistory;
        private TextView tvGifts;
        private TextView tvAvailable;
        private View layoutQR;
        private View layoutEarn;
        private ImageView imgQR;
        private TextView tvEarned;
        private View divider;
        private View divider_card_2;


        private View divider_card_1;
        private CardView card;
        private ImageView imgEarnMore;
        private ImageView imgShare;


        /**
         * Click handlers are attached once here; they read state from the fragment at click time,
         * so rebinding does not need to set them again.
         */
        public ViewHolderHeader(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            buttonEarn = itemView.findViewById(R.id.button_earn);
            tvEarn = itemView.findViewById(R.id.tv_earn);
            imgEarn = itemView.findViewById(R.id.img_earn);
            tvBalance = itemView.findViewById(R.id.tv_balance);
            tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
            buttonPartner = itemView.findViewById(R.id.button_partner);
            buttonGift = itemView.findViewById(R.id.button_gift);
            buttonHistory = itemView.findViewById(R.id.button_history);

            buttonPartner.setOnClickListener(clickerPartner);
            buttonGift.setOnClickListener(clickerGift);
            buttonHistory.setOnClickListener(clickerHistory);

            tvGifts = itemView.findViewById(R.id.tv_gifts);
            tvAvailable = itemView.findViewById(R.id.tv_available);

            buttonEarn.setOnClickListener(clickerEarn);
            layoutQR = itemView.findViewById(R.id.layout_qr);

            layoutQR.setOnClickListener(clickerQREarn);
            layoutEarn = itemView.findViewById(R.id.layout_earn);
            imgQR = itemView.findViewById(R.id.imgQR);
            tvEarned = itemView.findViewById(R.id.tv_earned);
            divider = itemView.findViewById(R.id.divider);
            divider_card_1 = itemView.findViewById(R.id.divider_card_1);
            divider_card_2 = itemView.findViewById(R.id.divider_card_2);
            card = itemView.findViewById(R.id.card);
            imgEarnMore = itemView.findViewById(R.id.img_earn_more);
            imgShare = itemView.findViewById(R.id.img_share);
        }

        /**
         * Colors come from the merchant's html colors, each with a resource fallback. The QR block
         * has three states: opening (showQREarn), hidden without animation (first), and closing
         * with animation.
         */
        @Override
        public void onBind(int position) {
            card.setCardBackgroundColor(Tools.getColorFromHtml(merchant.contactsBackground, Tools.getColor(R.color.background_common)));
            int textColor = Tools.getColorFromHtml(merchant.descriptionTextColor, Tools.getColor(R.color.font_dark));
            tvEarned.setTextColor(textColor);
            tvEarned.setAlpha(0.7f);
            divider_card_1.setBackgroundColor(textColor);
            divider_card_2.setBackgroundColor(textColor);
            divider_card_1.setAlpha(0.7f);
            divider_card_2.setAlpha(0.7f);

            int contactsTextColor = Tools.getColorFromHtml(merchant.contactsTextColor, Tools.getColor(R.color.bottom_menu_active));

            tvBalance.setTextColor(contactsTextColor);
            buttonGift.setTextColor(contactsTextColor);
            buttonPartner.setTextColor(contactsTextColor);
            buttonHistory.setColorFilter(contactsTextColor, PorterDuff.Mode.MULTIPLY);
            imgShare.setColorFilter(contactsTextColor, PorterDuff.Mode.MULTIPLY);
            imgEarnMore.setColorFilter(contactsTextColor, PorterDuff.Mode.MULTIPLY);

            // Encodes the session URL plus "accumulate" into a square QR of HEADER_QR_HEIGHT dp.
            // The QR block slides from minus that height to 0 while the earn layout slides up by
            // the same distance, over 500 ms.
            if (showQREarn) {
                String merchantId = Storage.getInstance().getClientSession().merchant.id;
                String URL = "skd://" + merchantId + "/" + originSessionId + "/";
                String action = "accumulate";

                action = URL + action;
                int sz = Tools.dpToPx(HEADER_QR_HEIGHT);
                Tools.log("size of qr: " + sz);
                // If the generator returns null, the previous bitmap and visibility of imgQR are
                // left as they were.
                Bitmap myBitmap = BarcodeGenerator.encodeQRBarcode(action, sz, sz, -13155503, 16777215);

                if (myBitmap != null) {
                    imgQR.setImageBitmap(myBitmap);
                    imgQR.setVisibility(View.VISIBLE);

                }
                Tools.log("onBind setVisibility VISIBLE");

                float dist = Tools.dpToPx(HEADER_QR_HEIGHT);
                layoutQR.setTranslationY(-dist);
                ObjectAnimator animQR = ObjectAnimator.ofFloat(layoutQR, "translationY", 0);
                animQR.setDuration(MSECS_ANIMATION_HEADER_QR);
                animQR.start();

                layoutQR.setVisibility(View.VISIBLE);

                dist = Tools.dpToPx(HEADER_QR_HEIGHT);
                layoutEarn.setTranslationY(0);
                ObjectAnimator animLayout = ObjectAnimator.ofFloat(layoutEarn, "translationY", -dist);
                animLayout.setDuration(MSECS_ANIMATION_HEADER_QR);
                animLayout.start();
            } else {

                // Initial state: no animation, earn layout in place and QR block gone.
                if (first) {
                    Tools.log("onBind setVisibility GONE");
                    layoutEarn.setTranslationY(0);
                    layoutQR.setVisibility(View.GONE);
                } else {
                    Tools.log("onBind setVisibility VISIBLE");
                    float dist = Tools.dpToPx(HEADER_QR_HEIGHT + 30);
                    layoutQR.setTranslationY(0);
                    layoutQR.setVisibility(View.GONE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(layoutQR, "translationY", -dist);
                    anim.setDuration(MSECS_ANIMATION_HEADER_QR);
                    anim.start();
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            layoutQR.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            layoutQR.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    layoutQR.setVisibility(View.VISIBLE);

                    dist = Tools.dpToPx(HEADER_QR_HEIGHT);
                    layoutEarn.setTranslationY(-dist);
                    ObjectAnimator animLayout = ObjectAnimator.ofFloat(layoutEarn, "translationY", 0);
                    animLayout.setDuration(MSECS_ANIMATION_HEADER_QR);
                    animLayout.start();

                }
            }
            tvTitle.setText(LanguageString.getString(merchant.name));

            // The balance is formatted with the merchant currency by Tools.getSumm.
            tvBalance.setText(Tools.getSumm(session.groupBalance, merchant.merchantCurrency));

            int textColorButtons = Tools.getColorFromHtml(merchant.buttonsTextColor, Tools.getColor(R.color.front_text_button));
            tvEarn.setTextColor(textColorButtons);
            imgEarn.setColorFilter(textColorButtons, PorterDuff.Mode.MULTIPLY);

            buttonEarn.getBackground().setColorFilter(Tools.getColorFromHtml(merchant.buttonsBackgroundColor, Tools.getColor(R.color.front_text_base)), PorterDuff.Mode.MULTIPLY);

            int textColor2 = FrontHelper.getColor(Tools.getColor(R.color.front_text_base), merchant.textAppearanceSettings, null);

            divider.setBackgroundColor(textColor2);
            tvTitle.setTextColor(textColor2);
            tvGifts.setTextColor(textColor2);
            tvAvailable.setTextColor(textColor2);

            // Counts coupons whose value times 100 is within the balance. Example: balance 12000
            // and values 50, 100 and 200 give 5000, 10000 and 20000, so count is 2.
            int count = 0;
            if (merchant.coupons != null && merchant.coupons.size() > 0) {
                for (Coupon coupon : merchant.coupons) {
                    long gift_points = coupon.value * 100;
                    if (session.groupBalance >= gift_points) {
                        count++;
                    }
                }
            }


            if (count > 0) {
                String word = Tools.getWordForCount(count, getString(R.string.gifts_available_one), getString(R.string.gifts_available_lesser_five), getString(R.string.gifts_available_greater_four));
                // The chosen word form is a format string taking the affordable count and the
                // total number of coupons, in that order.
                String s = String.format(word, count, merchant.coupons.size());
                tvAvailable.setText(s);
                tvAvailable.setVisibility(View.VISIBLE);
            } else {
                tvAvailable.setVisibility(View.GONE);
            }
        }

    }

    /**
     * One coupon row: image, description, cost, and either a spend button or a shortfall message.
     */
    private class ViewHolderGift extends ViewHolder {
        private ImageView img;
        private TextView tvTitle;
        private TextView tvCost;
        private TextView tvNotEnough;
        private TextView buttonGift;
        private CardView card;

        public ViewHolderGift(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCost = itemView.findViewById(R.id.tv_cost);
            tvCost.setTypeface(FontHelper.getInstance().getFontCupid());
            tvNotEnough = itemView.findViewById(R.id.tv_not_enough);
            tvNotEnough.setTypeface(FontHelper.getInstance().getFontCupid());
            buttonGift = itemView.findViewById(R.id.button_gift);
            card = itemView.findViewById(R.id.card);
            // The card opens the coupon dialog; the button goes straight to setupQR.
            card.setOnClickListener(clickerShowGift);
            buttonGift.setOnClickListener(clickerSpend);
        }

        @Override
        public void onBind(int position) {
            card.setCardBackgroundColor(Tools.getColorFromHtml(merchant.contactsBackground, Tools.getColor(R.color.background_common)));
            int textColor = Tools.getColorFromHtml(merchant.descriptionTextColor, Tools.getColor(R.color.font_dark));
            tvTitle.setTextColor(textColor);
            tvCost.setTextColor(textColor);
            tvNotEnough.setTextColor(textColor);

            // Cost and shortfall text are dimmed relative to whatever alpha the title has in the
            // layout.
            float alpha = tvTitle.getAlpha();
            tvCost.setAlpha(0.7f * alpha);
            tvNotEnough.setAlpha(0.5f * alpha);

            int textColorButton = Tools.getColorFromHtml(merchant.contactsTextColor, Tools.getColor(R.color.bottom_menu_active));
            buttonGift.setTextColor(textColorButton);

            // Position 0 is the header, so row n shows coupon n-1 of the sorted list; the card is
            // tagged with that index on every bind.
            int idxGift = position - 1;
            card.setTag(R.id.position, idxGift);
            Coupon coupon = merchant.coupons.get(idxGift);
            if (!CommonsTools.isStringEmpty(LanguageString.getString(coupon.description))) {
                tvTitle.setText(LanguageString.getString(coupon.description));
            } else {
                tvTitle.setText("");
            }
            tvCost.setText(Tools.getSumm(coupon.value * 100, merchant.merchantCurrency));
            // Affordable coupons show the tagged spend button. Otherwise the shortfall is shown:
            // for value 100 and balance 7500 that is 10000 minus 7500, 2500, formatted in the
            // merchant currency.
            if (session.groupBalance >= coupon.value * 100) {
                tvNotEnough.setVisibility(View.GONE);
                buttonGift.setTag(R.id.position, idxGift);
                buttonGift.setVisibility(View.VISIBLE);
            } else {
                String gift = Tools.getSumm(coupon.value * 100 - session.groupBalance, merchant.merchantCurrency);
                String s = String.format(getString(R.string.gift_not_enough), gift);
                tvNotEnough.setText(s);
                tvNotEnough.setVisibility(View.VISIBLE);
                buttonGift.setVisibility(View.GONE);
            }
            // The placeholder is used both when the coupon has no image and as the loader's
            // fallback.
            if (!CommonsTools.isStringEmpty(coupon.image)) {
                Tools.loadSKDImage(getContext(), coupon.image, img, R.drawable.placeholder_gifts);
            } else {
                img.setImageResource(R.drawable.placeholder_gifts);
            }
        }


    }

    /**
     * Footer row: up to seven contact buttons, description, invite and chat buttons, and the
     * unread chat badge.
     */
    private class ViewHolderFooter extends ViewHolder {
        private View layoutContactsTop;
        private View buttonContactTop1;
        private View buttonContactTop2;
        private View buttonContactBottom1;
        private View buttonContactBottom2;
        private View buttonContactBottom3;
        private View buttonContactBottom4;
        private View buttonContactBottom5;
        private ImageView imgContactTop1;
        private ImageView imgContactTop2;
        private ImageView imgContactBottom1;
        private ImageView imgContactBottom2;
        private ImageView imgContactBottom3;
        private ImageView imgContactBottom4;
        private ImageView imgContactBottom5;

        private TextView tvContacts;
        private TextView tvAbout;
        private TextView tvDescr;
        private TextView tvChat;
        private TextView tvChatCounter;
        private TextView buttonInvite;
        private View buttonChat;

        private View layoutContacts;
        private View divider_1;
        private View divider_2;
        /**
         * contactItems is filled once, when the holder is built; contactButtons is rebuilt on
         * every bind and matched to it index by index.
         */
        private ArrayList<ContactItem> contactItems = new ArrayList<>();
        private ArrayList<ContactButton> contactButtons = new ArrayList<>();
        /**
         * Counted once, in the constructor, from the merchant as it was at that moment; later
         * binds reuse this count and the item list.
         */
        int contactsCount = 0;

        /**
         * Pairs a contact button with its icon view so the bind loop can fill both.
         */
        private class ContactButton {
            public View button;
            public ImageView img;
        }

        /**
         * Icon resource and click handler for one non-empty contact field.
         */
        private class ContactItem {
            private int icon;
            private View.OnClickListener listener;

        }

        public ViewHolderFooter(@NonNull View itemView) {
            super(itemView);
            layoutContactsTop = itemView.findViewById(R.id.layout_contacts_top);
            buttonContactTop1 = itemView.findViewById(R.id.bt_contact_top_1);
            buttonContactTop2 = itemView.findViewById(R.id.bt_contact_top_2);
            buttonContactBottom1 = itemView.findViewById(R.id.bt_contact_bottom_1);
            buttonContactBottom2 = itemView.findViewById(R.id.bt_contact_bottom_2);
            buttonContactBottom3 = itemView.findViewById(R.id.bt_contact_bottom_3);
            buttonContactBottom4 = itemView.findViewById(R.id.bt_contact_bottom_4);
            buttonContactBottom5 = itemView.findViewById(R.id.bt_contact_bottom_5);
            imgContactTop1 = itemView.findViewById(R.id.img_contact_top_1);
            imgContactTop2 = itemView.findViewById(R.id.img_contact_top_2);
            imgContactBottom1 = itemView.findViewById(R.id.img_contact_bottom_1);
            imgContactBottom2 = itemView.findViewById(R.id.img_contact_bottom_2);
            imgContactBottom3 = itemView.findViewById(R.id.img_contact_bottom_3);
            imgContactBottom4 = itemView.findViewById(R.id.img_contact_bottom_4);
            imgContactBottom5 = itemView.findViewById(R.id.img_contact_bottom_5);
            tvContacts = itemView.findViewById(R.id.tv_contacts);
            tvAbout = itemView.findViewById(R.id.tv_about);
            tvDescr = itemView.findViewById(R.id.tv_descr);
            tvChat = itemView.findViewById(R.id.tv_chat);
            tvChatCounter = itemView.findViewById(R.id.tv_chat_counter);
            buttonInvite = itemView.findViewById(R.id.button_invite);
            buttonChat = itemView.findViewById(R.id.button_chat);
            buttonInvite.setOnClickListener(clickerInvite);
            buttonChat.setOnClickListener(clickerChat);
            layoutContacts = itemView.findViewById(R.id.layout_contacts);
            divider_1 = itemView.findViewById(R.id.divider_1);
            divider_2 = itemView.findViewById(R.id.divider_2);
            // Must run before any bind, because onBind chooses the button layout from
            // contactsCount.
            contactsCount = getContactsCount();

        }

        /**
         * Adds one item per non-empty field, in the fixed order phone, email, www, youtube,
         * instagram, facebook, vk, so the result is between 0 and 7. A missing contacts object
         * gives 0 and an empty list.
         */
        private int getContactsCount() {
            contactItems.clear();
            if (merchant.contacts == null) {
                return 0;
            }
            int count = 0;
            if (!CommonsTools.isStringEmpty(merchant.contacts.phone)) {
                count++;
                ContactItem item = new ContactItem();
                item.icon = R.drawable.ic_merchant_phone;
                item.listener = listenerPhone;
                contactItems.add(item);
            }
            if (!CommonsTools.isStringEmpty(merchant.contacts.email)) {
                count++;
                ContactItem item = new ContactItem();
                item.icon = R.drawable.ic_merchant_email;
                item.listener = listenerEmail;
                contactItems.add(item);
            }
            if (!CommonsTools.isStringEmpty(merchant.contacts.www)) {
                count++;
                ContactItem item = new ContactItem();
                item.icon = R.drawable.ic_merchant_www;
                item.listener = listenerWWW;
                contactItems.add(item);
            }
            if (!CommonsTools.isStringEmpty(merchant.contacts.youtube)) {
                count++;
                ContactItem item = new ContactItem();
                item.icon = R.drawable.ic_merchant_youtube;
                item.listener = listenerYoutube;
                contactItems.add(item);
            }
            if (!CommonsTools.isStringEmpty(merchant.contacts.instagram)) {
                count++;
                ContactItem item = new ContactItem();
                item.icon = R.drawable.ic_merchant_instagram;
                item.listener = listenerInstagram;
                contactItems.add(item);
            }
            if (!CommonsTools.isStringEmpty(merchant.contacts.facebook)) {
                count++;
                ContactItem item = new ContactItem();
                item.icon = R.drawable.ic_merchant_facebook;
                item.listener = listenerFacebook;
                contactItems.add(item);
            }
            if (!CommonsTools.isStringEmpty(merchant.contacts.vk)) {
                count++;
                ContactItem item = new ContactItem();
                item.icon = R.drawable.ic_merchant_vk;
                item.listener = listenerVk;
                contactItems.add(item);
            }

            return count;
        }

        @Override
        public void onBind(int position) {
            int colorText = FrontHelper.getColor(Tools.getColor(R.color.front_text_base), merchant.textAppearanceSettings, null);
            int color2 = Tools.getColorFromHtml(merchant.contactsTextColor, Tools.getColor(R.color.bottom_menu_active));

            divider_1.setBackgroundColor(colorText);
            divider_2.setBackgroundColor(colorText);
            // Cleared so a rebind does not append a second set of buttons.
            contactButtons.clear();
            if (contactsCount > 0) {
                tvContacts.setTextColor(colorText);
                layoutContacts.setVisibility(View.VISIBLE);


                // Seven contacts fill both top slots and all five bottom slots; the first two
                // items in contact order go to the top row.
                if (contactsCount == 7) {
                    layoutContactsTop.setVisibility(View.VISIBLE);
                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.VISIBLE);
                    buttonContactBottom4.setVisibility(View.VISIBLE);
                    buttonContactBottom5.setVisibility(View.VISIBLE);


                    ContactButton contactButton1 = new ContactButton();
                    contactButton1.button = buttonContactTop1;
                    contactButton1.img = imgContactTop1;
                    contactButtons.add(contactButton1);

                    ContactButton contactButton2 = new ContactButton();
                    contactButton2.button = buttonContactTop2;
                    contactButton2.img = imgContactTop2;
                    contactButtons.add(contactButton2);

                    ContactButton contactButton3 = new ContactButton();
                    contactButton3.button = buttonContactBottom1;
                    contactButton3.img = imgContactBottom1;
                    contactButtons.add(contactButton3);

                    ContactButton contactButton4 = new ContactButton();
                    contactButton4.button = buttonContactBottom2;
                    contactButton4.img = imgContactBottom2;
                    contactButtons.add(contactButton4);

                    ContactButton contactButton5 = new ContactButton();
                    contactButton5.button = buttonContactBottom3;
                    contactButton5.img = imgContactBottom3;
                    contactButtons.add(contactButton5);

                    ContactButton contactButton6 = new ContactButton();
                    contactButton6.button = buttonContactBottom4;
                    contactButton6.img = imgContactBottom4;
                    contactButtons.add(contactButton6);

                    ContactButton contactButton7 = new ContactButton();
                    contactButton7.button = buttonContactBottom5;
                    contactButton7.img = imgContactBottom5;
                    contactButtons.add(contactButton7);

                } else if (contactsCount == 6) {
                    layoutContactsTop.setVisibility(View.VISIBLE);
                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.VISIBLE);
                    buttonContactBottom4.setVisibility(View.VISIBLE);
                    buttonContactBottom5.setVisibility(View.GONE);


                    ContactButton contactButton1 = new ContactButton();
                    contactButton1.button = buttonContactTop1;
                    contactButton1.img = imgContactTop1;
                    contactButtons.add(contactButton1);

                    ContactButton contactButton2 = new ContactButton();
                    contactButton2.button = buttonContactTop2;
                    contactButton2.img = imgContactTop2;
                    contactButtons.add(contactButton2);

                    ContactButton contactButton3 = new ContactButton();
                    contactButton3.button = buttonContactBottom1;
                    contactButton3.img = imgContactBottom1;
                    contactButtons.add(contactButton3);

                    ContactButton contactButton4 = new ContactButton();
                    contactButton4.button = buttonContactBottom2;
                    contactButton4.img = imgContactBottom2;
                    contactButtons.add(contactButton4);

                    ContactButton contactButton5 = new ContactButton();
                    contactButton5.button = buttonContactBottom3;
                    contactButton5.img = imgContactBottom3;
                    contactButtons.add(contactButton5);

                    ContactButton contactButton6 = new ContactButton();
                    contactButton6.button = buttonContactBottom4;
                    contactButton6.img = imgContactBottom4;
                    contactButtons.add(contactButton6);

                } else if (contactsCount == 5) {
                    layoutContactsTop.setVisibility(View.GONE);
                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.VISIBLE);
                    buttonContactBottom4.setVisibility(View.VISIBLE);
                    buttonContactBottom5.setVisibility(View.VISIBLE);



                    ContactButton contactButton1 = new ContactButton();
                    contactButton1.button = buttonContactBottom1;
                    contactButton1.img = imgContactBottom1;
                    contactButtons.add(contactButton1);

                    ContactButton contactButton2 = new ContactButton();
                    contactButton2.button = buttonContactBottom2;
                    contactButton2.img = imgContactBottom2;
                    contactButtons.add(contactButton2);

                    ContactButton contactButton3 = new ContactButton();
                    contactButton3.button = buttonContactBottom3;
                    contactButton3.img = imgContactBottom3;
                    contactButtons.add(contactButton3);

                    ContactButton contactButton4 = new ContactButton();
                    contactButton4.button = buttonContactBottom4;
                    contactButton4.img = imgContactBottom4;
                    contactButtons.add(contactButton4);

                    ContactButton contactButton5 = new ContactButton();
                    contactButton5.button = buttonContactBottom5;
                    contactButton5.img = imgContactBottom5;
                    contactButtons.add(contactButton5);

                } else if (contactsCount == 4) {
                    layoutContactsTop.setVisibility(View.GONE);
                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.VISIBLE);
                    buttonContactBottom4.setVisibility(View.VISIBLE);
                    buttonContactBottom5.setVisibility(View.GONE);


                    ContactButton contactButton1 = new ContactButton();
                    contactButton1.button = buttonContactBottom1;
                    contactButton1.img = imgContactBottom1;
                    contactButtons.add(contactButton1);

                    ContactButton contactButton2 = new ContactButton();
                    contactButton2.button = buttonContactBottom2;
                    contactButton2.img = imgContactBottom2;
                    contactButtons.add(contactButton2);

                    ContactButton contactButton3 = new ContactButton();
                    contactButton3.button = buttonContactBottom3;
                    contactButton3.img = imgContactBottom3;
                    contactButtons.add(contactButton3);

                    ContactButton contactButton4 = new ContactButton();
                    contactButton4.button = buttonContactBottom4;
                    contactButton4.img = imgContactBottom4;
                    contactButtons.add(contactButton4);

                } else if (contactsCount == 3) {
                    layoutContactsTop.setVisibility(View.GONE);
                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.VISIBLE);
                    buttonContactBottom4.setVisibility(View.GONE);
                    buttonContactBottom5.setVisibility(View.GONE);

                    ContactButton contactButton1 = new ContactButton();
                    contactButton1.button = buttonContactBottom1;
                    contactButton1.img = imgContactBottom1;
                    contactButtons.add(contactButton1);

                    ContactButton contactButton2 = new ContactButton();
                    contactButton2.button = buttonContactBottom2;
                    contactButton2.img = imgContactBottom2;
                    contactButtons.add(contactButton2);

                    ContactButton contactButton3 = new ContactButton();
                    contactButton3.button = buttonContactBottom3;
                    contactButton3.img = imgContactBottom3;
                    contactButtons.add(contactButton3);
                } else if (contactsCount == 2) {
                    layoutContactsTop.setVisibility(View.GONE);
                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.VISIBLE);
                    buttonContactBottom3.setVisibility(View.GONE);
                    buttonContactBottom4.setVisibility(View.GONE);
                    buttonContactBottom5.setVisibility(View.GONE);


                    ContactButton contactButton1 = new ContactButton();
                    contactButton1.button = buttonContactBottom1;
                    contactButton1.img = imgContactBottom1;
                    contactButtons.add(contactButton1);

                    ContactButton contactButton2 = new ContactButton();
                    contactButton2.button = buttonContactBottom2;
                    contactButton2.img = imgContactBottom2;
                    contactButtons.add(contactButton2);

                } else if (contactsCount == 1) {
                    layoutContactsTop.setVisibility(View.GONE);
                    buttonContactBottom1.setVisibility(View.VISIBLE);
                    buttonContactBottom2.setVisibility(View.GONE);
                    buttonContactBottom3.setVisibility(View.GONE);
                    buttonContactBottom4.setVisibility(View.GONE);
                    buttonContactBottom5.setVisibility(View.GONE);


                    ContactButton contactButton1 = new ContactButton();
                    contactButton1.button = buttonContactBottom1;
                    contactButton1.img = imgContactBottom1;
                    contactButtons.add(contactButton1);

                }
                // Button backgrounds take the contacts background color; icons take the contacts
                // text color computed above.
                int color = Tools.getColorFromHtml(merchant.contactsBackground, Tools.getColor(R.color.background_common));

                // The branches add exactly contactsCount buttons, the same number as contactItems,
                // so index i of each list matches. Example: phone, www and vk only give bottom1
                // phone, bottom2 www, bottom3 vk.
                for (int i = 0; i < contactButtons.size(); i++) {
                    ContactButton contactButton = contactButtons.get(i);
                    ContactItem contactItem = contactItems.get(i);
                    contactButton.img.setImageResource(contactItem.icon);
                    contactButton.button.setOnClickListener(contactItem.listener);
                    contactButton.img.setColorFilter(color2, PorterDuff.Mode.MULTIPLY);
                    contactButton.button.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }


            } else {
                // With no contacts the whole block is hidden, and the slot buttons keep whatever
                // state they had.
                layoutContacts.setVisibility(View.GONE);
            }

            tvDescr.setText(LanguageString.getString(merchant.description));
            tvDescr.setTextColor(colorText);
            tvAbout.setTextColor(colorText);

            buttonInvite.setTextColor(Tools.getColorFromHtml(merchant.buttonsTextColor, Tools.getColor(R.color.front_text_button)));
            buttonInvite.getBackground().setColorFilter(Tools.getColorFromHtml(merchant.buttonsBackgroundColor, Tools.getColor(R.color.front_text_base)), PorterDuff.Mode.MULTIPLY);
            tvChat.setTextColor(Tools.getColorFromHtml(merchant.buttonsTextColor, Tools.getColor(R.color.front_text_button)));
            buttonChat.getBackground().setColorFilter(Tools.getColorFromHtml(merchant.buttonsBackgroundColor, Tools.getColor(R.color.front_text_base)), PorterDuff.Mode.MULTIPLY);

            // The badge appears only for a positive count set by refresh.
            if (counterChat > 0) {
                tvChatCounter.setText(String.valueOf(counterChat));
                tvChatCounter.setVisibility(View.VISIBLE);
            } else {
                tvChatCounter.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Single row that replaces the coupon list while a gift QR is shown; a tap on the QR closes it
     * through clickerQRGift.
     */
    private class ViewHolderQR extends ViewHolder {
        private View layoutQR;
        private ImageView imgQR;
        private ImageView imgQRLogo;
        private ImageView imgGift;
        private View layoutQRAnim;

        private TextView tvName;
        private TextView tvCost;
        private TextView tvInstruction;

        public ViewHolderQR(@NonNull View itemView) {
            super(itemView);
            layoutQR = itemView.findViewById(R.id.layout_qr);
            imgQR = itemView.findViewById(R.id.img_qr);
            imgQRLogo = itemView.findViewById(R.id.img_qr_logo);
            layoutQR.setOnClickListener(clickerQRGift);
            imgGift = itemView.findViewById(R.id.img);

            layoutQRAnim = itemView.findViewById(R.id.layout_qr_anim);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCost = itemView.findViewById(R.id.tv_cost);
            tvInstruction = itemView.findViewById(R.id.tv_instruction);
            tvCost.setTypeface(FontHelper.getInstance().getFontCupid());
        }

        /**
         * Text colors follow the merchant's text appearance. The animated block slides in from
         * GIFT_QR_HEIGHT dp above over 1000 ms on every bind, then the payload is built from
         * idxQR.
         */
        @Override
        public void onBind(int position) {

            int colorBack = FrontHelper.getColor(Tools.getColor(R.color.front_text_base), merchant.textAppearanceSettings, null);
            tvName.setTextColor(colorBack);
            tvCost.setTextColor(colorBack);
            tvInstruction.setTextColor(colorBack);

            // This local merchant is read from Storage and shadows the field for the rest of the
            // method.
            Merchant merchant = Storage.getInstance().getClientSession().merchant;
            String merchantId = merchant.id;
            String URL = "skd://" + merchantId + "/" + originSessionId + "/";
            String action = "";
            imgQRLogo.setImageResource(R.drawable.checkout_qr_logo_earn);

            float dist = Tools.dpToPx(GIFT_QR_HEIGHT);
            layoutQRAnim.setTranslationY(-dist);
            ObjectAnimator animQR = ObjectAnimator.ofFloat(layoutQRAnim, "translationY", 0);
            animQR.setDuration(MSECS_ANIMATION_GIFT_QR);
            animQR.start();

            // With no coupon index the row encodes the same accumulate action as the header QR,
            // and name, cost and image are not set.
            if (null == idxQR) {
                action = "accumulate";

            } else {
                Coupon coupon = merchant.coupons.get(idxQR);
                tvCost.setText(Tools.getSumm(coupon.value * 100, merchant.merchantCurrency));
                tvName.setText(LanguageString.getString(coupon.description));
                if (!CommonsTools.isStringEmpty(coupon.image)) {
                    Tools.loadSKDImage(getContext(), coupon.image, imgGift, R.drawable.bg_header_front_small);
                } else {
                    imgGift.setImageResource(R.drawable.bg_header_front_small);
                }
                // The spend action carries the amount in the same units as the balance and the
                // coupon id. Example: value 50 and id X give the session URL followed by
                // spend/5000?cid=X.
                action = "spend/" + String.valueOf(coupon.value * 100) + "?cid=" + coupon.id;

            }
            action = URL + action;


            imgQRLogo.setVisibility(View.VISIBLE);

            // This QR bitmap is a fixed 250 dp square, separate from the 620 dp slide distance.
            int sz = Tools.dpToPx(250);

            Tools.log("size of qr: " + sz);
            // If encoding returns null, the row keeps its earlier bitmap.
            Bitmap myBitmap = BarcodeGenerator.encodeQRBarcode(action, sz, sz, -13155503, 16777215);

            if (myBitmap != null) {
                imgQR.setImageBitmap(myBitmap);
                imgQR.setVisibility(View.VISIBLE);

            }

        }
    }


    /**
     * Polls the client session. Each response, success or failure, ends by calling restartChecker,
     * so polling continues every 20 seconds while the fragment is resumed.
     */
    private class SessionChecker implements Runnable {

        @Override
        public void run() {
            new GetClientSessionCommand(getMainController(), Storage.getInstance().getClientSession().merchant.id, originSessionId, agent).execute(new ASyncServerResponseHandler<ClientSession>() {
                @Override
                public void onSuccess(ClientSession response) {
                    // Only a changed group balance replaces the stored session and triggers a
                    // repaint; other differences in the response are not stored.
                    if (response.groupBalance != Storage.getInstance().getClientSession().groupBalance) {
                        Storage.getInstance().setClientSession(response);
                        // The request can finish after the fragment is detached; the new session
                        // is still stored, but nothing is painted.
                        if (isAdded()) setupMerchant(true);
                    }
                    restartChecker();
                }

                @Override
                public void onFailure(Throwable error, int code) {
                    restartChecker();
                }
            }, false);
        }

    }

    /**
     * Called at the end of every check, whatever its outcome.
     */
    private void restartChecker() {
        // Any pending run is dropped first, so at most one check is ever queued. Nothing new is
        // posted once the fragment is no longer resumed.
        CommonsTools.handler().removeCallbacks(sessionChecker);
        if (isResumed()) {
            CommonsTools.handler().postDelayed(sessionChecker, MSECS_TO_CHECK);
        }
    }

    /**
     * Socket callback: cancels any queued check and runs one at once; that run then schedules the
     * following checks itself.
     */
    @Override
    public void onBalanceChanged() {
        CommonsTools.handler().removeCallbacks(sessionChecker);
        sessionChecker.run();
    }
}
