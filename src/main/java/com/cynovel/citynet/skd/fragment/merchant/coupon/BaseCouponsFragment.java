/*
 * Base list screen for coupons: it sets up a vertical RecyclerView and an empty-state text, and
 * defines the ViewHolder for a coupon card. The card's edit button and the card itself use click
 * listeners that subclasses supply. Pressing add clears the picked bitmap in Storage before
 * calling onAddClicked, so the editor does not start with an image left over from an earlier edit.
 */
package com.cynovel.citynet.skd.fragment.merchant.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;

public abstract class BaseCouponsFragment extends BackButtonToolbarFragment {

    protected RecyclerView recyclerView = null;
    protected TextView tvEmpty = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupons;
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

        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A zero change duration makes item updates redraw at once instead of cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0);

        view.findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Storage.getInstance().setBitmapCoupon(null);
                onAddClicked();
            }
        });

        tvEmpty = view.findViewById(R.id.tv_empty);
    }

    protected abstract void onAddClicked();

    @Override
    public String getTitle() {
        return getString(R.string.merchant_coupons);
    }

    /**
     * Both listener getters are called from the constructor for every new holder, so a subclass
     * must be able to return them as soon as the first holder is built. The listeners receive only
     * the clicked view, so the subclass maps it to a coupon itself.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView img;
        protected TextView tvTitle, tvCost, tvNotEnough;
        protected View buttonEdit;
        protected TextView buttonGift;
        protected CardView card;

        public ViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            tvTitle = itemView.findViewById(R.id.tv_title);

            tvCost = itemView.findViewById(R.id.tv_cost);
            // tvCost and tvNotEnough use the font from FontHelper; the other texts keep the
            // layout's font.
            tvCost.setTypeface(FontHelper.getInstance().getFontCupid());

            tvNotEnough = itemView.findViewById(R.id.tv_not_enough);
            tvNotEnough.setTypeface(FontHelper.getInstance().getFontCupid());

            buttonGift = itemView.findViewById(R.id.button_gift);
            card = itemView.findViewById(R.id.card);

            buttonEdit = itemView.findViewById(R.id.button_edit);
            buttonEdit.setOnClickListener(getEditClickListener());
            // The edit button is shown on every card built by this holder.
            buttonEdit.setVisibility(View.VISIBLE);

            card.setOnClickListener(getViewClickListener());
            // CardView takes elevation in pixels, so 8 is not scaled by screen density.
            card.setCardElevation(8);
            card.setCardBackgroundColor(Tools.getColor(R.color.background_common));
        }
    }

    protected abstract View.OnClickListener getEditClickListener();

    protected abstract View.OnClickListener getViewClickListener();
}
