/*
 * Adapts the staff contacts list for chats: the phone icon switches to another screen, and a
 * picked number goes to PersonalChatHelper, which finds that user and opens a personal chat.
 */
package com.cynovel.citynet.skd.fragment.chat.personal;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.fragment.staff.ContactsFragment;

public class ChatContactsFragment extends ContactsFragment {

    @Override
    protected void onPhoneIconClicked() {
        getMainController().showScreen(117, null);
    }

    @Override
    public void onPhoneSelected(String phone) {
        PersonalChatHelper.createPersonalChat(getMainController(), phone);
    }

    @Override
    public String getTitle() {
        return getString(R.string.contacts_chat_title);
    }
}
