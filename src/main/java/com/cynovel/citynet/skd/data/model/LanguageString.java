/*
 * Holds one localized value with its key and language code, and picks a value out of a list of
 * these. One getString overload looks for a given code. The other tries the device language, then
 * English, then falls back to the first entry. build copies a stored Realm record into a plain
 * object.
 */
package com.cynovel.citynet.skd.data.model;

import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.commons.utils.CommonsTools;

import java.util.List;
import java.util.Locale;

public class LanguageString {

    public static final String RU = "ru";
    public static final String EN = "en";

    public String id = null;
    public String key;
    public String value;
    public String language;

    /**
     * Returns "" for a null or empty list. Otherwise, the first entry whose language equals lg
     * ends the search. If that entry's value is empty, "" is returned and later entries are not
     * checked. Each scanned entry needs a non-null language, because equals is called on it.
     */
    public static String getString(List<LanguageString> ls, String lg) {

        if (ls == null || ls.size() == 0) {
            return "";
        }

        for (LanguageString l : ls) {
            if (l.language.equals(lg)) {
                if (!CommonsTools.isStringEmpty(l.value)) {
                    return l.value;
                }
                break;
            }
        }

        return "";
    }

    /**
     * With default language de and entries [ru:A, en:B], the first pass finds no match, and the
     * English pass returns B. If both passes fail, it returns the first entry's value as stored,
     * which may itself be null or empty.
     */
    public static String getString(List<LanguageString> ls) {

        if (ls == null || ls.size() == 0) {
            return "";
        }

        String lg = Locale.getDefault().getLanguage();

        for (LanguageString l : ls) {
            if (l.language.equals(lg)) {
                if (!CommonsTools.isStringEmpty(l.value)) {
                    return l.value;
                }
                break;
            }
        }
        for (LanguageString l : ls) {
            if (l.language.equals(EN)) {
                if (!CommonsTools.isStringEmpty(l.value)) {
                    return l.value;
                }
                break;
            }
        }

        return ls.get(0).value;
    }

    public static LanguageString build(LangStringRealm lsr) {

        LanguageString result = new LanguageString();
        result.id = lsr.getId();
        result.key = lsr.getKey();
        result.value = lsr.getValue();
        result.language = lsr.getLanguage();

        return result;
    }
}
