/*
 * Reuses the staff contacts list for invites: a selected phone is passed to InviteHelper, and the
 * phone icon opens screen 415.
 */
package com.cynovel.citynet.skd.fragment.customer.invite;

import com.cynovel.citynet.skd.fragment.staff.ContactsFragment;

public class InviteContactsFragment extends ContactsFragment {

    @Override
    protected void onPhoneIconClicked() {
        getMainController().showScreen(415, null);
    }

    @Override
    public void onPhoneSelected(String phone) {
        InviteHelper.invite(getMainController(), phone);
    }
}
