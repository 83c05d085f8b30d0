/*
 * A feed footer row with no data of its own. The constructor attaches listeners to whichever of
 * the create-merchant, invite, YouTube, Instagram and scan buttons the layout has, and onBind only
 * sets their visibility through ViewHolderFeed.
 */
package com.cynovel.citynet.skd.ui;

import android.view.View;

import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

public class ViewHolderFooterFeed extends ViewHolderFeed {

    public ViewHolderFooterFeed(View view,
                                View.OnClickListener buttonCreateMerchantListener,
                                View.OnClickListener buttonInviteListener,
                                View.OnClickListener buttonYoutubeListener,
                                View.OnClickListener buttonInstagramListener,
                                View.OnClickListener buttonScanClickListener) {
        super(view);
        if (buttonCreateMerchant != null) {
            buttonCreateMerchant.setOnClickListener(buttonCreateMerchantListener);
        }
        if (buttonInvite != null) {
            buttonInvite.setOnClickListener(buttonInviteListener);
        }
        if (buttonYoutube != null) {
            buttonYoutube.setOnClickListener(buttonYoutubeListener);
        }
        if (buttonInstagram != null) {
            buttonInstagram.setOnClickListener(buttonInstagramListener);
        }
        if (buttonScan != null) {
            buttonScan.setOnClickListener(buttonScanClickListener);
        }
    }

    @Override
    public void onBind(MerchantRealm merchantRealm, GroupRealm groupRealm, ClientSessionRealm clientSessionRealm,
                       ChatRealm chatRealm, boolean isMain, boolean isFirst, boolean isFirst2, String section,
                       boolean showCreateMerchant, boolean showScan) {
        // Ignores all models and forces isFirst true and section null, so the footer always shows
        // and the more button is hidden. Invite, YouTube and Instagram then show exactly when
        // isFirst2 is true, and create-merchant and scan follow their show flags.
        onBind(false, true, isFirst2, null, showCreateMerchant, showScan);
    }
}
