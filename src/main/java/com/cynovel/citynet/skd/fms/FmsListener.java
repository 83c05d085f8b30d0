/*
 * Reacts on the UI side to push notifications by implementing OnNotificationListener for one
 * SKDActivity, which it uses to read the top fragment and switch screens. Most callbacks first
 * refresh the manager caches the push concerns (user data, merchants, groups, chats, counters,
 * transfers, customers). Then, usually inside the completion listener, they refresh the visible
 * fragment only when it is a screen that shows that data, or they leave for another screen when
 * the selected merchant or group is gone. Chat and session handlers read the chat from Realm and
 * the current merchant session from Prefs and Storage. The only state kept here besides the
 * activity is the update dialog.
 */
package com.cynovel.citynet.skd.fms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.network.commands.ConfirmPhoneCommand;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.dialog.InfoDialog;
import com.cynovel.citynet.skd.fragment.MerchantsFragment;
import com.cynovel.citynet.skd.fragment.ProFeedFragment;
import com.cynovel.citynet.skd.fragment.chat.AdminChatsFragment;
import com.cynovel.citynet.skd.fragment.chat.ChatAdminFragment;
import com.cynovel.citynet.skd.fragment.chat.ChatFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatMerchantClubFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatMerchantProFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatMerchantStaffFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatsClubFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatsMerchantFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatsWebFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.MerchantChatHelper;
import com.cynovel.citynet.skd.fragment.chat.personal.ChatPersonalFragment;
import com.cynovel.citynet.skd.fragment.chat.personal.ChatsPersonalFragment;
import com.cynovel.citynet.skd.fragment.chat.personal_merchants.ChatsPersonalMerchantsFragment;
import com.cynovel.citynet.skd.fragment.checkout.CheckoutMerchantFragment;
import com.cynovel.citynet.skd.fragment.customer.CustomerFeedFragment;
import com.cynovel.citynet.skd.fragment.customer.CustomerMerchantFragment;
import com.cynovel.citynet.skd.fragment.customer.CustomerMerchantLegacyFragment;
import com.cynovel.citynet.skd.fragment.group.GroupFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantTopupFragment;
import com.cynovel.citynet.skd.fragment.merchant.scanner.MerchantScannerFragment;
import com.cynovel.citynet.skd.manager.CustomerManager;
import com.cynovel.citynet.skd.manager.CustomerOperationsManager;
import com.cynovel.citynet.skd.manager.GroupsManager;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.TransfersManager;
import com.cynovel.citynet.skd.manager.UserDataManager;
import com.cynovel.citynet.skd.manager.chat.AdminChatManager;
import com.cynovel.citynet.skd.manager.chat.BaseSkdChatsManager;
import com.cynovel.citynet.skd.manager.chat.ChatsCountersManager;
import com.cynovel.citynet.skd.manager.chat.ClubChatsManager;
import com.cynovel.citynet.skd.manager.chat.MerchantsChatsManager;
import com.cynovel.citynet.skd.manager.chat.OtherChatsManager;
import com.cynovel.citynet.skd.manager.chat.PersonalChatManager;
import com.cynovel.citynet.skd.manager.chat.PersonalChatsManager;
import com.cynovel.citynet.skd.utils.ClientSessionHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.fragment.BaseFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;

public class FmsListener implements OnNotificationListener {

    /**
     * Set the first time the update dialog is shown and never cleared, so repeated incorrect-API
     * pushes show the dialog at most once per listener instance.
     */
    private InfoDialog incorrectApiDialog=null;

    /**
     * Fixed at construction and used as the context for manager calls, as the source of the top
     * fragment and as the target of showScreen.
     */
    private SKDActivity activity;

    public FmsListener(SKDActivity activity){
        this.activity=activity;
    }



    /**
     * Role and profile changes are handled the same way: user data is re-fetched only while logged
     * in, and a push that arrives while logged out is ignored.
     */
    @Override
    public void onNotificationRoleReceived() {
        if (ARSStorage.getInstance().isLogined()) {
            Tools.log("USER ID: "+ARSStorage.getInstance().getUser().id);
            UserDataManager.getInstance().refreshUserData(activity);
        }
    }

    @Override
    public void onNotificationProfileReceived() {
        if (ARSStorage.getInstance().isLogined()) {
            Tools.log("USER ID: "+ARSStorage.getInstance().getUser().id);
            UserDataManager.getInstance().refreshUserData(activity);
        }
    }



