/*
 * Realm copy of appearance settings, keyed by id and holding a color and a background string.
 * build copies these three fields from an AppearanceSettings model into a new unmanaged object,
 * which the caller must write to a Realm to persist.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.AppearanceSettings;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AppearanceSettingsRealm extends RealmObject
{
    @PrimaryKey
    private String id;
    private String color;
    private String background;

    public AppearanceSettingsRealm()
    {
    }

    /**
     * Needs a non-null settings object. The three strings are copied as they are, nulls included.
     */
    public static AppearanceSettingsRealm build(AppearanceSettings settings)
    {
        AppearanceSettingsRealm result = new AppearanceSettingsRealm();

        result.setId(settings.id);
        result.setColor(settings.color);
        result.setBackground(settings.background);

        return result;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public String getBackground()
    {
        return background;
    }

    public void setBackground(String background)
    {
        this.background = background;
    }
}
