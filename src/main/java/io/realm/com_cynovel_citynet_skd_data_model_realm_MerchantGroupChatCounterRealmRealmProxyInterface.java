/*
 * Accessor pairs for a counter record keyed by a String id, holding two primitive long message
 * totals that cannot be null.
 */
package io.realm;

public interface com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public long realmGet$allMessages();
    public void realmSet$allMessages(long value);
    public long realmGet$readMessages();
    public void realmSet$readMessages(long value);
}
