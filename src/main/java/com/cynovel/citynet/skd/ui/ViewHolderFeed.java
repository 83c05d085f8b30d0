/*
 * Shared base for feed row holders. It finds an optional footer, a more button with its label, and
 * five action buttons, any of which may be missing from a given layout. The protected onBind sets
 * their visibility from position flags and options. Subclasses implement the abstract onBind,
 * which takes every model a feed row could need, and the subclasses shown call the protected
 * onBind for the common parts.
 */
package com.cynovel.citynet.skd.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;

public abstract class ViewHolderFeed extends RecyclerView.ViewHolder {
    protected View buttonMore;
    protected View footer;
    protected View buttonYoutube;
    protected View buttonInvite;
    protected View buttonInstagram;
    protected View buttonCreateMerchant;
    protected View buttonScan;

    protected TextView tvMore;

    public ViewHolderFeed(View view) {
        super(view);
        buttonMore = view.findViewById(R.id.button_more);
        buttonYoutube = view.findViewById(R.id.button_youtube);
        buttonInvite = view.findViewById(R.id.button_invite);
        buttonInstagram = view.findViewById(R.id.button_instagram);
        buttonCreateMerchant = view.findViewById(R.id.button_create_merchant);
        buttonScan = view.findViewById(R.id.button_scan);
        footer = view.findViewById(R.id.footer);
        tvMore = view.findViewById(R.id.tv_more);
    }

    protected void onBind(boolean isMain,
                          boolean isFirst,
                          boolean isFirst2,
                          String section,
                          boolean showCreateMerchant,
                          boolean showScan) {
        // The footer shows only on the first row.
        if (footer != null) {
            footer.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        }
        // Invite, YouTube and Instagram show only when both isFirst2 and isFirst hold: isFirst2
        // true with isFirst false hides all three.
        if (isFirst2) {
            if (buttonInvite != null) {
                buttonInvite.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            }
            if (buttonYoutube != null) {
                buttonYoutube.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            }
            if (buttonInstagram != null) {
                buttonInstagram.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            }

        } else {
            if (buttonInvite != null) {
                buttonInvite.setVisibility(View.GONE);
            }
            if (buttonYoutube != null) {
                buttonYoutube.setVisibility(View.GONE);
            }
            if (buttonInstagram != null) {
                buttonInstagram.setVisibility(View.GONE);
            }
        }
        // Create-merchant and scan follow the same pattern: each is visible only when its option
        // is on and the row is first.
        if (showCreateMerchant) {
            if (buttonCreateMerchant != null) {
                buttonCreateMerchant.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            }
        } else {
            if (buttonCreateMerchant != null) {
                buttonCreateMerchant.setVisibility(View.GONE);
            }
        }
        if (showScan) {
            if (buttonScan != null) {
                buttonScan.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            }
        } else {
            if (buttonScan != null) {
                buttonScan.setVisibility(View.GONE);
            }
        }

        if (buttonMore != null) {
            // A non-null section both shows the more button and becomes its label. tvMore is not
            // null-checked, so any layout with button_more needs tv_more.
            if (section != null) {
                buttonMore.setVisibility(View.VISIBLE);
                tvMore.setText(section);
            } else {
                buttonMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes every model a feed row could use: ChatPersonal reads only chatRealm, and FooterFeed
     * reads none.
     */
    public abstract void onBind(MerchantRealm merchantRealm, GroupRealm groupRealm, ClientSessionRealm clientSessionRealm,
                                ChatRealm chatRealm, boolean isMain, boolean isFirst, boolean isFirst2,
                                String section, boolean showCreateMerchant, boolean showScan);
}
