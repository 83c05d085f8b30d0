/*
 * A full catalog basket: status and flag strings, items, assembled packets, the staff ids tied to
 * it and timestamps for each stage. The nullable Long and String fields stay null unless the
 * server sends them.
 */
package com.cynovel.citynet.bms.data.model;

import java.util.List;

public class CatalogBasket {
    /**
     * Values for the status field. Only STATUS_LOCAL differs in name from its string, which is
     * BMS_BS_OPENED.
     */
    public static final String STATUS_LOCAL = "BMS_BS_OPENED";
    public static final String STATUS_ACTIVE = "BMS_BS_ACTIVE";
    public static final String STATUS_WAIT_ADMINISTRATION = "BMS_BS_WAIT_ADMINISTRATION";
    public static final String STATUS_WAIT_ASSEMBLING = "BMS_BS_WAIT_ASSEMBLING";
    public static final String STATUS_ASSEMBLING = "BMS_BS_ASSEMBLING";
    public static final String STATUS_WAIT_STORE_DELIVERY = "BMS_BS_WAIT_STORE_DELIVERY";
    public static final String STATUS_STORE_DELIVERED = "BMS_BS_STORE_DELIVERED";
    public static final String STATUS_CUSTOMER_CANCELED = "BMS_BS_CUSTOMER_CANCELED";
    public static final String STATUS_ADMIN_REFUSED = "BMS_BS_ADMIN_REFUSED";

    /**
     * Values that may appear in flags. The two delivery-approval flags lack the BMS_BSF_ prefix
     * that the payment flags carry.
     */
    public static final String FLAG_CUSTOMER_DELIVERY_APPROVED = "FLAG_CUSTOMER_DELIVERY_APPROVED";
    public static final String FLAG_CUSTOMER_DELIVERY_NOTAPPROVED = "FLAG_CUSTOMER_DELIVERY_NOTAPPROVED";
    public static final String FLAG_NOTPAID = "BMS_BSF_NOTPAID";
    public static final String FLAG_PAID = "BMS_BSF_PAID";


    public List<String> flags;
    public String status;
    public String id;
    public List<Item> items;
    public List<Packet> packets;
    public long qrcodeId;
    public long requestDeliveryAt;
    public long whenCreated;
    public long whenOrdered;
    public long whenUpdated;
    public String comment;
    public String basketAdminID = null;
    public Long lastAdminAction = null;
    public String basketAssemblerID = null;
    public Long lastAssembleStart = null;
    public Long lastAssembleEnd = null;
    public String basketDelivererID = null;
    public Long deliveredAt = null;
    public String loyaltyCard;
    public String userID;
    public Long messagesCount;


    /**
     * A basket line; whenDeleted and lastAssembleChanged default to 0 when the server omits them.
     */
    public static class Item {
        public String id;
        public Product product;
        public int quantity;
        public long whenDeleted = 0;
        public long lastAssembleChanged = 0;
    }
    /**
     * A packet groups items; unlike the basket, its timestamps are strings rather than longs.
     */
    public static class Packet{
        public String id;
        public String creationDate;
        public String whenCreated;
        public String whenUpdated;
        public List<Item> items;
        public long dailyNumber;
        public long qrcodeId;
    }
}
