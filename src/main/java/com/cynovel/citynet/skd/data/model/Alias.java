/*
 * Holds an alias string tied to a Merchant and an agent string; whenDeleted starts at 0.
 */
package com.cynovel.citynet.skd.data.model;

public class Alias {
    public String id;
    public String alias;
    public Merchant merchant;
    public String agent;
    public long whenDeleted = 0;
}
