package com.cynovel.citynet.skd.fragment.chat.merchant;

/**
 * The merchant's staff chat: every staff member writes in it, so others' names and avatars show.
 */
public class ChatMerchantStaffFragment extends ChatMerchantClubFragment {

    @Override
    protected boolean showLeftAvatar() {
        return true;
    }

    @Override
    protected boolean showLeftName() {
        return true;
    }

    @Override
    public boolean allowBackPressed() {
        return true;
    }
}
