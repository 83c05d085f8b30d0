/*
 * Receives Firebase Cloud Messaging pushes and keeps only those whose data carries a change value.
 * It posts each kept push to the CommonsTools handler, where FMSProcessor maps the change value to
 * an OnNotificationListener callback held in Storage, or to a customer deletion. Apart from the
 * auth response, every change is dropped while no user is logged in. The listener is looked up
 * only when processing runs, so pushes handled while none is registered are lost.
 */
package com.cynovel.citynet.skd.fms;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.manager.CustomerManager;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage==null)
            return;

        if (remoteMessage.getNotification()!=null) {
            Tools.log("onMessageReceived " + remoteMessage.getNotification().getBody());
        }
        Map<String, String> data=remoteMessage.getData();

        // Pushes without a data map stop here. A notification body, if present, has already been
        // logged.
        if (data==null)
            return;

        // only the keys are logged, values may carry one-time passwords
        Tools.log("pushdata: " + data.keySet().toString());

        // A push with data but no change key, or with a null change value, is logged and then
        // dropped.
        if (!data.containsKey("change"))
            return;

        String change = data.get("change");
        if (change==null)
            return;

        // Processing is posted to the handler, not run here, so it happens after this method
        // returns.
        CommonsTools.handler().post(new FMSProcessor(change, data, remoteMessage));
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new token is only logged here. It is not stored or sent anywhere by this class.
        Tools.log("FMS: token "+s);
    }

    /**
     * Holds one push: value is the change string, data is the full payload, and remoteMessage
     * supplies the notification body for chat pushes.
     */
    private class FMSProcessor implements Runnable{

        private String value;
        private Map<String, String> data;
        private RemoteMessage remoteMessage;

        public FMSProcessor(String value,Map<String, String> data,RemoteMessage remoteMessage){
            this.data=data;
            this.value=value;
            this.remoteMessage=remoteMessage;
        }

        @Override
        public void run() {
            if (Storage.getInstance().getNotificationListener()==null)
                return;

            // The auth response is checked before the login test below because it is the push that
            // performs the login. After it runs, processing goes on and reaches the login check.
            if (value.equals("auth_response")){
                String otp=data.get("otp");
                String number=data.get("number");
                if (otp!=null && number!=null){
                    Storage.getInstance().getNotificationListener().onNotificationAuthReceived(number,otp);
                }
            }

            // Everything below needs a logged-in user. At most one branch of the chain runs,
            // chosen by exact string match, and any unknown value does nothing.
            if (!ARSStorage.getInstance().isLogined())
                return;

            if (value.equals("session")){

                String merchantId=data.get("merchantID");
                String id=data.get("sessionID");

                if (merchantId!=null && id!=null){
                    Storage.getInstance().getNotificationListener().onNotificationSessionReceived(merchantId,id);
                }

            }else if (value.equals("merchantClient")){
                String id=data.get("merchantClientID");
                if (id!=null){
                    CustomerManager.getInstance().deleteMerchantClient(id,null);
                }
            }else if (value.equals("transfer") || value.equals("gift")){
                String role=data.get("role");
                String merchantId=data.get("merchantID");
                if (role!=null){
                    Storage.getInstance().getNotificationListener().onNotificationTransferReceived(role,merchantId);
                }
            } else if (value.equals("addAdminToMerchantGroup")
                    || value.equals("removeAdminFromMerchantGroup")) {
                String group_id = data.get("groupID");
                if (group_id != null) {
                    // The add and remove values share one callback, whose boolean is true only for
                    // the add value. The same pattern holds for the merchant admin and user
                    // branches below.
                    Storage.getInstance().getNotificationListener().onNotificationAddRemoveAdminGroup(value.equals("addAdminToMerchantGroup"), group_id);
                }

            } else if (value.equals("addAdminToMerchant")
                    || value.equals("removeAdminFromMerchant")) {
                String merchant_id = data.get("merchantID");

                if (merchant_id != null) {
                    // Pushes never ask to open the merchant: showMerchant is passed as false here
                    // and in the user branch.
                    Storage.getInstance().getNotificationListener().onNotificationAddRemoveAdminMerchant(value.equals("addAdminToMerchant"), merchant_id,false);
                }

            } else if (value.equals("addUserToMerchant")
                    || value.equals("removeUserFromMerchant")) {
                String merchant_id = data.get("merchantID");

                if (merchant_id != null) {
                    Storage.getInstance().getNotificationListener().onNotificationAddRemoveMerchant(value.equals("addUserToMerchant"), merchant_id,false);
                }

            } else if (value.equals("merchant")) {
                String merchant_id = data.get("merchantID");

                if (merchant_id != null) {
                    Storage.getInstance().getNotificationListener().onNotificationMerchant(merchant_id);
                }

            } else if (value.equals("role")) {
                Storage.getInstance().getNotificationListener().onNotificationRoleReceived();
            } else if (value.equals("profile")) {
                Storage.getInstance().getNotificationListener().onNotificationProfileReceived();
            } else if (value.equals("skdChat")) {
                String chat_id = data.get("chatID");

                // An skdChat push needs only a chat id. The notification body is passed on when
                // present, and null otherwise.
                if (remoteMessage.getNotification()!=null && remoteMessage.getNotification().getBody()!=null && chat_id != null) {
                    Storage.getInstance().getNotificationListener().onNotificationSkdChatReceived(remoteMessage.getNotification().getBody(), chat_id);
                }
                else if (chat_id != null) {
                    Storage.getInstance().getNotificationListener().onNotificationSkdChatReceived(null, chat_id);
                }

            } else if (value.equals("chat")) {
                String chat_id = data.get("chatID");

                // A plain chat push with no notification body is dropped, even when it carries a
                // chat id.
                if (remoteMessage.getNotification()!=null && remoteMessage.getNotification().getBody()!=null && chat_id != null) {
                    Storage.getInstance().getNotificationListener().onNotificationChatReceived(remoteMessage.getNotification().getBody(), chat_id);
                }
            } else if (value.equals("auth_request")) {
                String otp = data.get("otp");
                String number = data.get("number");
                String app_id = data.get("request_app_id");
                // All three of otp, number and app id must be present, or the request is ignored.
                if (otp != null && number != null && app_id != null) {
                    Storage.getInstance().getNotificationListener().onNotificationAuthRequestReceived(app_id,number, otp);
                }
            }
        }

    }

}
