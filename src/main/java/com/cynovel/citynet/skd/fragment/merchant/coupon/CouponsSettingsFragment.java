/*
 * Shows the current merchant's coupons from the Realm database, sorted by ascending value, through
 * an auto-updating RealmRecyclerViewAdapter, and lets the merchant view, edit or delete them.
 * onViewCreated looks up the MerchantRealm by the merchant id in Storage and goes back if it is
 * not found. onResume builds the adapter only when the merchant exists. Rows are tagged with
 * coupon ids rather than positions, so the listeners re-query the merchant's coupons by id.
 * Deleting first calls the server through DeleteCouponCommand. Only on success does it remove the
 * coupon in an async Realm transaction, after which the live results drop the row and the empty
 * label is recomputed.
 */
package com.cynovel.citynet.skd.fragment.merchant.coupon;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.CouponRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.CouponDialog;
import com.cynovel.citynet.skd.dialog.ThreeButtonsDialog;
import com.cynovel.citynet.skd.network.commands.coupon.DeleteCouponCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

public class CouponsSettingsFragment extends BaseCouponsFragment {

    protected class Adapter extends RealmRecyclerViewAdapter<CouponRealm, ViewHolderGift> {
        public Adapter(@Nullable final OrderedRealmCollection<CouponRealm> data) {
            // The second argument enables auto-update, so Realm changes to the collection refresh
            // the rows without manual notify calls.
            super(data, true);
        }

        @Override
        public ViewHolderGift onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new ViewHolderGift(CommonsTools.inflate(R.layout.list_item_customer_merchant_gift, parent));
        }

