/*
 * Keeps one process-wide registry of catalog types, each pairing a key with a display name and
 * drawable resource ids, together with the currently selected type. init fills a key-indexed map
 * and an insertion-ordered list through addType. Lookups read the map and fall back to the goods
 * type, or to the goods resources directly, for an empty or unregistered key. Until init runs,
 * getCatalogType returns null for every key.
 */
package com.cynovel.citynet.skd.manager.catalog;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;

import java.util.ArrayList;
import java.util.HashMap;

public class CatalogTypesManager {

    /**
     * These are the keys that init registers; any other non-empty key resolves to the goods entry
     * or goods resources.
     */
    public static final String CATALOG_TYPE_NOT_SELECTED = "not_selected";
    public static final String CATALOG_TYPE_CATALOG = "catalogue";
    public static final String CATALOG_TYPE_MENU = "menu";
    public static final String CATALOG_TYPE_GOODS = "goods";
    public static final String CATALOG_TYPE_SERVICE = "service";
    public static final String CATALOG_TYPE_PORTFOLIO = "portfolio";
    public static final String CATALOG_TYPE_GALLERY = "gallery";
    public static final String CATALOG_TYPE_VERNISSAGE = "vernissage";
    public static final String CATALOG_TYPE_EXPOSITION = "exposition";

    /**
     * Key to type; calling addType again with the same key replaces the entry here.
     */
    private HashMap<String, CatalogType> mapTypes;
    /**
     * Same types in registration order for listing; a repeated key is appended again, so calling
     * init twice duplicates every entry.
     */
    private ArrayList<CatalogType> arrayTypes;

    /**
     * Selected type; null until setCatalogType is called.
     */
    private CatalogType catalogType = null;

    private static final CatalogTypesManager ourInstance = new CatalogTypesManager();

    public CatalogType getCatalogType() {
        return catalogType;
    }

    /**
     * Stores the resolved type, so an empty or unknown key selects goods, and any key selects null
     * before init.
     */
    public void setCatalogType(String key_value) {
        catalogType = getCatalogType(key_value);
    }

    public static CatalogTypesManager getInstance() {
        return ourInstance;
    }

    /**
     * Private so that only the single static instance exists; both collections start empty until
     * init fills them.
     */
    private CatalogTypesManager() {
        mapTypes = new HashMap<>();
        arrayTypes = new ArrayList<>();
    }

    /**
     * Later registrations of the same type win in the map but also stay in the list.
     */
    public void addType(String type, String name, int resIcon, int resScannerIcon, int resPlaceholderSmall, int resPlaceholderBig, int resPlaceholderDetailed) {

        CatalogType t = new CatalogType();
        t.name = name;
        t.type = type;
        t.resIcon = resIcon;
        t.resScannerIcon = resScannerIcon;
        t.resPlaceholderSmall = resPlaceholderSmall;
        t.resPlaceholderBig = resPlaceholderBig;
        t.resPlaceholderDetailed = resPlaceholderDetailed;

        mapTypes.put(type, t);
        arrayTypes.add(t);
    }


    /**
     * not_selected is registered, so it resolves to its own entry, whose resource ids are all 0,
     * rather than to goods.
     */
    public CatalogType getCatalogType(String key_value) {
        if (CommonsTools.isStringEmpty(key_value)) {
            return mapTypes.get(CATALOG_TYPE_GOODS);
        }
        CatalogType t = mapTypes.get(key_value);
        if (t != null)
            return t;
        else
            return mapTypes.get(CATALOG_TYPE_GOODS);
    }

    /**
     * Unlike getCatalogType, the fallback reads the string resource directly, so it works before
     * init; a registered key returns the name captured when init ran.
     */
    public String getDisplayName(String key_value) {
        if (CommonsTools.isStringEmpty(key_value)) {
            return Tools.getString(R.string.catalog_goods);
        }
        CatalogType t = mapTypes.get(key_value);
        if (t != null)
            return t.name;
        else
            return Tools.getString(R.string.catalog_goods);
    }

    /**
     * The fallback is the goods icon resource itself, so an empty key works even before init; a
     * not_selected key returns 0.
     */
    public int getIcon(String key_value) {
        if (CommonsTools.isStringEmpty(key_value)) {
            return R.drawable.ic_catalog_goods;
        }
        CatalogType t = mapTypes.get(key_value);
        if (t != null)
            return t.resIcon;
        else
            return R.drawable.ic_catalog_goods;
    }

