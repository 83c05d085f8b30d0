/*
 * Coupon editor for the current merchant, backed by the server and the local Realm database.
 * onViewCreated finds the merchant's MerchantRealm and, when ARG_ID matches one of its coupons,
 * fills the fields from that coupon; if no merchant is found the screen goes back at once. Saving
 * sends AddCouponCommand or EditCouponCommand, depending on whether an existing coupon was found.
 * The server's returned coupon is then written to Realm in an async transaction, and navigation
 * back waits for the commit. canModify compares the fields with the stored coupon, so done appears
 * only for valid changes.
 */
package com.cynovel.citynet.skd.fragment.merchant.coupon;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.realm.CouponRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.network.commands.coupon.AddCouponCommand;
import com.cynovel.citynet.skd.network.commands.coupon.EditCouponCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;

public class CouponSettingsFragment extends BaseCouponFragment {

    /**
     * Managed Realm object; null in create mode or when the id is not among this merchant's
     * coupons.
     */
    private CouponRealm coupon;
    private String id;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looks the merchant up by the id held in Storage; coupon lookup and saving both depend on
        // it.
        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class)
                .equalTo("id", Storage.getInstance().getMerchantId())
                .findFirst();

        if (merchantRealm == null) {
            getMainController().doBack();
            // The return skips filling the fields, since there is no merchant to read from.
            return;
        }

        Bundle bundle = getCurrentArguments();

        if (bundle != null) {
            id = bundle.getString("ARG_ID", null);
        }

        if (id != null) {
            // The search covers only this merchant's list, so an id from another merchant leaves
            // coupon null and the screen saves a new coupon.
            coupon = merchantRealm.getCoupons().where().equalTo("id", id).findFirst();
        }

        if (coupon != null) {
            edNameEn.setText(LangStringRealm.getString(coupon.getDescription(), "en"));
            edNameRu.setText(LangStringRealm.getString(coupon.getDescription(), "ru"));
            edPrice.setText(String.valueOf(coupon.getValue()));
        }

    }

    @Override
    protected boolean isKeepAliveEnabled() {
        return true;
    }

    private MerchantRealm merchantRealm = null;

    /**
     * Rejects a zero price or two empty names first. A new coupon is then always savable; an
     * existing one only with a pending bitmap, a different price, or a different name in either
     * language. Example: stored value 100, en "Tea", ru "Чай"; with the fields unchanged and no
     * bitmap it returns false, done stays hidden, and back passes without a prompt.
     */
    @Override
    protected boolean canModify() {
        if(getPrice() == 0
                || (CommonsTools.isStringEmpty(edNameEn.getText().toString()) && CommonsTools.isStringEmpty(edNameRu.getText().toString()))) return false;

        if (coupon == null){
            return true;
        }

        // A picked bitmap means a new image is waiting to upload, which counts as a change.
        if (Storage.getInstance().getBitmapCoupon() != null){
            return true;
        }

        if (getPrice() != coupon.getValue()){
            return true;
        }

        if (!edNameEn.getText().toString().equals(
                LangStringRealm.getString(coupon.getDescription(), "en"))){
            return true;
        }

        if (!edNameRu.getText().toString().equals(
                LangStringRealm.getString(coupon.getDescription(), "ru"))){
            return true;
        }

        return false;
    }

    @Override
    protected void checkChecker() {
        if (menuChecker != null) {
            menuChecker.setVisible(canModify());
        }
    }

    @Override
    protected void setupImage() {
        if(coupon != null && !CommonsTools.isStringEmpty(coupon.getImage())){
            Tools.loadSKDImage(getContext(), coupon.getImage(), image, R.drawable.placeholder_gifts);
        }
    }

    @Override
    protected void createNewCoupon(String image) {
        Coupon temp = createCoupon(image);
        // Create path: the server assigns the coupon, and the response is attached to the
        // merchant's list.
        if(coupon == null){
            getMainController().showActivityProgress();
            new AddCouponCommand(getMainController(), Storage.getInstance().getMerchantId(), temp)
                    .execute(new ASyncServerResponseHandler<Coupon>() {
                        @Override
                        public void onSuccess(final Coupon response) {
                            Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    MerchantRealm merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class)
                                            .equalTo("id", Storage.getInstance().getMerchantId())
                                            .findFirst();

                                    // copyToRealmOrUpdate inserts the object or replaces one with
                                    // the same primary key, and the managed copy is what gets
                                    // added to the list.
                                    CouponRealm newCoupon = CouponRealm.build(response);

                                    merchantRealm.getCoupons().add(realm.copyToRealmOrUpdate(newCoupon));
                                }
                            }, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {
                                    getMainController().hideActivityProgress();
                                    getMainController().doBack();
                                }
                            }, new Realm.Transaction.OnError() {
                                @Override
                                public void onError(Throwable error) {
                                    getMainController().hideActivityProgress();
                                }
                            });

                        }

                        @Override
                        public void onFailure(Throwable error, int errorType) {
                            getMainController().hideActivityProgress();
                            getMainController().showError(null, Tools.getCommonErrorString(errorType));
                            // The coupon was not saved, so back must prompt again.
                            force = false;
                        }
                    }, false);
        }else{
            getMainController().showActivityProgress();
            // id from the arguments names the server coupon, and temp carries the edited values.
            new EditCouponCommand(getMainController(), id, temp)
                    .execute(new ASyncServerResponseHandler<Coupon>() {
                        @Override
                        public void onSuccess(final Coupon response) {

                            Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // The merchant's list already holds this coupon, so replacing
                                    // it by primary key is enough here.
                                    realm.copyToRealmOrUpdate(CouponRealm.build(response));
                                }
                            }, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {
                                    getMainController().hideActivityProgress();
                                    getMainController().doBack();
                                }
                            }, new Realm.Transaction.OnError() {
                                @Override
                                public void onError(Throwable error) {
                                    getMainController().hideActivityProgress();
                                }
                            });

                        }

                        @Override
                        public void onFailure(Throwable error, int errorType) {
                            getMainController().hideActivityProgress();
                            getMainController().showError(null, Tools.getCommonErrorString(errorType));
                            force = false;
                        }
                    }, false);
        }

    }

}
