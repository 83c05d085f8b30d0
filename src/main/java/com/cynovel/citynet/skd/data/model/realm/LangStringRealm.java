/*
 * Keeps one translated value of a text key per language and picks the value to show from a list of
 * such entries. Both getString methods query the list by the indexed language field, which Realm
 * allows only on a managed list.
 */
package com.cynovel.citynet.skd.data.model.realm;

import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Locale;

public class LangStringRealm extends RealmObject {

    @PrimaryKey
    private String id;
    private String key;
    @Index
    private String language;
    private String value;

    public LangStringRealm() {}

    public static LangStringRealm build(LanguageString languageString) {
        LangStringRealm langStringRealm = new LangStringRealm();
        langStringRealm.setId(languageString.id);
        langStringRealm.setKey(languageString.key);
        langStringRealm.setLanguage(languageString.language);
        langStringRealm.setValue(languageString.value);
        return langStringRealm;
    }

    /**
     * Exact match only: returns the value of the first entry for language, which can itself be
     * null or empty, or an empty string when no entry matches.
     */
    public static String getString(RealmList<LangStringRealm> list, String language) {
        LangStringRealm langStringRealm = list.where().equalTo("language", language).findFirst();
        if (langStringRealm != null) {
            return langStringRealm.getValue();
        } else {
            return "";
        }
    }

    /**
     * Falls back in three steps, skipping any entry whose value CommonsTools.isStringEmpty reports
     * as empty: the device's language code, then "en", then the first entry of the list. For
     * example, with device language "ru", an entry ru="" and en="Hi", the ru entry is skipped and
     * "Hi" is returned.
     */
    public static String getString(RealmList<LangStringRealm> list) {
        String settingsLanguage = Locale.getDefault().getLanguage();
        LangStringRealm langStringRealm = list.where().equalTo("language", settingsLanguage).findFirst();
        if (langStringRealm == null || CommonsTools.isStringEmpty(langStringRealm.getValue())) {
            langStringRealm = list.where().equalTo("language", "en").findFirst();
        }
        if (langStringRealm == null || CommonsTools.isStringEmpty(langStringRealm.getValue())) {
            langStringRealm = list.where().findFirst();
        }
        // If even the first entry is empty, an empty string is returned without trying any later
        // entries.
        if (langStringRealm != null && !CommonsTools.isStringEmpty(langStringRealm.getValue())) {
            return langStringRealm.getValue();
        }
        return "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
