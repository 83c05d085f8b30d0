/*
 * Stores the configuration's list of available currencies as a single Realm row; build copies them
 * from a Configuration into a new RealmList under the fixed id ID.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.Configuration;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ConfigurationRealm extends RealmObject {

    /**
     * Each build call uses this same primary key, so a Realm can hold at most one configuration
     * row.
     */
    public static final String ID = "CONFIG_ID";

    @PrimaryKey
    private String id;
    private RealmList<String> availableCurrencies;

    public ConfigurationRealm() {
    }

    public static ConfigurationRealm build(final Configuration cfg) {
        ConfigurationRealm cfgR = new ConfigurationRealm();
        cfgR.setId(ID);
        // A null or empty currency list leaves availableCurrencies null rather than empty, so
        // readers must check for null.
        if (cfg.availableCurrencies != null && cfg.availableCurrencies.size() > 0) {
            RealmList<String> currencies = new RealmList<>();
            for (String currency : cfg.availableCurrencies) {
                currencies.add(currency);
            }
            cfgR.setAvailableCurrencies(currencies);
        }
        return cfgR;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RealmList<String> getAvailableCurrencies() {
        return availableCurrencies;
    }

    public void setAvailableCurrencies(RealmList<String> availableCurrencies) {
        this.availableCurrencies = availableCurrencies;
    }
}