    /**
     * Runs only after BaseSkdChatsManager.getChat has fetched the chat, so the chat is then read
     * back from Realm by id. A chat still missing there stops all handling. It refreshes the chat,
     * then the list that holds it: the personal list for chats without a merchant, the merchant
     * list plus the club or other list for merchant chats with users, and the staff chat for
     * merchant chats with no users.
     */
    private void onChatReceived(String body,final String chat_id){
        ChatRealm chatRealm = Storage.getInstance().getRealm().where(ChatRealm.class).equalTo("id", chat_id).findFirst();

        Tools.log("chatRealm onNotificationSkdChatReceived");
        if (chatRealm == null) {
            Tools.log("chatRealm is null");
            return;
        }

        // The summary counter is refreshed before any branching, so every chat found in Realm
        // updates it.
        ChatsCountersManager.getInstance().getSummaryCounter(null);


        PersonalChatManager.getInstance().refresh(chat_id);

        final BaseFragment fragment = activity.getTopFragment();
        // A null merchant marks a personal chat. Every other chat belongs to a merchant.
        if (chatRealm.getMerchant() == null) {
            PersonalChatsManager.getInstance().refresh(null, null);



            if (!(fragment instanceof ChatPersonalFragment) && !(fragment instanceof ChatsPersonalFragment) && !(fragment instanceof ProFeedFragment) && !(fragment instanceof CustomerFeedFragment)) {
                if (fragment instanceof ChatsPersonalMerchantsFragment) {
                }
            }
        } else {
            // A merchant chat with at least one user is a customer chat. An empty or null user
            // list marks the merchant's staff chat, which is handled in the else branch.
            if (chatRealm.getUsers() != null && chatRealm.getUsers().size() > 0) {
                MerchantsChatsManager.getInstance().refresh(null, null);
                if (!(fragment instanceof ChatMerchantClubFragment) && !(fragment instanceof ChatMerchantProFragment) && !(fragment instanceof ChatsMerchantFragment) && !(fragment instanceof ChatsPersonalMerchantsFragment) && !(fragment instanceof MerchantProFragment) && !(fragment instanceof ChatsClubFragment) && !(fragment instanceof ChatsWebFragment)) {
                    if (fragment instanceof ProFeedFragment) {
                    }
                }
                // Chats whose app key equals this fixed key are refreshed through
                // ClubChatsManager. Every other merchant chat with users goes through
                // OtherChatsManager, and both are scoped to the chat's merchant.
                if (chatRealm.getAppKey().equals("7230aee8a9a5aa2fd8404c48f11efa0b")) {
                    ClubChatsManager.getInstance().refresh(chatRealm.getMerchant(), null);
                } else {
                    OtherChatsManager.getInstance().refresh(chatRealm.getMerchant(), null);
                }
            } else {
                if (!(fragment instanceof ChatsMerchantFragment) && !(fragment instanceof ChatMerchantStaffFragment) && !(fragment instanceof MerchantProFragment)) {
                }
                MerchantChatHelper.getChatMerchantStaff(activity, chatRealm.getMerchant(), null);
            }
        }

        // A second pass for merchant chats refreshes customer-side merchant screens straight away,
        // then reloads that merchant's counter.
        if (chatRealm.getMerchant() != null) {
            Tools.log("chatRealm chatRealm.getMerchant() != null");
            if (fragment instanceof CustomerMerchantLegacyFragment || fragment instanceof CustomerMerchantFragment) {
                fragment.refresh();
            }

            // The chat counts as the user's own only when its owner equals the logged-in user's id
            // and it has users. For example, a matching owner with an empty user list still gives
            // false.
            boolean isMyPro=chatRealm.getOwner()!=null && chatRealm.getOwner().equals(ARSStorage.getInstance().getUser().id);

            if (chatRealm.getUsers()==null || chatRealm.getUsers().size()==0)
                isMyPro=false;

            // The callback reads the top fragment again when the counter arrives instead of using
            // the one captured above, so it refreshes whatever scanner or pro screen is showing at
            // that time.
            ChatsCountersManager.getInstance().getCounter(chatRealm.getMerchant(), true, new OnDataRefreshedListener() {
                @Override
                public void onDataRefreshed(boolean error) {
                    final BaseFragment fragment = activity.getTopFragment();
                    if (fragment instanceof  MerchantScannerFragment || fragment instanceof MerchantProFragment) {
                        fragment.refresh();
                    }
                }
            }, isMyPro);
        }
    }

