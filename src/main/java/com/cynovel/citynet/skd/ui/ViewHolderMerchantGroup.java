package com.cynovel.citynet.skd.ui;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.chat.ChatsCountersManager;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.RatingShortView;
import com.cynovel.citynet.skd.widget.SwipeRevealLayout;

import io.realm.RealmResults;

/**
 * Feed row for either a merchant or a group. When both are passed to onBind, the group branch runs
 * second and overwrites the shared tags, name and chat counter.
 */
public class ViewHolderMerchantGroup extends ViewHolderFeed {

    private View layoutInfo;
    private TextView tvPlus;
    private TextView tvMinus;
    private TextView tvBalance;
    private TextView tvCount;
    private View buttonLogin;
    private View buttonCashback;
    private TextView tvCashBack;
    private View button;
    private View viewLogin;
    private View buttonTopup;
    private ImageView imgAccumulate;
    private TextView tvName;
    private TextView tvDescr;
    private RatingShortView rating;

    private View buttonCatalog;
    private TextView tvCatalog;
    private ImageView imageCatalog;
    private View buttonGifts;
    private TextView tvGifts;
    private ImageView imageGifts;

    private ImageView image_1;

    private SwipeRevealLayout reveal;
    private View viewHistory;
    private View buttonDelete;

    private View header;

    private TextView tvUsers;
    private TextView viewTopup;
    private TextView tvChatCounter;

    /**
     * button_create_merchant and button_delete are used without a null check, so every layout
     * inflated for this holder must contain them. The other listeners are attached only if their
     * view exists.
     */
    public ViewHolderMerchantGroup(View itemView, View.OnClickListener onYoutubeClickListener, View.OnClickListener onInviteClickListener,
                              View.OnClickListener onButtonClickListener, View.OnClickListener onCreateMerchantClickListener,
                              View.OnClickListener onButtonDeleteClickListener, View.OnClickListener moreListener,
                              View.OnClickListener onHistoryClickListener, View.OnClickListener onLoginClickListener) {
        super(itemView);

        tvCatalog = (TextView) itemView.findViewById(R.id.tv_catalog);
        imageCatalog = (ImageView) itemView.findViewById(R.id.img_catalog);
        buttonCatalog = itemView.findViewById(R.id.button_catalog);
        tvGifts = (TextView) itemView.findViewById(R.id.tv_gifts);
        imageGifts = (ImageView) itemView.findViewById(R.id.img_gifts);
        buttonGifts = itemView.findViewById(R.id.button_gifts);

        buttonCashback = itemView.findViewById(R.id.button_cashback);
        tvCashBack = (TextView) itemView.findViewById(R.id.tv_cashback);
        buttonLogin = itemView.findViewById(R.id.button_login);
        button = itemView.findViewById(R.id.button);

        imgAccumulate = (ImageView) itemView.findViewById(R.id.img_accumulate);
        rating = (RatingShortView) itemView.findViewById(R.id.layout_rating);

        reveal = (SwipeRevealLayout) itemView.findViewById(R.id.reveal);

        image_1 = (ImageView) itemView.findViewById(R.id.image_1);

        tvCount = (TextView) itemView.findViewById(R.id.tv_count);

        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvDescr = (TextView) itemView.findViewById(R.id.tv_descr);

        header = itemView.findViewById(R.id.header);

        tvUsers = (TextView) itemView.findViewById(R.id.tv_users_cnt);

        tvChatCounter = (TextView) itemView.findViewById(R.id.tv_chat_counter);

        // buttonMore, buttonYoutube and buttonInvite are not declared here; they come from
        // ViewHolderFeed.
        if (buttonMore != null) {
            buttonMore.setOnClickListener(moreListener);
        }

        if (buttonYoutube != null) {
            buttonYoutube.setOnClickListener(onYoutubeClickListener);
        }

        if (buttonInvite != null) {
            buttonInvite.setOnClickListener(onInviteClickListener);
        }

        if (button != null) {
            button.setOnClickListener(onButtonClickListener);
        }

        buttonCreateMerchant = itemView.findViewById(R.id.button_create_merchant);
        buttonCreateMerchant.setOnClickListener(onCreateMerchantClickListener);

        buttonDelete = itemView.findViewById(R.id.button_delete);
        buttonDelete.setOnClickListener(onButtonDeleteClickListener);

        layoutInfo = itemView.findViewById(R.id.layout_merchant_info);
        tvPlus = (TextView) itemView.findViewById(R.id.tv_merchant_plus);
        tvMinus = (TextView) itemView.findViewById(R.id.tv_merchant_minus);
        // The checks here do not protect onBind, which uses tvPlus and tvMinus unchecked whenever
        // a merchant is bound.
        if (tvPlus != null) {
            tvPlus.setTypeface(FontHelper.getInstance().getFontCupid());
        }

        if (tvMinus != null) {
            tvMinus.setTypeface(FontHelper.getInstance().getFontCupid());
        }
        tvBalance = (TextView) itemView.findViewById(R.id.tv_balance);
    }

