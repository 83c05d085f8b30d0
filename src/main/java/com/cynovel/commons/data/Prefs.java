/*
 * Stores objects in the application's default shared preferences as JSON strings and reads them
 * back, using JsonHelper for single objects and a Jackson collection type for lists. Each value
 * lives under one string key, so the writer and the reader must use the same key and element
 * class.
 */
package com.cynovel.commons.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cynovel.commons.utils.CommonsTools;
import com.cynovel.commons.utils.JsonHelper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.ArrayList;

public class Prefs {

    public static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(CommonsTools.getApplicationContext());
    }

    /**
     * A null object removes the key instead of storing a value, and commit writes synchronously
     * before returning.
     */
    public static void saveObject(String key, Object object){
        if (object != null) {
            get().edit().putString(key, JsonHelper.jsonToString(object)).commit();
        } else {
            get().edit().remove(key).commit();
        }
    }

    public static <T> T getObject(String key, Class<T> clazz){
        String json = get().getString(key, null);
        if (json != null) {
            return JsonHelper.stringToJson(json, clazz);
        }
        else {
            return null;
        }
    }

    /**
     * Returns null both when the key is absent and when the JSON cannot be parsed into a list of
     * clazz.
     */
    public static <T> ArrayList<T> getList(String key, Class<T> clazz){
        String json = get().getString(key, null);
        if (json != null) {
            ObjectMapper mapper = JsonHelper.buildMapper();
            try {
                return mapper.readValue(
                        json,
                        TypeFactory.defaultInstance().constructCollectionType(
                                ArrayList.class,
                                clazz));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        else {
            return null;
        }
    }
}
