/*
 * Binds a personal chat row that sits in a feed, so it inherits the feed's footer and action
 * buttons. The constructor attaches a click listener to layout_main and one listener to each
 * inherited button that exists. The public onBind first lets ViewHolderFeed set footer and button
 * visibility. The private onBind then fills the unread badge, the name and avatar of the other
 * participant or the merchant, the last message text and the update time from the ChatRealm. A
 * chat with no merchant id shows another user; a chat with one shows the merchant record, or a
 * placeholder while that record is requested.
 */
package com.cynovel.citynet.skd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatUserRealm;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.chat.ChatMerchantsManager;
import com.cynovel.citynet.skd.manager.chat.ChatUserManager;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.citynet.skd.utils.Tools;

public class ViewHolderChatPersonal extends ViewHolderFeed {
    private View layoutMain = null;
    private ImageView imgAvatar = null;
    private TextView tvUser;
    private TextView tvTime;
    private TextView tvText;
    private TextView tvChatCounter;

    public ViewHolderChatPersonal(View view,
                                  final View.OnClickListener clickListener,
                                  View.OnClickListener buttonMoreListener, View.OnClickListener buttonYoutubeListener, View.OnClickListener buttonInviteListener,
                                  View.OnClickListener buttonInstagramListener, View.OnClickListener buttonCreateMerchantListener,
                                  View.OnClickListener buttonScanListener) {
        super(view);
        imgAvatar = view.findViewById(R.id.avatar);
        tvChatCounter = view.findViewById(R.id.tv_chat_counter);
        tvUser = view.findViewById(R.id.text_view_user);
        tvTime = view.findViewById(R.id.text_view_time);
        tvText = view.findViewById(R.id.text_view_message);
        tvText.setTypeface(FontHelper.getInstance().getFontCupid());

        layoutMain = view.findViewById(R.id.layout_main);

        // Each listener is set only when its view was found, since a layout may lack any of these
        // views.
        if (layoutMain != null) {
            layoutMain.setOnClickListener(clickListener);
        }
        if (buttonYoutube != null) {
            buttonYoutube.setOnClickListener(buttonYoutubeListener);
        }
        if (buttonInvite != null) {
            buttonInvite.setOnClickListener(buttonInviteListener);
        }
        if (buttonInstagram != null) {
            buttonInstagram.setOnClickListener(buttonInstagramListener);
        }
        if (buttonCreateMerchant != null) {
            buttonCreateMerchant.setOnClickListener(buttonCreateMerchantListener);
        }
        if (buttonMore != null) {
            buttonMore.setOnClickListener(buttonMoreListener);
        }
        if (buttonScan != null) {
            buttonScan.setOnClickListener(buttonScanListener);
        }
    }

    private void onBind(ChatRealm chatRealm) {
        // The chat id goes into the tag under R.id.id for whatever handles the click on
        // layout_main. layoutMain must exist here, even though the constructor allowed it to be
        // absent.
        layoutMain.setTag(R.id.id, chatRealm.getId());

        //counter
        ChatCounterRealm chatCounterRealm = chatRealm.getCounters().where().equalTo("userID", ARSStorage.getInstance().getUser().id).findFirst();
        // Unread equals total messages minus this user's read count: 20 total and 18 read shows 2.
        // With no counter entry, all 20 show, and a result of zero or less hides the badge.
        long counter = chatRealm.getTotalMessages();
        if (chatCounterRealm != null) {
            counter -= chatCounterRealm.getRead();
        }
        if (counter > 0) {
            tvChatCounter.setVisibility(View.VISIBLE);
            tvChatCounter.setText(String.valueOf(counter));
        } else {
            tvChatCounter.setVisibility(View.GONE);
        }

        // A chat without a merchant id is treated as a chat between users.
        if (chatRealm.getMerchant() == null) {
            boolean hasAvatar = false;
            if (chatRealm.getUsers() != null && chatRealm.getUsers().size() > 0) {
                for (ChatUserRealm chatUserRealm : chatRealm.getUsers()) {
                    // Skips the current user and takes the first other participant. If the list is
                    // empty or every listed user is the current user, hasAvatar stays false and
                    // the default chat avatar is used.
                    if (!chatUserRealm.getId().equals(ARSStorage.getInstance().getUser().id)) {
                        hasAvatar = true;

                        //name
                        tvUser.setText(chatUserRealm.getName());

                        //avatar update
                        ChatUserManager.getInstance().getUserData(chatUserRealm.getId());

                        //avatar
                        Tools.loadAvatar(Tools.getSKDApplication(), chatUserRealm.getId(), imgAvatar, R.drawable.chat_avatar);
                        break;
                    }
                }
            }
            if (!hasAvatar) {
                imgAvatar.setImageResource(R.drawable.chat_avatar);
            }
        } else {
            // The merchant record can be missing locally. In that case the row shows an empty name
            // and a placeholder image and asks ChatMerchantsManager to fetch the record, and
            // nothing in this method redraws the row when that finishes.
            MerchantRealm merchant = chatRealm.getMerchantRealm();
            if (merchant != null) {
                tvUser.setText(LangStringRealm.getString(chatRealm.getMerchantRealm().getName()));

                //avatar
                MerchantHelper.loadMerchantCardImage(merchant, imgAvatar);
            } else {
                tvUser.setText("");
                imgAvatar.setImageResource(R.drawable.bg_header_front_small);

                //update merchant
                ChatMerchantsManager.getInstance().getMerchant(chatRealm.getMerchant());
            }
        }

        //text
        ChatMessageRealm chatMessageRealm = chatRealm.getLastMessage();
        if (chatMessageRealm != null) {
            // The "" + prefix turns the result into a String, so a null from Tools would show as
            // the text null.
            tvText.setText("" + Tools.getStringFromMessage(chatMessageRealm));
        } else {
            tvText.setText("" + Tools.getString(R.string.chat_no_messages));
        }

        //time
        tvTime.setText(TimeHelper.getDateTimeForAdminChat(chatRealm.getWhenUpdated()));
    }

    @Override
    public void onBind(MerchantRealm merchantRealm, GroupRealm groupRealm, ClientSessionRealm clientSessionRealm,
                       ChatRealm chatRealm, boolean isMain, boolean isFirst, boolean isFirst2, String section,
                       boolean showCreateMerchant, boolean showScan) {
        // The feed's visibility bind runs before the chat fields are filled, and of the four model
        // arguments only chatRealm is read.
        onBind(isMain, isFirst, isFirst2, section, showCreateMerchant, showScan);
        onBind(chatRealm);
    }
}