        @Override
        public void onBindViewHolder(final ViewHolderGift holder, final int position) {
            // getItem reads from the live collection, which already reflects deletions made in
            // Realm.
            holder.onBind(getItem(position), position);
        }
    }

    /**
     * Loaded once in onViewCreated; null means no merchant matched the stored id.
     */
    private MerchantRealm merchantRealm = null;
    private Adapter adapter = null;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findFirst returns null when no merchant has the id held in Storage.
        merchantRealm = Storage.getInstance().getRealm()
            .where(MerchantRealm.class)
            .equalTo("id", Storage.getInstance().getMerchantId())
            .findFirst();

        if (merchantRealm == null) {
            // Navigation back does not stop the lifecycle here, so onResume repeats the null
            // check.
            getMainController().doBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a merchant no adapter is attached, and the list and empty label stay as they
        // are.
        if (merchantRealm == null) {
            return;
        }

        // sort("value") is ascending, e.g. values 30, 5, 12 list as 5, 12, 30, and the sorted
        // results stay live.
        adapter = new Adapter(merchantRealm.getCoupons().sort("value"));
        recyclerView.setAdapter(adapter);
        tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAddClicked() {
        // Opens the editor screen with no arguments; the change action passes an id bundle
        // instead.
        getMainController().showScreen(147, null);
    }

    @Override
    protected View.OnClickListener getEditClickListener() {
        return editClickListener;
    }

    @Override
    protected View.OnClickListener getViewClickListener() {
        return viewClickListener;
    }

    @Override
    protected boolean isKeepAliveEnabled() {
        return true;
    }

    private class ViewHolderGift extends ViewHolder {

        public ViewHolderGift(final View itemView) {
            super(itemView);
        }

        public void onBind(final CouponRealm coupon, final int position) {
            // Ids stay valid while the live list shrinks or reorders, which positions would not.
            card.setTag(R.id.id, coupon.getId());
            buttonEdit.setTag(R.id.id, coupon.getId());

            if (!CommonsTools.isStringEmpty(LangStringRealm.getString(coupon.getDescription()))) {
                tvTitle.setText(LangStringRealm.getString(coupon.getDescription()));
            } else {
                tvTitle.setText("");
            }

            // The value is scaled by 100 before formatting, e.g. 15 is passed as 1500, along with
            // the merchant's currency.
            tvCost.setText(Tools.getSumm(coupon.getValue() * 100L, merchantRealm.getMerchantCurrency()));

            buttonGift.setVisibility(View.GONE);
            tvNotEnough.setVisibility(View.GONE);

            if (!CommonsTools.isStringEmpty(coupon.getImage())) {
                Tools.loadSKDImage(getContext(), coupon.getImage(), img, R.drawable.placeholder_gifts);
            } else {
                img.setImageResource(R.drawable.placeholder_gifts);
            }

        }
    }

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Object o = view.getTag(R.id.id);
            if (o != null && o instanceof String) {
                String id = (String) o;
                // Re-queries by id among this merchant's coupons. A coupon deleted in the meantime
                // yields null, and no dialog opens.
                CouponRealm coupon = merchantRealm.getCoupons().where()
                    .equalTo("id", id)
                    .findFirst();

                if (coupon != null) {
                    // Position is passed as 0 because rows here are identified by id.
                    new CouponDialog().init(coupon, 0, -1L, merchantRealm.getMerchantCurrency(), null).show(CouponsSettingsFragment.this);
                }
            }
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Object o = view.getTag(R.id.id);
            if (o != null && o instanceof String) {
                final String id = (String) o;
                new ThreeButtonsDialog()
                    .descr(getString(R.string.editor_dialog_do))
                    .positive(getString(R.string.common_words_change))
                    .negative(getString(R.string.common_words_delete))
                    .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                        @Override
                        public void onButtonClicked(final int dialogId, final int buttonId) {
                            // buttonId 1 clears the stored coupon bitmap and opens the editor with
                            // the coupon id. 2 starts a server-side delete. Any other id does
                            // nothing.
                            switch (buttonId) {
                                case 1:
                                    Storage.getInstance().setBitmapCoupon(null);
                                    getMainController().showScreen(147, Args.createIdBundle(id));
                                    break;
                                case 2:
                                    // The progress indicator is hidden on every outcome: server
                                    // failure, transaction success and transaction error.
                                    getMainController().showActivityProgress();
                                    new DeleteCouponCommand(getMainController(), id).execute(new ASyncServerResponseHandler<Void>() {
                                        @Override
                                        public void onSuccess(final Void aVoid) {
                                            // The async transaction runs on a background thread
                                            // with its own Realm instance. Realm objects are
                                            // thread-confined, so the merchant is queried again
                                            // inside it instead of reusing the field.
                                            Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                                                @Override
                                                public void execute(final Realm realm) {
                                                    MerchantRealm merchantRealm = realm
                                                        .where(MerchantRealm.class)
                                                        .equalTo("id", Storage.getInstance().getMerchantId())
                                                        .findFirst();
                                                    CouponRealm coupon = merchantRealm.getCoupons().where().equalTo("id", id).findFirst();
                                                    // If the coupon is already gone, the transaction
                                                    // commits without deleting anything.
                                                    if (coupon != null) {
                                                        coupon.deleteFromRealm();
                                                    }
                                                }
                                            }, new Realm.Transaction.OnSuccess() {
                                                @Override
                                                public void onSuccess() {
                                                    getMainController().hideActivityProgress();
                                                    // The live adapter has already dropped the row after
                                                    // the commit, so only the empty label needs updating
                                                    // here.
                                                    tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                                }
                                            }, new Realm.Transaction.OnError() {
                                                @Override
                                                public void onError(final Throwable throwable) {
                                                    getMainController().hideActivityProgress();
                                                }
                                            });

                                        }

                                        @Override
                                        public void onFailure(final Throwable throwable, final int error) {
                                            // On server failure Realm is left untouched, so the
                                            // coupon stays listed, and an error built from the
                                            // error code is shown.
                                            getMainController().hideActivityProgress();
                                            getMainController().showError(null, Tools.getCommonErrorString(error));
                                        }
                                    }, false);
                                    break;
                            }

                        }
                    })
                    .show(CouponsSettingsFragment.this);
            }
        }
    };

}
