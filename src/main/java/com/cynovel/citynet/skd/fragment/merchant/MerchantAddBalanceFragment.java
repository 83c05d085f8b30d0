/*
 * Lets a merchant top up their balance through Google Pay. The typed sum is checked and turned
 * into hundredths, and then a payment is requested. The Google Pay button appears only once the
 * base class calls onGooglePayReady. When payment completes, the stored amount is sent with
 * EditMerchantBalanceCommand. The returned merchant is saved through MerchantsManager, and after
 * that a success message shows and screen 74 opens. The field that carries the amount between
 * pay() and onGooglePayed must be set before the payment starts.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.fragment.base.GooglePayFragment;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.EditMerchantBalanceCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.ProfileView;
import com.cynovel.commons.network.ASyncServerResponseHandler;

public class MerchantAddBalanceFragment extends GooglePayFragment {

    private ProfileView profileView;
    MerchantRealm merchantRealm;


    private EditText edSum;
    private View buttonGooglePay;

    private boolean googlePayReady = false;
    private long amount = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merchant_add_balance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The flag is reset and the button is bound before super.onViewCreated, so the button
        // field is already set should onGooglePayReady be called during the base setup.
        googlePayReady = false;
        buttonGooglePay = view.findViewById(R.id.button_google_pay);
        super.onViewCreated(view, savedInstanceState);

        buttonGooglePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        edSum = view.findViewById(R.id.ed_sum);

        profileView = view.findViewById(R.id.layout_profile);
        profileView.init(getMainController(), false);

        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        // When the merchant is missing the screen leaves for screen 68, but the pay button
        // listener is already attached.
        if (merchantRealm == null) {
            getMainController().showScreen(68, null);
            return;
        }

        refreshTitle();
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

    private void pay() {
        String str = edSum.getText().toString();
        float summ;
        try {
            // Empty or non-numeric text throws here and gets the same message as a zero sum.
            summ = Float.parseFloat(str);
        } catch (Exception e) {
            getMainController().showError(null, getString(R.string.merchant_sum_is_empty));
            return;
        }
        if (summ <= 0) {
            getMainController().showError(null, getString(R.string.merchant_sum_is_empty));
            return;
        }
        // The sum in hundredths: "25.5" becomes 2550. It is kept in the field because the payment
        // result arrives later in onGooglePayed.
        amount = Math.round(summ * 100.0);
        requestPayment();
    }

    @Override
    protected void onGooglePayed(String data) {
        getMainController().showActivityProgress();
        PostBalance balanceParam = new PostBalance();
        // Only the balance change is sent. The data string from Google Pay is not passed into the
        // request.
        balanceParam.balanceChange = amount;
        EditMerchantBalanceCommand editMerchantBalanceCommand = new EditMerchantBalanceCommand(getMainController(), Storage.getInstance().getMerchantId(), balanceParam);
        editMerchantBalanceCommand.execute(new ASyncServerResponseHandler<Merchant>() {
            @Override
            public void onSuccess(Merchant object) {
                // The merchant record is refreshed before the message and navigation, which run
                // whatever error flag the refresh reports.
                MerchantsManager.getInstance().addMerchant(object, false, false, new OnDataRefreshedListener() {
                    @Override
                    public void onDataRefreshed(boolean error) {
                        getMainController().hideActivityProgress();
                        // showError is used here to show the success text.
                        getMainController().showError(null,  Tools.getString(R.string.merchant_add_balance_success));
                        getMainController().showScreen(74, null);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                getMainController().hideActivityProgress();
                getMainController().showError(null, Tools.getCommonErrorString(errorCode));
            }
        }, false);
    }

    @Override
    protected void onGooglePayReady() {
        googlePayReady = true;
        // The button stays hidden until the base class reports Google Pay as ready.
        buttonGooglePay.setVisibility(View.VISIBLE);
    }
}
