/*
 * Shows the full details of one customer operation, whose id arrives in the arguments under
 * ARG_ID. onViewCreated reads that id and loads the operation from Realm, and goes back if either
 * is missing. It then fills the date, the operator, the type and amount, the customer phone, the
 * receipt sum and the receipt text once; nothing is refreshed later.
 */
package com.cynovel.citynet.skd.fragment.report;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.manager.chat.ChatUserManager;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;

public class OperationDetailsFragment extends BackButtonToolbarFragment {

    private View layoutOperator;
    private ImageView imgPhoto;
    private TextView tvPhoneOperator;
    private TextView tvOperatorName;
    private TextView tvOperatorPhone;
    private TextView tvDate;

    private TextView tvType;
    private TextView tvPhone;
    private TextView tvCheckInfo;
    private TextView tvBalanceChange;
    private TextView tvCheckData;

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_operation_details;
    }

    @Override
    public String getTitle() {
        return getString(R.string.operation_details_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String id = null;
        Bundle bundle = getCurrentArguments();
        if (bundle != null) {
            id = bundle.getString("ARG_ID", null);
        }
        // Returning right after doBack skips all view setup, so the view fields stay null on both
        // of these paths.
        if (id == null) {
            getMainController().doBack();
            return;
        }
        CustomerOperationRealm operation;
        Realm realm = Storage.getInstance().getRealm();
        operation = realm.where(CustomerOperationRealm.class)
                .equalTo("id", id)
                .findFirst();
        if (operation == null) {
            getMainController().doBack();
            return;
        }
        layoutOperator = view.findViewById(R.id.layout_operator);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        imgPhoto = (ImageView) view.findViewById(R.id.img_photo);
        tvOperatorName = (TextView) view.findViewById(R.id.tv_operator_name);
        tvOperatorPhone = (TextView) view.findViewById(R.id.tv_operator_phone);
        tvType = (TextView) view.findViewById(R.id.tv_type);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvPhoneOperator = (TextView) view.findViewById(R.id.tv_phone_operator);
        tvCheckInfo = (TextView) view.findViewById(R.id.tv_check_info);
        tvBalanceChange = (TextView) view.findViewById(R.id.tv_balance_change);
        tvCheckData = (TextView) view.findViewById(R.id.tv_check_data);
        // The date and time are followed by the localized number label and the mrn, or by the mon
        // when mrn is null.
        String textDate = TimeHelper.getDateTimeForTimestamp(operation.getWhenUpdated());
        if (operation.getMrn() != null) {
            textDate += " " + getString(R.string.operation_details_number) + " " + operation.getMrn();
        } else if (operation.getMon() != null) {
            textDate += " " + getString(R.string.operation_details_number) + " " + operation.getMon();
        }
        tvDate.setText(textDate);
        // For transfer, partner_program and agent_commission the operator block is hidden and only
        // the operator's masked phone shows. Other types show the avatar, formatted phone and
        // name. With no operator, the name and phone are cleared and both views keep their layout
        // visibility.
        if (operation.getOperator() != null) {
            if (operation.getType().equals("transfer") || operation.getType().equals("partner_program") || operation.getType().equals("agent_commission")) {
                layoutOperator.setVisibility(View.GONE);
                tvPhoneOperator.setVisibility(View.VISIBLE);
                tvPhoneOperator.setText(Tools.hidePhone(operation.getOperator().getPhone()));
            } else {
                layoutOperator.setVisibility(View.VISIBLE);
                tvPhoneOperator.setVisibility(View.GONE);
                Tools.loadAvatar(getContext(), operation.getOperator().getId(), imgPhoto, R.drawable.chat_avatar);
                if (!CommonsTools.isStringEmpty(operation.getOperator().getPhone())) {
                    tvOperatorPhone.setText(Tools.getFormattedPhoneNumber(operation.getOperator().getPhone()));
                } else {
                    tvOperatorPhone.setText("");
                }
                ChatUserManager.getInstance().getUserData(operation.getOperator().getId());
                tvOperatorName.setText(operation.getOperator().getName());
            }
        } else {
            tvOperatorName.setText("");
            tvOperatorPhone.setText("");
        }
        tvType.setTypeface(FontHelper.getInstance().getFontCupid());
        // The amount uses the currency of the merchant reached through the operation's session.
        String formattedSumm = Tools.getSumm(operation.getBalanceChange(), operation.getSession().getMerchant().getMerchantCurrency());
        // The type label picks its text and colour by type. A transfer is read by the sign of the
        // balance change: +30 shows as accepted in the accumulate colour, while -30 or 0 shows as
        // shared in the spend colour. An unknown type shows the raw type string with no amount.
        if (operation.getType().equals("accumulate")) {
            tvType.setTextColor(Tools.getColor(R.color.accumulate));
            tvType.setText(getString(R.string.operation_details_type_accumulate) + " " + formattedSumm);
        } else if (operation.getType().equals("spend")) {
            tvType.setTextColor(Tools.getColor(R.color.spend));
            tvType.setText(getString(R.string.operation_details_type_redemption) + " " + formattedSumm);
        } else if (operation.getType().equals("transfer")) {
            if (operation.getBalanceChange() > 0) {
                tvType.setTextColor(Tools.getColor(R.color.accumulate));
                tvType.setText(getString(R.string.operation_details_type_accepted) + " " + formattedSumm);
            } else {
                tvType.setTextColor(Tools.getColor(R.color.spend));
                tvType.setText(getString(R.string.operation_details_type_shared) + " " + formattedSumm);
            }
        } else if (operation.getType().equals("partner_program") || operation.getType().equals("agent_commission")) {
            tvType.setTextColor(Tools.getColor(R.color.accumulate));
            tvType.setText(getString(R.string.operation_details_type_accepted) + " " + formattedSumm);
        } else if (operation.getType().equals("merchant_gift")) {
            tvType.setTextColor(Tools.getColor(R.color.accumulate));
            tvType.setText(getString(R.string.gift) + " " + formattedSumm);
        } else {
            tvType.setTextColor(Tools.getColor(R.color.accumulate));
            tvType.setText(operation.getType());
        }
        tvPhone.setText(Tools.hidePhone(operation.getSession().getPhone()));
        // The receipt line needs both a check amount and an mrn. The check sum is formatted as
        // rubles whatever the merchant's currency, and without both values the line is hidden.
        if (operation.getCheckAmount() != null && operation.getMrn() != null) {
            String formattedCheckSumm = Tools.getSumm(operation.getCheckAmount().longValue(), "ruble");
            tvCheckInfo.setText(String.format(getString(R.string.operation_details_check_info), String.valueOf(operation.getMrn()), formattedCheckSumm));
        } else {
            tvCheckInfo.setVisibility(View.GONE);
        }
        // This view is filled with the formatted balance change but stays hidden.
        tvBalanceChange.setVisibility(View.GONE);
        tvBalanceChange.setTypeface(FontHelper.getInstance().getFontCupid());
        tvBalanceChange.setText(Tools.getSumm(operation.getBalanceChange(), operation.getSession().getMerchant().getMerchantCurrency()));
        // Receipt text is shown as stored; when there is none the view is hidden.
        if (operation.getReceipt() != null) {
            tvCheckData.setText(operation.getReceipt());
        } else {
            tvCheckData.setVisibility(View.GONE);
        }
    }
}
