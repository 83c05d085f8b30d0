/*
 * Coupon editor that works only on the in-memory coupon list in Storage and makes no server call
 * of its own. An ARG_POSITION argument of 0 or more selects an existing entry to edit and fills
 * the fields from it. Otherwise saving appends a new coupon, and the screen goes back in both
 * cases.
 */
package com.cynovel.citynet.skd.fragment.merchant.coupon;

import android.os.Bundle;
import android.view.View;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;

import java.util.ArrayList;

public class CouponCreateFragment extends BaseCouponFragment {

    /**
     * -1 means create mode, in which coupon stays null.
     */
    private int position = -1;
    private Coupon coupon = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getCurrentArguments();

        if (bundle != null) {
            position = bundle.getInt("ARG_POSITION", -1);
        }

        // Edit mode assumes Storage already has a coupon list and that position is within it.
        if (position >= 0){
            //edit mode
            coupon = Storage.getInstance().getCoupons().get(position);
        }

        if (coupon != null) {
            edNameEn.setText(LanguageString.getString(coupon.description, "en"));
            edNameRu.setText(LanguageString.getString(coupon.description, "ru"));
            edPrice.setText(String.valueOf(coupon.value));
        }
    }

    @Override
    protected void setupImage() {
        if(coupon != null && !CommonsTools.isStringEmpty(coupon.image)){
            Tools.loadSKDImage(getContext(), coupon.image, image, R.drawable.placeholder_gifts);
        }
    }

    @Override
    protected void checkChecker() {
        if (menuChecker != null) {
            menuChecker.setVisible(canModify());
        }
    }

    /**
     * Create mode makes the list when it is missing and appends. Edit mode changes the existing
     * object in place, so the list entry updates without being re-added. The old image stays when
     * no new bitmap was uploaded, that is when image is null.
     */
    @Override
    protected void createNewCoupon(String image) {
        Coupon newCoupon = createCoupon(image);
        if (coupon == null){
            if (Storage.getInstance().getCoupons() == null){
                Storage.getInstance().setCoupons(new ArrayList<Coupon>());
            }
            Storage.getInstance().getCoupons().add(newCoupon);
        }else{
            coupon.value = getPrice();
            coupon.description = newCoupon.description;
            if(image != null){
                coupon.image = image;
            }
        }
        getMainController().doBack();
    }

    @Override
    protected boolean canModify() {
        return !(getPrice() == 0
                || (CommonsTools.isStringEmpty(edNameEn.getText().toString()) && CommonsTools.isStringEmpty(edNameRu.getText().toString())));
    }

}
