/*
 * Lists the coupons held in memory in the shared Storage singleton, sorted by ascending value on
 * every resume, and lets the merchant view, edit or delete them. The adapter reads that Storage
 * list directly on each count and bind, so the sort and any removal act on the same list the rows
 * show. Each row carries its list position as a tag. The view listener opens a CouponDialog for
 * that entry. The edit listener offers change, which opens the editor screen with the position, or
 * delete, which removes the entry in place and refreshes.
 */
package com.cynovel.citynet.skd.fragment.merchant.coupon;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.dialog.CouponDialog;
import com.cynovel.citynet.skd.dialog.ThreeButtonsDialog;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;

import java.util.Collections;
import java.util.Comparator;

public class CouponsCreateFragment extends BaseCouponsFragment {

    /**
     * Recreated on each resume; the delete branch uses it to refresh the rows and the empty label.
     */
    private Adapter adapter = null;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void onAddClicked() {
        // Opens the editor screen with no arguments, unlike the change action, which passes a
        // position bundle.
        getMainController().showScreen(145, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sorts the Storage list in place, so row positions index this order: values 50, 10, 30
        // become 10, 30, 50, and position 0 then means the value-10 coupon.
        if (Storage.getInstance().getCoupons() != null) {
            Collections.sort(Storage.getInstance().getCoupons(), new Comparator<Coupon>() {
                @Override
                public int compare(Coupon coupon, Coupon t1) {
                    // Long.compare gives ascending order without the overflow a subtraction could
                    // hit.
                    return Long.compare(coupon.value, t1.value);
                }
            });
        }

        // A fresh adapter is attached on every resume, so the rows and the empty label follow the
        // Storage list as it stands when the screen returns.
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View.OnClickListener getEditClickListener() {
        return editClickListener;
    }

    @Override
    protected View.OnClickListener getViewClickListener() {
        return viewClickListener;
    }

    private class ViewHolderGift extends ViewHolder {

        public ViewHolderGift(View itemView) {
            super(itemView);
        }

        public void onBind(final Coupon coupon, final int position) {
            // The position goes on both the card and the edit button so the shared listeners can
            // find the coupon from the clicked view alone.
            card.setTag(R.id.position, position);
            buttonEdit.setTag(R.id.position, position);

            // A missing or empty localized description gives a blank title, so a recycled row
            // never keeps an older title.
            if (!CommonsTools.isStringEmpty(LanguageString.getString(coupon.description))) {
                tvTitle.setText(LanguageString.getString(coupon.description));
            } else {
                tvTitle.setText("");
            }

            // The value is scaled by 100 before formatting, e.g. 25 is passed as 2500, with a null
            // second argument.
            tvCost.setText(Tools.getSumm(coupon.value * 100L, null));

            // Both views are hidden on every bind, so recycled holders never show them in this
            // list.
            buttonGift.setVisibility(View.GONE);
            tvNotEnough.setVisibility(View.GONE);

            if (!CommonsTools.isStringEmpty(coupon.image)) {
                Tools.loadSKDImage(getContext(), coupon.image, img, R.drawable.placeholder_gifts);
            } else {
                // The placeholder is set explicitly so a recycled row does not keep the previous
                // coupon's image.
                img.setImageResource(R.drawable.placeholder_gifts);
            }

        }
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolderGift> {

        @Override
        public ViewHolderGift onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new ViewHolderGift(CommonsTools.inflate(R.layout.list_item_customer_merchant_gift, parent));
        }

        @Override
        public void onBindViewHolder(final ViewHolderGift holder, final int position) {
            // Each bind reads the Storage list at the given position, so the list must not change
            // size without notifying the adapter.
            holder.onBind(Storage.getInstance().getCoupons().get(position), position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, which makes the empty label visible.
            return (Storage.getInstance().getCoupons() == null ? 0 : Storage.getInstance().getCoupons().size());
        }

    }

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Object o = view.getTag(R.id.position);
            // A missing or non-Integer tag means the click is ignored.
            if (o != null && o instanceof Integer) {
                int position = (int) o;
                Coupon coupon = Storage.getInstance().getCoupons().get(position);
                // Passes the row position, -1L and two nulls to init, then shows the dialog from
                // this fragment.
                new CouponDialog().init(coupon, position, -1L, null, null).show(CouponsCreateFragment.this);
            }
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Object o = view.getTag(R.id.position);
            if (o != null && o instanceof Integer) {
                final int position = (int) o;
                new ThreeButtonsDialog()
                    .descr(getString(R.string.editor_dialog_do))
                    .positive(getString(R.string.common_words_change))
                    .negative(getString(R.string.common_words_delete))
                    .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                        @Override
                        public void onButtonClicked(final int id, final int buttonId) {
                            // buttonId 1 clears the stored coupon bitmap and opens the editor with
                            // the tapped position. 2 deletes the entry. Any other id does nothing.
                            switch (buttonId) {
                                case 1:
                                    Storage.getInstance().setBitmapCoupon(null);
                                    getMainController().showScreen(145, Args.createPositionBundle(position));
                                    break;
                                case 2:
                                    // Removal shifts later entries down by one.
                                    // notifyDataSetChanged rebinds every row, which rewrites the
                                    // position tags: removing index 1 of 3 turns the old index 2
                                    // into 1.
                                    Storage.getInstance().getCoupons().remove(position);
                                    adapter.notifyDataSetChanged();
                                    tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                    break;
                            }

                        }
                    })
                    .show(CouponsCreateFragment.this);
            }
        }
    };

}