    public void onBind(MerchantRealm merchant, GroupRealm group) {

        // Close the swipe panel without animation, so a recycled row never appears with its delete
        // action already open.
        reveal.close(false);

        header.setVisibility(View.GONE);

        if (merchant != null) {
            // A null currency gets the same icon as "cupid". Any unlisted value leaves the icon
            // from the previous bind.
            if (merchant.getMerchantCurrency() == null || merchant.getMerchantCurrency().equals("cupid")) {
                imgAccumulate.setImageResource(R.drawable.ic_pro_cashback_cup);
            } else if (merchant.getMerchantCurrency().equals("euro")) {
                imgAccumulate.setImageResource(R.drawable.ic_pro_cashback_eur);
            } else if (merchant.getMerchantCurrency().equals("dollar")) {
                imgAccumulate.setImageResource(R.drawable.ic_pro_cashback_usd);
            } else if (merchant.getMerchantCurrency().equals("ruble")) {
                imgAccumulate.setImageResource(R.drawable.ic_pro_cashback_rub);
            }

            // Unread count is all minus read, e.g. 12 all and 9 read shows "3". Zero or less hides
            // the badge but keeps its space (INVISIBLE); the group branch uses GONE.
            long count = merchant.getChatCounter() != null ? (merchant.getChatCounter().getAllMessages() - merchant.getChatCounter().getReadMessages()) : 0;
            if (count > 0) {
                tvChatCounter.setText(String.valueOf(count));
                tvChatCounter.setVisibility(View.VISIBLE);
            } else {
                tvChatCounter.setVisibility(View.INVISIBLE);
            }
            // This bind shows only the counter already stored on the merchant; the request here
            // does not update the text.
            ChatsCountersManager.getInstance().getCounter(merchant.getId(), false, null, false);

            tvUsers.setText(String.valueOf(merchant.getUsersCnt()));

            // The sum is followed by the operation count in grey brackets, rendered from HTML
            // markup.
            tvPlus.setText(Html.fromHtml(Tools.getSumm(merchant.getAccumulateSum(), merchant.getMerchantCurrency()) + " <font color=\"#9098a9\">(" + merchant.getAccumulateCnt() + ")</font>"));
            tvMinus.setText(Html.fromHtml(Tools.getSumm(merchant.getSpendSum(), merchant.getMerchantCurrency()) + " <font color=\"#9098a9\">(" + merchant.getSpendCnt() + ")</font>"));

            image_1.setVisibility(View.VISIBLE);
            button.setTag(R.id.id, merchant.getId());

            buttonDelete.setTag(R.id.id, merchant.getId());

            tvName.setText(LangStringRealm.getString(merchant.getName()));

            // The label is the administrator string for editable merchants, else empty. The view
            // stays visible either way.
            String descr = merchant.isEditableByUser() ? Tools.getString(R.string.administrator) : "";
            tvDescr.setText(descr);
            tvDescr.setVisibility(View.VISIBLE);

            MerchantHelper.loadMerchantCardImage(merchant, image_1);
        }

        if (group != null) {
            long count = group.getChatCounter() != null ? (group.getChatCounter().getAllMessages() - group.getChatCounter().getReadMessages()) : 0;
            ChatsCountersManager.getInstance().getCounter(group.getId(), false, null, false);
            if (count > 0) {
                tvChatCounter.setText(String.valueOf(count));
                tvChatCounter.setVisibility(View.VISIBLE);
            } else {
                tvChatCounter.setVisibility(View.GONE);
            }

            // Synchronous Realm query on the storage's Realm that counts staff merchants linked to
            // this group.
            RealmResults<MerchantRealm> merchants = Storage.getInstance().getRealm().where(MerchantRealm.class)
                    .equalTo("group.id", group.getId()).equalTo("isStaff", true).findAll();
            if (merchants != null && merchants.size() != 0) {
                tvCount.setText(String.valueOf(merchants.size()));
            } else {
                tvCount.setText("0");
            }

            if (buttonLogin != null) {
                buttonLogin.setTag(R.id.id, group.getId());
            }
            if (button != null) {
                button.setTag(R.id.id, group.getId());
            }

            buttonDelete.setTag(R.id.id, group.getId());

            tvName.setText(group.getName());

            // Only visibility changes here. The text is whatever a merchant bind last set on this
            // recycled view.
            tvDescr.setVisibility(group.isEditableByUser() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onBind(MerchantRealm merchantRealm, GroupRealm groupRealm, ClientSessionRealm session, ChatRealm chat, boolean checkIn, boolean loggedIntoGroup, boolean loggedInternetIntoGroup, String token, boolean selfImageChecked, boolean currentUserId) {
        // The merchant and group values are applied after the base bind, so they are the last
        // settings on these views.
        onBind(checkIn, loggedIntoGroup, loggedInternetIntoGroup, token, selfImageChecked, currentUserId);
        onBind(merchantRealm, groupRealm);
    }

}
