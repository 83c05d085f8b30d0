/*
 * Shows the receipt right after an operation is made. It reuses the details layout but fills it
 * from arguments and the current session rather than from a stored operation. onViewCreated lets
 * the parent bind the views and set the title, then reads the type, amounts, balances and receipt
 * text. fillControls, called from the parent's onResume, shows the current user as staff, the
 * session client, and the spend or cashback details. Back navigation goes to the merchant's
 * screen.
 */
package com.cynovel.citynet.skd.fragment.report;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientInfo;
import com.cynovel.citynet.skd.data.model.realm.CouponRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class AccumulateSpendReceiptFragment extends AccumulateSpendDetailsFragment {

    private String type;
    private String coupon;
    private long amount;
    private long balance_change;
    private long balance_before;
    private long balance_after;
    private String check_data = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent first binds the views, reads ARG_ID and sets the title. It returns early when
        // there is no merchant, and fillControls checks for that case before touching any view.
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getCurrentArguments();
        if (bundle != null) {
            type = bundle.getString("ARG_TYPE", null);
            coupon = bundle.getString("ARG_COUPON", null);
            // -1 marks an absent long. fillControls treats -1 in balance_change, balance_before or
            // balance_after as missing data.
            amount = bundle.getLong("ARG_AMOUNT", -1);
            balance_change = bundle.getLong("ARG_BALANCE_CHANGE", -1);
            balance_before = bundle.getLong("ARG_BALANCE_BEFORE", -1);
            balance_after = bundle.getLong("ARG_BALANCE_AFTER", -1);
            check_data = bundle.getString("ARG_CHECK_DATA", null);
        }
    }

    @Override
    public boolean allowBackPressed() {
        // Opens the merchant's screen itself and returns false, whereas the parent returns true.
        MerchantHelper.openMerchantPro(getMainController(), Storage.getInstance().getMerchantId());
        return false;
    }

    @Override
    protected void fillControls() {
        // Any missing argument, merchant or client session sends the user to screen 68. Checking
        // merchantRealm here also covers the case where the parent skipped binding the views.
        if (type == null || balance_change == -1 || balance_before == -1 || balance_after == -1 || merchantRealm == null || Storage.getInstance().getClientSession() == null) {
            getMainController().showScreen(68, null);
        } else {

            // The staff side is always the current user, not an operator taken from stored data.
            User user = ARSStorage.getInstance().getUser();
            Tools.loadAvatar(getContext(), user.id, imgStaff, R.drawable.chat_avatar);
            tvNameStaff.setText(user.name);

            refreshClientInfo();

            if ("spend".equals(type)) {
                tvTitle.setText(getString(R.string.gift_withdrawn));
                tvCashback.setVisibility(View.GONE);
                CouponRealm couponRealm = null;
                // The coupon is found among the merchant's coupons by Storage's current coupon id.
                // With no id or no match, the plain spent amount is shown instead.
                if (Storage.getInstance().getCouponId() != null) {
                    couponRealm = merchantRealm.getCoupons().where().equalTo("id", Storage.getInstance().getCouponId()).findFirst();
                }
                if (couponRealm == null) {
                    tvAmount.setVisibility(View.VISIBLE);
                    layoutGift.setVisibility(View.GONE);

                    tvAmount.setTypeface(FontHelper.getInstance().getFontCupid());
                    tvAmount.setText(getString(R.string.spended) + " " + Tools.getSumm(balance_change, merchantRealm.getMerchantCurrency()));
                } else {
                    tvAmount.setVisibility(View.GONE);
                    layoutGift.setVisibility(View.VISIBLE);

                    tvCost.setTypeface(FontHelper.getInstance().getFontCupid());
                    // As in the parent, the coupon value is multiplied by 100 before formatting.
                    tvCost.setText(Tools.getSumm(couponRealm.getValue() * 100L, merchantRealm.getMerchantCurrency()));
                    tvDescr.setText(LangStringRealm.getString(couponRealm.getDescription()));
                    if (!CommonsTools.isStringEmpty(couponRealm.getImage())) {
                        Tools.loadSKDImage(getContext(), couponRealm.getImage(), imgGift, R.drawable.placeholder_gifts);
                    } else {
                        imgGift.setImageResource(R.drawable.placeholder_gifts);
                    }
                }
            } else {
                tvTitle.setText(getString(R.string.cashback_earned));
                tvAmount.setText(getString(R.string.purchase_amount) + "\n" + Tools.getSumISO4217(amount, merchantRealm.getCommissionCurrency(), true));
                layoutGift.setVisibility(View.GONE);
                tvCashback.setVisibility(View.VISIBLE);

                // The rate comes from the merchant's current cashback rate, not from the
                // operation. For example, 550 / 100 is shown as 5%.
                long cacheBackRate = merchantRealm.getCashBackRate() / 100;
                tvCashback.setText(getString(R.string.cashback_upper) + " " + String.valueOf(cacheBackRate) + "%\n" + Tools.getSumm(balance_change, merchantRealm.getMerchantCurrency()));
            }

            // Both balances are always shown, since this point is reached only when neither is -1.
            String balanceStr = String.format(getString(R.string.balance_before_after), Tools.getSumm(balance_before, merchantRealm.getMerchantCurrency()), Tools.getSumm(balance_after, merchantRealm.getMerchantCurrency()));
            tvBalance.setVisibility(View.VISIBLE);
            tvBalance.setText(balanceStr);

            if(check_data != null) {
                tvCheckData.setVisibility(View.VISIBLE);
                tvCheckData.setText(check_data);
            }else{
                tvCheckData.setVisibility(View.GONE);
            }
        }
    }

    private void refreshClientInfo(){
        // Nothing is filled when the session has no client or the client is not authed, which
        // leaves the client views unchanged.
        if (Storage.getInstance().getClientSession().client == null || !Storage.getInstance().getClientSession().client.authed) {
            return;
        }

        ClientInfo clientInfo = Storage.getInstance().getClientSession().client.info;
        // Cached client info is used directly. Otherwise the user is fetched by the client's arsID
        // and applied only if the fragment is still added.
        if (clientInfo != null) {
            Tools.loadAvatar(getContext(), clientInfo.userID, imgClient, R.drawable.chat_avatar);
            tvNameClient.setText(clientInfo.name);
        } else {
            new UserAuthCommand(getMainController(), Storage.getInstance().getClientSession().client.arsID).execute(new ASyncServerResponseHandler<User>() {
                @Override
                public void onSuccess(User user) {
                    if(!isAdded()){
                        return;
                    }
                    Tools.loadAvatar(getContext(), user.id, imgClient, R.drawable.chat_avatar);
                    tvNameClient.setText(user.name);
                }

                @Override
                public void onFailure(Throwable error, int statusCode) {
                }
            });
        }
    }
}
