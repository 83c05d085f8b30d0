/*
 * Screen for entering a staff member's phone number by hand. The PhoneNumber widget reports
 * entries through onPhoneNumberEntered, which enables the toolbar checker only for a non-null
 * number. A checker click passes the widget's current number to
 * StaffPhoneHelper.addUserToMerchant.
 */
package com.cynovel.citynet.skd.fragment.staff;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;

public class PhoneNumberFragment extends BackButtonToolbarFragment implements PhoneNumber.OnPhoneNumberEntered {

    protected PhoneNumber phoneNumber;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The checker starts disabled until the widget reports a number.
        setCheckerEnable(false);

        phoneNumber = view.findViewById(R.id.phone_number);
        phoneNumber.init(getMainController(), this);

        // Focus and keyboard are given at once so typing can start without a tap.
        phoneNumber.getEdPhoneNumber().requestFocus();
        getMainController().showKeyboard();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_number;
    }

    @Override
    public void onCheckerClicked() {
        StaffPhoneHelper.addUserToMerchant(getMainController(), phoneNumber.getPhone());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.checker, menu);
    }

    @Override
    public String getTitle() {
        return getString(R.string.staff_phone_number);
    }

    @Override
    public void onPhoneNumberEntered(String phoneNumber) {
        // Enabled for any non-null value and disabled again whenever null is reported.
        setCheckerEnable(phoneNumber != null);
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

}
