/*
 * Shows the authorised client's phone and group balance in the merchant's currency, plus the
 * client's name and avatar when client info exists. The OK button opens screen 68, and
 * allowBackPressed answers false.
 */
package com.cynovel.citynet.skd.fragment.checkout;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientInfo;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BaseFragment;

public class CheckoutClientFragment extends BaseFragment {

    private TextView tvPhone;
    private TextView tvBalance;
    private TextView tvName;
    private ImageView avatar;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkout_client;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvPhone = view.findViewById(R.id.tv_phone);
        tvBalance = view.findViewById(R.id.tv_balance);
        tvName = view.findViewById(R.id.tv_name);
        avatar = view.findViewById(R.id.avatar);

        // A null client language keeps the app's default balance title.
        String lang = Storage.getInstance().getClientSession().client.language;

        String balanceTitle = getString(R.string.merchant_balance);

        if (lang != null) {
            balanceTitle = Tools.getStringLocale(R.string.merchant_balance, lang);
        }

        tvPhone.setText(Tools.getFormattedPhoneNumber(Storage.getInstance().getClientSession().client.phone));

        tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
        tvBalance.setText(balanceTitle+" "+
                Tools.getSumm(Storage.getInstance().getClientSession().groupBalance,
                        Storage.getInstance().getCheckoutSession().merchant.merchantCurrency));

        // Without client info the name is hidden and the avatar is not loaded, so it keeps its
        // layout default.
        ClientInfo clientInfo = Storage.getInstance().getClientSession().client.info;
        if (clientInfo != null) {
            Tools.loadAvatar(getContext(), clientInfo.userID, avatar, R.drawable.chat_avatar);
            tvName.setText(clientInfo.name);
            tvName.setVisibility(View.VISIBLE);
        } else {
            tvName.setVisibility(View.GONE);
        }

        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(
                        68, null
                );
            }
        });
    }


    @Override
    public boolean allowBackPressed() {
        return false;
    }

}
