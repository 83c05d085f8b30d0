/*
 * Keeps the app's single stored configuration record, the one whose id is "CONFIG_ID", and answers
 * currency questions from it. getConfig fetches a fresh configuration from the server and writes
 * it to Realm in a background transaction. The read methods query the same record synchronously
 * through Storage, so they see new values only after that transaction commits.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.Configuration;
import com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm;
import com.cynovel.citynet.skd.network.commands.GetConfigCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

public class ConfigurationManager {

    //LIFE CYCLE

    private ConfigurationManager() {

    }

    private static final ConfigurationManager ourInstance = new ConfigurationManager();

    //PUBLIC METHODS

    public static ConfigurationManager getInstance() {
        return ourInstance;
    }

    /**
     * Returns null when no configuration with that id has been stored yet.
     */
    public ConfigurationRealm getConfigRealm() {
        ConfigurationRealm configurationRealm = Storage.getInstance()
                .getRealm()
                .where(ConfigurationRealm.class)
                .equalTo("id", "CONFIG_ID").findFirst();

        return configurationRealm;
    }

    /**
     * With a non-empty currency list the answer is plain membership; with a null config or a
     * missing or empty list, only "cupid" and "ruble" are accepted. Example: the list ["ruble"]
     * makes "cupid" false, while an empty list makes it true.
     */
    public boolean isCurrencyExists(ConfigurationRealm config, String currency) {
        if (config != null && config.getAvailableCurrencies() != null && config.getAvailableCurrencies().size() != 0) {
            return config.getAvailableCurrencies().contains(currency);
        }

        return currency.equals("cupid") || currency.equals("ruble");
    }

    /**
     * Picks the first listed currency other than "cupid", in list order, and returns "ruble" when
     * there is none. Example: ["cupid", "usd", "ruble"] gives "usd", and ["cupid"] gives "ruble".
     */
    public String getDefaultCurrencyForRealMoney() {
        ConfigurationRealm configurationRealm = Storage.getInstance()
                .getRealm()
                .where(ConfigurationRealm.class)
                .equalTo("id", "CONFIG_ID").findFirst();

        if (configurationRealm != null && configurationRealm.getAvailableCurrencies() != null && configurationRealm.getAvailableCurrencies().size() != 0) {
            for (String currency : configurationRealm.getAvailableCurrencies()) {
                if (!currency.equals("cupid")) {
                    return currency;
                }
            }
        }

        return "ruble";
    }

    /**
     * A null response and any failure leave the stored configuration as it was. A non-null one is
     * upserted asynchronously, so a read right after this call may still see the old record.
     */
    public void getConfig(final MainController controller) {
        GetConfigCommand command = new GetConfigCommand(controller);
        command.execute(new ASyncServerResponseHandler<Configuration>() {
            @Override
            public void onSuccess(final Configuration response) {
                if (response == null) {
                    return;
                }

                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(ConfigurationRealm.build(response));
                    }
                });

            }

            @Override
            public void onFailure(Throwable error, int errorCode) {

            }
        });
    }

}
