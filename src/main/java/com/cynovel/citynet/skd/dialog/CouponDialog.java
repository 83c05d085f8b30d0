/*
 * Shows one coupon, taken from either a Coupon or a CouponRealm, with its description, image and
 * cost, and lets the user confirm receiving it only when the given balance covers that cost. The
 * caller first calls one of the init overloads, which store the coupon, list position, balance,
 * currency and listener. onCreateDialog then reads those fields to build the view. The cost is the
 * coupon value times 100, and it is compared with and formatted in the same units as balance. OK
 * dismisses the dialog and hands the stored position back through CouponDialogListener, while
 * Cancel only dismisses.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.realm.CouponRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

public class CouponDialog extends BaseDialog {

    /**
     * Callback for the OK button; it receives the position passed to init unchanged.
     */
    public interface CouponDialogListener {
        void onReceiveCouponClicked(int position);
    }

    private CouponDialogListener listener = null;
    private Coupon coupon = null;
    /**
     * Stays -1 until init runs; it is only passed back to the listener, never interpreted here.
     */
    private int position = -1;
    /**
     * Compared against value * 100. A negative balance hides both the OK button and the shortfall
     * text, leaving only Cancel.
     */
    private long balance = 0;
    private String currency = null;
    private CouponRealm couponRealm = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither init overload has run. These fields are not saved to the Bundle, so a recreated
        // dialog also lands here. The dialog dismisses itself and returns an empty Dialog so the
        // framework still gets a non-null result.
        if (coupon == null && couponRealm == null) {
            dismiss();
            return new Dialog(getActivity());
        }
        setCancelable(true);
        View v = CommonsTools.inflate(R.layout.dialog_coupon);
        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        TextView tvCost = (TextView) v.findViewById(R.id.tv_cost);
        tvCost.setTypeface(FontHelper.getInstance().getFontCupid());
        TextView tvNotEnough = (TextView) v.findViewById(R.id.tv_not_enough);
        tvNotEnough.setTypeface(FontHelper.getInstance().getFontCupid());
        final View btOk = v.findViewById(R.id.bt_ok);
        final View btCancel = v.findViewById(R.id.bt_cancel);

        // A Coupon takes precedence; the CouponRealm branch runs only when no Coupon was given, so
        // if both init overloads were called the Coupon is shown.
        if (coupon != null) {
            if (!CommonsTools.isStringEmpty(LanguageString.getString(coupon.description))) {
                tvTitle.setText(LanguageString.getString(coupon.description));
            } else {
                tvTitle.setText("");
            }

            // The displayed cost is value * 100 in the chosen currency; for example, value 5 gives
            // 500 passed to Tools.getSumm.
            tvCost.setText(Tools.getSumm(coupon.value * 100L, currency));
            if (balance >= 0) {
                // With enough balance, OK stays visible. Otherwise the shortfall is shown: value 5
                // and balance 320 give 500 - 320 = 180, which is formatted into gift_not_enough.
                // OK and its divider are then hidden.
                if (balance >= coupon.value * 100L) {
                    tvNotEnough.setVisibility(View.GONE);
                    btOk.setVisibility(View.VISIBLE);
                } else {
                    long sum = coupon.value * 100L - balance;
                    String summ = Tools.getSumm(sum, currency);
                    tvNotEnough.setText(String.format(getString(R.string.gift_not_enough), summ));
                    tvNotEnough.setVisibility(View.VISIBLE);
                    btOk.setVisibility(View.GONE);
                    v.findViewById(R.id.buttons_divider).setVisibility(View.GONE);
                }
            } else {
                // Negative balance: no purchase is offered and no shortfall is computed.
                tvNotEnough.setVisibility(View.GONE);
                btOk.setVisibility(View.GONE);
                v.findViewById(R.id.buttons_divider).setVisibility(View.GONE);
            }
            // An empty image path falls back to the gifts placeholder, the same drawable the
            // loader gets as its placeholder.
            if (!CommonsTools.isStringEmpty(coupon.image)) {
                Tools.loadSKDImage(getContext(), coupon.image, image, R.drawable.placeholder_gifts);
            } else {
                image.setImageResource(R.drawable.placeholder_gifts);
            }
        } else if (couponRealm != null) {
            if (!CommonsTools.isStringEmpty(LangStringRealm.getString(couponRealm.getDescription()))) {
                tvTitle.setText(LangStringRealm.getString(couponRealm.getDescription()));
            } else {
                tvTitle.setText("");
            }

            tvCost.setText(Tools.getSumm(couponRealm.getValue() * 100L, currency));
            if (balance >= 0) {
                if (balance >= couponRealm.getValue() * 100L) {
                    tvNotEnough.setVisibility(View.GONE);
                    btOk.setVisibility(View.VISIBLE);
                } else {
                    long sum = couponRealm.getValue() * 100L - balance;
                    String summ = Tools.getSumm(sum, currency);
                    tvNotEnough.setText(String.format(getString(R.string.gift_not_enough), summ));
                    tvNotEnough.setVisibility(View.VISIBLE);
                    btOk.setVisibility(View.GONE);
                    v.findViewById(R.id.buttons_divider).setVisibility(View.GONE);
                }
            } else {
                tvNotEnough.setVisibility(View.GONE);
                btOk.setVisibility(View.GONE);
                v.findViewById(R.id.buttons_divider).setVisibility(View.GONE);
            }
            if (!CommonsTools.isStringEmpty(couponRealm.getImage())) {
                Tools.loadSKDImage(getContext(), couponRealm.getImage(), image, R.drawable.placeholder_gifts);
            } else {
                image.setImageResource(R.drawable.placeholder_gifts);
            }
        }
        btOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; with a null listener OK just
                // closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onReceiveCouponClicked(position);
                }
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        builder.setCancelable(true);
        return builder.create();
    }

    /**
     * Chainable setter for the Realm-backed coupon, to be called before the dialog is shown; the
     * Coupon overload below stores the same fields.
     */
    public CouponDialog init(CouponRealm couponRealm, int position, long balance, String currency, CouponDialogListener listener) {
        this.couponRealm = couponRealm;
        this.position = position;
        this.balance = balance;
        this.listener = listener;
        this.currency = currency;
        return this;
    }

    public CouponDialog init(Coupon coupon, int position, long balance, String currency, CouponDialogListener listener) {
        this.coupon = coupon;
        this.position = position;
        this.balance = balance;
        this.listener = listener;
        this.currency = currency;
        return this;
    }
}
