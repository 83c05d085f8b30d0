/*
 * Checks how LangStringRealm.getString picks one value from a list of language entries. The
 * one-argument form tries the default locale's language first, then "en", and otherwise the first
 * entry. The two-argument form matches the given language exactly. Tests change the JVM-wide
 * default locale, so setUp saves it and tearDown restores it to keep other tests unaffected.
 */
package com.cynovel.citynet.skd.data.model.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

import io.realm.RealmList;

public class LangStringRealmTest {

    private Locale saved;

    @Before
    public void setUp() {
        saved = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    /**
     * The id is set to the language, so entries in one list are told apart by language alone.
     */
    private static LangStringRealm entry(String language, String value) {
        LangStringRealm s = new LangStringRealm();
        s.setId(language);
        s.setLanguage(language);
        s.setValue(value);
        return s;
    }

    private static RealmList<LangStringRealm> list(LangStringRealm... entries) {
        RealmList<LangStringRealm> list = new RealmList<>();
        for (LangStringRealm e : entries) {
            list.add(e);
        }
        return list;
    }

    @Test
    public void deviceLanguageWins() {
        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals("Привет", LangStringRealm.getString(list(entry("en", "Hello"), entry("ru", "Привет"))));
    }

    @Test
    public void emptyDeviceLanguageFallsBackToEnglish() {
        Locale.setDefault(Locale.GERMANY);
        // The German entry exists but is empty, so it counts as missing and the English "Hello" is
        // returned.
        assertEquals("Hello", LangStringRealm.getString(list(entry("fr", "Bonjour"), entry("de", ""), entry("en", "Hello"))));
    }

    @Test
    public void withoutDeviceLanguageOrEnglishTheFirstEntryIsUsed() {
        Locale.setDefault(Locale.GERMANY);
        // Neither the device language "de" nor "en" is present, so the first entry "Bonjour" is
        // used.
        assertEquals("Bonjour", LangStringRealm.getString(list(entry("fr", "Bonjour"), entry("ru", "Привет"))));
    }

    @Test
    public void anEmptyFirstEntryGivesEmptyEvenWhenOthersHoldText() {
        Locale.setDefault(Locale.GERMANY);
        // Even when the first-entry fallback lands on an empty string, it is returned as ""
        // although "ru" holds text. An empty list also gives "".
        assertEquals("", LangStringRealm.getString(list(entry("fr", ""), entry("ru", "Привет"))));
        assertEquals("", LangStringRealm.getString(list()));
    }

    @Test
    public void explicitLanguageMatchesExactlyWithoutFallback() {
        RealmList<LangStringRealm> names = list(entry("en", "Hello"), entry("ru", null));
        // "de" is absent, so the two-argument form returns "". "ru" is present with a null value,
        // and that null is returned as stored, with no fallback to other entries.
        assertEquals("Hello", LangStringRealm.getString(names, "en"));
        assertEquals("", LangStringRealm.getString(names, "de"));
        assertNull(LangStringRealm.getString(names, "ru"));
    }
}
