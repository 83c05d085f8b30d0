/*
 * Binds CustomerOperationRealm objects to table rows: each accessor reads or writes one of twenty
 * columns through the proxy's Row, with column keys that CustomerOperationRealmColumnInfo resolves
 * by name from the schema. Static methods import from a JSONObject, a JsonReader, unmanaged
 * objects (copyOrUpdate, copy, update) or bulk insert and insertOrUpdate, and createDetachedCopy
 * builds unmanaged copies to a set depth. Where this class constructs a proxy itself, it fills
 * BaseRealm.objectContext with Realm, row and column info, constructs, then clears it. The
 * session, operator and coupon links go through the ClientSessionReportRealm, UserRealm and
 * CouponRealm proxies, sharing one identity cache per call.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.cynovel.citynet.skd.data.model.realm.ClientSessionReportRealm;
import com.cynovel.citynet.skd.data.model.realm.CouponRealm;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.data.model.realm.UserRealm;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is usable only after it is bound to a row. equals and hashCode use the Realm path,
 * table name and row index, never field values, so two proxies for the same row are equal, and a
 * proxy never equals a plain CustomerOperationRealm because the classes differ. Every getter reads
 * the row at call time instead of a Java field.
 */
@SuppressWarnings("all")
public class com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy extends CustomerOperationRealm
    implements RealmObjectProxy, com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface {

    /**
     * Holds the column key of each of the twenty CustomerOperationRealm properties, looked up by
     * property name in the schema of the open Realm. Accessors and the static import methods
     * address every row read and write through these keys. The two copy methods must name every
     * key field; a field missing there stays at zero in copies.
     */
    static final class CustomerOperationRealmColumnInfo extends ColumnInfo {
        /**
         * Primary-key column. Besides the id accessors, copyOrUpdate, insert, insertOrUpdate and
         * the update branch of createOrUpdateUsingJsonObject search it, using findFirstNull when
         * the key is null and findFirstString otherwise.
         */
        long idIndex;
        long whenUpdatedIndex;
        long whenCreatedIndex;
        /**
         * sessionIndex, operatorIndex and couponIndex are link columns pointing at
         * ClientSessionReportRealm, UserRealm and CouponRealm rows; they are read with getLink and
         * written with setLink or nullifyLink, while every other key here addresses a plain
         * integer or string column.
         */
        long sessionIndex;
        long typeIndex;
        long balanceChangeIndex;
        long operatorIDIndex;
        long operatorIndex;
        long mrnIndex;
        long monIndex;
        long receiptIndex;
        long checkAmountIndex;
        long scopeIndex;
        long couponIndex;
        long originalCouponIDIndex;
        long initialBalanceIndex;
        long finalBalanceIndex;
        long cacheBackRateIndex;
        long initialGroupBalanceIndex;
        long finalGroupBalanceIndex;
        /**
         * Largest column key the schema reports for this class; copy and update pass it to each
         * OsObjectBuilder they create.
         */
        long maxColumnIndexValue;

        /**
         * Builds the keys from a live schema; createColumnInfo is the entry point that calls it.
         */
        CustomerOperationRealmColumnInfo(OsSchemaInfo schemaInfo) {
            // 20 is the number of columns registered below, one for each persisted property.
            super(20);
            // This name must stay equal to the one given to OsObjectSchemaInfo.Builder and
            // returned by getSimpleClassName and ClassNameHelper.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CustomerOperationRealm");
            // addColumnDetails records a Java field name against its internal column name, the
            // same string for every property here, and returns the key stored in the matching
            // field.
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.whenUpdatedIndex = addColumnDetails("whenUpdated", "whenUpdated", objectSchemaInfo);
            this.whenCreatedIndex = addColumnDetails("whenCreated", "whenCreated", objectSchemaInfo);
            this.sessionIndex = addColumnDetails("session", "session", objectSchemaInfo);
            this.typeIndex = addColumnDetails("type", "type", objectSchemaInfo);
            this.balanceChangeIndex = addColumnDetails("balanceChange", "balanceChange", objectSchemaInfo);
            this.operatorIDIndex = addColumnDetails("operatorID", "operatorID", objectSchemaInfo);
            this.operatorIndex = addColumnDetails("operator", "operator", objectSchemaInfo);
            this.mrnIndex = addColumnDetails("mrn", "mrn", objectSchemaInfo);
            this.monIndex = addColumnDetails("mon", "mon", objectSchemaInfo);
            this.receiptIndex = addColumnDetails("receipt", "receipt", objectSchemaInfo);
            this.checkAmountIndex = addColumnDetails("checkAmount", "checkAmount", objectSchemaInfo);
            this.scopeIndex = addColumnDetails("scope", "scope", objectSchemaInfo);
            this.couponIndex = addColumnDetails("coupon", "coupon", objectSchemaInfo);
            this.originalCouponIDIndex = addColumnDetails("originalCouponID", "originalCouponID", objectSchemaInfo);
            this.initialBalanceIndex = addColumnDetails("initialBalance", "initialBalance", objectSchemaInfo);
            this.finalBalanceIndex = addColumnDetails("finalBalance", "finalBalance", objectSchemaInfo);
            this.cacheBackRateIndex = addColumnDetails("cacheBackRate", "cacheBackRate", objectSchemaInfo);
            this.initialGroupBalanceIndex = addColumnDetails("initialGroupBalance", "initialGroupBalance", objectSchemaInfo);
            this.finalGroupBalanceIndex = addColumnDetails("finalGroupBalance", "finalGroupBalance", objectSchemaInfo);
            // Taken after all twenty columns are registered, from the same schema entry.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Used by copy(boolean): the base constructor receives src and the mutability flag, and
         * copy(src, this) then transfers the key fields that only this subclass declares.
         */
        CustomerOperationRealmColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Produces an independent holder with the same keys; the flag only reaches the base
            // ColumnInfo.
            return new CustomerOperationRealmColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must be CustomerOperationRealmColumnInfo; any other ColumnInfo
            // subclass makes these casts throw ClassCastException.
            final CustomerOperationRealmColumnInfo src = (CustomerOperationRealmColumnInfo) rawSrc;
            final CustomerOperationRealmColumnInfo dst = (CustomerOperationRealmColumnInfo) rawDst;
            // Copies all twenty keys and maxColumnIndexValue; the order of the assignments does
            // not matter, only that none is skipped.
            dst.idIndex = src.idIndex;
            dst.whenUpdatedIndex = src.whenUpdatedIndex;
            dst.whenCreatedIndex = src.whenCreatedIndex;
            dst.sessionIndex = src.sessionIndex;
            dst.typeIndex = src.typeIndex;
            dst.balanceChangeIndex = src.balanceChangeIndex;
            dst.operatorIDIndex = src.operatorIDIndex;
            dst.operatorIndex = src.operatorIndex;
            dst.mrnIndex = src.mrnIndex;
            dst.monIndex = src.monIndex;
            dst.receiptIndex = src.receiptIndex;
            dst.checkAmountIndex = src.checkAmountIndex;
            dst.scopeIndex = src.scopeIndex;
            dst.couponIndex = src.couponIndex;
            dst.originalCouponIDIndex = src.originalCouponIDIndex;
            dst.initialBalanceIndex = src.initialBalanceIndex;
            dst.finalBalanceIndex = src.finalBalanceIndex;
            dst.cacheBackRateIndex = src.cacheBackRateIndex;
            dst.initialGroupBalanceIndex = src.initialGroupBalanceIndex;
            dst.finalGroupBalanceIndex = src.finalGroupBalanceIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once during class initialisation; getExpectedObjectSchemaInfo returns this same
     * instance on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set by realm$injectObjectContext together with proxyState; every accessor dereferences both,
     * so a proxy must be bound before any getter or setter runs.
     */
    private CustomerOperationRealmColumnInfo columnInfo;
    /**
     * Holds the Realm, row, accept-default flag and excluded field names; its isUnderConstruction
     * result decides which branch each setter takes.
     */
    private ProxyState<CustomerOperationRealm> proxyState;

    /**
     * When this body runs proxyState must already be non-null, since setConstructionFinished is
     * called on it; realm$injectObjectContext sets it from the object context that the creating
     * code in this class fills just before the new expression. Setters check isUnderConstruction
     * to choose between their default-value branch and their normal checked write.
     */
    com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns at once when already bound, so a repeated call cannot rebind the proxy to
        // another row or column info.
        if (this.proxyState != null) {
            return;
        }
        // Reads the context that newProxyInstance, copyOrUpdate and the update branch of
        // createOrUpdateUsingJsonObject fill in just before constructing; its column info must
        // belong to CustomerOperationRealm or this cast throws.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (CustomerOperationRealmColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<CustomerOperationRealm>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default flag decides whether setter calls made while the proxy is under
        // construction reach the row; every place in this class that binds a proxy to an existing
        // row passes false.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // The excluded names stop the session, operator and coupon setters from writing during
        // construction; createOrUpdateUsingJsonObject builds such a list for createObjectInternal
        // from the links the JSON itself supplies.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$id() {
        // checkIfValid on the Realm comes before every row access in this class's accessors. id is
        // not a required column, so null can come back.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(String value) {
        // The default-value branch ignores any value, even when defaults are accepted, because
        // each creation path in this class passes the id when the row is made:
        // createObjectInternal, OsObjectBuilder.addString and createRowWithPrimaryKey all receive
        // it.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after they are created.
        proxyState.getRealm$realm().checkIfValid();
        // Outside construction every call throws, even one passing the current id; checkIfValid
        // still runs first.
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$whenUpdated() {
        proxyState.getRealm$realm().checkIfValid();
        // whenUpdated is a required, indexed integer column, so the row always holds a number and
        // no null check is needed; the cast does nothing to the long that getLong returns.
        return (long) proxyState.getRow$realm().getLong(columnInfo.whenUpdatedIndex);
    }

    @Override
    public void realmSet$whenUpdated(long value) {
        // While under construction the value reaches the row only if the context accepts defaults,
        // and then through Table.setLong with the default-value flag true; otherwise it is dropped
        // and the row keeps what it was created with. Once construction is over, checkIfValid runs
        // and the write goes through the bound Row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The trailing true passes the default-value flag; row.getIndex supplies the row key
            // that Table.setLong needs.
            row.getTable().setLong(columnInfo.whenUpdatedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.whenUpdatedIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$whenCreated() {
        proxyState.getRealm$realm().checkIfValid();
        // whenCreated is required like whenUpdated but not indexed; the same non-null long read
        // applies.
        return (long) proxyState.getRow$realm().getLong(columnInfo.whenCreatedIndex);
    }

    @Override
    public void realmSet$whenCreated(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.whenCreatedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.whenCreatedIndex, value);
    }

    @Override
    public ClientSessionReportRealm realmGet$session() {
        // An empty link reads as null. Otherwise realm.get builds a ClientSessionReportRealm proxy
        // for the linked row key, with defaults refused and no excluded fields.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.sessionIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(ClientSessionReportRealm.class, proxyState.getRow$realm().getLink(columnInfo.sessionIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$session(ClientSessionReportRealm value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("session")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            // Null clears the link; anything else must pass checkValidObject before its row key is
            // read from its proxy state.
            if (value == null) {
                row.nullifyLink(columnInfo.sessionIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.sessionIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        // Outside construction no copyToRealm happens: a non-null value must already be a managed
        // proxy, because its row key is read through RealmObjectProxy.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.sessionIndex);
        } else {
            proxyState.checkValidObject(value);
            // Only the target's row key is stored, so the link follows that row and not the Java
            // object passed in.
            proxyState.getRow$realm().setLink(columnInfo.sessionIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$type() {
        proxyState.getRealm$realm().checkIfValid();
        // type is a nullable, indexed string column; an empty cell comes back as null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.typeIndex);
    }

    @Override
    public void realmSet$type(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.typeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.typeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.typeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.typeIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$balanceChange() {
        proxyState.getRealm$realm().checkIfValid();
        // balanceChange is required, so it is always a long; both JSON importers reject null for
        // it with IllegalArgumentException.
        return (long) proxyState.getRow$realm().getLong(columnInfo.balanceChangeIndex);
    }

    @Override
    public void realmSet$balanceChange(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.balanceChangeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.balanceChangeIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$operatorID() {
        proxyState.getRealm$realm().checkIfValid();
        // operatorID is a nullable, indexed string; it is set independently of the operator link,
        // and no code here derives one from the other.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.operatorIDIndex);
    }

    @Override
    public void realmSet$operatorID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.operatorIDIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.operatorIDIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.operatorIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.operatorIDIndex, value);
    }

    @Override
    public UserRealm realmGet$operator() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.operatorIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(UserRealm.class, proxyState.getRow$realm().getLink(columnInfo.operatorIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$operator(UserRealm value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("operator")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.operatorIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.operatorIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.operatorIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.operatorIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @SuppressWarnings("cast")
    @Override
    public Long realmGet$mrn() {
        // mrn is a nullable integer column. isNull is checked first because getLong returns a
        // primitive that cannot express an empty cell; otherwise the long is boxed into a Long.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.mrnIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.mrnIndex);
    }

    @Override
    public void realmSet$mrn(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mrnIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.mrnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mrnIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.mrnIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Long realmGet$mon() {
        // mon is nullable like mrn: isNull first, then the boxed long.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.monIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.monIndex);
    }

    @Override
    public void realmSet$mon(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.monIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.monIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.monIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.monIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$receipt() {
        // receipt is a nullable string that, unlike type, operatorID and scope, is not indexed.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.receiptIndex);
    }

    @Override
    public void realmSet$receipt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.receiptIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.receiptIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.receiptIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.receiptIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Long realmGet$checkAmount() {
        // checkAmount reads as null when its cell is empty, otherwise as the boxed stored long.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.checkAmountIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.checkAmountIndex);
    }

    @Override
    public void realmSet$checkAmount(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.checkAmountIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.checkAmountIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.checkAmountIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.checkAmountIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$scope() {
        // scope is a nullable, indexed string; empty cells read as null.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.scopeIndex);
    }

    @Override
    public void realmSet$scope(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.scopeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.scopeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.scopeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.scopeIndex, value);
    }

    @Override
    public CouponRealm realmGet$coupon() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.couponIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(CouponRealm.class, proxyState.getRow$realm().getLink(columnInfo.couponIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$coupon(CouponRealm value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("coupon")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.couponIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.couponIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.couponIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.couponIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$originalCouponID() {
        // originalCouponID is a plain nullable string column, separate from the coupon link;
        // neither setter touches the other column.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.originalCouponIDIndex);
    }

    @Override
    public void realmSet$originalCouponID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.originalCouponIDIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.originalCouponIDIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.originalCouponIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.originalCouponIDIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Long realmGet$initialBalance() {
        // initialBalance is nullable even though balanceChange is required: an empty cell returns
        // null here, not 0.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.initialBalanceIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.initialBalanceIndex);
    }

    @Override
    public void realmSet$initialBalance(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.initialBalanceIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.initialBalanceIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.initialBalanceIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.initialBalanceIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Long realmGet$finalBalance() {
        // finalBalance, like initialBalance, is nullable and returns null for an empty cell.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.finalBalanceIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.finalBalanceIndex);
    }

    @Override
    public void realmSet$finalBalance(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.finalBalanceIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.finalBalanceIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.finalBalanceIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.finalBalanceIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Long realmGet$cacheBackRate() {
        // cacheBackRate is a nullable integer column; the stored long is returned with no
        // conversion or scaling.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.cacheBackRateIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.cacheBackRateIndex);
    }

    @Override
    public void realmSet$cacheBackRate(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.cacheBackRateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.cacheBackRateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cacheBackRateIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.cacheBackRateIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Long realmGet$initialGroupBalance() {
        // initialGroupBalance is nullable: null when its cell is empty.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.initialGroupBalanceIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.initialGroupBalanceIndex);
    }

    @Override
    public void realmSet$initialGroupBalance(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.initialGroupBalanceIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.initialGroupBalanceIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.initialGroupBalanceIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.initialGroupBalanceIndex, value);
    }

    @SuppressWarnings("cast")
    @Override
    public Long realmGet$finalGroupBalance() {
        // finalGroupBalance is nullable: null when its cell is empty.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.finalGroupBalanceIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.finalGroupBalanceIndex);
    }

    @Override
    public void realmSet$finalGroupBalance(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.finalGroupBalanceIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.finalGroupBalanceIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.finalGroupBalanceIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.finalGroupBalanceIndex, value);
    }

    /**
     * Describes the schema this class expects, with properties in the same order as the column
     * info. The flags after the type are primary key, indexed and required: only id is the key;
     * whenUpdated, whenCreated and balanceChange are the required columns; whenUpdated, type,
     * operatorID and scope are indexed besides id.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Capacity 20 for persisted properties matches the twenty added below; no computed
        // properties are added, hence 0.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CustomerOperationRealm", 20, 0);
        // id is primary key and indexed but not required, so a null key is allowed; every lookup
        // in this class handles that case with findFirstNull.
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, true, false);
        // Required is true for the three primitive long fields, matching getters that never return
        // null.
        builder.addPersistedProperty("whenUpdated", RealmFieldType.INTEGER, false, true, true);
        builder.addPersistedProperty("whenCreated", RealmFieldType.INTEGER, false, false, true);
        // Link properties name their target by schema class name; session, operator and coupon
        // each hold at most one target row.
        builder.addPersistedLinkProperty("session", RealmFieldType.OBJECT, "ClientSessionReportRealm");
        builder.addPersistedProperty("type", RealmFieldType.STRING, false, true, false);
        builder.addPersistedProperty("balanceChange", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("operatorID", RealmFieldType.STRING, false, true, false);
        builder.addPersistedLinkProperty("operator", RealmFieldType.OBJECT, "UserRealm");
        // The boxed Long fields from here on are declared not required, which is why their getters
        // check isNull.
        builder.addPersistedProperty("mrn", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("mon", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("receipt", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("checkAmount", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("scope", RealmFieldType.STRING, false, true, false);
        builder.addPersistedLinkProperty("coupon", RealmFieldType.OBJECT, "CouponRealm");
        builder.addPersistedProperty("originalCouponID", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("initialBalance", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("finalBalance", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("cacheBackRate", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("initialGroupBalance", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("finalGroupBalance", RealmFieldType.INTEGER, false, false, false);
        return builder.build();
    }

    /**
     * Returns the shared description built at class initialisation; callers get the same object
     * each time.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates a new key holder on each call; schemaInfo must contain an entry for
     * CustomerOperationRealm.
     */
    public static CustomerOperationRealmColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CustomerOperationRealmColumnInfo(schemaInfo);
    }

    /**
     * Imports one JSON object. With update true it first looks for a row with the JSON's id and,
     * if found, overwrites only the keys present in the JSON; otherwise it creates a row with that
     * id. Keys absent from the JSON are not touched, while a JSON null clears nullable fields and
     * links and throws IllegalArgumentException for whenUpdated, whenCreated and balanceChange.
     * Nested session, operator and coupon objects are imported by their own proxies with the same
     * update flag.
     */
    public static CustomerOperationRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Sized for the three link names that may be added below.
        final List<String> excludeFields = new ArrayList<String>(3);
        com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(CustomerOperationRealm.class);
            long pkColumnIndex = ((CustomerOperationRealmColumnInfo) realm.getSchema().getColumnInfo(CustomerOperationRealm.class)).idIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is also true for an absent key, so in update mode a JSON without
            // id searches for the row whose id is null.
            if (json.isNull("id")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                // A non-null id is matched against the key column with findFirstString.
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("id"));
            }
            // A match yields a proxy bound to that row; no match leaves obj null and falls through
            // to creation.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Defaults are refused (false) so constructing the proxy writes nothing into
                    // the existing row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(CustomerOperationRealm.class), false, Collections.<String> emptyList());
                    obj = new com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy();
                } finally {
                    // Cleared in finally so a failed construction does not leave this row in the
                    // context for a later construction.
                    objectContext.clear();
                }
            }
        }
        // Creation path: taken when update is false or no row matched.
        if (obj == null) {
            // Each link the JSON supplies is excluded from default writes during creation, so the
            // link is set once, below, from the JSON value.
            if (json.has("session")) {
                excludeFields.add("session");
            }
            if (json.has("operator")) {
                excludeFields.add("operator");
            }
            if (json.has("coupon")) {
                excludeFields.add("coupon");
            }
            // The key must be present, possibly as null; createObjectInternal receives it together
            // with the accept-default flag true and the exclusion list.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    // A JSON null id creates the row with a null key; the schema allows that
                    // because id is not required.
                    obj = (io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy) realm.createObjectInternal(CustomerOperationRealm.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy) realm.createObjectInternal(CustomerOperationRealm.class, json.getString("id"), true, excludeFields);
                }
            } else {
                // Only reached when a new row is needed; an update that found a row never requires
                // id here.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // Required fields: an explicit null throws, while an absent key leaves the row's current
        // value.
        if (json.has("whenUpdated")) {
            if (json.isNull("whenUpdated")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'whenUpdated' to null.");
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$whenUpdated((long) json.getLong("whenUpdated"));
            }
        }
        if (json.has("whenCreated")) {
            if (json.isNull("whenCreated")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'whenCreated' to null.");
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$whenCreated((long) json.getLong("whenCreated"));
            }
        }
        // A JSON null clears the link; a nested object is imported first and then linked.
        if (json.has("session")) {
            if (json.isNull("session")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$session(null);
            } else {
                // The nested import gets the same realm and update flag, so a nested object whose
                // key already exists is handled by that proxy's own update rules.
                ClientSessionReportRealm sessionObj = com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("session"), update);
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$session(sessionObj);
            }
        }
        // Nullable strings: null stores an empty cell, anything else goes through getString.
        if (json.has("type")) {
            if (json.isNull("type")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$type(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$type((String) json.getString("type"));
            }
        }
        if (json.has("balanceChange")) {
            if (json.isNull("balanceChange")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'balanceChange' to null.");
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$balanceChange((long) json.getLong("balanceChange"));
            }
        }
        if (json.has("operatorID")) {
            if (json.isNull("operatorID")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$operatorID(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$operatorID((String) json.getString("operatorID"));
            }
        }
        // Same pattern as session, with the UserRealm proxy importing the nested object.
        if (json.has("operator")) {
            if (json.isNull("operator")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$operator(null);
            } else {
                UserRealm operatorObj = com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("operator"), update);
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$operator(operatorObj);
            }
        }
        // Nullable integers: null empties the cell, any other value is read with getLong.
        if (json.has("mrn")) {
            if (json.isNull("mrn")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$mrn(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$mrn((long) json.getLong("mrn"));
            }
        }
        if (json.has("mon")) {
            if (json.isNull("mon")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$mon(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$mon((long) json.getLong("mon"));
            }
        }
        if (json.has("receipt")) {
            if (json.isNull("receipt")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$receipt(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$receipt((String) json.getString("receipt"));
            }
        }
        if (json.has("checkAmount")) {
            if (json.isNull("checkAmount")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$checkAmount(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$checkAmount((long) json.getLong("checkAmount"));
            }
        }
        if (json.has("scope")) {
            if (json.isNull("scope")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$scope(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$scope((String) json.getString("scope"));
            }
        }
        // Same pattern as session, with the CouponRealm proxy importing the nested object.
        if (json.has("coupon")) {
            if (json.isNull("coupon")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$coupon(null);
            } else {
                CouponRealm couponObj = com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("coupon"), update);
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$coupon(couponObj);
            }
        }
        if (json.has("originalCouponID")) {
            if (json.isNull("originalCouponID")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$originalCouponID(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$originalCouponID((String) json.getString("originalCouponID"));
            }
        }
        if (json.has("initialBalance")) {
            if (json.isNull("initialBalance")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$initialBalance(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$initialBalance((long) json.getLong("initialBalance"));
            }
        }
        if (json.has("finalBalance")) {
            if (json.isNull("finalBalance")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$finalBalance(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$finalBalance((long) json.getLong("finalBalance"));
            }
        }
        if (json.has("cacheBackRate")) {
            if (json.isNull("cacheBackRate")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$cacheBackRate(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$cacheBackRate((long) json.getLong("cacheBackRate"));
            }
        }
        if (json.has("initialGroupBalance")) {
            if (json.isNull("initialGroupBalance")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$initialGroupBalance(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$initialGroupBalance((long) json.getLong("initialGroupBalance"));
            }
        }
        if (json.has("finalGroupBalance")) {
            if (json.isNull("finalGroupBalance")) {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$finalGroupBalance(null);
            } else {
                ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj).realmSet$finalGroupBalance((long) json.getLong("finalGroupBalance"));
            }
        }
        // Returns the proxy bound to the matched or new row, after all present keys are applied.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a plain CustomerOperationRealm and copies it into
     * the Realm at the end. Unlike createOrUpdateUsingJsonObject there is no update mode: keys are
     * applied in stream order, unknown keys are skipped, and the object must contain id, possibly
     * null.
     */
    @SuppressWarnings("cast")
    public static CustomerOperationRealm createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        boolean jsonHasPrimaryKey = false;
        // Values collect on this unmanaged instance; its own row is created only by copyToRealm at
        // the end.
        final CustomerOperationRealm obj = new CustomerOperationRealm();
        final com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface objProxy = (com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // id may be a string or null; a null is consumed with skipValue before the setter sees
            // null.
            if (name.equals("id")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$id((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                }
                // Set for null too, so an explicit null id counts as present.
                jsonHasPrimaryKey = true;
            } else if (name.equals("whenUpdated")) {
                // skipValue consumes the null before the throw, leaving the reader after the
                // value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'whenUpdated' to null.");
                } else {
                    objProxy.realmSet$whenUpdated((long) reader.nextLong());
                }
            } else if (name.equals("whenCreated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'whenCreated' to null.");
                } else {
                    objProxy.realmSet$whenCreated((long) reader.nextLong());
                }
            } else if (name.equals("session")) {
                // A JSON null clears the session link on the unmanaged object; otherwise the
                // nested object is read.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$session(null);
                } else {
                    // The nested call reads the whole nested object from the same reader, leaving
                    // it positioned at the next key of this object.
                    ClientSessionReportRealm sessionObj = com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$session(sessionObj);
                }
            } else if (name.equals("type")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$type((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$type(null);
                }
            } else if (name.equals("balanceChange")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'balanceChange' to null.");
                } else {
                    objProxy.realmSet$balanceChange((long) reader.nextLong());
                }
            } else if (name.equals("operatorID")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$operatorID((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$operatorID(null);
                }
            } else if (name.equals("operator")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$operator(null);
                } else {
                    UserRealm operatorObj = com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$operator(operatorObj);
                }
            } else if (name.equals("mrn")) {
                // Nullable integers are read with nextLong unless the token is NULL, which is
                // skipped and stored as null.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mrn((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mrn(null);
                }
            } else if (name.equals("mon")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mon((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mon(null);
                }
            } else if (name.equals("receipt")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$receipt((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$receipt(null);
                }
            } else if (name.equals("checkAmount")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$checkAmount((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$checkAmount(null);
                }
            } else if (name.equals("scope")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$scope((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$scope(null);
                }
            } else if (name.equals("coupon")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$coupon(null);
                } else {
                    CouponRealm couponObj = com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$coupon(couponObj);
                }
            } else if (name.equals("originalCouponID")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$originalCouponID((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$originalCouponID(null);
                }
            } else if (name.equals("initialBalance")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$initialBalance((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$initialBalance(null);
                }
            } else if (name.equals("finalBalance")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$finalBalance((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$finalBalance(null);
                }
            } else if (name.equals("cacheBackRate")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cacheBackRate((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cacheBackRate(null);
                }
            } else if (name.equals("initialGroupBalance")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$initialGroupBalance((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$initialGroupBalance(null);
                }
            } else if (name.equals("finalGroupBalance")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$finalGroupBalance((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$finalGroupBalance(null);
                }
            } else {
                // Unknown keys are consumed whole, including nested objects or arrays, so parsing
                // continues at the next key.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after endObject, so a missing id is reported once the whole object has been
        // consumed.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // The returned object is the managed copy from copyToRealm, not the local obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps row in a new proxy through the object context, which is cleared right after the new
     * expression; copy uses it once OsObjectBuilder has made the row.
     */
    private static com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(CustomerOperationRealm.class), false, Collections.<String>emptyList());
        io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy obj = new io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed object for object. A proxy already in this Realm comes back unchanged; one
     * in a Realm on another thread is rejected. An object already in cache returns its mapped
     * proxy. With update true and an existing row with the same id, update overwrites that row;
     * otherwise copy creates a new row. The cache is shared with the nested link imports so cycles
     * and repeats resolve to one row.
     */
    public static CustomerOperationRealm copyOrUpdate(Realm realm, CustomerOperationRealmColumnInfo columnInfo, CustomerOperationRealm object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            // Only managed proxies have a Realm; an unmanaged instance skips these checks.
            if (((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
                // threadId is compared before the path, so an object from another thread throws
                // even if it belongs to the same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file path means the object is already stored here; it is returned without
                // copying or updating.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to managed proxies already created in this call tree; a hit
        // short-circuits everything below.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CustomerOperationRealm) cachedRealmObject;
        }

        com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(CustomerOperationRealm.class);
            // The key column comes from the passed columnInfo, not from a fresh schema lookup.
            long pkColumnIndex = columnInfo.idIndex;
            String value = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$id();
            long rowIndex = Table.NO_MATCH;
            // A null id is matched with findFirstNull, since id is nullable.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            // No row with this id: fall back to copy, which creates one.
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The matched row is bound with defaults refused, so construction writes
                    // nothing; update then writes every field.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy();
                    // Cached before update runs, so a link back to this source object inside the
                    // nested imports resolves to this proxy instead of recursing.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update writes every field of object onto the matched row; copy builds a new row and
        // forwards the update flag to the nested links.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from newObject. Plain fields go into one OsObjectBuilder and become the
     * row in a single createNewObject call; links are set afterwards through the new proxy, each
     * resolved from the cache or by the target proxy's copyOrUpdate with the same update flag.
     */
    public static CustomerOperationRealm copy(Realm realm, CustomerOperationRealmColumnInfo columnInfo, CustomerOperationRealm newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A source already copied earlier in this call tree maps to its existing copy.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CustomerOperationRealm) cachedRealmObject;
        }

        com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface realmObjectSource = (com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) newObject;

        Table table = realm.getTable(CustomerOperationRealm.class);
        // flags are passed on to the builder, and maxColumnIndexValue gives it the largest column
        // key it will receive.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.addInteger(columnInfo.whenUpdatedIndex, realmObjectSource.realmGet$whenUpdated());
        builder.addInteger(columnInfo.whenCreatedIndex, realmObjectSource.realmGet$whenCreated());
        builder.addString(columnInfo.typeIndex, realmObjectSource.realmGet$type());
        builder.addInteger(columnInfo.balanceChangeIndex, realmObjectSource.realmGet$balanceChange());
        builder.addString(columnInfo.operatorIDIndex, realmObjectSource.realmGet$operatorID());
        builder.addInteger(columnInfo.mrnIndex, realmObjectSource.realmGet$mrn());
        builder.addInteger(columnInfo.monIndex, realmObjectSource.realmGet$mon());
        builder.addString(columnInfo.receiptIndex, realmObjectSource.realmGet$receipt());
        builder.addInteger(columnInfo.checkAmountIndex, realmObjectSource.realmGet$checkAmount());
        builder.addString(columnInfo.scopeIndex, realmObjectSource.realmGet$scope());
        builder.addString(columnInfo.originalCouponIDIndex, realmObjectSource.realmGet$originalCouponID());
        builder.addInteger(columnInfo.initialBalanceIndex, realmObjectSource.realmGet$initialBalance());
        builder.addInteger(columnInfo.finalBalanceIndex, realmObjectSource.realmGet$finalBalance());
        builder.addInteger(columnInfo.cacheBackRateIndex, realmObjectSource.realmGet$cacheBackRate());
        builder.addInteger(columnInfo.initialGroupBalanceIndex, realmObjectSource.realmGet$initialGroupBalance());
        builder.addInteger(columnInfo.finalGroupBalanceIndex, realmObjectSource.realmGet$finalGroupBalance());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects
        ClientSessionReportRealm sessionObj = realmObjectSource.realmGet$session();
        // Links are set after the row exists: a null source link is written as null, otherwise the
        // target is taken from the cache or copied.
        if (sessionObj == null) {
            realmObjectCopy.realmSet$session(null);
        } else {
            // The cache returns the managed copy when the same session object was already copied,
            // including one reached through a cycle.
            ClientSessionReportRealm cachesession = (ClientSessionReportRealm) cache.get(sessionObj);
            if (cachesession != null) {
                realmObjectCopy.realmSet$session(cachesession);
            } else {
                // copyOrUpdate gets the ClientSessionReportRealm column info from the schema, plus
                // the same update flag, cache and flags.
                realmObjectCopy.realmSet$session(com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.copyOrUpdate(realm, (com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.ClientSessionReportRealmColumnInfo) realm.getSchema().getColumnInfo(ClientSessionReportRealm.class), sessionObj, update, cache, flags));
            }
        }

        // Same resolution for the operator link, delegated to the UserRealm proxy.
        UserRealm operatorObj = realmObjectSource.realmGet$operator();
        if (operatorObj == null) {
            realmObjectCopy.realmSet$operator(null);
        } else {
            UserRealm cacheoperator = (UserRealm) cache.get(operatorObj);
            if (cacheoperator != null) {
                realmObjectCopy.realmSet$operator(cacheoperator);
            } else {
                realmObjectCopy.realmSet$operator(com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.copyOrUpdate(realm, (com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.UserRealmColumnInfo) realm.getSchema().getColumnInfo(UserRealm.class), operatorObj, update, cache, flags));
            }
        }

        // Same resolution for the coupon link, delegated to the CouponRealm proxy.
        CouponRealm couponObj = realmObjectSource.realmGet$coupon();
        if (couponObj == null) {
            realmObjectCopy.realmSet$coupon(null);
        } else {
            CouponRealm cachecoupon = (CouponRealm) cache.get(couponObj);
            if (cachecoupon != null) {
                realmObjectCopy.realmSet$coupon(cachecoupon);
            } else {
                realmObjectCopy.realmSet$coupon(com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.copyOrUpdate(realm, (com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.CouponRealmColumnInfo) realm.getSchema().getColumnInfo(CouponRealm.class), couponObj, update, cache, flags));
            }
        }
        // The returned proxy is also the value stored in cache for newObject.
        return realmObjectCopy;
    }

    /**
     * Inserts object as a new row without building proxies, returning the row key. If a row with
     * the same id exists, throwDuplicatePrimaryKeyException is called; otherwise
     * createRowWithPrimaryKey makes the row. Null nullable fields are skipped, and links are
     * inserted through the target proxies' insert unless cache already holds their row key.
     */
    public static long insert(Realm realm, CustomerOperationRealm object, Map<RealmModel,Long> cache) {
        // A proxy of this Realm is already stored, so its row key is returned and nothing is
        // written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(CustomerOperationRealm.class);
        // Native table pointer reused for all the static Table.native writes below.
        long tableNativePtr = table.getNativePtr();
        CustomerOperationRealmColumnInfo columnInfo = (CustomerOperationRealmColumnInfo) realm.getSchema().getColumnInfo(CustomerOperationRealm.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$id();
        // Null keys are found with nativeFindFirstNull because id is nullable.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // An existing row means a duplicate key; this path never overwrites.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row key is cached before links are followed, so a cycle back to object reuses this
        // row instead of inserting again.
        cache.put(object, rowIndex);
        // Required integers are written unconditionally; the trailing false means these are not
        // default-value writes.
        Table.nativeSetLong(tableNativePtr, columnInfo.whenUpdatedIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$whenUpdated(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.whenCreatedIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$whenCreated(), false);

        ClientSessionReportRealm sessionObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$session();
        // A null session is skipped, leaving the link as the new row has it.
        if (sessionObj != null) {
            Long cachesession = cache.get(sessionObj);
            if (cachesession == null) {
                cachesession = com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.insert(realm, sessionObj, cache);
            }
            // The link stores the target row key from the cache or from the nested insert; the
            // trailing false marks a normal write.
            Table.nativeSetLink(tableNativePtr, columnInfo.sessionIndex, rowIndex, cachesession, false);
        }

        // Null strings are skipped rather than written as null; the new row keeps its initial
        // cell.
        String realmGet$type = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$type();
        if (realmGet$type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.balanceChangeIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$balanceChange(), false);

        String realmGet$operatorID = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$operatorID();
        if (realmGet$operatorID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.operatorIDIndex, rowIndex, realmGet$operatorID, false);
        }

        UserRealm operatorObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$operator();
        if (operatorObj != null) {
            Long cacheoperator = cache.get(operatorObj);
            if (cacheoperator == null) {
                cacheoperator = com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.insert(realm, operatorObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.operatorIndex, rowIndex, cacheoperator, false);
        }

        // The Number local serves only the null test; the getter is called again to obtain the
        // value passed to nativeSetLong.
        Number realmGet$mrn = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mrn();
        if (realmGet$mrn != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.mrnIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mrn(), false);
        }
        Number realmGet$mon = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mon();
        if (realmGet$mon != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.monIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mon(), false);
        }
        String realmGet$receipt = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$receipt();
        if (realmGet$receipt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.receiptIndex, rowIndex, realmGet$receipt, false);
        }
        Number realmGet$checkAmount = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$checkAmount();
        if (realmGet$checkAmount != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.checkAmountIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$checkAmount(), false);
        }
        String realmGet$scope = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$scope();
        if (realmGet$scope != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.scopeIndex, rowIndex, realmGet$scope, false);
        }

        CouponRealm couponObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$coupon();
        if (couponObj != null) {
            Long cachecoupon = cache.get(couponObj);
            if (cachecoupon == null) {
                cachecoupon = com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.insert(realm, couponObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.couponIndex, rowIndex, cachecoupon, false);
        }
        String realmGet$originalCouponID = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$originalCouponID();
        if (realmGet$originalCouponID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originalCouponIDIndex, rowIndex, realmGet$originalCouponID, false);
        }
        Number realmGet$initialBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialBalance();
        if (realmGet$initialBalance != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.initialBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialBalance(), false);
        }
        Number realmGet$finalBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalBalance();
        if (realmGet$finalBalance != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.finalBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalBalance(), false);
        }
        Number realmGet$cacheBackRate = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$cacheBackRate();
        if (realmGet$cacheBackRate != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.cacheBackRateIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$cacheBackRate(), false);
        }
        Number realmGet$initialGroupBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialGroupBalance();
        if (realmGet$initialGroupBalance != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.initialGroupBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialGroupBalance(), false);
        }
        Number realmGet$finalGroupBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalGroupBalance();
        if (realmGet$finalGroupBalance != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.finalGroupBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalGroupBalance(), false);
        }
        // Row key of the new row, also recorded in cache for object.
        return rowIndex;
    }

    /**
     * Bulk form of insert with the same duplicate-key rule. Table, native pointer and column info
     * are fetched once for all objects. Objects already in cache are skipped, so one appearing
     * twice is inserted once; a proxy of this Realm only records its own row key. Links go through
     * table.setLink rather than the native static call used for plain fields.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CustomerOperationRealm.class);
        long tableNativePtr = table.getNativePtr();
        CustomerOperationRealmColumnInfo columnInfo = (CustomerOperationRealmColumnInfo) realm.getSchema().getColumnInfo(CustomerOperationRealm.class);
        long pkColumnIndex = columnInfo.idIndex;
        CustomerOperationRealm object = null;
        while (objects.hasNext()) {
            object = (CustomerOperationRealm) objects.next();
            // Also skips objects inserted earlier as a link target of a previous object.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = Table.NO_MATCH;
                    Object primaryKeyValue = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$id();
                    if (primaryKeyValue == null) {
                        rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                    } else {
                        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                    }
                    if (rowIndex == Table.NO_MATCH) {
                        // createRowWithPrimaryKey makes the row with the id already set, so no
                        // later write to the key column is needed.
                        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                    } else {
                        // A duplicate id throws partway through the iteration; objects handled
                        // before it have already been written.
                        Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                    }
                    cache.put(object, rowIndex);
                    Table.nativeSetLong(tableNativePtr, columnInfo.whenUpdatedIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$whenUpdated(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.whenCreatedIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$whenCreated(), false);

                    ClientSessionReportRealm sessionObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$session();
                    if (sessionObj != null) {
                        Long cachesession = cache.get(sessionObj);
                        if (cachesession == null) {
                            cachesession = com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.insert(realm, sessionObj, cache);
                        }
                        // table.setLink takes the column key, this row, the target row key and the
                        // default flag false.
                        table.setLink(columnInfo.sessionIndex, rowIndex, cachesession, false);
                    }

                    String realmGet$type = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$type();
                    if (realmGet$type != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.balanceChangeIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$balanceChange(), false);

                    String realmGet$operatorID = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$operatorID();
                    if (realmGet$operatorID != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.operatorIDIndex, rowIndex, realmGet$operatorID, false);
                    }

                    UserRealm operatorObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$operator();
                    if (operatorObj != null) {
                        Long cacheoperator = cache.get(operatorObj);
                        if (cacheoperator == null) {
                            cacheoperator = com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.insert(realm, operatorObj, cache);
                        }
                        table.setLink(columnInfo.operatorIndex, rowIndex, cacheoperator, false);
                    }

                    Number realmGet$mrn = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mrn();
                    if (realmGet$mrn != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.mrnIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mrn(), false);
                    }
                    Number realmGet$mon = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mon();
                    if (realmGet$mon != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.monIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mon(), false);
                    }
                    String realmGet$receipt = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$receipt();
                    if (realmGet$receipt != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.receiptIndex, rowIndex, realmGet$receipt, false);
                    }
                    Number realmGet$checkAmount = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$checkAmount();
                    if (realmGet$checkAmount != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.checkAmountIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$checkAmount(), false);
                    }
                    String realmGet$scope = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$scope();
                    if (realmGet$scope != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.scopeIndex, rowIndex, realmGet$scope, false);
                    }

                    CouponRealm couponObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$coupon();
                    if (couponObj != null) {
                        Long cachecoupon = cache.get(couponObj);
                        if (cachecoupon == null) {
                            cachecoupon = com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.insert(realm, couponObj, cache);
                        }
                        table.setLink(columnInfo.couponIndex, rowIndex, cachecoupon, false);
                    }
                    String realmGet$originalCouponID = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$originalCouponID();
                    if (realmGet$originalCouponID != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.originalCouponIDIndex, rowIndex, realmGet$originalCouponID, false);
                    }
                    Number realmGet$initialBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialBalance();
                    if (realmGet$initialBalance != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.initialBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialBalance(), false);
                    }
                    Number realmGet$finalBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalBalance();
                    if (realmGet$finalBalance != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.finalBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalBalance(), false);
                    }
                    Number realmGet$cacheBackRate = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$cacheBackRate();
                    if (realmGet$cacheBackRate != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.cacheBackRateIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$cacheBackRate(), false);
                    }
                    Number realmGet$initialGroupBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialGroupBalance();
                    if (realmGet$initialGroupBalance != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.initialGroupBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialGroupBalance(), false);
                    }
                    Number realmGet$finalGroupBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalGroupBalance();
                    if (realmGet$finalGroupBalance != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.finalGroupBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalGroupBalance(), false);
                    }
                }
            }
        }
    }

    /**
     * Inserts object or overwrites the row with the same id, returning the row key. Unlike insert,
     * every column is written: null values clear their cell or link, so the stored row ends up
     * with object's value in each column. Links are resolved from cache or by the target proxies'
     * insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, CustomerOperationRealm object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(CustomerOperationRealm.class);
        long tableNativePtr = table.getNativePtr();
        CustomerOperationRealmColumnInfo columnInfo = (CustomerOperationRealmColumnInfo) realm.getSchema().getColumnInfo(CustomerOperationRealm.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // A found row is reused, so no duplicate error arises here.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Cached before links so cycles resolve to this row.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.whenUpdatedIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$whenUpdated(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.whenCreatedIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$whenCreated(), false);

        ClientSessionReportRealm sessionObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$session();
        if (sessionObj != null) {
            Long cachesession = cache.get(sessionObj);
            if (cachesession == null) {
                cachesession = com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.insertOrUpdate(realm, sessionObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.sessionIndex, rowIndex, cachesession, false);
        } else {
            // A null session clears any link the existing row had.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.sessionIndex, rowIndex);
        }

        String realmGet$type = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$type();
        if (realmGet$type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
        } else {
            // Explicit setNull so an overwritten row does not keep its old type.
            Table.nativeSetNull(tableNativePtr, columnInfo.typeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.balanceChangeIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$balanceChange(), false);

        String realmGet$operatorID = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$operatorID();
        if (realmGet$operatorID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.operatorIDIndex, rowIndex, realmGet$operatorID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.operatorIDIndex, rowIndex, false);
        }

        UserRealm operatorObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$operator();
        if (operatorObj != null) {
            Long cacheoperator = cache.get(operatorObj);
            if (cacheoperator == null) {
                cacheoperator = com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.insertOrUpdate(realm, operatorObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.operatorIndex, rowIndex, cacheoperator, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.operatorIndex, rowIndex);
        }

        // Example: a row holding mrn 5, overwritten from an object whose mrn is null, ends with an
        // empty mrn cell.
        Number realmGet$mrn = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mrn();
        if (realmGet$mrn != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.mrnIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mrn(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mrnIndex, rowIndex, false);
        }
        Number realmGet$mon = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mon();
        if (realmGet$mon != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.monIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mon(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.monIndex, rowIndex, false);
        }
        String realmGet$receipt = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$receipt();
        if (realmGet$receipt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.receiptIndex, rowIndex, realmGet$receipt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.receiptIndex, rowIndex, false);
        }
        Number realmGet$checkAmount = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$checkAmount();
        if (realmGet$checkAmount != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.checkAmountIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$checkAmount(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.checkAmountIndex, rowIndex, false);
        }
        String realmGet$scope = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$scope();
        if (realmGet$scope != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.scopeIndex, rowIndex, realmGet$scope, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.scopeIndex, rowIndex, false);
        }

        CouponRealm couponObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$coupon();
        if (couponObj != null) {
            Long cachecoupon = cache.get(couponObj);
            if (cachecoupon == null) {
                cachecoupon = com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.insertOrUpdate(realm, couponObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.couponIndex, rowIndex, cachecoupon, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.couponIndex, rowIndex);
        }
        String realmGet$originalCouponID = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$originalCouponID();
        if (realmGet$originalCouponID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originalCouponIDIndex, rowIndex, realmGet$originalCouponID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.originalCouponIDIndex, rowIndex, false);
        }
        Number realmGet$initialBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialBalance();
        if (realmGet$initialBalance != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.initialBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialBalance(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.initialBalanceIndex, rowIndex, false);
        }
        Number realmGet$finalBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalBalance();
        if (realmGet$finalBalance != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.finalBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalBalance(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.finalBalanceIndex, rowIndex, false);
        }
        Number realmGet$cacheBackRate = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$cacheBackRate();
        if (realmGet$cacheBackRate != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.cacheBackRateIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$cacheBackRate(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cacheBackRateIndex, rowIndex, false);
        }
        Number realmGet$initialGroupBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialGroupBalance();
        if (realmGet$initialGroupBalance != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.initialGroupBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialGroupBalance(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.initialGroupBalanceIndex, rowIndex, false);
        }
        Number realmGet$finalGroupBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalGroupBalance();
        if (realmGet$finalGroupBalance != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.finalGroupBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalGroupBalance(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.finalGroupBalanceIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate: objects already in cache are skipped, a proxy of this Realm
     * records its row key, and every other object overwrites or creates the row for its id,
     * clearing cells for null values.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CustomerOperationRealm.class);
        long tableNativePtr = table.getNativePtr();
        CustomerOperationRealmColumnInfo columnInfo = (CustomerOperationRealmColumnInfo) realm.getSchema().getColumnInfo(CustomerOperationRealm.class);
        long pkColumnIndex = columnInfo.idIndex;
        CustomerOperationRealm object = null;
        while (objects.hasNext()) {
            object = (CustomerOperationRealm) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A proxy of this Realm is not rewritten; only its row key is recorded for
                    // later link lookups.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = Table.NO_MATCH;
                    Object primaryKeyValue = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$id();
                    if (primaryKeyValue == null) {
                        rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                    } else {
                        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                    }
                    // A missing key creates the row; an existing one is overwritten in place.
                    if (rowIndex == Table.NO_MATCH) {
                        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                    }
                    cache.put(object, rowIndex);
                    Table.nativeSetLong(tableNativePtr, columnInfo.whenUpdatedIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$whenUpdated(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.whenCreatedIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$whenCreated(), false);

                    ClientSessionReportRealm sessionObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$session();
                    if (sessionObj != null) {
                        Long cachesession = cache.get(sessionObj);
                        if (cachesession == null) {
                            cachesession = com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.insertOrUpdate(realm, sessionObj, cache);
                        }
                        Table.nativeSetLink(tableNativePtr, columnInfo.sessionIndex, rowIndex, cachesession, false);
                    } else {
                        // Nullify keeps an old session link from surviving the overwrite.
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.sessionIndex, rowIndex);
                    }

                    String realmGet$type = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$type();
                    if (realmGet$type != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.typeIndex, rowIndex, realmGet$type, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.typeIndex, rowIndex, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.balanceChangeIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$balanceChange(), false);

                    String realmGet$operatorID = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$operatorID();
                    if (realmGet$operatorID != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.operatorIDIndex, rowIndex, realmGet$operatorID, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.operatorIDIndex, rowIndex, false);
                    }

                    UserRealm operatorObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$operator();
                    if (operatorObj != null) {
                        Long cacheoperator = cache.get(operatorObj);
                        if (cacheoperator == null) {
                            cacheoperator = com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.insertOrUpdate(realm, operatorObj, cache);
                        }
                        Table.nativeSetLink(tableNativePtr, columnInfo.operatorIndex, rowIndex, cacheoperator, false);
                    } else {
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.operatorIndex, rowIndex);
                    }

                    Number realmGet$mrn = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mrn();
                    if (realmGet$mrn != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.mrnIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mrn(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.mrnIndex, rowIndex, false);
                    }
                    Number realmGet$mon = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mon();
                    if (realmGet$mon != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.monIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$mon(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.monIndex, rowIndex, false);
                    }
                    String realmGet$receipt = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$receipt();
                    if (realmGet$receipt != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.receiptIndex, rowIndex, realmGet$receipt, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.receiptIndex, rowIndex, false);
                    }
                    Number realmGet$checkAmount = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$checkAmount();
                    if (realmGet$checkAmount != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.checkAmountIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$checkAmount(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.checkAmountIndex, rowIndex, false);
                    }
                    String realmGet$scope = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$scope();
                    if (realmGet$scope != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.scopeIndex, rowIndex, realmGet$scope, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.scopeIndex, rowIndex, false);
                    }

                    CouponRealm couponObj = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$coupon();
                    if (couponObj != null) {
                        Long cachecoupon = cache.get(couponObj);
                        if (cachecoupon == null) {
                            cachecoupon = com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.insertOrUpdate(realm, couponObj, cache);
                        }
                        Table.nativeSetLink(tableNativePtr, columnInfo.couponIndex, rowIndex, cachecoupon, false);
                    } else {
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.couponIndex, rowIndex);
                    }
                    String realmGet$originalCouponID = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$originalCouponID();
                    if (realmGet$originalCouponID != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.originalCouponIDIndex, rowIndex, realmGet$originalCouponID, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.originalCouponIDIndex, rowIndex, false);
                    }
                    Number realmGet$initialBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialBalance();
                    if (realmGet$initialBalance != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.initialBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialBalance(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.initialBalanceIndex, rowIndex, false);
                    }
                    Number realmGet$finalBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalBalance();
                    if (realmGet$finalBalance != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.finalBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalBalance(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.finalBalanceIndex, rowIndex, false);
                    }
                    Number realmGet$cacheBackRate = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$cacheBackRate();
                    if (realmGet$cacheBackRate != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.cacheBackRateIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$cacheBackRate(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.cacheBackRateIndex, rowIndex, false);
                    }
                    Number realmGet$initialGroupBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialGroupBalance();
                    if (realmGet$initialGroupBalance != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.initialGroupBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$initialGroupBalance(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.initialGroupBalanceIndex, rowIndex, false);
                    }
                    Number realmGet$finalGroupBalance = ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalGroupBalance();
                    if (realmGet$finalGroupBalance != null) {
                        Table.nativeSetLong(tableNativePtr, columnInfo.finalGroupBalanceIndex, rowIndex, ((com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) object).realmGet$finalGroupBalance(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.finalGroupBalanceIndex, rowIndex, false);
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject. Links are copied recursively with currentDepth + 1,
     * and any object deeper than maxDepth becomes null. Example: maxDepth 1 copies this object at
     * depth 0 and its session, operator and coupon at depth 1, while their own links at depth 2
     * come back null. cache keeps one unmanaged copy per managed object together with the smallest
     * depth it was filled at.
     */
    public static CustomerOperationRealm createDetachedCopy(CustomerOperationRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Null input or depth beyond the limit yields null, which the caller stores as an empty
        // link.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CustomerOperationRealm unmanagedObject;
        // First visit: a new unmanaged object is cached with the current depth before any field is
        // copied, so cycles find it.
        if (cachedObject == null) {
            unmanagedObject = new CustomerOperationRealm();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already filled at this depth or a shallower one, so its links reach at least as
                // deep; reuse it as is.
                return (CustomerOperationRealm)cachedObject.object;
            }
            // Seen before only deeper: the same instance is refilled at the smaller depth so its
            // links can go further. Example: first reached at depth 2 with maxDepth 2, its links
            // were cut; reached again at depth 1, they are copied.
            unmanagedObject = (CustomerOperationRealm)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface unmanagedCopy = (com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) unmanagedObject;
        com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface realmSource = (com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) realmObject;
        // id is set on a plain CustomerOperationRealm, not this proxy class, so the primary-key
        // restriction of this class's setter does not apply.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$whenUpdated(realmSource.realmGet$whenUpdated());
        unmanagedCopy.realmSet$whenCreated(realmSource.realmGet$whenCreated());

        // Deep copy of session
        unmanagedCopy.realmSet$session(com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.createDetachedCopy(realmSource.realmGet$session(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$type(realmSource.realmGet$type());
        unmanagedCopy.realmSet$balanceChange(realmSource.realmGet$balanceChange());
        unmanagedCopy.realmSet$operatorID(realmSource.realmGet$operatorID());

        // Deep copy of operator
        unmanagedCopy.realmSet$operator(com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.createDetachedCopy(realmSource.realmGet$operator(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$mrn(realmSource.realmGet$mrn());
        unmanagedCopy.realmSet$mon(realmSource.realmGet$mon());
        unmanagedCopy.realmSet$receipt(realmSource.realmGet$receipt());
        unmanagedCopy.realmSet$checkAmount(realmSource.realmGet$checkAmount());
        unmanagedCopy.realmSet$scope(realmSource.realmGet$scope());

        // Deep copy of coupon
        unmanagedCopy.realmSet$coupon(com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.createDetachedCopy(realmSource.realmGet$coupon(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$originalCouponID(realmSource.realmGet$originalCouponID());
        unmanagedCopy.realmSet$initialBalance(realmSource.realmGet$initialBalance());
        unmanagedCopy.realmSet$finalBalance(realmSource.realmGet$finalBalance());
        unmanagedCopy.realmSet$cacheBackRate(realmSource.realmGet$cacheBackRate());
        unmanagedCopy.realmSet$initialGroupBalance(realmSource.realmGet$initialGroupBalance());
        unmanagedCopy.realmSet$finalGroupBalance(realmSource.realmGet$finalGroupBalance());

        // The returned instance is the one held in cache, so callers sharing the cache see the
        // same copy.
        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject with every field of newObject, including nulls, in one
     * OsObjectBuilder pass, and returns realmObject. Link targets come from the cache or from the
     * target proxies' copyOrUpdate with update forced to true, so nested objects with existing
     * keys are overwritten too.
     */
    static CustomerOperationRealm update(Realm realm, CustomerOperationRealmColumnInfo columnInfo, CustomerOperationRealm realmObject, CustomerOperationRealm newObject, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface realmObjectTarget = (com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) realmObject;
        com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface realmObjectSource = (com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxyInterface) newObject;
        Table table = realm.getTable(CustomerOperationRealm.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // The id is added as well; it equals the key used to find realmObject's row in
        // copyOrUpdate.
        builder.addString(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.addInteger(columnInfo.whenUpdatedIndex, realmObjectSource.realmGet$whenUpdated());
        builder.addInteger(columnInfo.whenCreatedIndex, realmObjectSource.realmGet$whenCreated());

        ClientSessionReportRealm sessionObj = realmObjectSource.realmGet$session();
        if (sessionObj == null) {
            // A null source link is written as an empty link, clearing any existing one.
            builder.addNull(columnInfo.sessionIndex);
        } else {
            ClientSessionReportRealm cachesession = (ClientSessionReportRealm) cache.get(sessionObj);
            if (cachesession != null) {
                builder.addObject(columnInfo.sessionIndex, cachesession);
            } else {
                // true here regardless of the caller, so a nested object with an existing key is
                // updated rather than copied.
                builder.addObject(columnInfo.sessionIndex, com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.copyOrUpdate(realm, (com_cynovel_citynet_skd_data_model_realm_ClientSessionReportRealmRealmProxy.ClientSessionReportRealmColumnInfo) realm.getSchema().getColumnInfo(ClientSessionReportRealm.class), sessionObj, true, cache, flags));
            }
        }

        builder.addString(columnInfo.typeIndex, realmObjectSource.realmGet$type());
        builder.addInteger(columnInfo.balanceChangeIndex, realmObjectSource.realmGet$balanceChange());
        builder.addString(columnInfo.operatorIDIndex, realmObjectSource.realmGet$operatorID());

        UserRealm operatorObj = realmObjectSource.realmGet$operator();
        if (operatorObj == null) {
            builder.addNull(columnInfo.operatorIndex);
        } else {
            UserRealm cacheoperator = (UserRealm) cache.get(operatorObj);
            if (cacheoperator != null) {
                builder.addObject(columnInfo.operatorIndex, cacheoperator);
            } else {
                builder.addObject(columnInfo.operatorIndex, com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.copyOrUpdate(realm, (com_cynovel_citynet_skd_data_model_realm_UserRealmRealmProxy.UserRealmColumnInfo) realm.getSchema().getColumnInfo(UserRealm.class), operatorObj, true, cache, flags));
            }
        }

        builder.addInteger(columnInfo.mrnIndex, realmObjectSource.realmGet$mrn());
        builder.addInteger(columnInfo.monIndex, realmObjectSource.realmGet$mon());
        builder.addString(columnInfo.receiptIndex, realmObjectSource.realmGet$receipt());
        builder.addInteger(columnInfo.checkAmountIndex, realmObjectSource.realmGet$checkAmount());
        builder.addString(columnInfo.scopeIndex, realmObjectSource.realmGet$scope());

        CouponRealm couponObj = realmObjectSource.realmGet$coupon();
        if (couponObj == null) {
            builder.addNull(columnInfo.couponIndex);
        } else {
            CouponRealm cachecoupon = (CouponRealm) cache.get(couponObj);
            if (cachecoupon != null) {
                builder.addObject(columnInfo.couponIndex, cachecoupon);
            } else {
                builder.addObject(columnInfo.couponIndex, com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.copyOrUpdate(realm, (com_cynovel_citynet_skd_data_model_realm_CouponRealmRealmProxy.CouponRealmColumnInfo) realm.getSchema().getColumnInfo(CouponRealm.class), couponObj, true, cache, flags));
            }
        }

        builder.addString(columnInfo.originalCouponIDIndex, realmObjectSource.realmGet$originalCouponID());
        builder.addInteger(columnInfo.initialBalanceIndex, realmObjectSource.realmGet$initialBalance());
        builder.addInteger(columnInfo.finalBalanceIndex, realmObjectSource.realmGet$finalBalance());
        builder.addInteger(columnInfo.cacheBackRateIndex, realmObjectSource.realmGet$cacheBackRate());
        builder.addInteger(columnInfo.initialGroupBalanceIndex, realmObjectSource.realmGet$initialGroupBalance());
        builder.addInteger(columnInfo.finalGroupBalanceIndex, realmObjectSource.realmGet$finalGroupBalance());
        // Applies all collected values to the existing object.
        builder.updateExistingObject();
        // realmObject is the proxy already bound to the matched row; no new proxy is made.
        return realmObject;
    }

    /**
     * Lists every field in schema order as {name:value}, wrapped in CustomerOperationRealm =
     * proxy[...]. Nullable values print as null, and links print only their target class name,
     * never the linked object's fields, so output stays flat even with cycles.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object, for instance one whose row was deleted, gives a fixed text instead of
        // reading the row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CustomerOperationRealm = proxy[");
        stringBuilder.append("{id:");
        // Each nullable getter is called twice for a non-null value: once for the test, once for
        // the text.
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{whenUpdated:");
        stringBuilder.append(realmGet$whenUpdated());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{whenCreated:");
        stringBuilder.append(realmGet$whenCreated());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{session:");
        stringBuilder.append(realmGet$session() != null ? "ClientSessionReportRealm" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type() != null ? realmGet$type() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{balanceChange:");
        stringBuilder.append(realmGet$balanceChange());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{operatorID:");
        stringBuilder.append(realmGet$operatorID() != null ? realmGet$operatorID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{operator:");
        stringBuilder.append(realmGet$operator() != null ? "UserRealm" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mrn:");
        stringBuilder.append(realmGet$mrn() != null ? realmGet$mrn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mon:");
        stringBuilder.append(realmGet$mon() != null ? realmGet$mon() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{receipt:");
        stringBuilder.append(realmGet$receipt() != null ? realmGet$receipt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{checkAmount:");
        stringBuilder.append(realmGet$checkAmount() != null ? realmGet$checkAmount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{scope:");
        stringBuilder.append(realmGet$scope() != null ? realmGet$scope() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{coupon:");
        stringBuilder.append(realmGet$coupon() != null ? "CouponRealm" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originalCouponID:");
        stringBuilder.append(realmGet$originalCouponID() != null ? realmGet$originalCouponID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{initialBalance:");
        stringBuilder.append(realmGet$initialBalance() != null ? realmGet$initialBalance() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{finalBalance:");
        stringBuilder.append(realmGet$finalBalance() != null ? realmGet$finalBalance() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cacheBackRate:");
        stringBuilder.append(realmGet$cacheBackRate() != null ? realmGet$cacheBackRate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{initialGroupBalance:");
        stringBuilder.append(realmGet$initialGroupBalance() != null ? realmGet$initialGroupBalance() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{finalGroupBalance:");
        stringBuilder.append(realmGet$finalGroupBalance() != null ? realmGet$finalGroupBalance() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the binding so other code can read this object's Realm and row, as the link setters
     * and copyOrUpdate do with their arguments.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Derived from Realm path, table name and row index, the same three values equals compares, so
     * equal proxies hash alike. Example: with both names hashing to 0 and row index 5, result is
     * 31 * (31 * (31 * 17 + 0) + 0) + 5 = 506452.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits: for index 5 the high half is 0 and the term is
        // 5; for 4294967297 (2^32 + 1) the halves 1 and 1 cancel and the term is 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equal when the other object is the same proxy class bound to a row with the same Realm path,
     * table name and row index; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison makes a plain CustomerOperationRealm unequal to any proxy, even
        // with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy aCustomerOperationRealm = (com_cynovel_citynet_skd_data_model_realm_CustomerOperationRealmRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCustomerOperationRealm.proxyState.getRealm$realm().getPath();
        // Null-aware compare: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCustomerOperationRealm.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table, so the row index alone decides.
        if (proxyState.getRow$realm().getIndex() != aCustomerOperationRealm.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Schema name of this class, the same string used for the schema entry and the column info
     * lookup.
     */
    public static String getSimpleClassName() {
        return "CustomerOperationRealm";
    }

    /**
     * Exposes the internal class name as a compile-time constant; it must match getSimpleClassName
     * and the schema name.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "CustomerOperationRealm";
    }

}
