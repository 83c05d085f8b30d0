/*
 * A user role with an id and a name; the constants are role names that can be passed to
 * User.hasRole.
 */
package com.cynovel.citynet.ars.data.model;

public class Role {
    public static String BMS_STORE_ADMIN = "BMS_STORE_ADMIN";
    public static String BMS_STORE_ASSEMBLER = "BMS_STORE_ASSEMBLER";
    public static String BMS_STORE_DELIVERY = "BMS_STORE_DELIVERY";
    public static String SKD_MERCHANT = "SKD_MERCHANT";

    public String id;
    public String name;
}
