/*
 * Lets the user pick a catalog type from a list in a cancelable dialog and passes the chosen type
 * string to an optional listener. The rows come from CatalogTypesManager's singleton list through
 * the inner Adapter, and a click looks up the type at the same position in that list. Both a pick
 * and cancel go through onButtonClicked. It always dismisses but notifies only for a non-null
 * type, so cancel gives no callback.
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
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.dialog.BaseDialog;
import com.cynovel.commons.utils.CommonsTools;

import java.util.ArrayList;

public class CatalogTypeDialog extends BaseDialog {

    public interface CatalogTypeListener {
        void onCatalogTypeChoosed(String discountType);
    }

    private CatalogTypeListener listener = null;

    public CatalogTypeDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        View cv = CommonsTools.inflate(R.layout.dialog_discount_type);

        ListView listView = cv.findViewById(R.id.list);
        listView.setAdapter(new Adapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is mapped through the manager's list, which the adapter also shows.
                // Both must hold the same order for the clicked row's type to be the one reported.
                onButtonClicked(CatalogTypesManager.getInstance().getArrayTypes().get(position).type);
            }
        });

        TextView tvTitle = cv.findViewById(R.id.tv_dlg_title);
        tvTitle.setText(getString(R.string.catalog_type));

        cv.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(null);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(cv);
        return builder.create();
    }

    /**
     * A null argument means cancel: the dialog closes and the listener is skipped. A pick with no
     * listener set also just closes it.
     */
    private void onButtonClicked(String e) {
        dismiss();
        if (e!=null && listener !=null) listener.onCatalogTypeChoosed(e);
    }

    public CatalogTypeDialog listener(CatalogTypeListener listener) {
        this.listener = listener;
        return this;
    }

    private class Adapter extends BaseAdapter {

        /**
         * Taken once when the adapter is built; getCount, getItem and getView all read this list.
         */
        private ArrayList<CatalogTypesManager.CatalogType> types;

        public Adapter() {
            types = CatalogTypesManager.getInstance().getArrayTypes();
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int i) {
            return types.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused when one is given, so each field set below must be set in
            // both branches to avoid stale content.
            if (view == null)
                view = CommonsTools.inflate(R.layout.list_item_coupon_type);
            CatalogTypesManager.CatalogType t = types.get(i);
            ImageView v = view.findViewById(R.id.icon);
            // A resIcon of 0 means no icon. INVISIBLE rather than GONE keeps the icon's space, so
            // rows without an icon keep the same layout as rows with one.
            if (t.resIcon!=0) {
                v.setVisibility(View.VISIBLE);
                v.setImageResource(t.resIcon);
                // Multiplies the icon's colors by the accent color.
                v.setColorFilter(Tools.getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
            TextView tv = view.findViewById(R.id.tv_name);
            tv.setText(t.name);
            return view;
        }
    }
}
