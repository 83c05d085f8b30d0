/*
 * Realm record for one chat participant, keyed by user id, with a display name and phone.
 * ChatRealm.build sets only the id and name, or reuses a stored record whose name is non-empty.
 */
package com.cynovel.citynet.skd.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChatUserRealm extends RealmObject {
    @PrimaryKey
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;

    public void setName(String name) {
        this.name = name;
    }

}
