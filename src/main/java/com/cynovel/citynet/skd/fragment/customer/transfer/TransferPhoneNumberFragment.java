/*
 * Phone-entry screen for transfers: confirming passes the entered number to
 * TransferHelper.transfer for lookup.
 */
package com.cynovel.citynet.skd.fragment.customer.transfer;

import com.cynovel.citynet.skd.fragment.staff.PhoneNumberFragment;

public class TransferPhoneNumberFragment extends PhoneNumberFragment {
    @Override
    public void onCheckerClicked() {
        TransferHelper.transfer(getMainController(), phoneNumber.getPhone());
    }
}
