/*
 * Stores a user's id, name and a single phone number as a Realm object built from a User model.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.ars.data.model.User;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserRealm extends RealmObject {
    @PrimaryKey
    private String id;

    private String name;

    private String phone;

    public UserRealm() {

    }

    public static UserRealm build(User user) {
        UserRealm userRealm = new UserRealm();
        userRealm.setId(user.id);
        userRealm.setName(user.name);
        // Only the first auth phone is kept; a user with two phones keeps just the number at index
        // 0, and a null or empty list leaves phone null.
        if (user.authPhones != null && user.authPhones.size() > 0) {
            userRealm.setPhone(user.authPhones.get(0).number);
        }
        return userRealm;
    }

    public String getPhone() {
        return phone;
    }


    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }
}
