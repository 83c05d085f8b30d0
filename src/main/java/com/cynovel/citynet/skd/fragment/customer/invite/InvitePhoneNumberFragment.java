/*
 * Phone entry screen whose checker action sends the typed number to InviteHelper as an invite.
 */
package com.cynovel.citynet.skd.fragment.customer.invite;

import com.cynovel.citynet.skd.fragment.staff.PhoneNumberFragment;

public class InvitePhoneNumberFragment extends PhoneNumberFragment {

    @Override
    public void onCheckerClicked() {
        InviteHelper.invite(getMainController(), phoneNumber.getPhone());
    }

}