    /**
     * Same lookup as getIcon, but for the scanner button drawable.
     */
    public int getScannerIcon(String key_value) {
        if (CommonsTools.isStringEmpty(key_value)) {
            return R.drawable.ic_btn_catalog_goods;
        }
        CatalogType t = mapTypes.get(key_value);
        if (t != null)
            return t.resScannerIcon;
        else
            return R.drawable.ic_btn_catalog_goods;
    }

    /**
     * Returns the live list, so changes made by callers change the registry's order and contents.
     */
    public ArrayList<CatalogType> getArrayTypes() {
        return arrayTypes;
    }

    public void init() {
        // Registers nine types; not_selected gets 0 for every drawable id, so callers must treat 0
        // as "no image".
        addType(CATALOG_TYPE_NOT_SELECTED, Tools.getString(R.string.catalog_not_selected), 0, 0, 0, 0, 0);
        addType(CATALOG_TYPE_CATALOG, Tools.getString(R.string.catalog_catalogue), R.drawable.ic_catalog_catalogue, R.drawable.ic_btn_catalog_catalogue, R.drawable.placeholder_small_catalog_catalogue, R.drawable.placeholder_big_catalog_catalogue, R.drawable.placeholder_detailed_catalog_catalogue);
        addType(CATALOG_TYPE_MENU, Tools.getString(R.string.catalog_menu), R.drawable.ic_catalog_menu, R.drawable.ic_btn_catalog_menu, R.drawable.placeholder_small_catalog_menu, R.drawable.placeholder_big_catalog_menu, R.drawable.placeholder_detailed_catalog_menu);
        addType(CATALOG_TYPE_GOODS, Tools.getString(R.string.catalog_goods), R.drawable.ic_catalog_goods, R.drawable.ic_btn_catalog_goods, R.drawable.placeholder_small_catalog_goods, R.drawable.placeholder_big_catalog_goods, R.drawable.placeholder_detailed_catalog_goods);
        addType(CATALOG_TYPE_SERVICE, Tools.getString(R.string.catalog_service), R.drawable.ic_catalog_service, R.drawable.ic_btn_catalog_service, R.drawable.placeholder_small_catalog_service, R.drawable.placeholder_big_catalog_service, R.drawable.placeholder_detailed_catalog_service);
        addType(CATALOG_TYPE_PORTFOLIO, Tools.getString(R.string.catalog_portfolio), R.drawable.ic_catalog_portfolio, R.drawable.ic_btn_catalog_portfolio, R.drawable.placeholder_small_catalog_portfolio, R.drawable.placeholder_big_catalog_portfolio, R.drawable.placeholder_detailed_catalog_portfolio);
        addType(CATALOG_TYPE_GALLERY, Tools.getString(R.string.catalog_gallery), R.drawable.ic_catalog_gallery, R.drawable.ic_btn_catalog_gallery, R.drawable.placeholder_small_catalog_gallery, R.drawable.placeholder_big_catalog_gallery, R.drawable.placeholder_detailed_catalog_gallery);
        addType(CATALOG_TYPE_VERNISSAGE, Tools.getString(R.string.catalog_vernissage), R.drawable.ic_catalog_vernissage, R.drawable.ic_btn_catalog_vernissage, R.drawable.placeholder_small_catalog_vernissage, R.drawable.placeholder_big_catalog_vernissage, R.drawable.placeholder_detailed_catalog_vernissage);
        addType(CATALOG_TYPE_EXPOSITION, Tools.getString(R.string.catalog_exposition), R.drawable.ic_catalog_exposition, R.drawable.ic_btn_catalog_exposition, R.drawable.placeholder_small_catalog_exposition, R.drawable.placeholder_big_catalog_exposition, R.drawable.placeholder_detailed_catalog_exposition);
    }

    /**
     * Plain holder filled by addType; the res fields are drawable resource ids.
     */
    public static class CatalogType {
        public String type;
        public String name;
        public int resIcon;
        public int resScannerIcon;
        public int resPlaceholderSmall;
        public int resPlaceholderBig;
        public int resPlaceholderDetailed;
    }
}
