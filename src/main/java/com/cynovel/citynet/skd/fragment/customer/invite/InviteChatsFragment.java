/*
 * Reuses the transfer chats screen for invites: tapping a user passes that chat id to
 * InviteHelper, and the contacts action opens screen 414.
 */
package com.cynovel.citynet.skd.fragment.customer.invite;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.fragment.customer.transfer.TransferChatsFragment;

public class InviteChatsFragment extends TransferChatsFragment {

    @Override
    protected void showContacts() {
        getMainController().showScreen(414, null);
    }

    @Override
    protected void onUserClicked(String chatId) {
        InviteHelper.invite(getMainController(), chatId);
    }

    @Override
    public String getTitle() {
        return getString(R.string.customer_merchant_invite);
    }
}
