/*
 * Shows the cashback a merchant is about to credit for a scanned receipt, then posts it to the
 * server as a balance change. On view creation it loads the current merchant from Realm through
 * Storage. It reads the CheckScannerData held in Storage and turns the receipt sum into minor
 * units, a cashback amount and a PostBalance request. Pressing add sends that request with
 * BalanceCommand. On success it stores the returned ClientSession, builds an operation bundle,
 * refreshes the merchant when one is returned and opens screen 156. The client panel is filled
 * from the session's client info, or is fetched from the server when that info is absent.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.CheckScannerData;
import com.cynovel.citynet.skd.data.model.ClientInfo;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.BalanceCommand;
import com.cynovel.citynet.skd.utils.BalanceHelper;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;

public class AddBonusesFragment extends BackButtonToolbarFragment {

    /**
     * Realm record of the merchant whose id Storage holds; getTitle checks it for null because the
     * lookup can fail.
     */
    MerchantRealm merchantRealm;
    /**
     * Cashback to credit, in the same hundredths units as checkAmount; it stays 0 when no scan
     * data is stored.
     */
    private long amount = 0;

    private TextView tvBalance;
    private TextView tvCashback;
    private TextView tvAmount;

    private View buttonAdd;

    /**
     * Request body for accumulate(); it is built only in onViewCreated, and only when scan data
     * exists.
     */
    private PostBalance postBalance = null;

    private View layoutClient;

    private ImageView imageClient;
    private TextView tvClientName;
    private TextView tvClientPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_bonuses;
    }

    @Override
    public boolean allowBackPressed() {
        // Back goes to the merchant screen by hand, and false is handed back to the base class.
        MerchantHelper.openMerchantPro(getMainController(), Storage.getInstance().getMerchantId());
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        // Without a merchant the fragment leaves for screen 68 before any view is bound, so the
        // rest of the setup never runs.
        if (merchantRealm == null) {
            getMainController().showScreen(68, null);
            return;
        }
        layoutClient = view.findViewById(R.id.layout_client_info);
        imageClient = view.findViewById(R.id.img_client);
        tvClientName = view.findViewById(R.id.tv_name_client);
        tvClientPhone = view.findViewById(R.id.tv_client_phone);

        tvBalance = view.findViewById(R.id.tv_balance);
        tvAmount = view.findViewById(R.id.tv_amount);

        tvCashback = view.findViewById(R.id.tv_cashback);
        buttonAdd = view.findViewById(R.id.button_add_bonuses);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accumulate();
            }
        });
        tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
        tvAmount.setTypeface(FontHelper.getInstance().getFontCupid());
        tvCashback.setTypeface(FontHelper.getInstance().getFontCupid());

        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MerchantHelper.openMerchantPro(getMainController(), Storage.getInstance().getMerchantId());
            }
        });

        // The balance shown is the group balance of the stored client session, formatted in the
        // merchant's currency.
        tvBalance.setText(getString(R.string.merchant_balance) + " " + Tools.getSumm(Storage.getInstance().getClientSession().groupBalance, merchantRealm.getMerchantCurrency()));
        CheckScannerData checkScannerData = Storage.getInstance().getCheckScannerData();
        if (checkScannerData != null) {
            float summ = checkScannerData.summ;
            long cashbackPercent = merchantRealm.getCashBackRate();
            // The float sum becomes hundredths, so 123.45 turns into 12345.
            long checkAmount = Math.round(summ * 100.0);
            // The rate counts hundredths of a percent here. A rate of 500 with checkAmount 12345
            // gives 500 * 12345 / 10000 = 617, and the integer division drops the remainder.
            amount = cashbackPercent * checkAmount / 10000;
            postBalance = new PostBalance();
            postBalance.balanceChange = amount;
            postBalance.checkAmount = checkAmount;
            // The raw QR text goes along as the receipt.
            postBalance.receipt = checkScannerData.data;
            tvCashback.setText(getString(R.string.cashback_upper) + "\n" + Tools.getSumm(amount, merchantRealm.getMerchantCurrency()));
            // The purchase amount is formatted with the commission currency, while the cashback
            // uses the merchant currency.
            tvAmount.setText(getString(R.string.purchase_amount) + "\n" + Tools.getSumISO4217(checkAmount, merchantRealm.getCommissionCurrency(), true));
        }
        refreshClientInfo();
        refreshTitle();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected boolean isKeepAliveEnabled() {
        return true;
    }

    private void refreshClientInfo() {
        // The panel stays hidden unless the session has a client who is authenticated.
        if (Storage.getInstance().getClientSession().client == null || !Storage.getInstance().getClientSession().client.authed) {
            layoutClient.setVisibility(View.GONE);
            return;
        }
        ClientInfo clientInfo = Storage.getInstance().getClientSession().client.info;
        layoutClient.setVisibility(View.VISIBLE);
        // Cached info is used when present; otherwise the user is fetched by arsID and the panel
        // is filled in once the response arrives.
        if (clientInfo != null) {
            Tools.loadAvatar(getContext(), clientInfo.userID, imageClient, R.drawable.chat_avatar);
            tvClientName.setText(clientInfo.name);
            tvClientPhone.setVisibility(View.GONE);
        } else {
            UserAuthCommand userAuthCommand = new UserAuthCommand(getMainController(), Storage.getInstance().getClientSession().client.arsID);
            userAuthCommand.execute(new ASyncServerResponseHandler<User>() {
                @Override
                public void onSuccess(User object) {
                    // The response can arrive after the fragment has been detached, so the views
                    // are only touched while it is still added.
                    if (!isAdded()) {
                        return;
                    }
                    Tools.loadAvatar(getContext(), object.id, imageClient, R.drawable.chat_avatar);
                    tvClientName.setText(object.name);
                    tvClientPhone.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Throwable e, int errorCode) {

                }
            });
        }
    }

    private void accumulate() {
        getMainController().showActivityProgress();
        // The PostBalance built in onViewCreated is sent with the stored merchant and session ids.
        // The progress indicator shown just before is hidden on every path of the handler that
        // runs after the isAdded check.
        BalanceCommand balanceCommand = new BalanceCommand(getMainController(), Storage.getInstance().getMerchantId(), Storage.getInstance().getSessionId(), postBalance, true);
        balanceCommand.execute(new ASyncServerResponseHandler<ClientSession>() {
            @Override
            public void onSuccess(final ClientSession object) {
                // Progress stays visible if the fragment was detached before the response came
                // back.
                if (!isAdded()) {
                    return;
                }
                // The balance before the change is rebuilt from the server's new balance. A
                // returned groupBalance of 1500 with a change of 617 gives 883 before and 1500
                // after.
                final Bundle args = Args.createOperationBundle("accumulate",
                        null, postBalance.checkAmount,
                        postBalance.balanceChange,
                        object.groupBalance - postBalance.balanceChange,
                        object.groupBalance,
                        postBalance.receipt);
                Storage.getInstance().setClientSession(object);
                refreshClientInfo();
                if (object.merchant != null) {
                    // When a merchant comes back it is stored first, and screen 156 opens only
                    // after that refresh, whatever its error flag says.
                    MerchantsManager.getInstance().addMerchant(object.merchant, false, false, new OnDataRefreshedListener() {
                        @Override
                        public void onDataRefreshed(boolean error) {
                            getMainController().hideActivityProgress();
                            getMainController().showScreen(156, args);
                        }
                    });
                } else {
                    getMainController().hideActivityProgress();
                    getMainController().showScreen(156, args);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                getMainController().hideActivityProgress();
                // BalanceHelper turns the error code into the message shown to the user.
                BalanceHelper.showError(getMainController(), errorCode);
            }
        }, false);
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public String getTitle() {
        if (merchantRealm != null) {
            return LangStringRealm.getString(merchantRealm.getName());
        }
        return getString(R.string.app_name);
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

}
