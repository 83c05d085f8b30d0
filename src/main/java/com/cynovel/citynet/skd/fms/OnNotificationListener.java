/*
 * Callbacks one per notification kind, which an implementer receives; several pass a JSON or text
 * payload with a collapse key, some pass flags with an id or token, and some carry no data.
 */
package com.cynovel.citynet.skd.fms;

public interface OnNotificationListener {

        void onNotificationSessionReceived(String json, String collapseKey);

        void onNotificationChatReceived(String json, String collapseKey);

        void onNotificationTransferReceived(String json, String collapseKey);

        void onNotificationApiIncorrect();

        void onNotificationAuthReceived(String json, String collapseKey);

        void onNotificationProfileReceived();

        /**
         * Together with the two admin methods below, a single boolean tells adding apart from
         * removing instead of separate callbacks.
         */
        void onNotificationAddRemoveMerchant(boolean isAdd, String merchant_id, boolean isOwner);

        void onNotificationSkdChatReceived(String param, String collapseKey);


        void onNotificationAddRemoveAdminMerchant(boolean isAdd, String token, boolean isAdmin);

        void onNotificationAddRemoveAdminGroup(boolean isAdd, String token);

        void onNotificationMerchant(String merchant_id);

        void onNotificationRoleReceived();

        /**
         * This is the only callback that takes a header and a body as separate strings next to the
         * collapse key.
         */
        void onNotificationAuthRequestReceived(String header, String body, String collapseKey);

}