    /**
     * Opens the screen for a chat that is already stored in Realm. It returns false only when the
     * chat is not stored, so a chat that still has to be fetched is not opened here. Personal
     * chats open screen 119 with the chat id. Merchant chats open screen 152 for the merchant, or
     * open a client session first when the chat is the user's own.
     */
    public boolean openChatFragment(String chat_id){
        ChatRealm chatRealm = Storage.getInstance().getRealm().where(ChatRealm.class).equalTo("id", chat_id).findFirst();

        if (chatRealm == null) {
            return false;
        }

        Bundle bundle=Args.createIdBundle(chat_id);

        if (chatRealm.getMerchant() == null) {
            activity.showScreen(119,bundle);
        } else {
            if (chatRealm.getUsers() != null && chatRealm.getUsers().size() > 0) {
                // If another user owns the chat, the merchant is selected and screen 152 is shown.
                // A null owner falls to the else branch and is treated like the user's own chat.
                if (chatRealm.getOwner()!=null && !chatRealm.getOwner().equals(ARSStorage.getInstance().getUser().id)){
                    Storage.getInstance().setMerchantId(chatRealm.getMerchant());
                    activity.showScreen(152,null);
                }
                else {

                    // The session is requested with the user's first authorised phone number.
                    // Navigation happens only in the callback and only when both the session and
                    // its id come back, so true can be returned while no screen ever opens.
                    ClientSessionHelper.getSession(activity, ARSStorage.getInstance().getUser().authPhones.get(0).number, chatRealm.getMerchant(), null, new ClientSessionHelper.ClientSessionListener() {
                        @Override
                        public void onSessionCreated(ClientSession session, String sessionId) {
                            if (session != null && sessionId != null) {
                                // The session id is saved before the screen opens so that
                                // onNotificationSessionReceived can later match pushes for this
                                // session against it.
                                Prefs.get().edit().putString(Params.PREF_MERCHANT_SESSION, sessionId).commit();
                                Storage.getInstance().setMerchantId(chatRealm.getMerchant());
                                Storage.getInstance().setClientSession(session);
                                activity.showScreen(402, Args.createIdBundle(sessionId));
                            }
                        }
                    });

                }
            } else {
                Storage.getInstance().setMerchantId(chatRealm.getMerchant());
                activity.showScreen(152,null);
            }
        }
        // True means only that the chat was found. Screen changes through the session callback
        // happen later.
        return true;
    }

