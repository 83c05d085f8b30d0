/*
 * Shows the details of one stored customer operation for the current merchant: either a spend (a
 * gift coupon or a plain amount) or a cashback accrual, together with balances, operator, client
 * and receipt. onViewCreated looks up the merchant, binds the views and reads the operation id
 * from the arguments. onResume then calls fillControls, which reads the operation from Realm and
 * fills the views. Whenever the merchant, the id or the operation is missing, it shows screen 68
 * instead. Names not stored locally are fetched from the server and set when the reply arrives,
 * but only if the fragment is still added.
 */
package com.cynovel.citynet.skd.fragment.report;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.chat.ChatUserManager;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public class AccumulateSpendDetailsFragment extends BackButtonToolbarFragment {

    /**
     * Looked up by Storage's merchant id. It supplies the currencies for every sum and the toolbar
     * title, and stays null when no such merchant exists.
     */
    protected MerchantRealm merchantRealm;
    /**
     * Operation id taken from ARG_ID. It is null when the argument is absent, which fillControls
     * treats as missing.
     */
    private String id = null;

    /**
     * The views are protected so a subclass's fillControls can fill them from other data.
     */
    protected TextView tvTitle;
    protected ImageView imgStaff;
    protected TextView tvNameStaff;
    protected ImageView imgClient;
    protected TextView tvNameClient;
    protected TextView tvBalance;
    protected TextView tvAmount;
    protected TextView tvCashback;
    protected TextView tvCheckData;
    protected View layoutGift;
    protected ImageView imgGift;
    protected TextView tvDescr;
    protected TextView tvCost;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_accumulate_spend_details;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        // Returning here skips binding, so the view fields stay null when the merchant is missing.
        if(merchantRealm == null){
            getMainController().showScreen(68, null);
            return;
        }

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        imgStaff = (ImageView) view.findViewById(R.id.img_staff);
        tvNameStaff = (TextView) view.findViewById(R.id.tv_name_staff);
        imgClient = (ImageView) view.findViewById(R.id.img_client);
        tvNameClient = (TextView) view.findViewById(R.id.tv_name_client);
        tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        tvAmount = (TextView) view.findViewById(R.id.tv_amount);
        tvCashback = (TextView) view.findViewById(R.id.tv_cashback);
        tvCheckData = (TextView) view.findViewById(R.id.tv_check_data);
        layoutGift = view.findViewById(R.id.layout_gift);
        imgGift = (ImageView) view.findViewById(R.id.img_gift);
        tvDescr = (TextView) view.findViewById(R.id.tv_gift_name);
        tvCost = (TextView) view.findViewById(R.id.tv_gift_cost);

        // Only the money fields get the Cupid font.
        tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
        tvCost.setTypeface(FontHelper.getInstance().getFontCupid());
        tvAmount.setTypeface(FontHelper.getInstance().getFontCupid());
        tvCashback.setTypeface(FontHelper.getInstance().getFontCupid());


        Bundle bundle = getCurrentArguments();
        if (bundle != null) {
            id = bundle.getString("ARG_ID", null);
        }

        view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().doBack();
            }
        });

        // Called after merchantRealm is set, so getTitle can show the merchant name.
        refreshTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the views are refilled from Realm each time the fragment comes
        // back to the front.
        fillControls();
    }

    protected void fillControls() {
        if(id == null){
            getMainController().showScreen(68, null);
            return;
        }
        // The operation is looked up by id on each fill, so changes made since the last fill are
        // picked up.
        CustomerOperationRealm customerOperationRealm = Storage.getInstance().getRealm().where(CustomerOperationRealm.class).equalTo("id", id).findFirst();
        if(customerOperationRealm == null){
            getMainController().showScreen(68, null);
            return;
        }


        // Any type other than spend is shown as a cashback accrual.
        if ("spend".equals(customerOperationRealm.getType())) {
            tvTitle.setText(getString(R.string.gift_withdrawn));
            tvCashback.setVisibility(View.GONE);
            // A spend with a coupon shows the gift block instead of the amount line.
            if (customerOperationRealm.getCoupon() != null) {
                layoutGift.setVisibility(View.VISIBLE);
                tvAmount.setVisibility(View.GONE);

                // The coupon value is multiplied by 100 as a long before formatting, so 5 becomes
                // 500. Balance sums are passed unscaled.
                tvCost.setText(Tools.getSumm(customerOperationRealm.getCoupon().getValue() * 100L, merchantRealm.getMerchantCurrency()));
                tvDescr.setText(LangStringRealm.getString(customerOperationRealm.getCoupon().getDescription()));
                if (!CommonsTools.isStringEmpty(customerOperationRealm.getCoupon().getImage())) {
                    Tools.loadSKDImage(getContext(), customerOperationRealm.getCoupon().getImage(), imgGift, R.drawable.placeholder_gifts);
                } else {
                    imgGift.setImageResource(R.drawable.placeholder_gifts);
                }
            } else {
                layoutGift.setVisibility(View.GONE);
                tvAmount.setVisibility(View.VISIBLE);

                tvAmount.setText(getString(R.string.spended) + " " + Tools.getSumm(customerOperationRealm.getBalanceChange(), merchantRealm.getMerchantCurrency()));
            }
        } else {
            tvTitle.setText(getString(R.string.cashback_earned));
            // The check amount is formatted with the commission currency, while the other sums use
            // the merchant currency.
            tvAmount.setText(getString(R.string.purchase_amount) + "\n" + Tools.getSumISO4217(customerOperationRealm.getCheckAmount(), merchantRealm.getCommissionCurrency(), true));
            layoutGift.setVisibility(View.GONE);
            tvCashback.setVisibility(View.VISIBLE);

            if (customerOperationRealm.getCacheBackRate() != null) {
                // This is integer division by 100: a rate of 1250 is shown as 12%, and the
                // remainder is dropped.
                long cacheBackRate = customerOperationRealm.getCacheBackRate() / 100;
                tvCashback.setText(getString(R.string.cashback_upper) + " " + String.valueOf(cacheBackRate) + "%\n" + Tools.getSumm(customerOperationRealm.getBalanceChange(), merchantRealm.getMerchantCurrency()));
            } else {
                // Without a stored rate, only the label and the balance change are shown.
                tvCashback.setText(getString(R.string.cashback_upper) + "\n" + Tools.getSumm(customerOperationRealm.getBalanceChange(), merchantRealm.getMerchantCurrency()));
            }
        }

        // Group balances take priority when both are present. Otherwise the individual before and
        // after balances are used, and the line is hidden when neither pair is complete.
        if (customerOperationRealm.getInitialGroupBalance() != null && customerOperationRealm.getFinalGroupBalance() != null) {
            String balanceStr = String.format(getString(R.string.balance_before_after), Tools.getSumm(customerOperationRealm.getInitialGroupBalance(), merchantRealm.getMerchantCurrency()), Tools.getSumm(customerOperationRealm.getFinalGroupBalance(), merchantRealm.getMerchantCurrency()));
            tvBalance.setVisibility(View.VISIBLE);
            tvBalance.setText(balanceStr);
        } else if (customerOperationRealm.getInitialBalance() != null && customerOperationRealm.getFinalBalance() != null) {
            String balanceStr = String.format(getString(R.string.balance_before_after), Tools.getSumm(customerOperationRealm.getInitialBalance(), merchantRealm.getMerchantCurrency()), Tools.getSumm(customerOperationRealm.getFinalBalance(), merchantRealm.getMerchantCurrency()));
            tvBalance.setVisibility(View.VISIBLE);
            tvBalance.setText(balanceStr);
        } else {
            tvBalance.setVisibility(View.GONE);
        }

        if (customerOperationRealm.getOperator() != null) {
            Tools.loadAvatar(getContext(), customerOperationRealm.getOperator().getId(), imgStaff, R.drawable.chat_avatar);
            // Requests the operator's user data from ChatUserManager alongside the avatar load.
            ChatUserManager.getInstance().getUserData(customerOperationRealm.getOperator().getId());

            if (!CommonsTools.isStringEmpty(customerOperationRealm.getOperator().getName())) {
                tvNameStaff.setText(customerOperationRealm.getOperator().getName());
            } else {
                // With no stored name, the user is fetched from the server by id. A failure leaves
                // the previous text in place.
                new UserAuthCommand(getMainController(), customerOperationRealm.getOperator().getId()).execute(new ASyncServerResponseHandler<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // The reply may arrive after the fragment is detached, so the views are
                        // only touched while it is still added.
                        if(!isAdded()){
                            return;
                        }
                        tvNameStaff.setText(user.name);
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode) {
                    }
                });
            }
        } else {
            // Cleared so that text from an earlier fill does not remain.
            tvNameStaff.setText("");
        }
        // The client is taken from the operation's session and handled like the operator, but
        // without the ChatUserManager call.
        if (customerOperationRealm.getSession() != null && customerOperationRealm.getSession().getClient() != null) {
            Tools.loadAvatar(getContext(), customerOperationRealm.getSession().getClient().getId(), imgClient, R.drawable.chat_avatar);

            if (!CommonsTools.isStringEmpty(customerOperationRealm.getSession().getClient().getName())) {
                tvNameClient.setText(customerOperationRealm.getSession().getClient().getName());
            } else {
                new UserAuthCommand(getMainController(), customerOperationRealm.getSession().getClient().getId()).execute(new ASyncServerResponseHandler<User>() {
                    @Override
                    public void onSuccess(User user) {
                        if(!isAdded()){
                            return;
                        }
                        tvNameClient.setText(user.name);
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode) {
                    }
                });
            }
        } else {
            tvNameClient.setText("");
        }

        // The receipt row is shown only when the operation has receipt text.
        if (customerOperationRealm.getReceipt() != null) {
            tvCheckData.setVisibility(View.VISIBLE);
            tvCheckData.setText(customerOperationRealm.getReceipt());
        } else {
            tvCheckData.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean allowBackPressed() {
        // Back navigation is always allowed from this screen.
        return true;
    }

    @Override
    public String getTitle() {
        // Falls back to the generic title when no merchant was found.
        if(merchantRealm != null){
            return LangStringRealm.getString(merchantRealm.getName());
        }else {
            return getString(R.string.operation_details_title);
        }
    }
}
