/*
 * Lists the coupon types from CouponsManager, each with a tinted icon and a name, and reports the
 * chosen type's couponType string to DiscountTypeListener. The inner Adapter captures the list
 * when the dialog is built. The item-click handler fetches getCouponTypes() again and indexes it
 * by the clicked position, so both lists must hold the same items in the same order. Cancel passes
 * null to onButtonClicked, which then closes without a callback.
 */
package com.cynovel.citynet.skd.dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.CouponDisplay;
import com.cynovel.citynet.skd.manager.CouponsManager;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

import java.util.ArrayList;

public class DiscountTypeDialog extends BaseDialog {

    public interface DiscountTypeListener {
        public void onDiscountTypeChoosed(String type);
    }

    private DiscountTypeListener listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        View v = CommonsTools.inflate(R.layout.dialog_discount_type);
        ListView list = (ListView) v.findViewById(R.id.list);
        list.setAdapter(new Adapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type is looked up again from CouponsManager by the clicked index, not read
                // from the adapter.
                onButtonClicked(((CouponDisplay) CouponsManager.getInstance().getCouponTypes().get(position)).couponType);
            }
        });
        v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked(null);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    /**
     * Always dismisses, and notifies only for a non-null type and a set listener.
     */
    private void onButtonClicked(String value) {
        dismiss();
        if (value != null && listener != null) {
            listener.onDiscountTypeChoosed(value);
        }
    }

    public DiscountTypeDialog listener(DiscountTypeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Backs the list with the coupon-type list captured at construction; item ids are simply
     * positions.
     */
    private class Adapter extends BaseAdapter {

        private ArrayList<CouponDisplay> coupons = null;

        public Adapter() {
            coupons = CouponsManager.getInstance().getCouponTypes();
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given. A reused row has its icon, tint and
            // name rebound below, so no stale data remains.
            if (convertView == null) {
                convertView = CommonsTools.inflate(R.layout.list_item_coupon_type);
            }
            CouponDisplay item = coupons.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            icon.setImageResource(item.resIcon);
            // MULTIPLY blends the icon's pixels with the accent color, tinting it toward that
            // color.
            icon.setColorFilter(Tools.getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
            return convertView;
        }
    }
}