    /**
     * Fetches the chat from the server first so that onChatReceived finds it in Realm. A failed
     * fetch drops the notification.
     */
    @Override
    public void onNotificationSkdChatReceived(String body,final String chat_id) {

        BaseSkdChatsManager.getChat(activity, chat_id, new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {

                if (error)
                    return;

                onChatReceived(body,chat_id);

            }
        });



    }

    /**
     * Chat admins get the admin chat list reloaded, and the admin chats screen scrolls to the top
     * if it is showing. Afterwards the application's chat manager refreshes counters and this
     * chat, unless a non-admin currently has a different chat open.
     */
    @Override
    public void onNotificationChatReceived(String body,final String chat_id) {
        if (ARSStorage.getInstance().getUser()!=null && ARSStorage.getInstance().getUser().isChatAdmin()) {
            AdminChatManager.getInstance().refresh(new OnDataRefreshedListener() { //refresh admin chat
                @Override
                public void onDataRefreshed(boolean error) {
                    if (error)
                        return;
                    final BaseFragment fragment = activity.getTopFragment();
                    if (fragment instanceof AdminChatsFragment) {
                        ((AdminChatsFragment) fragment).scrollToUp();
                    }
                }
            });
        }

        if (ARSStorage.getInstance().getUser()!=null && !ARSStorage.getInstance().getUser().isChatAdmin()) {
            // For example, with chat "A" open in Storage, a push for "B" returns here for a
            // non-admin. With no open chat, the refresh below runs.
            if (Storage.getInstance().getChat() != null && !chat_id.equals(Storage.getInstance().getChat().id)) {
                return;
            }
        }
        Tools.getSKDApplication().getChatManager().refreshCounters();
        Tools.getSKDApplication().getChatManager().refresh(chat_id);
    }

    /**
     * An OTP login is attempted only while logged out, so this push cannot replace an existing
     * session.
     */
    @Override
    public void onNotificationAuthReceived(final String number, final String otp) {
        if (!ARSStorage.getInstance().isLogined()) {
            UserDataManager.getInstance().login(activity, number, otp);
        }
    }

    /**
     * Another app's phone confirmation request is confirmed only while logged in. Success and
     * failure are both ignored.
     */
    @Override
    public void onNotificationAuthRequestReceived(final String app_id, final String number, final String otp) {
        if (ARSStorage.getInstance().isLogined()) {
            new ConfirmPhoneCommand(activity, app_id, number, otp).execute(new ASyncServerResponseHandler<Void>() {
                @Override
                public void onFailure(Throwable error, int statusCode) {
                }

                @Override
                public void onSuccess(Void response) {
                }
            });
        }
    }

    /**
     * The dialog is shown only while the activity is resumed. A push that arrives at another time
     * records nothing, so a later push can still show it.
     */
    @Override
    public void onNotificationApiIncorrect() {
        if (activity!=null && activity.isActivityResumed()) {
            if (incorrectApiDialog==null) {
                incorrectApiDialog = new InfoDialog().
                        descr(Tools.getString(R.string.update_descr)).
                        ok(Tools.getString(R.string.update_now)).
                        listener(new InfoDialog.InfoDialogListener() {
                            @Override
                            public void onButtonInfoClicked(int button_id) {
                                // The store app is tried first. When no activity can handle that
                                // intent, the store's web page is opened instead, and in either
                                // case the activity then finishes.
                                final String appPackageName = activity.getPackageName();
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                activity.finish();
                            }
                        });
                incorrectApiDialog.show(activity);
            }
        }
    }

    /**
     * Reloads the merchant's admin data before acting. With showMerchant set it selects the
     * merchant and opens screen 152. Otherwise it refreshes a visible scanner or pro screen, or
     * leaves for screen 68 after a removal from the selected merchant.
     */
    @Override
    public void onNotificationAddRemoveAdminMerchant(final boolean add, final String merchant_id, final boolean showMerchant) {
        MerchantsManager.getInstance().getMerchantAdmin(merchant_id, new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                if (showMerchant) {
                    Storage.getInstance().setMerchantId(merchant_id);
                    activity.showScreen(152,null);
                }
                else {
                    final BaseFragment fragment = activity.getTopFragment();
                    if (fragment instanceof MerchantScannerFragment || fragment instanceof MerchantProFragment) {
                        fragment.refresh();
                    } else {
                        // For example, removal from the selected merchant "m1" while a merchant
                        // detail screen is on top goes to screen 68. The same push while a
                        // merchants list, group or chat screen is on top leaves the screen as it
                        // is.
                        if (merchant_id.equals(Storage.getInstance().getMerchantId()) && (add == false) && !(fragment instanceof MerchantsFragment) && !(fragment instanceof GroupFragment) && !(fragment instanceof ChatFragment) && !(fragment instanceof ChatAdminFragment) && !(fragment instanceof AdminChatsFragment)) {
                            activity.showScreen(68,null);
                        }
                    }
                }
            }
        });
    }

    /**
     * The top fragment is read before the group refresh starts, and the refresh is not waited for.
     * A removal from the selected group clears the group id and moves to screen 68, unless the
     * merchants list is showing.
     */
    @Override
    public void onNotificationAddRemoveAdminGroup(boolean add, String group_id) {
        final BaseFragment fragment = activity.getTopFragment();
        GroupsManager.getInstance().refresh(activity, null);

        if (add == false) {
            String Id = Storage.getInstance().getGroupId();
            if (Id != null && Id.equals(group_id) && !(fragment instanceof MerchantsFragment)) {
                Storage.getInstance().setGroupId(null);
                activity.showScreen(68,null);
            }
        }
    }

    /**
     * A removal from the selected merchant is handled at once, before the merchant list reloads:
     * the merchant id is cleared and screen 68 is shown. The listener runs after the reload and
     * either opens the merchant or refreshes the fragment on top at that moment, which it reads
     * again.
     */
    @Override
    public void onNotificationAddRemoveMerchant(final boolean add, final String merchant_id, final boolean showMerchant) {
        BaseFragment fragment = activity.getTopFragment();

        OnDataRefreshedListener listener=new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                if (showMerchant) {
                    Storage.getInstance().setMerchantId(merchant_id);
                    activity.showScreen(152,null);
                }
                else {
                    activity.getTopFragment().refresh();
                }
            }
        };

        if (add == false) {
            String Id = Storage.getInstance().getMerchantId();
            if (Id != null && Id.equals(merchant_id) && !(fragment instanceof MerchantsFragment)) {
                Storage.getInstance().setMerchantId(null);
                activity.showScreen(68,null);
            }
        }

        // The reload and the summary counter start only after the removal check, so the check sees
        // the merchant id that was selected when the push arrived.
        MerchantsManager.getInstance().refresh(listener);
        ChatsCountersManager.getInstance().getSummaryCounter(null);
    }

    /**
     * Checkout builds only refresh a visible checkout merchant screen and do not reload the
     * merchant. Other builds reload the merchant first, and a failed load stops there.
     */
    @Override
    public void onNotificationMerchant(String merchant_id) {
        if (BuildConfig.PRODUCT.equals(Product.CHECKOUT)) {
            final BaseFragment fragment = activity.getTopFragment();
            if (fragment instanceof CheckoutMerchantFragment) {
                fragment.refresh();
            }
        } else {
            MerchantsManager.getInstance().getMerchant(merchant_id, new OnDataRefreshedListener() {
                @Override
                public void onDataRefreshed(boolean error) {
                    if (error)
                        return;

                    final BaseFragment fragment = activity.getTopFragment();
                    // A scanner screen refreshes only when the push is for the selected merchant:
                    // "m1" selected with a push for "m2" leaves it alone. A top-up or pro screen
                    // refreshes for any merchant.
                    if ((fragment instanceof MerchantScannerFragment && merchant_id.equals(Storage.getInstance().getMerchantId()))  || fragment instanceof MerchantTopupFragment) {
                        fragment.refresh();
                    } else if (fragment instanceof MerchantProFragment) {
                        fragment.refresh();
                    }
                }
            });
        }
    }

    /**
     * Starts a transfers run and, when a merchant id came with the push, runs the merchant
     * handling above. It then tells a visible customer merchant screen of either kind that its
     * balance changed, and reloads customer operations and the customer list.
     */
    @Override
    public void onNotificationTransferReceived(String role,String merchant_id) {
        TransfersManager.getInstance().run();
        if (merchant_id!=null){
            onNotificationMerchant(merchant_id);
        }
        final BaseFragment fragment = activity.getTopFragment();
        if (fragment instanceof CustomerMerchantLegacyFragment) {
            ((CustomerMerchantLegacyFragment) fragment).onBalanceChanged();
        }

        if (fragment instanceof CustomerMerchantFragment) {
            ((CustomerMerchantFragment) fragment).onBalanceChanged();
        }

        CustomerOperationsManager.getInstance().refresh(null,true,null,null);


        // The first page is reloaded with the manager's current filter and sort, so the user's
        // choices survive the reload.
        CustomerManager.getInstance().itemsLoadFirst(CustomerManager.getInstance().getFilter(), CustomerManager.getInstance().getSort(), null);
    }

    /**
     * Ignored unless the activity is resumed. It acts only when the pushed session id equals the
     * saved current session. It then fetches that merchant's session again, saves the returned id
     * as current and opens screen 402 with it.
     */
    @Override
    public void onNotificationSessionReceived(String merchant_id,String id) {
        if (activity == null || !activity.isActivityResumed())
            return;

        String currentSession= Prefs.get().getString(Params.PREF_MERCHANT_SESSION,null);

        // For example, with "s1" saved, a push for "s1" reopens the session and a push for "s2" is
        // ignored. With nothing saved, every push is ignored.
        if (currentSession!=null && currentSession.equals(id) && merchant_id!=null){
            ClientSessionHelper.getSession(activity, ARSStorage.getInstance().getUser().authPhones.get(0).number, merchant_id, null, new ClientSessionHelper.ClientSessionListener() {
                @Override
                public void onSessionCreated(ClientSession session, String sessionId) {
                    if (session != null && sessionId != null) {
                        Prefs.get().edit().putString(Params.PREF_MERCHANT_SESSION, sessionId).commit();
                        Storage.getInstance().setMerchantId(merchant_id);
                        Storage.getInstance().setClientSession(session);
                        activity.showScreen(402,  Args.createIdBundle(sessionId));
                    }
                }
            });
        }
    }
}
