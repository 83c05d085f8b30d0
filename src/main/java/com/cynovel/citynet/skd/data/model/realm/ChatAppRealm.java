/*
 * Realm record of an app, keyed by id and holding a name; ChatAdminRealm.build creates one from
 * each ChatAdmin's app.
 */
package com.cynovel.citynet.skd.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChatAppRealm extends RealmObject
{
    @PrimaryKey
    private String id;
    private String name;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ChatAppRealm()
    {
    }
}
