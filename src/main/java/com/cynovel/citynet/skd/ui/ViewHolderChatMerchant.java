/*
 * Binds one chat row in a merchant chat list: an optional section header, a more-chats button, an
 * unread badge, the name and avatar to show, the last message text and the update time. The
 * constructor looks up the child views once and attaches the two click listeners, and onBind fills
 * them from a ChatRealm. The withUnread flag chooses where unread counts come from: the current
 * user's counter entry in the chat, or MerchantChatHelper measured against a lastRead value. Names
 * and avatars come from the chat's first user when the chat has users, and otherwise from the last
 * message's sender or the chat's merchant.
 */
package com.cynovel.citynet.skd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatUserRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.fragment.chat.merchant.MerchantChatHelper;
import com.cynovel.citynet.skd.manager.chat.ChatUserManager;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.citynet.skd.utils.Tools;

public class ViewHolderChatMerchant extends RecyclerView.ViewHolder {
    private View layoutMain = null;
    private ImageView imgAvatar = null;
    private View buttonMore;
    private TextView tvUser;
    private TextView tvTime;
    private TextView tvText;
    private TextView tvHeader;
    private TextView tvMore;
    private TextView tvChatCounter;

    public ViewHolderChatMerchant(View view,
                                  final View.OnClickListener clickListener,
                                  View.OnClickListener moreClickListener) {
        super(view);
        buttonMore = view.findViewById(R.id.button_more);
        imgAvatar = view.findViewById(R.id.avatar);
        tvChatCounter = view.findViewById(R.id.tv_chat_counter);
        tvUser = view.findViewById(R.id.text_view_user);
        tvTime = view.findViewById(R.id.text_view_time);
        tvText = view.findViewById(R.id.text_view_message);
        tvText.setTypeface(FontHelper.getInstance().getFontCupid());

        layoutMain = view.findViewById(R.id.layout_main);
        tvHeader = view.findViewById(R.id.header);
        tvMore = view.findViewById(R.id.tv_more);

        // layout_main and button_more may be absent from the inflated layout, hence the checks.
        // onBind, however, uses layoutMain, buttonMore and tvHeader without checks, so any layout
        // bound with it must contain them.
        if (layoutMain != null) {
            layoutMain.setOnClickListener(clickListener);
        }

        if (buttonMore != null) {
            buttonMore.setOnClickListener(moreClickListener);
            // tvMore is only used when button_more exists, so a layout with that button must also
            // have tv_more.
            tvMore.setText(Tools.getString(R.string.more_chats));
        }
    }

    public void onBind(ChatRealm chatRealm, String header, boolean showMore, long lastRead, boolean withUnread) {
        // The chat id is stored in the tag under R.id.id so that code handling a click on
        // layout_main can read which chat it was.
        layoutMain.setTag(R.id.id, chatRealm.getId());

        if (header == null) {
            tvHeader.setVisibility(View.GONE);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
        }
        buttonMore.setVisibility(showMore ? View.VISIBLE : View.GONE);

        //unread counter
        long counter = 0;
        // With withUnread, unread is total messages minus the current user's read count: 12 total
        // and 9 read gives 3. With no counter entry for the user, all 12 count.
        if (withUnread) {
            ChatCounterRealm chatCounterRealm = chatRealm.getCounters().where().equalTo("userID", ARSStorage.getInstance().getUser().id).findFirst();
            counter = chatRealm.getTotalMessages();
            if (chatCounterRealm != null) {
                counter -= chatCounterRealm.getRead();
            }
        } else {
            counter = MerchantChatHelper.getUnreadMerchantChatMessages(chatRealm, lastRead);
        }
        // Zero or a negative result, such as 12 total and 15 read, hides the badge.
        if (counter > 0) {
            tvChatCounter.setVisibility(View.VISIBLE);
            tvChatCounter.setText(String.valueOf(counter));
        } else {
            tvChatCounter.setVisibility(View.GONE);
        }


        if (chatRealm.getUsers() != null && chatRealm.getUsers().size() > 0) {
            boolean hasAvatar = false;
            // Only the first user in the list is used. The break ends the loop after setting that
            // user's name, asking ChatUserManager for fresh data and loading the user's avatar.
            for (ChatUserRealm chatUserRealm : chatRealm.getUsers()) {
                hasAvatar = true;

                //name
                tvUser.setText(chatUserRealm.getName());

                //update
                ChatUserManager.getInstance().getUserData(chatUserRealm.getId());

                //avatar
                Tools.loadAvatar(Tools.getSKDApplication(), chatUserRealm.getId(), imgAvatar, R.drawable.chat_avatar);
                break;
            }
            if (!hasAvatar) {
                imgAvatar.setImageResource(R.drawable.chat_avatar);
            }
        } else {
            //last message
            ChatMessageRealm last = chatRealm.getLastMessage();

            //merchant
            MerchantRealm merchant = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", chatRealm.getMerchant()).findFirst();

            // The name falls back from the last message's sender, to the merchant's localized
            // name, to empty. In every case the merchant card image is then loaded into the avatar
            // view, after any sender avatar load was started.
            if (last != null && last.getUser() != null) {
                tvUser.setText(last.getUser().getName());

                //update
                ChatUserManager.getInstance().getUserData(last.getUser().getId());

                //avatar
                Tools.loadAvatar(Tools.getSKDApplication(), last.getUser().getId(), imgAvatar, R.drawable.chat_avatar);
            } else {
                if (merchant != null) {
                    tvUser.setText(LangStringRealm.getString(merchant.getName()));
                } else {
                    tvUser.setText("");
                }
            }

            //merchant avatar
            MerchantHelper.loadMerchantCardImage(merchant, imgAvatar);
        }

        //text
        ChatMessageRealm chatMessageRealm = chatRealm.getLastMessage();
        // Shows the last message as converted by Tools, or a no-messages string when the chat has
        // none.
        if (chatMessageRealm != null) {
            tvText.setText(Tools.getStringFromMessage(chatMessageRealm));
        } else {
            tvText.setText(Tools.getString(R.string.chat_no_messages));
        }

        //time
        tvTime.setText(TimeHelper.getDateTimeForAdminChat(chatRealm.getWhenUpdated()));
    }
}
