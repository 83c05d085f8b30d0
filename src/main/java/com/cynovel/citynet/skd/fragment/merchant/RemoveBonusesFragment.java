/*
 * A confirmation screen for spending a client's bonuses at the current merchant. It reads
 * everything from Storage: the merchant id, the client session, the amount and an optional coupon
 * id. It shows either the plain amount or the chosen coupon as a gift, along with the client's
 * avatar and name. The spend button sends the stored amount and coupon through
 * BalanceHelper.spend. Cancel and the back key both reopen the merchant pro screen through
 * MerchantHelper.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientInfo;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.data.model.realm.CouponRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.utils.BalanceHelper;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class RemoveBonusesFragment extends BackButtonToolbarFragment {
    private MerchantRealm merchantRealm;

    private View layoutClient;
    private ImageView imageClient;
    private TextView tvClientName, tvClientPhone;

    /**
     * The back key does the same as the cancel button below, opening the merchant pro screen for
     * the stored merchant instead of the default back step.
     */
    @Override public boolean allowBackPressed() {
        MerchantHelper.openMerchantPro(getMainController(), Storage.getInstance().getMerchantId());
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        // When the stored merchant is not in Realm, screen 68 is shown and no views are bound;
        // getTitle then falls back to the app name.
        if (merchantRealm == null) { getMainController().showScreen(68, null); return; }

        TextView merchantBalance = view.findViewById(R.id.tv_balance);
        merchantBalance.setTypeface(FontHelper.getInstance().getFontCupid());
        // The balance shown is the client session's group balance, formatted in the merchant's
        // currency rather than the commission currency used on the top-up screen.
        merchantBalance.setText(getString(R.string.merchant_balance) + " " + Tools.getSumm(Storage.getInstance().getClientSession().groupBalance, merchantRealm.getMerchantCurrency()));

        TextView tvAmount = view.findViewById(R.id.tv_amount);
        View layoutGift = view.findViewById(R.id.layout_gift);
        CouponRealm chosen_coupon = null;
        // A coupon counts only if its id is found among this merchant's coupons; an unmatched or
        // null id falls back to the plain amount view.
        if (Storage.getInstance().getCouponId() != null) { chosen_coupon = merchantRealm.getCoupons().where().equalTo("id", Storage.getInstance().getCouponId()).findFirst(); }
        if (chosen_coupon == null) {
            // обычное списание
            tvAmount.setVisibility(View.VISIBLE);
            layoutGift.setVisibility(View.GONE);
            tvAmount.setTypeface(FontHelper.getInstance().getFontCupid());
            tvAmount.setText(getString(R.string.spended) + " " + Tools.getSumm(Storage.getInstance().getAmount(), merchantRealm.getMerchantCurrency()));
        } else {
            // списание подарка
            tvAmount.setVisibility(View.GONE);
            layoutGift.setVisibility(View.VISIBLE);      // показываем подарок вместо суммы
            ImageView imgGift = view.findViewById(R.id.img_gift);
            TextView tvDescription = view.findViewById(R.id.tv_gift_name);
            TextView tvValue = view.findViewById(R.id.tv_gift_cost);
            tvValue.setTypeface(FontHelper.getInstance().getFontCupid());
            // The coupon value is multiplied by 100 before it goes to getSumm, so 5 is passed as
            // 500. The amount in the other branch is passed without scaling.
            tvValue.setText(Tools.getSumm(chosen_coupon.getValue() * 100L, merchantRealm.getMerchantCurrency()));
            tvDescription.setText(LangStringRealm.getString(chosen_coupon.getDescription()));
            // A coupon without an image, and an image still loading, both use the gifts
            // placeholder.
            if (!CommonsTools.isStringEmpty(chosen_coupon.getImage())) {
                Tools.loadSKDImage(getContext(), chosen_coupon.getImage(), imgGift, R.drawable.placeholder_gifts);
            } else { imgGift.setImageResource(R.drawable.placeholder_gifts); }
        }
        // показать клиента и его имя
        layoutClient = view.findViewById(R.id.layout_client_info);
        imageClient = view.findViewById(R.id.img_client);
        tvClientName = view.findViewById(R.id.tv_name_client);
        tvClientPhone = view.findViewById(R.id.tv_client_phone);
        // если данных клиента нет - запрашиваем пользователя по arsID
        ClientInfo clientInfo = Storage.getInstance().getClientSession().client.info;
        // Client info already in the session is shown straight away. Otherwise the user is fetched
        // by arsID and the same views are filled when the reply arrives, and a failed request
        // leaves them as laid out.
        if (clientInfo != null) {
            Tools.loadAvatar(getContext(), clientInfo.userID, imageClient, R.drawable.chat_avatar);
            tvClientName.setText(clientInfo.name);
            tvClientPhone.setVisibility(View.GONE);
        } else {
            UserAuthCommand command = new UserAuthCommand(getMainController(), Storage.getInstance().getClientSession().client.arsID);
            command.execute(new ASyncServerResponseHandler<User>() {
                @Override public void onSuccess(User obj) {
                    Tools.loadAvatar(getContext(), obj.id, imageClient, R.drawable.chat_avatar);
                    tvClientName.setText(obj.name);
                    tvClientPhone.setVisibility(View.GONE);
                }
                @Override public void onFailure(Throwable error, int status) {}
            });
        }
        // The title depends on merchantRealm, so it is refreshed after the lookup above.
        refreshTitle();

        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MerchantHelper.openMerchantPro(getMainController(), Storage.getInstance().getMerchantId());
            }
        });

        view.findViewById(R.id.button_spend).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                spend();
            }
        });
    }

    /**
     * The request is built from Storage, not from the views: balanceChange is the stored amount
     * and coupon is the stored coupon id, which is null for a plain spend.
     */
    private void spend() {
        // операция "списать"
        PostBalance postBalance = new PostBalance();
        postBalance.balanceChange = Storage.getInstance().getAmount();
        postBalance.coupon = Storage.getInstance().getCouponId();
        BalanceHelper.spend(getMainController(), Storage.getInstance().getMerchantId(), Storage.getInstance().getSessionId(), postBalance, true);
    }

    @Override
    public String getTitle() {
        // When the merchant lookup failed, the title falls back to the app name.
        if (merchantRealm != null) { return LangStringRealm.getString(merchantRealm.getName()); }
        return getString(R.string.app_name);
    }
    @Override public int getIdActionDone() { return R.id.action_done; }
    @Override public int getIdToolbar() { return R.id.toolbar; }
    @Override protected boolean isKeepAliveEnabled() { return true; }
    @Override protected int getLayoutId() { return R.layout.fragment_remove_bonuses; }
}
