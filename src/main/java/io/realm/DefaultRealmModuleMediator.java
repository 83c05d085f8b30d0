/*
 * Routes schema, instantiation, copy, insert, JSON and detached-copy requests for 32 model classes
 * to the proxy type that handles each one, so it is the one registry tying every model class to
 * its proxy. Each method works out the model class, either from a Class argument or from the
 * object itself, where a proxy reports its superclass. It then walks an if-else chain that
 * compares that class with the 32 known ones in a fixed order and forwards its arguments to the
 * matching proxy's static method. The class set is built once in a static block and shared
 * read-only, and a class matching none of the branches ends in the exception from
 * getMissingProxyClassException. Only newInstance touches shared mutable state: it fills the
 * object context before constructing a proxy and empties it afterwards.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the mediator base class and overrides its hooks, and those overrides are its whole
 * contract. Adding a model class means adding one entry to MODEL_CLASSES, one to the
 * expected-schema map, and one branch to each dispatch chain below. Missing any one of these
 * leaves that operation ending in the missing-proxy exception for the new class.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Immutable registry of the 32 model classes. getModelClasses hands out this same instance. It
     * must be kept in step with every dispatch chain: a class listed here but absent from a chain
     * would pass any membership test and then reach that chain's final throw.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Filled through a local mutable set and published only once it is complete, so no reader
        // of MODEL_CLASSES sees a half-filled set; the static initializer runs once, when the
        // class is initialized.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(32);
        // Entries follow case-insensitive alphabetical order of the fully qualified name. This
        // root-package class comes first because "appearance" sorts before "catalog".
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class);
        // The seven catalog-subpackage classes sit together as entries two to seven, because
        // "catalog" sorts before "chat". Order inside a set carries no meaning, but every chain
        // below reuses this same sequence, so keeping it lets the lists be lined up entry by
        // entry.
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class);
        // Root-package classes resume at the eighth entry, continuing the same alphabetical order
        // after the catalog group.
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class);
        // ChatRealm falls after ChatMessageRealm and before ChatUserRealm because the letters
        // after "Chat" are compared: "R" sits between "M" and "U".
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class);
        // Twenty-fourth entry. Every class from here to the end sits in the back part of each
        // dispatch chain, so reaching any of them costs at least 24 equals calls.
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class);
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class);
        // Thirty-first entry; UserRealm is also the ending of ChatUserRealm, GroupUserRealm and
        // MerchantUserRealm, but each is a separate class and a separate entry.
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.UserRealm.class);
        // Thirty-second and last entry. The 32 adds match the capacity hint of 32 given to the
        // HashSet; that hint only sizes the table and puts no limit on membership.
        modelClasses.add(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class);
        // Wraps the set so any add or remove through MODEL_CLASSES throws
        // UnsupportedOperationException. The writable local reference goes out of scope when the
        // block ends, so no mutable alias is left.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a fresh map on every call, pairing each model class with the schema description its
     * proxy reports. Mutating the returned map itself does not affect later calls. Its keys are
     * exactly the 32 classes in MODEL_CLASSES, so the two lists must be edited together.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Sized for 32 entries, one per registered class. HashMap grows on its own if more are
        // added, so the number is only a sizing hint.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(32);
        // The value comes from a static accessor that takes no realm. It therefore describes the
        // schema as the proxy expects it, independent of any open database.
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.getExpectedObjectSchemaInfo());
        // Catalog classes map to proxies whose names carry the extra "catalog" segment, with the
        // package path joined by underscores. The key is still the real dotted model class.
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.getExpectedObjectSchemaInfo());
        // Root-package classes resume here in the same order as MODEL_CLASSES, so checking the two
        // lists against each other is a line-for-line comparison.
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.getExpectedObjectSchemaInfo());
        // ChatRealm's proxy name ends in "ChatRealmRealmProxy": the model's simple name plus a
        // RealmProxy suffix, the same rule every entry follows.
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.UserRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.getExpectedObjectSchemaInfo());
        // Thirty-second put. Each key is distinct, so the map ends with 32 entries. A repeated key
        // would overwrite the earlier value without an error and leave one class short.
        infoMap.put(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class, io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.getExpectedObjectSchemaInfo());
        // Returned as built; the same map object is never handed out twice, since each call
        // allocates a new one.
        return infoMap;
    }

    /**
     * Returns the column-index lookup for one model class, built by that class's proxy from the
     * supplied schema info. checkClass runs first, then the chain compares clazz with each known
     * class in turn. For example, CouponRealm is twentieth in order and costs twenty equals calls
     * before its proxy is reached. A class that gets past checkClass but matches no branch ends in
     * the exception from getMissingProxyClassException.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs before any comparison, so whatever the inherited check rejects never reaches the
        // chain. The same call appears in the name, instance and JSON methods, but not in
        // copyOrUpdate, insert, insertOrUpdate or createDetachedCopy, which take the class from an
        // object instead.
        checkClass(clazz);

        // Class.equals is reference identity, so only the exact class matches. A subclass of a
        // model class is not treated as its parent in this chain.
        if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
            // The schema info is passed straight through, and the result is typed as the base
            // ColumnInfo. copyOrUpdate later casts the schema's stored info for a class to that
            // proxy's own ColumnInfo subtype, so the two must agree.
            return io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
            // Second comparison. Catalog classes are matched by their full package, so a
            // root-package class with the same simple name would not match this branch.
            return io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
            // Fourth comparison. CategoryRealm shares a name ending with the earlier
            // CatalogCategoryRealm, but Class objects are compared, not names, so the overlap
            // plays no part.
            return io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
            // Eighth comparison and the first root-package class after the catalog group; seven
            // mismatches come before it.
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
            // Fifteenth comparison. "ChatRealm" is the start of no other class name here, and
            // because whole Class objects are compared, no partial match could occur anyway.
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
            // Nineteenth comparison, reached after eighteen mismatches, past the middle of the
            // 32-branch scan.
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
            return io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
            // Thirty-second and last comparison, so this class pays the full scan before its proxy
            // is reached. A class appended after it would pay thirty-three.
            return io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached only by a class that matched none of the 32 comparisons. The helper returns
            // the exception instead of throwing it, which is why throw is written here; it also
            // keeps every path ending in either return or throw.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to its bare class name with the package dropped. For example, the catalog
     * ProductRealm yields "ProductRealm", not "catalog.ProductRealm". Because packages are
     * dropped, two registered classes sharing a simple name would map to the same string; the 32
     * here are all distinct. The names are literals, so renaming a model class without editing its
     * branch leaves the old name returned.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Called before any comparison, as in createColumnInfo, so a class the inherited check
        // rejects never gets a name.
        checkClass(clazz);

        if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
            // The literal must match the class name exactly, including case, since it is the only
            // name this method reports for the class.
            return "AppearanceSettingsRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
            // Subpackage classes return only the last segment of their name, the same treatment as
            // root-package ones.
            return "CatalogCategoryRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
            return "CatalogItemRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
            // CategoryRealm and CatalogCategoryRealm both end in "CategoryRealm" but return
            // different strings, so their names stay distinct.
            return "CategoryRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
            return "ProductMetadataRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
            return "ProductRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
            return "PromoRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
            // Eighth branch, returning "ChatAdminRealm" after seven mismatches. From here on the
            // classes sit directly in the model package.
            return "ChatAdminRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
            return "ChatAppRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
            return "ChatClientSessionRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
            return "ChatCounterRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
            return "ChatFeedRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
            return "ChatGroupMerchantRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
            return "ChatMessageRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
            // ChatRealm returns "ChatRealm" even though many names start with "Chat". Each literal
            // is a complete name, not a prefix.
            return "ChatRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
            return "ChatUserRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
            return "ClientSessionRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
            return "ClientSessionReportRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
            return "ConfigurationRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
            return "CouponRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
            return "CustomerOperationRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
            return "GroupRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
            return "GroupUserRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
            return "LangStringRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
            return "MerchantBalanceOperationRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
            return "MerchantGroupChatCounterRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
            return "MerchantRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
            return "MerchantUserRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
            return "RobokassaPaymentRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
            return "ScannerModeRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
            // Returns "UserRealm", which also ends ChatUserRealm, GroupUserRealm and
            // MerchantUserRealm. The exact-class test keeps those four classes apart.
            return "UserRealm";
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
            // Last branch, returning "YourBalanceCounterRealm" after thirty-one mismatches.
            return "YourBalanceCounterRealm";
        } else {
            // A class outside the 32 gets no name at all: the exception is thrown instead of
            // returning null or a derived string.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an empty proxy of the requested class bound to a database row. The proxies are built
     * with no-argument constructors, so the shared object context is the only route by which the
     * realm, row, column info and flags given here can reach them. The context is filled before
     * construction and emptied in finally. It therefore holds these values only during this call,
     * whether construction succeeds or throws.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched outside the try so the finally block can refer to it. If this line fails,
        // nothing has been set yet, so there is nothing to undo.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as Object and is cast here. A wrong type throws ClassCastException
            // inside the try, so finally still runs. acceptDefaultValue and excludeFields travel
            // with the row into the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Checked after the context is filled but still inside the try, so a rejected class
            // also leads to the clear in finally.
            checkClass(clazz);

            if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
                // clazz.cast succeeds because the proxy is a subclass of the model class that
                // clazz names. The cast only restores the generic type E.
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
                // The return happens inside the try, so the finally clear runs after the object is
                // built but before the caller receives it.
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
                // Seventeenth branch. Like every branch, it constructs the object while the
                // context set above is still in place.
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy());
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
                // Even the last branch returns inside the try, so its thirty-two equals calls and
                // the constructor all run while the context is set.
                return clazz.cast(new io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy());
            } else {
                // A missing-proxy exception also leaves through the finally, so the context is
                // emptied on this path too.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing stops a later construction that reads the same context from picking up this
            // call's row and flags.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself, not a copy. Repeated calls yield the same
     * instance, and callers cannot alter the registry through it.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Returns a fixed true. Nothing in this class computes the value, so it never varies at
     * runtime.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }

    /**
     * Passes an object, with update, cache and flags, to its class's proxy copyOrUpdate, together
     * with that class's column info read from the realm's schema. The class comes from the object:
     * a proxy reports its superclass, a plain instance its own class. cache and flags are passed
     * through unchanged for the proxy to use. No checkClass call is made, so an unregistered class
     * simply reaches the final throw.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") final Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // First comparison. Column info is looked up by the model class, not the proxy class, and
        // cast to the proxy's own ColumnInfo subtype. That cast throws ClassCastException if the
        // schema holds a different type for this class.
        if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
            // obj is cast to the model type, which holds for a proxy and a plain instance alike
            // because both are instances of it. The result is then recast to E through clazz.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.AppearanceSettingsRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class), (com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
            // Catalog classes look up column info by the dotted subpackage class, while the cast
            // names the proxy's nested ColumnInfo type. Both must refer to the same model class or
            // the cast fails at runtime.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.CatalogCategoryRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class), (com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.CatalogItemRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class), (com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.CategoryRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class), (com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.ProductMetadataRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class), (com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.ProductRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class), (com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.PromoRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class), (com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
            // Proxy class names are the model's full name with dots replaced by underscores, plus
            // a RealmProxy suffix. The nested ColumnInfo type follows the model's simple name, as
            // with ChatAdminRealmColumnInfo here.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.ChatAdminRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class), (com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.ChatAppRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class), (com.cynovel.citynet.skd.data.model.realm.ChatAppRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.ChatClientSessionRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class), (com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.ChatCounterRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class), (com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.ChatFeedRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class), (com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.ChatGroupMerchantRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class), (com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.ChatMessageRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class), (com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
            // A managed ChatRealm proxy and a plain ChatRealm both resolve to ChatRealm as clazz,
            // so both forms go through this one branch.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.ChatRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class), (com.cynovel.citynet.skd.data.model.realm.ChatRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.ChatUserRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class), (com.cynovel.citynet.skd.data.model.realm.ChatUserRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.ClientSessionRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class), (com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.ClientSessionReportRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class), (com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.ConfigurationRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class), (com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.CouponRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class), (com.cynovel.citynet.skd.data.model.realm.CouponRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.CustomerOperationRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class), (com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
            // Twenty-second comparison. As in every branch, realm.getSchema() is evaluated only
            // once the class has matched, so mismatching branches do no schema lookup.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.GroupRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class), (com.cynovel.citynet.skd.data.model.realm.GroupRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.GroupUserRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class), (com.cynovel.citynet.skd.data.model.realm.GroupUserRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.LangStringRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class), (com.cynovel.citynet.skd.data.model.realm.LangStringRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.MerchantBalanceOperationRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class), (com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.MerchantGroupChatCounterRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class), (com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.MerchantRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class), (com.cynovel.citynet.skd.data.model.realm.MerchantRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.MerchantUserRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class), (com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.RobokassaPaymentRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class), (com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.ScannerModeRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class), (com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
            // Thirty-first comparison. The object is cast to UserRealm only after clazz equals
            // UserRealm, so the cast cannot fail for a proxy or a plain instance of it.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.UserRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.UserRealm.class), (com.cynovel.citynet.skd.data.model.realm.UserRealm) obj, update, cache, flags));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
            // Last branch. Its ColumnInfo cast names YourBalanceCounterRealmColumnInfo, following
            // the same naming rule as the other 31.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.copyOrUpdate(realm, (io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.YourBalanceCounterRealmColumnInfo) realm.getSchema().getColumnInfo(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class), (com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm) obj, update, cache, flags));
        } else {
            // Reached for an object whose resolved class is unregistered. That includes a plain
            // instance of a subclass of a model class, since its own class, not its parent, is
            // compared.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Passes one object to its class's proxy insert. The cache map is not created here: the caller
     * owns it and can pass the same map across several calls, as the collection overload below
     * does.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // The class is typed with a wildcard rather than as E, since this method returns nothing
        // and never needs the exact type.
        @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) (object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
            // The proxy's single-object insert takes the model type, so the object is cast down.
            // Once clazz has matched, the object is this class or a proxy extending it, so the
            // cast holds.
            io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
            // Second branch. Catalog classes go to the proxy whose name carries the catalog
            // segment, just as in the schema map.
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatAppRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
            // Fourteenth branch, reached after thirteen mismatches. The cache argument is the
            // caller's map, passed without change.
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatUserRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.CouponRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.GroupRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.GroupUserRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.LangStringRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
            // Thirty-first branch; reaching it costs thirty-one equals calls per object inserted
            // this way.
            io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.UserRealm) object, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
            // Last branch. Every other class has already been ruled out by the time the insert
            // runs.
            io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm) object, cache);
        } else {
            // Reached for an unregistered class. This method writes nothing before the throw,
            // because only a matching branch forwards the object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection with one shared cache, choosing the proxy from the first element
     * alone. The first element goes through the proxy's single-object insert. The iterator, now at
     * the second element, is then handed to the proxy's iterator overload for the rest. For a list
     * of three UserRealm objects, the first is inserted after 31 comparisons, then the iterator
     * holding the other two is passed on after 31 more. An empty collection does nothing.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator is shared by both steps. A new iterator made later would start again at the
        // first element, which has already been inserted.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Declared outside the if and assigned inside it; for an empty collection it stays null
        // and is never used.
        RealmModel object = null;
        // Sized to the collection so one entry per element fits. The same map goes to both the
        // first-element insert and the iterator insert, so the two steps share one cache.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Guards the empty case: with no elements, nothing is inserted and no exception is raised,
        // even though no class can be resolved.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            // The class is fixed by this first element, so every later element is routed to the
            // same proxy. In a collection mixing model classes, the rest still go to the first
            // element's proxy.
            if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
                // Uses the single-object overload. The iterator has already moved past this
                // element, so it will not be handed on again.
                io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
                // Second branch of the first chain. A catalog collection whose first element is a
                // CatalogCategoryRealm is routed here, to that class's proxy.
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatAppRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ChatUserRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.CouponRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.GroupRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.GroupUserRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.LangStringRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.UserRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.insert(realm, (com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm) object, cache);
            } else {
                // Thrown when the first element resolves to an unregistered class, before this
                // method has written anything from the collection.
                throw getMissingProxyClassException(clazz);
            }
            // The second chain runs only when at least one element remains. For a one-element
            // collection the method ends after the single insert.
            if (iterator.hasNext()) {
                // The second chain repeats the class comparisons instead of reusing the first
                // match, so a class added to one chain must also be added here.
                if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
                    // The iterator overload receives the iterator, not the collection, so it
                    // continues from the second element and does not see the first again.
                    io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
                    // The same catalog proxy that took the first element takes the remaining ones,
                    // with the same cache map.
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
                    // Fifteenth branch of the second chain, matching the position ChatRealm holds
                    // in the first chain.
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
                    // Last branch. A collection of this class pays 32 comparisons in each chain,
                    // 64 in all, before everything is handed over.
                    io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.insert(realm, iterator, cache);
                } else {
                    // Both chains list the same 32 classes in the same order, so a class that
                    // matched above also matches here. This throw fires only if the two lists stop
                    // agreeing.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but it forwards to each proxy's insertOrUpdate
     * instead of insert; that target is the only difference. The cache is again owned and passed
     * in by the caller.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // Resolved as in insert: proxies give their superclass, plain objects their own class.
        @SuppressWarnings("unchecked") final Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
            // First branch. The object is cast to the model type and handed on with the caller's
            // cache unchanged.
            io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
            // Catalog branch. It forwards to the catalog proxy's insertOrUpdate, whose name
            // carries the subpackage segment.
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatAppRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
            // Fifteenth branch. A managed ChatRealm or a plain one both arrive here, because the
            // superclass step strips the proxy.
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatUserRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.CouponRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.GroupRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.GroupUserRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.LangStringRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
            io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.UserRealm) obj, cache);
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
            // Last branch, reached after thirty-one mismatches.
            io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm) obj, cache);
        } else {
            // Nothing has been forwarded when this throw runs, so an unregistered object leaves
            // the database untouched by this call.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the collection insert step for step, with insertOrUpdate targets. The first element
     * goes through the single-object overload, the rest through the iterator overload, and one
     * cache serves both. For a two-element list of CouponRealm objects, each chain stops at its
     * twentieth comparison: once for the first object, once for the iterator holding the second.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // Shared by both steps, so the iterator overload resumes after the element already handled
        // by the single-object call.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Allocated even for an empty collection, then left unused; its size matches the element
        // count for the non-empty case.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // No class can be resolved from an empty collection, so this guard makes that case a
        // silent no-op instead of a failure.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            // The first element decides the proxy for the whole collection, exactly as in the
            // collection insert.
            if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
                // First branch. The element is cast to the model type; later elements are not
                // checked one by one in this method.
                io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatAppRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ChatUserRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.CouponRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.GroupRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.GroupUserRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.LangStringRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.UserRealm) object, cache);
            } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
                io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.insertOrUpdate(realm, (com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm) object, cache);
            } else {
                // Thrown before anything from the collection has been forwarded, since the first
                // element failed to resolve.
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for one-element collections, which are fully handled by the single-object
            // call above.
            if (iterator.hasNext()) {
                // Second chain, repeating the same 32 comparisons; it must be kept in step with
                // the first chain and with MODEL_CLASSES.
                if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
                    // Receives the partly consumed iterator and the shared cache. The first
                    // element is not passed again.
                    io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
                    // Catalog branch of the second chain, matching the second position it holds in
                    // the first chain.
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
                    io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
                    // Last branch of the second chain. A collection of this class pays 32
                    // comparisons here as well as in the first chain.
                    io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    // Both chains hold the same classes in the same order, so this throw fires
                    // only if they stop agreeing.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object of the requested class from a parsed JSONObject by forwarding to
     * that class's proxy; update is passed through unchanged. JSONException is declared and passed
     * on from the proxy, not thrown by this method itself. The class is given explicitly, not read
     * from the JSON, so the caller decides which proxy reads the data.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update) throws JSONException {
        // Applied before the chain, as in createColumnInfo, so the inherited check sees the class
        // before any JSON is touched.
        checkClass(clazz);

        // First comparison. Only the matched proxy reads the JSON; mismatching branches do not
        // touch it.
        if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
            // The proxy's result is recast to E through clazz, which throws ClassCastException
            // only if the proxy returned an object not of this class.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
            // Catalog branch. The JSON goes to the catalog proxy named with the subpackage
            // segment.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
            // Nineteenth comparison. As in every branch, json and update reach the proxy exactly
            // as the caller gave them.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
            // Last branch, reached after thirty-one mismatches.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // Thrown before the JSON is read, so a rejected class leaves json unconsumed and
            // nothing created.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of the requested class from a streaming JsonReader through the class's
     * proxy. Unlike the JSONObject variant, there is no update flag, and stream failures surface
     * as IOException. The reader's position afterwards is wherever the proxy leaves it.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader) throws IOException {
        // Checked before any reading, so a rejected class leaves the reader where it was.
        checkClass(clazz);

        // First comparison. Only the matching proxy advances the reader.
        if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
            // The proxy's result is recast to E through clazz, which restores the generic type.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
            // Catalog branch. The stream is read by the catalog proxy with the subpackage segment
            // in its name.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
            // Twentieth comparison, reached after nineteen mismatches; the reader is untouched
            // until this point.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
            // Last branch, reached after thirty-one mismatches.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // Thrown without touching the reader, so the stream stays at the position the caller
            // left it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Forwards an object to its class's proxy createDetachedCopy, with a starting depth of 0 and
     * the caller's maxDepth as the limit. The class is always taken as the object's superclass, so
     * the argument is expected to be a proxy. For any other object, its superclass, not its own
     * class, is compared against the 32. cache is passed through for the proxy's own use.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because realmObject is generated by RealmProxy,
        // whose superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // First comparison, made against the superclass taken above; there is no instanceof test
        // in this method, unlike copyOrUpdate.
        if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm.class)) {
            // Depth starts at 0 on every call through here, so maxDepth counts from this object,
            // not from any outer call.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_AppearanceSettingsRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.AppearanceSettingsRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm.class)) {
            // Catalog branch. The copy is made by the catalog proxy, and its result is recast to
            // E.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogCategoryRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.catalog.CategoryRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAdminRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatAppRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatAppRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ChatAppRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatClientSessionRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatCounterRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatFeedRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatGroupMerchantRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatMessageRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatRealm.class)) {
            // Fifteenth comparison. A ChatRealm proxy's superclass is ChatRealm, so it lands here.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ChatRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ChatUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ChatUserRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ChatUserRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ConfigurationRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ConfigurationRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CouponRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.CouponRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_GroupRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.GroupRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.GroupUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_GroupUserRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.GroupUserRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.LangStringRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_LangStringRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.LangStringRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantBalanceOperationRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantGroupChatCounterRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.MerchantRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_MerchantUserRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.MerchantUserRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_RobokassaPaymentRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.RobokassaPaymentRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm.class)) {
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_ScannerModeRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.ScannerModeRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.UserRealm.class)) {
            // Thirty-first comparison. The object is cast to UserRealm only after its superclass
            // has matched, so the cast cannot fail.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.UserRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm.class)) {
            // Last branch, reached after thirty-one mismatches.
            return clazz.cast(io.realm.com_cynovel_citynet_skd_data_model_realm_YourBalanceCounterRealmRealmProxy.createDetachedCopy((com.cynovel.citynet.skd.data.model.realm.YourBalanceCounterRealm) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the object's superclass is none of the 32, including when the object
            // passed in is not a proxy at all.
            throw getMissingProxyClassException(clazz);
        }
    }
}
