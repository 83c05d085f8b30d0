/*
 * Phone-entry screen whose confirm action passes the typed number to PersonalChatHelper to open a
 * personal chat.
 */
package com.cynovel.citynet.skd.fragment.chat.personal;

import com.cynovel.citynet.skd.fragment.staff.PhoneNumberFragment;

public class ChatPhoneNumberFragment extends PhoneNumberFragment {

    @Override
    public void onCheckerClicked() {
        PersonalChatHelper.createPersonalChat(getMainController(), phoneNumber.getPhone());
    }
}
