package com.cynovel.citynet.skd.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Marks a merchant whose app opens straight into the scanner. The id is the merchant's id; the row
 * existing is the whole setting.
 */
public class ScannerModeRealm extends RealmObject {

    @PrimaryKey
    private String id;

    public ScannerModeRealm() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
