/*
 * Caches the selected shop id and the list of allowed shops. Each is loaded lazily from Prefs on
 * first read and written through to Prefs on set. The getShop lookups search the cached list by
 * id.
 */
package com.cynovel.citynet.bms.data.model;

import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.commons.data.Prefs;

import java.util.List;

public class AllowedShops {
    private String shop_id = null;
    private List<Shop> shops = null;

    /**
     * The field is only filled from Prefs while it is null, so a missing stored id is read again
     * on every call.
     */
    public String getShop_id() {
        if (shop_id == null)
            shop_id = Prefs.get().getString(BMSStorage.PREF_ALLOWED_SHOP, null);
        return shop_id;
    }

    /**
     * A null id removes the stored key instead of storing null.
     */
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
        if (shop_id == null)
            Prefs.get().edit().remove(BMSStorage.PREF_ALLOWED_SHOP).commit();
        else
            Prefs.get().edit().putString(BMSStorage.PREF_ALLOWED_SHOP, shop_id).commit();
    }

    public List<Shop> getShops() {
        if (shops == null)
            shops = Prefs.getList(BMSStorage.PREF_ALLOWED_SHOPS, Shop.class);
        return shops;
    }

    public void setShops(List<Shop> shops) {
        this.shops = shops;
        Prefs.saveObject(BMSStorage.PREF_ALLOWED_SHOPS, shops);
    }

    /**
     * Returns null when no shop is selected, no list is stored, or no listed shop has the selected
     * id.
     */
    public Shop getShop(){
        if (getShop_id() == null)
            return null;
        if (getShops() == null)
            return null;

        for (Shop shop : getShops())
            if (shop.id.equals(getShop_id()))
                return shop;

        return null;
    }

    public Shop getShop(String shop_id){
        if (getShops() == null)
            return null;

        for (Shop shop : getShops())
            if (shop.id.equals(shop_id))
                return shop;

        return null;
    }
}
