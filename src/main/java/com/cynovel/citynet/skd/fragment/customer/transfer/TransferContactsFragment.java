/*
 * Contacts picker used in the transfer flow. A picked phone is handed to TransferHelper.transfer,
 * and the phone icon opens screen 407.
 */
package com.cynovel.citynet.skd.fragment.customer.transfer;

import com.cynovel.citynet.skd.fragment.staff.ContactsFragment;

public class TransferContactsFragment extends ContactsFragment {

    @Override
    protected void onPhoneIconClicked() {
        getMainController().showScreen(407, null);
    }

    @Override
    public void onPhoneSelected(String phone) {
        TransferHelper.transfer(getMainController(), phone);
    }

}
