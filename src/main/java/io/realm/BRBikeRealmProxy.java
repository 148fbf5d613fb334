/*
 * Binds the BRBike model to a Realm table row: accessors read and write columns through a
 * ProxyState holding the Realm and row, using column indexes resolved once into BRBikeColumnInfo.
 * Static helpers store bikes from JSON objects, JSON streams, unmanaged instances (copy,
 * copyOrUpdate, update) or the native-pointer insert and insertOrUpdate paths, while
 * createDetachedCopy builds unmanaged copies down to a set depth. Each of the six list fields is
 * handled item by item through the matching child proxy, with one cache per call so repeated or
 * cyclic objects are handled once. Proxies take their state from the thread-local
 * BaseRealm.objectContext, which must be set before construction.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import pelrelin.bikerepair.Realm.Model.BRBike;
import pelrelin.bikerepair.Realm.Model.BRBikeMaintenanceHistory;
import pelrelin.bikerepair.Realm.Model.BRBikeOdometerReading;
import pelrelin.bikerepair.Realm.Model.BRBikePart;
import pelrelin.bikerepair.Realm.Model.BRBikePhoto;
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDate;
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDistance;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BRBike so a managed bike can be passed wherever a BRBike is expected. It also implements
 * RealmObjectProxy and BRBikeRealmProxyInterface, so the static helpers can read and write any
 * bike, managed or not, through the same realmGet$ and realmSet$ accessors. An instance only works
 * once proxyState and columnInfo have been filled in by realm$injectObjectContext.
 */
public class BRBikeRealmProxy extends BRBike
    implements RealmObjectProxy, BRBikeRealmProxyInterface {

    /**
     * Holds the table column index of each of the twelve persisted BRBike fields. Each index is
     * resolved by name against the schema once, so accessors address columns by number instead of
     * looking names up on every read or write.
     */
    static final class BRBikeColumnInfo extends ColumnInfo {
        /**
         * Indexes of the six scalar columns. IDIndex doubles as the primary-key column that every
         * lookup by ID searches, in copyOrUpdate, the insert paths and the JSON import.
         */
        long IDIndex;
        long nameIndex;
        long bikeDescriptionIndex;
        long stravaIdIndex;
        long sortOrderIndex;
        long isInventoryIndex;
        /**
         * Indexes of the six link-list columns. Each is handed to getModelList or to new OsList to
         * reach the list of links stored in a bike row.
         */
        long photosIndex;
        long partsIndex;
        long odometerReadingsIndex;
        long dateBasedRemindersIndex;
        long distanceBasedRemindersIndex;
        long maintenanceHistoriesIndex;

        /**
         * Resolves every index from the schema entry named BRBike. The names given here must match
         * those in createExpectedObjectSchemaInfo and FIELD_NAMES exactly, so that each index
         * points at the intended column.
         */
        BRBikeColumnInfo(OsSchemaInfo schemaInfo) {
            // Twelve is the number of columns registered below. Adding or removing a field means
            // changing this count together with the addColumnDetails calls, the copy method, the
            // schema builder and FIELD_NAMES.
            super(12);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("BRBike");
            this.IDIndex = addColumnDetails("ID", objectSchemaInfo);
            this.nameIndex = addColumnDetails("name", objectSchemaInfo);
            this.bikeDescriptionIndex = addColumnDetails("bikeDescription", objectSchemaInfo);
            this.stravaIdIndex = addColumnDetails("stravaId", objectSchemaInfo);
            this.sortOrderIndex = addColumnDetails("sortOrder", objectSchemaInfo);
            this.isInventoryIndex = addColumnDetails("isInventory", objectSchemaInfo);
            this.photosIndex = addColumnDetails("photos", objectSchemaInfo);
            this.partsIndex = addColumnDetails("parts", objectSchemaInfo);
            this.odometerReadingsIndex = addColumnDetails("odometerReadings", objectSchemaInfo);
            this.dateBasedRemindersIndex = addColumnDetails("dateBasedReminders", objectSchemaInfo);
            this.distanceBasedRemindersIndex = addColumnDetails("distanceBasedReminders", objectSchemaInfo);
            this.maintenanceHistoriesIndex = addColumnDetails("maintenanceHistories", objectSchemaInfo);
        }

        /**
         * Builds a copy of another column info with the requested mutability. The base constructor
         * takes the shared details, and copy(src, this) then fills in the twelve index fields that
         * only this subclass declares.
         */
        BRBikeColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Produces an independent BRBikeColumnInfo with the given mutability, carrying all twelve
         * indexes over through the copying constructor.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new BRBikeColumnInfo(this, mutable);
        }

        /**
         * Copies every index field from one column info to another. Both arguments must be
         * BRBikeColumnInfo, or the casts throw ClassCastException. A field added to the class but
         * not listed here would be left at zero in every copy.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final BRBikeColumnInfo src = (BRBikeColumnInfo) rawSrc;
            final BRBikeColumnInfo dst = (BRBikeColumnInfo) rawDst;
            dst.IDIndex = src.IDIndex;
            dst.nameIndex = src.nameIndex;
            dst.bikeDescriptionIndex = src.bikeDescriptionIndex;
            dst.stravaIdIndex = src.stravaIdIndex;
            dst.sortOrderIndex = src.sortOrderIndex;
            dst.isInventoryIndex = src.isInventoryIndex;
            dst.photosIndex = src.photosIndex;
            dst.partsIndex = src.partsIndex;
            dst.odometerReadingsIndex = src.odometerReadingsIndex;
            dst.dateBasedRemindersIndex = src.dateBasedRemindersIndex;
            dst.distanceBasedRemindersIndex = src.distanceBasedRemindersIndex;
            dst.maintenanceHistoriesIndex = src.maintenanceHistoriesIndex;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo. It
     * describes the table layout this proxy expects to find.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Field names in column order, exposed read-only through getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("ID");
        fieldNames.add("name");
        fieldNames.add("bikeDescription");
        fieldNames.add("stravaId");
        fieldNames.add("sortOrder");
        fieldNames.add("isInventory");
        fieldNames.add("photos");
        fieldNames.add("parts");
        fieldNames.add("odometerReadings");
        fieldNames.add("dateBasedReminders");
        fieldNames.add("distanceBasedReminders");
        fieldNames.add("maintenanceHistories");
        // Wrapped as unmodifiable so callers of getFieldNames cannot alter the shared list; any
        // attempt to add to it throws UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indexes for the Realm this proxy belongs to, taken from the object context at
     * injection time rather than from fixed positions.
     */
    private BRBikeColumnInfo columnInfo;
    /**
     * Binds this proxy to its Realm, row, default-value flag and excluded fields. It is null until
     * realm$injectObjectContext runs, and every accessor dereferences it.
     */
    private ProxyState<BRBike> proxyState;
    /**
     * Lazily created wrappers around the row's link lists, one per list field. Each is built on
     * its first read and returned on every later read of the same proxy.
     */
    private RealmList<BRBikePhoto> photosRealmList;
    private RealmList<BRBikePart> partsRealmList;
    private RealmList<BRBikeOdometerReading> odometerReadingsRealmList;
    private RealmList<BRBikeReminderDate> dateBasedRemindersRealmList;
    private RealmList<BRBikeReminderDistance> distanceBasedRemindersRealmList;
    private RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesRealmList;

    /**
     * Package-private, so only io.realm code constructs proxies. Its body runs after the BRBike
     * superclass constructor, so proxyState must already have been set by then through
     * realm$injectObjectContext reading the thread-local context. The callers in this class
     * therefore set that context before constructing and clear it afterwards.
     */
    BRBikeRealmProxy() {
        // Ends the under-construction phase. From here on, setters write straight to the row
        // instead of applying the default-value and excluded-field rules.
        proxyState.setConstructionFinished();
    }

    /**
     * Fills columnInfo and proxyState from the thread-local BaseRealm.objectContext, which the
     * caller must have set for the row this proxy is to represent. Later calls return at once, so
     * the context is read only on the first call.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The context belongs to the current thread, so injection has to happen on the same thread
        // that called objectContext.set.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (BRBikeColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<BRBike>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether setters called during construction write their values to the row as
        // defaults or are ignored.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // List fields named here skip their setter during construction, so a value about to be
        // supplied elsewhere, such as from JSON, is not written first.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key straight from the current row. The result may be null because the ID
     * column is declared not required in the schema.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$ID() {
        // Confirms the owning Realm is still usable before the row is read; every getter here
        // begins the same way.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.IDIndex);
    }

    /**
     * The primary key is fixed at creation. During construction the call is ignored, leaving the
     * key the row was created with. Afterwards any call throws RealmException, even when the new
     * value equals the stored one.
     */
    @Override
    public void realmSet$ID(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            return;
        } else {
            // Validity is checked first, so a closed or misused Realm is reported ahead of the
            // primary-key error.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'ID' cannot be changed after object was created.");
        }
    }

    /**
     * Returns the stored name, or null where the column holds a null cell.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    /**
     * During construction a value is written only when default values are accepted, and it is then
     * flagged as a default. After construction it is written directly, with null stored as a null
     * cell because name is a nullable column.
     */
    @Override
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            // The copy path and copyOrUpdate create proxies with defaults off and set every field
            // right afterwards, so a construction-time write would only be replaced.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // default value is used internally
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // The trailing true marks this write as a default value, unlike the plain row
                // setters used once construction has finished.
                row.getTable().setNull(columnInfo.nameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            return;
        }

        // Writes after construction need the Realm to be usable and, as for any Realm change, an
        // open write transaction.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Null is stored as a null cell rather than as an empty string.
            proxyState.getRow$realm().setNull(columnInfo.nameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
    }

    /**
     * Same read path as name, against the bikeDescription column; null is a possible result.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$bikeDescription() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bikeDescriptionIndex);
    }

    /**
     * Follows the same construction and null rules as realmSet$name, for the bikeDescription
     * column.
     */
    @Override
    public void realmSet$bikeDescription(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // default value is used internally
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // A null during construction is stored as a default null cell, which the schema
                // allows because bikeDescription is optional.
                row.getTable().setNull(columnInfo.bikeDescriptionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.bikeDescriptionIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bikeDescriptionIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.bikeDescriptionIndex, value);
    }

    /**
     * Reads stravaId from the row; like the other optional strings it can come back null.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$stravaId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.stravaIdIndex);
    }

    /**
     * Same two-phase rules as the other optional string setters, applied to the stravaId column.
     */
    @Override
    public void realmSet$stravaId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // default value is used internally
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.stravaIdIndex, row.getIndex(), true);
                return;
            }
            // Non-null values written during construction are also flagged as defaults through the
            // last argument.
            row.getTable().setString(columnInfo.stravaIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.stravaIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.stravaIdIndex, value);
    }

    /**
     * Returns sortOrder as a primitive long. The column is required, so there is no null case to
     * handle.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$sortOrder() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.sortOrderIndex);
    }

    /**
     * Takes a primitive, so unlike the string setters there is no null branch; both JSON readers
     * reject a null sortOrder before this is reached.
     */
    @Override
    public void realmSet$sortOrder(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // default value is used internally
                return;
            }
            Row row = proxyState.getRow$realm();
            // A construction-time value is stored as a default, as with the string fields.
            row.getTable().setLong(columnInfo.sortOrderIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Outside construction the value overwrites the cell directly.
        proxyState.getRow$realm().setLong(columnInfo.sortOrderIndex, value);
    }

    /**
     * Returns the required boolean column, which cannot hold null.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$isInventory() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isInventoryIndex);
    }

    /**
     * Same two-phase logic as realmSet$sortOrder, for the boolean column.
     */
    @Override
    public void realmSet$isInventory(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // default value is used internally
                return;
            }
            Row row = proxyState.getRow$realm();
            // Written as a default only while the proxy is still being built and defaults are
            // accepted.
            row.getTable().setBoolean(columnInfo.isInventoryIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isInventoryIndex, value);
    }

    /**
     * Returns a live RealmList over the photos links of this row. The wrapper is built once and
     * cached, so repeated calls return the same list object.
     */
    @SuppressWarnings("cast")
    @Override
    public RealmList<BRBikePhoto> realmGet$photos() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (photosRealmList != null) {
            // A cached wrapper stays valid because it reads the row's link list directly rather
            // than holding copied items.
            return photosRealmList;
        } else {
            // Fetches the native link list for this row's photos column; the RealmList built
            // around it works on that list in place.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.photosIndex);
            // Passing the Realm lets the list hand back managed photo objects for each stored
            // link.
            photosRealmList = new RealmList<BRBikePhoto>(BRBikePhoto.class, osList, proxyState.getRealm$realm());
            return photosRealmList;
        }
    }

    /**
     * Replaces the links in the photos column with value. During construction an unmanaged list is
     * first rebuilt so every item is managed. Links are then overwritten in place when the lengths
     * match, or cleared and appended otherwise; a null value leaves the list with no links.
     */
    @Override
    public void realmSet$photos(RealmList<BRBikePhoto> value) {
        if (proxyState.isUnderConstruction()) {
            // With defaults off, a construction-time list assignment is ignored entirely.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // default value is used internally
                return;
            }
            // Skipped when the caller fills photos itself, as createOrUpdateUsingJsonObject does
            // when its JSON has that key.
            if (proxyState.getExcludeFields$realm().contains("photos")) {
                return;
            }
            // Only an unmanaged list needs rebuilding; a managed list already holds managed
            // objects and passes through unchanged.
            if (value != null && !value.isManaged()) {
                // The cast to Realm is needed for copyToRealm, which the loop below calls.
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<BRBikePhoto> original = value;
                // A new list is built so the caller's list is left unchanged; from here on value
                // refers to the rebuilt one.
                value = new RealmList<BRBikePhoto>();
                for (BRBikePhoto item : original) {
                    // Nulls and objects that are already managed are kept as they are; any other
                    // item is copied into the Realm and its managed copy takes its place. Example:
                    // [managed p1, unmanaged p2] becomes [p1, managed copy of p2].
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Both the construction path and ordinary calls reach this point, so everything below
        // needs a usable Realm.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.photosIndex);
        // Current number of stored links; it decides whether the links can be replaced in place.
        int objCount = (int) osList.size();
        // Example: stored links to rows [4, 7, 9] and a new list whose rows are [7, 9, 2] give
        // setRow(0,7), setRow(1,9) and setRow(2,2). A new list of two items instead drops all
        // three links and appends two.
        if (value != null && value.size() == objCount) {
            for (int i = 0; i < objCount; i++) {
                BRBikePhoto linkedObject = value.get(i);
                // Each item is passed to checkValidObject, and the RealmObjectProxy cast on the
                // next line needs it to be a proxy, so plain unmanaged objects cannot be linked
                // here.
                proxyState.checkValidObject(linkedObject);
                // Links are stored as row indexes, so the item's own row index is written at
                // position i.
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Reached on a length change or a null value, and in both cases every stored link is
            // dropped first.
            osList.removeAll();
            if (value == null) {
                // A null value ends here, leaving photos with no links.
                return;
            }
            for (BRBikePhoto linkedObject : value) {
                proxyState.checkValidObject(linkedObject);
                // Appends in the order of value, so the stored order follows the caller's list.
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Live, cached view of the parts links, built the same way as realmGet$photos.
     */
    @SuppressWarnings("cast")
    @Override
    public RealmList<BRBikePart> realmGet$parts() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (partsRealmList != null) {
            return partsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.partsIndex);
            partsRealmList = new RealmList<BRBikePart>(BRBikePart.class, osList, proxyState.getRealm$realm());
            return partsRealmList;
        }
    }

    /**
     * Mirrors realmSet$photos for the parts column, including the construction-time rebuild of
     * unmanaged lists and the in-place overwrite when lengths match.
     */
    @Override
    public void realmSet$parts(RealmList<BRBikePart> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // default value is used internally
                return;
            }
            // Excluded when the JSON import is about to supply parts itself.
            if (proxyState.getExcludeFields$realm().contains("parts")) {
                return;
            }
            // A managed list is used as given; an unmanaged one is rebuilt with managed parts.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<BRBikePart> original = value;
                value = new RealmList<BRBikePart>();
                for (BRBikePart item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.partsIndex);
        int objCount = (int) osList.size();
        // Same length as the stored list: each link position is overwritten. Otherwise the branch
        // below clears and appends.
        if (value != null && value.size() == objCount) {
            for (int i = 0; i < objCount; i++) {
                BRBikePart linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // A different length or a null value drops every stored parts link before anything is
            // re-added.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (BRBikePart linkedObject : value) {
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Cached live view of odometerReadings, created on first access.
     */
    @SuppressWarnings("cast")
    @Override
    public RealmList<BRBikeOdometerReading> realmGet$odometerReadings() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (odometerReadingsRealmList != null) {
            return odometerReadingsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.odometerReadingsIndex);
            odometerReadingsRealmList = new RealmList<BRBikeOdometerReading>(BRBikeOdometerReading.class, osList, proxyState.getRealm$realm());
            return odometerReadingsRealmList;
        }
    }

    /**
     * Same replacement rules as realmSet$photos, applied to the odometerReadings column.
     */
    @Override
    public void realmSet$odometerReadings(RealmList<BRBikeOdometerReading> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // default value is used internally
                return;
            }
            // Left alone during construction when its name is among the excluded fields.
            if (proxyState.getExcludeFields$realm().contains("odometerReadings")) {
                return;
            }
            // Unmanaged readings are copied into the Realm here; managed ones and nulls are kept.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<BRBikeOdometerReading> original = value;
                value = new RealmList<BRBikeOdometerReading>();
                for (BRBikeOdometerReading item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.odometerReadingsIndex);
        int objCount = (int) osList.size();
        // Equal sizes let each position be rewritten; a mismatched or null list falls through to
        // the clear-and-append branch.
        if (value != null && value.size() == objCount) {
            for (int i = 0; i < objCount; i++) {
                BRBikeOdometerReading linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (BRBikeOdometerReading linkedObject : value) {
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Cached live view of the dateBasedReminders links.
     */
    @SuppressWarnings("cast")
    @Override
    public RealmList<BRBikeReminderDate> realmGet$dateBasedReminders() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (dateBasedRemindersRealmList != null) {
            return dateBasedRemindersRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.dateBasedRemindersIndex);
            dateBasedRemindersRealmList = new RealmList<BRBikeReminderDate>(BRBikeReminderDate.class, osList, proxyState.getRealm$realm());
            return dateBasedRemindersRealmList;
        }
    }

    /**
     * Replaces the date-based reminder links with the same construction-time and size rules as the
     * other list setters.
     */
    @Override
    public void realmSet$dateBasedReminders(RealmList<BRBikeReminderDate> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // default value is used internally
                return;
            }
            // Excluded when createOrUpdateUsingJsonObject found this key in its JSON.
            if (proxyState.getExcludeFields$realm().contains("dateBasedReminders")) {
                return;
            }
            // Unmanaged lists are rebuilt so that the writing loop below only meets managed
            // reminders.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<BRBikeReminderDate> original = value;
                value = new RealmList<BRBikeReminderDate>();
                for (BRBikeReminderDate item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.dateBasedRemindersIndex);
        int objCount = (int) osList.size();
        // In-place overwrite is used only when the new list has exactly as many items as are
        // stored.
        if (value != null && value.size() == objCount) {
            for (int i = 0; i < objCount; i++) {
                BRBikeReminderDate linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Any other case, including null, starts from an empty link list.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (BRBikeReminderDate linkedObject : value) {
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Cached live view of the distanceBasedReminders links.
     */
    @SuppressWarnings("cast")
    @Override
    public RealmList<BRBikeReminderDistance> realmGet$distanceBasedReminders() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (distanceBasedRemindersRealmList != null) {
            return distanceBasedRemindersRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.distanceBasedRemindersIndex);
            distanceBasedRemindersRealmList = new RealmList<BRBikeReminderDistance>(BRBikeReminderDistance.class, osList, proxyState.getRealm$realm());
            return distanceBasedRemindersRealmList;
        }
    }

    /**
     * Replaces the distance-based reminder links following the same rules as realmSet$photos.
     */
    @Override
    public void realmSet$distanceBasedReminders(RealmList<BRBikeReminderDistance> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // default value is used internally
                return;
            }
            // Skipped during construction when this field is excluded.
            if (proxyState.getExcludeFields$realm().contains("distanceBasedReminders")) {
                return;
            }
            // Unmanaged reminder objects are copied with copyToRealm before they are linked.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<BRBikeReminderDistance> original = value;
                value = new RealmList<BRBikeReminderDistance>();
                for (BRBikeReminderDistance item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.distanceBasedRemindersIndex);
        int objCount = (int) osList.size();
        // Matching lengths: links are replaced position by position.
        if (value != null && value.size() == objCount) {
            for (int i = 0; i < objCount; i++) {
                BRBikeReminderDistance linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Lengths differ or value is null: all links are removed first.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (BRBikeReminderDistance linkedObject : value) {
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Cached live view of the maintenanceHistories links.
     */
    @SuppressWarnings("cast")
    @Override
    public RealmList<BRBikeMaintenanceHistory> realmGet$maintenanceHistories() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (maintenanceHistoriesRealmList != null) {
            return maintenanceHistoriesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.maintenanceHistoriesIndex);
            maintenanceHistoriesRealmList = new RealmList<BRBikeMaintenanceHistory>(BRBikeMaintenanceHistory.class, osList, proxyState.getRealm$realm());
            return maintenanceHistoriesRealmList;
        }
    }

    /**
     * Replaces the maintenance-history links under the same rules as the other five list setters.
     */
    @Override
    public void realmSet$maintenanceHistories(RealmList<BRBikeMaintenanceHistory> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // default value is used internally
                return;
            }
            // Skipped during construction when this field is excluded.
            if (proxyState.getExcludeFields$realm().contains("maintenanceHistories")) {
                return;
            }
            // Rebuilds an unmanaged list so that every history entry is managed before linking.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<BRBikeMaintenanceHistory> original = value;
                value = new RealmList<BRBikeMaintenanceHistory>();
                for (BRBikeMaintenanceHistory item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.maintenanceHistoriesIndex);
        int objCount = (int) osList.size();
        // Same-length lists are overwritten slot by slot; otherwise the stored links are cleared
        // and the items appended.
        if (value != null && value.size() == objCount) {
            for (int i = 0; i < objCount; i++) {
                BRBikeMaintenanceHistory linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (BRBikeMaintenanceHistory linkedObject : value) {
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Describes the table this proxy expects: twelve persisted properties and no computed ones, in
     * the same order as FIELD_NAMES and the column info.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The second and third arguments are the counts of persisted and computed properties, and
        // they must agree with the calls below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("BRBike", 12, 0);
        // The flags after the type are primary key, indexed and required. ID is the indexed
        // primary key and may be null.
        builder.addPersistedProperty("ID", RealmFieldType.STRING, true, true, false);
        // The optional strings are not a key, not indexed, and allow null.
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("bikeDescription", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("stravaId", RealmFieldType.STRING, false, false, false);
        // sortOrder and isInventory are required, which is why both JSON readers throw on null for
        // them.
        builder.addPersistedProperty("sortOrder", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("isInventory", RealmFieldType.BOOLEAN, false, false, true);
        // Each list column stores links to rows of the class named last.
        builder.addPersistedLinkProperty("photos", RealmFieldType.LIST, "BRBikePhoto");
        builder.addPersistedLinkProperty("parts", RealmFieldType.LIST, "BRBikePart");
        builder.addPersistedLinkProperty("odometerReadings", RealmFieldType.LIST, "BRBikeOdometerReading");
        builder.addPersistedLinkProperty("dateBasedReminders", RealmFieldType.LIST, "BRBikeReminderDate");
        builder.addPersistedLinkProperty("distanceBasedReminders", RealmFieldType.LIST, "BRBikeReminderDistance");
        builder.addPersistedLinkProperty("maintenanceHistories", RealmFieldType.LIST, "BRBikeMaintenanceHistory");
        return builder.build();
    }

    /**
     * Returns the instance built at class load, the same object on every call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds column indexes against a specific opened schema, so a proxy's indexes reflect that
     * file.
     */
    public static BRBikeColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new BRBikeColumnInfo(schemaInfo);
    }

    /**
     * The class name used for this table, matching the name given to the schema builder and the
     * column info.
     */
    public static String getSimpleClassName() {
        return "BRBike";
    }

    /**
     * Returns the shared unmodifiable list of field names.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates or updates one bike from a JSONObject and returns the managed result. With update
     * true, an existing row with the same ID is reused; otherwise a new row is created, which
     * needs the ID key. Each key that is present is then applied: scalars are set, null is
     * rejected for sortOrder and isInventory, and each list present is replaced by items that the
     * child proxy builds with the same update flag. Keys absent from the JSON leave the stored
     * value alone.
     */
    @SuppressWarnings("cast")
    public static BRBike createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Room for the six list field names that may be excluded from construction-time
        // assignments.
        final List<String> excludeFields = new ArrayList<String>(6);
        BRBikeRealmProxy obj = null;
        // Only an update looks for an existing row; a plain create always goes to the branch at
        // the later null check.
        if (update) {
            Table table = realm.getTable(BRBike.class);
            long pkColumnIndex = ((BRBikeColumnInfo) realm.getSchema().getColumnInfo(BRBike.class)).IDIndex;
            // Stays NO_MATCH unless the lookup below finds a row.
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is also true when the key is missing, so a JSON object without ID
            // searches for the row whose ID is null.
            if (json.isNull("ID")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("ID"));
            }
            // Found: the existing row is wrapped in a proxy. Defaults are off and no fields are
            // excluded, so nothing is written during construction.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The thread-local context must be set before the proxy is constructed,
                    // because injection reads it then.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(BRBike.class), false, Collections.<String> emptyList());
                    obj = new io.realm.BRBikeRealmProxy();
                } finally {
                    // Cleared in finally so that a failed construction does not leave this row in
                    // the context for the next proxy created on this thread.
                    objectContext.clear();
                }
            }
        }
        // No existing row is in use, either because update is false or because no row matched the
        // ID.
        if (obj == null) {
            // Lists the JSON will supply are excluded, so their construction-time setters return
            // early; they are filled from the arrays further down.
            if (json.has("photos")) {
                excludeFields.add("photos");
            }
            if (json.has("parts")) {
                excludeFields.add("parts");
            }
            if (json.has("odometerReadings")) {
                excludeFields.add("odometerReadings");
            }
            if (json.has("dateBasedReminders")) {
                excludeFields.add("dateBasedReminders");
            }
            if (json.has("distanceBasedReminders")) {
                excludeFields.add("distanceBasedReminders");
            }
            if (json.has("maintenanceHistories")) {
                excludeFields.add("maintenanceHistories");
            }
            // The JSON ID becomes the primary key of the new row; a JSON null is passed on as a
            // null key.
            if (json.has("ID")) {
                if (json.isNull("ID")) {
                    obj = (io.realm.BRBikeRealmProxy) realm.createObjectInternal(BRBike.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.BRBikeRealmProxy) realm.createObjectInternal(BRBike.class, json.getString("ID"), true, excludeFields);
                }
            } else {
                // Reached when a new row is needed and the JSON has no ID key. With update true
                // and a null-ID row present, the same JSON would instead update that row, since
                // the lookup treats a missing key as null.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'ID'.");
            }
        }

        // Setters are called through the interface, so the same code works on the found proxy and
        // on the newly created one.
        final BRBikeRealmProxyInterface objProxy = (BRBikeRealmProxyInterface) obj;
        // Each scalar key is applied only when present; a JSON null clears the optional string
        // fields.
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name((String) json.getString("name"));
            }
        }
        // Same presence and null handling as name, for bikeDescription.
        if (json.has("bikeDescription")) {
            if (json.isNull("bikeDescription")) {
                objProxy.realmSet$bikeDescription(null);
            } else {
                objProxy.realmSet$bikeDescription((String) json.getString("bikeDescription"));
            }
        }
        // Same handling for stravaId.
        if (json.has("stravaId")) {
            if (json.isNull("stravaId")) {
                objProxy.realmSet$stravaId(null);
            } else {
                objProxy.realmSet$stravaId((String) json.getString("stravaId"));
            }
        }
        // sortOrder has no null form, so a JSON null is an error rather than a reset.
        if (json.has("sortOrder")) {
            if (json.isNull("sortOrder")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sortOrder' to null.");
            } else {
                objProxy.realmSet$sortOrder((long) json.getLong("sortOrder"));
            }
        }
        // isInventory is required as well, so null is rejected the same way.
        if (json.has("isInventory")) {
            if (json.isNull("isInventory")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isInventory' to null.");
            } else {
                objProxy.realmSet$isInventory((boolean) json.getBoolean("isInventory"));
            }
        }
        // photos: null removes every link; an array replaces the links, so stored photos missing
        // from the array are unlinked rather than kept.
        if (json.has("photos")) {
            if (json.isNull("photos")) {
                objProxy.realmSet$photos(null);
            } else {
                // Cleared before appending so the result holds exactly the array's items, in array
                // order.
                objProxy.realmGet$photos().clear();
                JSONArray array = json.getJSONArray("photos");
                for (int i = 0; i < array.length(); i++) {
                    // Each element goes through the photo proxy's own JSON import with the same
                    // update flag, and the managed object it returns is what gets linked.
                    BRBikePhoto item = BRBikePhotoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$photos().add(item);
                }
            }
        }
        // parts follow the same rules: null unlinks all, an array replaces the list.
        if (json.has("parts")) {
            if (json.isNull("parts")) {
                objProxy.realmSet$parts(null);
            } else {
                objProxy.realmGet$parts().clear();
                JSONArray array = json.getJSONArray("parts");
                for (int i = 0; i < array.length(); i++) {
                    // Each part is built or updated by BRBikePartRealmProxy from its JSON object.
                    BRBikePart item = BRBikePartRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$parts().add(item);
                }
            }
        }
        // odometerReadings are replaced as a whole when the key is present.
        if (json.has("odometerReadings")) {
            if (json.isNull("odometerReadings")) {
                objProxy.realmSet$odometerReadings(null);
            } else {
                objProxy.realmGet$odometerReadings().clear();
                JSONArray array = json.getJSONArray("odometerReadings");
                for (int i = 0; i < array.length(); i++) {
                    // Readings are imported one by one through the reading proxy, in array order.
                    BRBikeOdometerReading item = BRBikeOdometerReadingRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$odometerReadings().add(item);
                }
            }
        }
        // dateBasedReminders follow the same replace-on-presence rule.
        if (json.has("dateBasedReminders")) {
            if (json.isNull("dateBasedReminders")) {
                objProxy.realmSet$dateBasedReminders(null);
            } else {
                objProxy.realmGet$dateBasedReminders().clear();
                JSONArray array = json.getJSONArray("dateBasedReminders");
                for (int i = 0; i < array.length(); i++) {
                    // Each date reminder comes from the matching proxy's JSON import with the same
                    // update flag.
                    BRBikeReminderDate item = BRBikeReminderDateRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$dateBasedReminders().add(item);
                }
            }
        }
        // distanceBasedReminders: null unlinks all, an array rebuilds the list.
        if (json.has("distanceBasedReminders")) {
            if (json.isNull("distanceBasedReminders")) {
                objProxy.realmSet$distanceBasedReminders(null);
            } else {
                objProxy.realmGet$distanceBasedReminders().clear();
                JSONArray array = json.getJSONArray("distanceBasedReminders");
                for (int i = 0; i < array.length(); i++) {
                    BRBikeReminderDistance item = BRBikeReminderDistanceRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$distanceBasedReminders().add(item);
                }
            }
        }
        // maintenanceHistories are handled the same way as the other five lists.
        if (json.has("maintenanceHistories")) {
            if (json.isNull("maintenanceHistories")) {
                objProxy.realmSet$maintenanceHistories(null);
            } else {
                objProxy.realmGet$maintenanceHistories().clear();
                JSONArray array = json.getJSONArray("maintenanceHistories");
                for (int i = 0; i < array.length(); i++) {
                    // Each history entry is created or updated from its JSON object and then
                    // appended.
                    BRBikeMaintenanceHistory item = BRBikeMaintenanceHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$maintenanceHistories().add(item);
                }
            }
        }
        // Returns the proxy, whether found or created; its scalars and any supplied lists now
        // reflect the JSON.
        return obj;
    }

    /**
     * Reads one bike object from a JsonReader into an unmanaged BRBike, then copies it into the
     * Realm with copyToRealm. Keys may appear in any order and unknown keys are skipped; the ID
     * key must appear, though its value may be null. TargetApi(11) marks the use of
     * android.util.JsonReader, which appeared in API level 11.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static BRBike createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Built unmanaged so fields can be set in whatever order the stream delivers them; nothing
        // touches the Realm until the final copy.
        BRBike obj = new BRBike();
        final BRBikeRealmProxyInterface objProxy = (BRBikeRealmProxyInterface) obj;
        // Tracks whether the ID key was seen at all, since a missing key and an explicit null are
        // treated differently.
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("ID")) {
                // Peeking tells a null token from a value; a null must be consumed with skipValue
                // before the next name can be read.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ID((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ID(null);
                }
                // Set for a value and for an explicit null alike, so a JSON null ID passes the
                // check at the end.
                jsonHasPrimaryKey = true;
            } else if (name.equals("name")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$name((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$name(null);
                }
            } else if (name.equals("bikeDescription")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$bikeDescription((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$bikeDescription(null);
                }
            } else if (name.equals("stravaId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$stravaId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$stravaId(null);
                }
            } else if (name.equals("sortOrder")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$sortOrder((long) reader.nextLong());
                } else {
                    // The null token is consumed before the exception, although the bike cannot be
                    // completed either way.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sortOrder' to null.");
                }
            } else if (name.equals("isInventory")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isInventory((boolean) reader.nextBoolean());
                } else {
                    // isInventory is required too, so a null here also ends the import with an
                    // exception.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isInventory' to null.");
                }
            } else if (name.equals("photos")) {
                // A null list is stored as null on the unmanaged object rather than as an empty
                // list.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$photos(null);
                } else {
                    // A fresh list is installed first so the loop can append through the getter.
                    objProxy.realmSet$photos(new RealmList<BRBikePhoto>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array element is read by
                        // BRBikePhotoRealmProxy.createUsingJsonStream, and the photo it returns is
                        // appended.
                        BRBikePhoto item = BRBikePhotoRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$photos().add(item);
                    }
                    // Consumes the closing bracket so the outer loop continues with the next key.
                    reader.endArray();
                }
            } else if (name.equals("parts")) {
                // parts: same handling as photos, null stays null and an array becomes a new list.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$parts(null);
                } else {
                    objProxy.realmSet$parts(new RealmList<BRBikePart>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        BRBikePart item = BRBikePartRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$parts().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("odometerReadings")) {
                // odometerReadings are read the same way, one element per loop pass.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$odometerReadings(null);
                } else {
                    objProxy.realmSet$odometerReadings(new RealmList<BRBikeOdometerReading>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        BRBikeOdometerReading item = BRBikeOdometerReadingRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$odometerReadings().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("dateBasedReminders")) {
                // dateBasedReminders use the same null check and array loop.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$dateBasedReminders(null);
                } else {
                    objProxy.realmSet$dateBasedReminders(new RealmList<BRBikeReminderDate>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        BRBikeReminderDate item = BRBikeReminderDateRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$dateBasedReminders().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("distanceBasedReminders")) {
                // distanceBasedReminders use the same null check and array loop.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$distanceBasedReminders(null);
                } else {
                    objProxy.realmSet$distanceBasedReminders(new RealmList<BRBikeReminderDistance>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        BRBikeReminderDistance item = BRBikeReminderDistanceRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$distanceBasedReminders().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("maintenanceHistories")) {
                // maintenanceHistories use the same null check and array loop.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$maintenanceHistories(null);
                } else {
                    objProxy.realmSet$maintenanceHistories(new RealmList<BRBikeMaintenanceHistory>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        BRBikeMaintenanceHistory item = BRBikeMaintenanceHistoryRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$maintenanceHistories().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped together with their whole value, including nested
                // objects or arrays.
                reader.skipValue();
            }
        }
        // Consumes the closing brace of this bike object.
        reader.endObject();
        // Checked only after the whole object has been consumed, so the reader is already past the
        // object when this throws.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'ID'.");
        }
        // The result is the managed copy, not obj; later changes to obj do not reach the Realm.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed bike for object, either copying it into realm or, with update true and a
     * matching ID, updating the existing row. cache maps source objects to their managed results
     * for the whole operation, so objects met twice in one graph are handled once.
     */
    public static BRBike copyOrUpdate(Realm realm, BRBike object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // A proxy that already belongs to a Realm may not need copying at all.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            // A proxy whose Realm is null is treated like an unmanaged object and copied.
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
                // Managed objects from a Realm on another thread are refused outright.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // The same file path means the object is already stored here, so it is returned as
                // is, with no copy and no update.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // Taken now for use if an existing row has to be wrapped below.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // An object already processed earlier in this operation returns its earlier result, which
        // also stops cycles.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (BRBike) cachedRealmObject;
        }
        BRBike realmObject = null;
        // Becomes false when update is requested but no row has the ID, so the call falls back to
        // a plain copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(BRBike.class);
            long pkColumnIndex = ((BRBikeColumnInfo) realm.getSchema().getColumnInfo(BRBike.class)).IDIndex;
            String value = ((BRBikeRealmProxyInterface) object).realmGet$ID();
            long rowIndex = Table.NO_MATCH;
            // A null ID is looked up as the null cell in the key column, since the key is
            // nullable.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // Wraps the found row without writing defaults; the context is cleared in
                    // finally whether construction succeeds or not.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(BRBike.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.BRBikeRealmProxy();
                    // Recorded before update runs, so any link back to this bike within the graph
                    // resolves to this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Example: with update true and the ID found in row 3, update runs on the proxy for row 3;
        // with update false, or no match, copy creates a new row.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by newObject's ID and copies every field into it, recursing into
     * list items. copyOrUpdate reaches it when no existing row is to be updated.
     */
    public static BRBike copy(Realm realm, BRBike newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Checked here too because copy is public and may be called with a cache that already
        // holds newObject.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (BRBike) cachedRealmObject;
        }
        // Defaults are off and nothing is excluded, so construction writes nothing and every field
        // value comes from the setters below.
        BRBike realmObject = realm.createObjectInternal(BRBike.class, ((BRBikeRealmProxyInterface) newObject).realmGet$ID(), false, Collections.<String>emptyList());
        // Cached before children are copied, so a child that links back to this bike finds this
        // managed copy instead of creating another row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        BRBikeRealmProxyInterface realmObjectSource = (BRBikeRealmProxyInterface) newObject;
        BRBikeRealmProxyInterface realmObjectCopy = (BRBikeRealmProxyInterface) realmObject;
        // ID is not copied here because it was given as the key when the row was created.
        realmObjectCopy.realmSet$name(realmObjectSource.realmGet$name());
        realmObjectCopy.realmSet$bikeDescription(realmObjectSource.realmGet$bikeDescription());
        realmObjectCopy.realmSet$stravaId(realmObjectSource.realmGet$stravaId());
        realmObjectCopy.realmSet$sortOrder(realmObjectSource.realmGet$sortOrder());
        realmObjectCopy.realmSet$isInventory(realmObjectSource.realmGet$isInventory());

        RealmList<BRBikePhoto> photosList = realmObjectSource.realmGet$photos();
        // A null source list leaves the new row's photos as they are.
        if (photosList != null) {
            RealmList<BRBikePhoto> photosRealmList = realmObjectCopy.realmGet$photos();
            // Cleared so the copy contains only the source items, in source order.
            photosRealmList.clear();
            for (int i = 0; i < photosList.size(); i++) {
                BRBikePhoto photosItem = photosList.get(i);
                // Items already copied in this operation are linked again rather than copied
                // twice.
                BRBikePhoto cachephotos = (BRBikePhoto) cache.get(photosItem);
                if (cachephotos != null) {
                    photosRealmList.add(cachephotos);
                } else {
                    // Uncached items are copied or updated by the photo proxy with the caller's
                    // update flag.
                    photosRealmList.add(BRBikePhotoRealmProxy.copyOrUpdate(realm, photosItem, update, cache));
                }
            }
        }

        // parts are copied the same way: cache hits are reused, everything else goes through
        // BRBikePartRealmProxy.copyOrUpdate.
        RealmList<BRBikePart> partsList = realmObjectSource.realmGet$parts();
        if (partsList != null) {
            RealmList<BRBikePart> partsRealmList = realmObjectCopy.realmGet$parts();
            partsRealmList.clear();
            for (int i = 0; i < partsList.size(); i++) {
                BRBikePart partsItem = partsList.get(i);
                BRBikePart cacheparts = (BRBikePart) cache.get(partsItem);
                if (cacheparts != null) {
                    partsRealmList.add(cacheparts);
                } else {
                    partsRealmList.add(BRBikePartRealmProxy.copyOrUpdate(realm, partsItem, update, cache));
                }
            }
        }

        // odometerReadings are rebuilt item by item on the new row.
        RealmList<BRBikeOdometerReading> odometerReadingsList = realmObjectSource.realmGet$odometerReadings();
        if (odometerReadingsList != null) {
            RealmList<BRBikeOdometerReading> odometerReadingsRealmList = realmObjectCopy.realmGet$odometerReadings();
            odometerReadingsRealmList.clear();
            for (int i = 0; i < odometerReadingsList.size(); i++) {
                BRBikeOdometerReading odometerReadingsItem = odometerReadingsList.get(i);
                BRBikeOdometerReading cacheodometerReadings = (BRBikeOdometerReading) cache.get(odometerReadingsItem);
                if (cacheodometerReadings != null) {
                    odometerReadingsRealmList.add(cacheodometerReadings);
                } else {
                    odometerReadingsRealmList.add(BRBikeOdometerReadingRealmProxy.copyOrUpdate(realm, odometerReadingsItem, update, cache));
                }
            }
        }

        // dateBasedReminders are rebuilt on the new row, reusing cached copies.
        RealmList<BRBikeReminderDate> dateBasedRemindersList = realmObjectSource.realmGet$dateBasedReminders();
        if (dateBasedRemindersList != null) {
            RealmList<BRBikeReminderDate> dateBasedRemindersRealmList = realmObjectCopy.realmGet$dateBasedReminders();
            dateBasedRemindersRealmList.clear();
            for (int i = 0; i < dateBasedRemindersList.size(); i++) {
                BRBikeReminderDate dateBasedRemindersItem = dateBasedRemindersList.get(i);
                BRBikeReminderDate cachedateBasedReminders = (BRBikeReminderDate) cache.get(dateBasedRemindersItem);
                if (cachedateBasedReminders != null) {
                    dateBasedRemindersRealmList.add(cachedateBasedReminders);
                } else {
                    dateBasedRemindersRealmList.add(BRBikeReminderDateRealmProxy.copyOrUpdate(realm, dateBasedRemindersItem, update, cache));
                }
            }
        }

        // distanceBasedReminders are rebuilt on the new row, reusing cached copies.
        RealmList<BRBikeReminderDistance> distanceBasedRemindersList = realmObjectSource.realmGet$distanceBasedReminders();
        if (distanceBasedRemindersList != null) {
            RealmList<BRBikeReminderDistance> distanceBasedRemindersRealmList = realmObjectCopy.realmGet$distanceBasedReminders();
            distanceBasedRemindersRealmList.clear();
            for (int i = 0; i < distanceBasedRemindersList.size(); i++) {
                BRBikeReminderDistance distanceBasedRemindersItem = distanceBasedRemindersList.get(i);
                BRBikeReminderDistance cachedistanceBasedReminders = (BRBikeReminderDistance) cache.get(distanceBasedRemindersItem);
                if (cachedistanceBasedReminders != null) {
                    distanceBasedRemindersRealmList.add(cachedistanceBasedReminders);
                } else {
                    distanceBasedRemindersRealmList.add(BRBikeReminderDistanceRealmProxy.copyOrUpdate(realm, distanceBasedRemindersItem, update, cache));
                }
            }
        }

        // maintenanceHistories are rebuilt last, the same way as the other lists.
        RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesList = realmObjectSource.realmGet$maintenanceHistories();
        if (maintenanceHistoriesList != null) {
            RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesRealmList = realmObjectCopy.realmGet$maintenanceHistories();
            maintenanceHistoriesRealmList.clear();
            for (int i = 0; i < maintenanceHistoriesList.size(); i++) {
                BRBikeMaintenanceHistory maintenanceHistoriesItem = maintenanceHistoriesList.get(i);
                BRBikeMaintenanceHistory cachemaintenanceHistories = (BRBikeMaintenanceHistory) cache.get(maintenanceHistoriesItem);
                if (cachemaintenanceHistories != null) {
                    maintenanceHistoriesRealmList.add(cachemaintenanceHistories);
                } else {
                    maintenanceHistoriesRealmList.add(BRBikeMaintenanceHistoryRealmProxy.copyOrUpdate(realm, maintenanceHistoriesItem, update, cache));
                }
            }
        }

        // Returns the managed copy that was registered in the cache.
        return realmObject;
    }

    /**
     * Writes one bike into realm through native table calls and returns its row index, without
     * building proxies for it. A managed object already in this Realm returns its existing row
     * untouched, and an ID already present in the table is an error. cache maps each written
     * object to its row index, so shared or cyclic children are inserted once.
     */
    public static long insert(Realm realm, BRBike object, Map<RealmModel,Long> cache) {
        // An object that already lives in this same Realm file needs no writing.
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(BRBike.class);
        // The native pointer lets the calls below write cells directly by table, column and row.
        long tableNativePtr = table.getNativePtr();
        BRBikeColumnInfo columnInfo = (BRBikeColumnInfo) realm.getSchema().getColumnInfo(BRBike.class);
        long pkColumnIndex = columnInfo.IDIndex;
        BRBikeRealmProxyInterface object1 = (BRBikeRealmProxyInterface) object;
        String primaryKeyValue = object1.realmGet$ID();
        long rowIndex = Table.NO_MATCH;
        // A null key is matched against the null cell, as in the other lookups.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a new key gets a row; insert never reuses an existing one.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // The key is already taken, so the duplicate is handed to
            // Table.throwDuplicatePrimaryKeyException instead of overwriting that row.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before links are written, so a child that refers back to this bike resolves to
        // this row instead of recursing.
        cache.put(object, rowIndex);
        String realmGet$name = object1.realmGet$name();
        // Null strings are not written at all, since the row was just created; insertOrUpdate
        // writes nulls explicitly instead.
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        String realmGet$bikeDescription = object1.realmGet$bikeDescription();
        if (realmGet$bikeDescription != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bikeDescriptionIndex, rowIndex, realmGet$bikeDescription, false);
        }
        String realmGet$stravaId = object1.realmGet$stravaId();
        if (realmGet$stravaId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.stravaIdIndex, rowIndex, realmGet$stravaId, false);
        }
        // Primitives are always written, and false marks them as ordinary values rather than
        // defaults.
        Table.nativeSetLong(tableNativePtr, columnInfo.sortOrderIndex, rowIndex, object1.realmGet$sortOrder(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isInventoryIndex, rowIndex, object1.realmGet$isInventory(), false);

        RealmList<BRBikePhoto> photosList = object1.realmGet$photos();
        // A null list writes no links, leaving the new row's photos empty.
        if (photosList != null) {
            // Opens the native link list of the new row's photos column directly.
            OsList photosOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.photosIndex);
            for (BRBikePhoto photosItem : photosList) {
                // Photos already written in this operation, from this or another bike, reuse their
                // row index.
                Long cacheItemIndexphotos = cache.get(photosItem);
                if (cacheItemIndexphotos == null) {
                    // Otherwise the photo is written by BRBikePhotoRealmProxy.insert, which
                    // returns its row index.
                    cacheItemIndexphotos = BRBikePhotoRealmProxy.insert(realm, photosItem, cache);
                }
                // Links are appended, keeping the source list's order.
                photosOsList.addRow(cacheItemIndexphotos);
            }
        }

        // parts are written and linked the same way, using BRBikePartRealmProxy.insert for items
        // not in the cache.
        RealmList<BRBikePart> partsList = object1.realmGet$parts();
        if (partsList != null) {
            OsList partsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.partsIndex);
            for (BRBikePart partsItem : partsList) {
                Long cacheItemIndexparts = cache.get(partsItem);
                if (cacheItemIndexparts == null) {
                    cacheItemIndexparts = BRBikePartRealmProxy.insert(realm, partsItem, cache);
                }
                partsOsList.addRow(cacheItemIndexparts);
            }
        }

        // odometerReadings follow the same cached-or-insert pattern.
        RealmList<BRBikeOdometerReading> odometerReadingsList = object1.realmGet$odometerReadings();
        if (odometerReadingsList != null) {
            OsList odometerReadingsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.odometerReadingsIndex);
            for (BRBikeOdometerReading odometerReadingsItem : odometerReadingsList) {
                Long cacheItemIndexodometerReadings = cache.get(odometerReadingsItem);
                if (cacheItemIndexodometerReadings == null) {
                    cacheItemIndexodometerReadings = BRBikeOdometerReadingRealmProxy.insert(realm, odometerReadingsItem, cache);
                }
                odometerReadingsOsList.addRow(cacheItemIndexodometerReadings);
            }
        }

        // dateBasedReminders follow the same cached-or-insert pattern.
        RealmList<BRBikeReminderDate> dateBasedRemindersList = object1.realmGet$dateBasedReminders();
        if (dateBasedRemindersList != null) {
            OsList dateBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dateBasedRemindersIndex);
            for (BRBikeReminderDate dateBasedRemindersItem : dateBasedRemindersList) {
                Long cacheItemIndexdateBasedReminders = cache.get(dateBasedRemindersItem);
                if (cacheItemIndexdateBasedReminders == null) {
                    cacheItemIndexdateBasedReminders = BRBikeReminderDateRealmProxy.insert(realm, dateBasedRemindersItem, cache);
                }
                dateBasedRemindersOsList.addRow(cacheItemIndexdateBasedReminders);
            }
        }

        // distanceBasedReminders follow the same cached-or-insert pattern.
        RealmList<BRBikeReminderDistance> distanceBasedRemindersList = object1.realmGet$distanceBasedReminders();
        if (distanceBasedRemindersList != null) {
            OsList distanceBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.distanceBasedRemindersIndex);
            for (BRBikeReminderDistance distanceBasedRemindersItem : distanceBasedRemindersList) {
                Long cacheItemIndexdistanceBasedReminders = cache.get(distanceBasedRemindersItem);
                if (cacheItemIndexdistanceBasedReminders == null) {
                    cacheItemIndexdistanceBasedReminders = BRBikeReminderDistanceRealmProxy.insert(realm, distanceBasedRemindersItem, cache);
                }
                distanceBasedRemindersOsList.addRow(cacheItemIndexdistanceBasedReminders);
            }
        }

        // maintenanceHistories follow the same cached-or-insert pattern.
        RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesList = object1.realmGet$maintenanceHistories();
        if (maintenanceHistoriesList != null) {
            OsList maintenanceHistoriesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.maintenanceHistoriesIndex);
            for (BRBikeMaintenanceHistory maintenanceHistoriesItem : maintenanceHistoriesList) {
                Long cacheItemIndexmaintenanceHistories = cache.get(maintenanceHistoriesItem);
                if (cacheItemIndexmaintenanceHistories == null) {
                    cacheItemIndexmaintenanceHistories = BRBikeMaintenanceHistoryRealmProxy.insert(realm, maintenanceHistoriesItem, cache);
                }
                maintenanceHistoriesOsList.addRow(cacheItemIndexmaintenanceHistories);
            }
        }
        // Row index of the bike written by this call.
        return rowIndex;
    }

    /**
     * Bulk form of insert for an iterator of bikes, sharing one table lookup and one column info
     * across all of them. Objects already in cache are skipped, managed objects of this Realm only
     * record their row index, and every other bike is written as in the single-object insert,
     * including the duplicate-key error.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(BRBike.class);
        long tableNativePtr = table.getNativePtr();
        BRBikeColumnInfo columnInfo = (BRBikeColumnInfo) realm.getSchema().getColumnInfo(BRBike.class);
        long pkColumnIndex = columnInfo.IDIndex;
        // Reused across iterations; each element is cast to BRBike, so the iterator must yield
        // only bikes.
        BRBike object = null;
        while (objects.hasNext()) {
            object = (BRBike) objects.next();
            // Skips objects already written in this call, so a bike repeated in the iterator is
            // written once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed in this Realm: its existing row index is recorded and nothing is
                    // written.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    BRBikeRealmProxyInterface object1 = (BRBikeRealmProxyInterface) object;
                    String primaryKeyValue = object1.realmGet$ID();
                    long rowIndex = Table.NO_MATCH;
                    if (primaryKeyValue == null) {
                        rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                    } else {
                        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                    }
                    if (rowIndex == Table.NO_MATCH) {
                        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                    } else {
                        // Same duplicate-key rule as the single-object insert.
                        Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                    }
                    // Cached before its lists, so links back to this bike resolve without
                    // recursion.
                    cache.put(object, rowIndex);
                    String realmGet$name = object1.realmGet$name();
                    // Null strings are left unwritten on the freshly created row.
                    if (realmGet$name != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                    }
                    String realmGet$bikeDescription = object1.realmGet$bikeDescription();
                    if (realmGet$bikeDescription != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.bikeDescriptionIndex, rowIndex, realmGet$bikeDescription, false);
                    }
                    String realmGet$stravaId = object1.realmGet$stravaId();
                    if (realmGet$stravaId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.stravaIdIndex, rowIndex, realmGet$stravaId, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.sortOrderIndex, rowIndex, object1.realmGet$sortOrder(), false);
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isInventoryIndex, rowIndex, object1.realmGet$isInventory(), false);

                    // Each list is appended to the new row's link list, with uncached items
                    // inserted through the child proxy first.
                    RealmList<BRBikePhoto> photosList = object1.realmGet$photos();
                    if (photosList != null) {
                        OsList photosOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.photosIndex);
                        for (BRBikePhoto photosItem : photosList) {
                            Long cacheItemIndexphotos = cache.get(photosItem);
                            if (cacheItemIndexphotos == null) {
                                cacheItemIndexphotos = BRBikePhotoRealmProxy.insert(realm, photosItem, cache);
                            }
                            photosOsList.addRow(cacheItemIndexphotos);
                        }
                    }

                    // parts, linked the same way.
                    RealmList<BRBikePart> partsList = object1.realmGet$parts();
                    if (partsList != null) {
                        OsList partsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.partsIndex);
                        for (BRBikePart partsItem : partsList) {
                            Long cacheItemIndexparts = cache.get(partsItem);
                            if (cacheItemIndexparts == null) {
                                cacheItemIndexparts = BRBikePartRealmProxy.insert(realm, partsItem, cache);
                            }
                            partsOsList.addRow(cacheItemIndexparts);
                        }
                    }

                    // odometerReadings, linked the same way.
                    RealmList<BRBikeOdometerReading> odometerReadingsList = object1.realmGet$odometerReadings();
                    if (odometerReadingsList != null) {
                        OsList odometerReadingsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.odometerReadingsIndex);
                        for (BRBikeOdometerReading odometerReadingsItem : odometerReadingsList) {
                            Long cacheItemIndexodometerReadings = cache.get(odometerReadingsItem);
                            if (cacheItemIndexodometerReadings == null) {
                                cacheItemIndexodometerReadings = BRBikeOdometerReadingRealmProxy.insert(realm, odometerReadingsItem, cache);
                            }
                            odometerReadingsOsList.addRow(cacheItemIndexodometerReadings);
                        }
                    }

                    // dateBasedReminders, linked the same way.
                    RealmList<BRBikeReminderDate> dateBasedRemindersList = object1.realmGet$dateBasedReminders();
                    if (dateBasedRemindersList != null) {
                        OsList dateBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dateBasedRemindersIndex);
                        for (BRBikeReminderDate dateBasedRemindersItem : dateBasedRemindersList) {
                            Long cacheItemIndexdateBasedReminders = cache.get(dateBasedRemindersItem);
                            if (cacheItemIndexdateBasedReminders == null) {
                                cacheItemIndexdateBasedReminders = BRBikeReminderDateRealmProxy.insert(realm, dateBasedRemindersItem, cache);
                            }
                            dateBasedRemindersOsList.addRow(cacheItemIndexdateBasedReminders);
                        }
                    }

                    // distanceBasedReminders, linked the same way.
                    RealmList<BRBikeReminderDistance> distanceBasedRemindersList = object1.realmGet$distanceBasedReminders();
                    if (distanceBasedRemindersList != null) {
                        OsList distanceBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.distanceBasedRemindersIndex);
                        for (BRBikeReminderDistance distanceBasedRemindersItem : distanceBasedRemindersList) {
                            Long cacheItemIndexdistanceBasedReminders = cache.get(distanceBasedRemindersItem);
                            if (cacheItemIndexdistanceBasedReminders == null) {
                                cacheItemIndexdistanceBasedReminders = BRBikeReminderDistanceRealmProxy.insert(realm, distanceBasedRemindersItem, cache);
                            }
                            distanceBasedRemindersOsList.addRow(cacheItemIndexdistanceBasedReminders);
                        }
                    }

                    // maintenanceHistories, linked the same way.
                    RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesList = object1.realmGet$maintenanceHistories();
                    if (maintenanceHistoriesList != null) {
                        OsList maintenanceHistoriesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.maintenanceHistoriesIndex);
                        for (BRBikeMaintenanceHistory maintenanceHistoriesItem : maintenanceHistoriesList) {
                            Long cacheItemIndexmaintenanceHistories = cache.get(maintenanceHistoriesItem);
                            if (cacheItemIndexmaintenanceHistories == null) {
                                cacheItemIndexmaintenanceHistories = BRBikeMaintenanceHistoryRealmProxy.insert(realm, maintenanceHistoriesItem, cache);
                            }
                            maintenanceHistoriesOsList.addRow(cacheItemIndexmaintenanceHistories);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes one bike by ID, updating the row when the key exists and creating it otherwise, and
     * returns the row index. Unlike insert, every column is written, nulls included, and each list
     * is replaced, because the row may still hold older values.
     */
    public static long insertOrUpdate(Realm realm, BRBike object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(BRBike.class);
        long tableNativePtr = table.getNativePtr();
        BRBikeColumnInfo columnInfo = (BRBikeColumnInfo) realm.getSchema().getColumnInfo(BRBike.class);
        long pkColumnIndex = columnInfo.IDIndex;
        BRBikeRealmProxyInterface object1 = (BRBikeRealmProxyInterface) object;
        String primaryKeyValue = object1.realmGet$ID();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // No match creates the row; a match is reused without error, which is where this differs
        // from insert.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Cached before lists are written, which ends recursion through back-links.
        cache.put(object, rowIndex);
        String realmGet$name = object1.realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            // An explicit null clears a value an existing row may still hold.
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$bikeDescription = object1.realmGet$bikeDescription();
        if (realmGet$bikeDescription != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bikeDescriptionIndex, rowIndex, realmGet$bikeDescription, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bikeDescriptionIndex, rowIndex, false);
        }
        String realmGet$stravaId = object1.realmGet$stravaId();
        if (realmGet$stravaId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.stravaIdIndex, rowIndex, realmGet$stravaId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.stravaIdIndex, rowIndex, false);
        }
        // Primitives are overwritten unconditionally, as in insert.
        Table.nativeSetLong(tableNativePtr, columnInfo.sortOrderIndex, rowIndex, object1.realmGet$sortOrder(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isInventoryIndex, rowIndex, object1.realmGet$isInventory(), false);

        // The current link list is opened first, so its length can decide between overwriting and
        // rebuilding.
        OsList photosOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.photosIndex);
        RealmList<BRBikePhoto> photosList = object1.realmGet$photos();
        // Same length: each position is overwritten. Example: two stored photo links and a source
        // list of two items give setRow at positions 0 and 1 with the items' row indexes.
        if (photosList != null && photosList.size() == photosOsList.size()) {
            int objectćount = photosList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikePhoto photosItem = photosList.get(i);
                Long cacheItemIndexphotos = cache.get(photosItem);
                if (cacheItemIndexphotos == null) {
                    // Items not yet written are upserted by the photo proxy, which returns their
                    // row index.
                    cacheItemIndexphotos = BRBikePhotoRealmProxy.insertOrUpdate(realm, photosItem, cache);
                }
                photosOsList.setRow(i, cacheItemIndexphotos);
            }
        } else {
            // Length differs or source is null: all links go, then the source items, if any, are
            // appended in order.
            photosOsList.removeAll();
            if (photosList != null) {
                for (BRBikePhoto photosItem : photosList) {
                    Long cacheItemIndexphotos = cache.get(photosItem);
                    if (cacheItemIndexphotos == null) {
                        cacheItemIndexphotos = BRBikePhotoRealmProxy.insertOrUpdate(realm, photosItem, cache);
                    }
                    photosOsList.addRow(cacheItemIndexphotos);
                }
            }
        }

        // parts are replaced under the same length rule, upserting uncached items through
        // BRBikePartRealmProxy.
        OsList partsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.partsIndex);
        RealmList<BRBikePart> partsList = object1.realmGet$parts();
        if (partsList != null && partsList.size() == partsOsList.size()) {
            int objectćount = partsList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikePart partsItem = partsList.get(i);
                Long cacheItemIndexparts = cache.get(partsItem);
                if (cacheItemIndexparts == null) {
                    cacheItemIndexparts = BRBikePartRealmProxy.insertOrUpdate(realm, partsItem, cache);
                }
                partsOsList.setRow(i, cacheItemIndexparts);
            }
        } else {
            // Rebuild case for parts: clear first, then append.
            partsOsList.removeAll();
            if (partsList != null) {
                for (BRBikePart partsItem : partsList) {
                    Long cacheItemIndexparts = cache.get(partsItem);
                    if (cacheItemIndexparts == null) {
                        cacheItemIndexparts = BRBikePartRealmProxy.insertOrUpdate(realm, partsItem, cache);
                    }
                    partsOsList.addRow(cacheItemIndexparts);
                }
            }
        }

        // odometerReadings are replaced under the same length rule.
        OsList odometerReadingsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.odometerReadingsIndex);
        RealmList<BRBikeOdometerReading> odometerReadingsList = object1.realmGet$odometerReadings();
        if (odometerReadingsList != null && odometerReadingsList.size() == odometerReadingsOsList.size()) {
            int objectćount = odometerReadingsList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikeOdometerReading odometerReadingsItem = odometerReadingsList.get(i);
                Long cacheItemIndexodometerReadings = cache.get(odometerReadingsItem);
                if (cacheItemIndexodometerReadings == null) {
                    cacheItemIndexodometerReadings = BRBikeOdometerReadingRealmProxy.insertOrUpdate(realm, odometerReadingsItem, cache);
                }
                odometerReadingsOsList.setRow(i, cacheItemIndexodometerReadings);
            }
        } else {
            odometerReadingsOsList.removeAll();
            if (odometerReadingsList != null) {
                for (BRBikeOdometerReading odometerReadingsItem : odometerReadingsList) {
                    Long cacheItemIndexodometerReadings = cache.get(odometerReadingsItem);
                    if (cacheItemIndexodometerReadings == null) {
                        cacheItemIndexodometerReadings = BRBikeOdometerReadingRealmProxy.insertOrUpdate(realm, odometerReadingsItem, cache);
                    }
                    odometerReadingsOsList.addRow(cacheItemIndexodometerReadings);
                }
            }
        }

        // dateBasedReminders are replaced under the same length rule.
        OsList dateBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dateBasedRemindersIndex);
        RealmList<BRBikeReminderDate> dateBasedRemindersList = object1.realmGet$dateBasedReminders();
        if (dateBasedRemindersList != null && dateBasedRemindersList.size() == dateBasedRemindersOsList.size()) {
            int objectćount = dateBasedRemindersList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikeReminderDate dateBasedRemindersItem = dateBasedRemindersList.get(i);
                Long cacheItemIndexdateBasedReminders = cache.get(dateBasedRemindersItem);
                if (cacheItemIndexdateBasedReminders == null) {
                    cacheItemIndexdateBasedReminders = BRBikeReminderDateRealmProxy.insertOrUpdate(realm, dateBasedRemindersItem, cache);
                }
                dateBasedRemindersOsList.setRow(i, cacheItemIndexdateBasedReminders);
            }
        } else {
            dateBasedRemindersOsList.removeAll();
            if (dateBasedRemindersList != null) {
                for (BRBikeReminderDate dateBasedRemindersItem : dateBasedRemindersList) {
                    Long cacheItemIndexdateBasedReminders = cache.get(dateBasedRemindersItem);
                    if (cacheItemIndexdateBasedReminders == null) {
                        cacheItemIndexdateBasedReminders = BRBikeReminderDateRealmProxy.insertOrUpdate(realm, dateBasedRemindersItem, cache);
                    }
                    dateBasedRemindersOsList.addRow(cacheItemIndexdateBasedReminders);
                }
            }
        }

        // distanceBasedReminders are replaced under the same length rule.
        OsList distanceBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.distanceBasedRemindersIndex);
        RealmList<BRBikeReminderDistance> distanceBasedRemindersList = object1.realmGet$distanceBasedReminders();
        if (distanceBasedRemindersList != null && distanceBasedRemindersList.size() == distanceBasedRemindersOsList.size()) {
            int objectćount = distanceBasedRemindersList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikeReminderDistance distanceBasedRemindersItem = distanceBasedRemindersList.get(i);
                Long cacheItemIndexdistanceBasedReminders = cache.get(distanceBasedRemindersItem);
                if (cacheItemIndexdistanceBasedReminders == null) {
                    cacheItemIndexdistanceBasedReminders = BRBikeReminderDistanceRealmProxy.insertOrUpdate(realm, distanceBasedRemindersItem, cache);
                }
                distanceBasedRemindersOsList.setRow(i, cacheItemIndexdistanceBasedReminders);
            }
        } else {
            distanceBasedRemindersOsList.removeAll();
            if (distanceBasedRemindersList != null) {
                for (BRBikeReminderDistance distanceBasedRemindersItem : distanceBasedRemindersList) {
                    Long cacheItemIndexdistanceBasedReminders = cache.get(distanceBasedRemindersItem);
                    if (cacheItemIndexdistanceBasedReminders == null) {
                        cacheItemIndexdistanceBasedReminders = BRBikeReminderDistanceRealmProxy.insertOrUpdate(realm, distanceBasedRemindersItem, cache);
                    }
                    distanceBasedRemindersOsList.addRow(cacheItemIndexdistanceBasedReminders);
                }
            }
        }

        // maintenanceHistories are replaced under the same length rule.
        OsList maintenanceHistoriesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.maintenanceHistoriesIndex);
        RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesList = object1.realmGet$maintenanceHistories();
        if (maintenanceHistoriesList != null && maintenanceHistoriesList.size() == maintenanceHistoriesOsList.size()) {
            int objectćount = maintenanceHistoriesList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikeMaintenanceHistory maintenanceHistoriesItem = maintenanceHistoriesList.get(i);
                Long cacheItemIndexmaintenanceHistories = cache.get(maintenanceHistoriesItem);
                if (cacheItemIndexmaintenanceHistories == null) {
                    cacheItemIndexmaintenanceHistories = BRBikeMaintenanceHistoryRealmProxy.insertOrUpdate(realm, maintenanceHistoriesItem, cache);
                }
                maintenanceHistoriesOsList.setRow(i, cacheItemIndexmaintenanceHistories);
            }
        } else {
            maintenanceHistoriesOsList.removeAll();
            if (maintenanceHistoriesList != null) {
                for (BRBikeMaintenanceHistory maintenanceHistoriesItem : maintenanceHistoriesList) {
                    Long cacheItemIndexmaintenanceHistories = cache.get(maintenanceHistoriesItem);
                    if (cacheItemIndexmaintenanceHistories == null) {
                        cacheItemIndexmaintenanceHistories = BRBikeMaintenanceHistoryRealmProxy.insertOrUpdate(realm, maintenanceHistoriesItem, cache);
                    }
                    maintenanceHistoriesOsList.addRow(cacheItemIndexmaintenanceHistories);
                }
            }
        }
        // Row index of the created or updated bike.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. It shares the table, pointer and column info across the
     * iterator, skips cached objects, records managed objects of this Realm by their row, and
     * upserts every other bike with the same rules as the single-object version.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(BRBike.class);
        long tableNativePtr = table.getNativePtr();
        BRBikeColumnInfo columnInfo = (BRBikeColumnInfo) realm.getSchema().getColumnInfo(BRBike.class);
        long pkColumnIndex = columnInfo.IDIndex;
        BRBike object = null;
        while (objects.hasNext()) {
            object = (BRBike) objects.next();
            // Objects already written earlier in this call are not written again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    BRBikeRealmProxyInterface object1 = (BRBikeRealmProxyInterface) object;
                    String primaryKeyValue = object1.realmGet$ID();
                    long rowIndex = Table.NO_MATCH;
                    if (primaryKeyValue == null) {
                        rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                    } else {
                        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                    }
                    // An existing ID is updated in place rather than reported, so two distinct
                    // bikes with the same ID in one iterator leave the second one's values in the
                    // row.
                    if (rowIndex == Table.NO_MATCH) {
                        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                    }
                    // Cached before its lists, as in every write path here.
                    cache.put(object, rowIndex);
                    String realmGet$name = object1.realmGet$name();
                    if (realmGet$name != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                    } else {
                        // Writes null explicitly so a value left by an earlier write is cleared.
                        Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                    }
                    String realmGet$bikeDescription = object1.realmGet$bikeDescription();
                    if (realmGet$bikeDescription != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.bikeDescriptionIndex, rowIndex, realmGet$bikeDescription, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.bikeDescriptionIndex, rowIndex, false);
                    }
                    String realmGet$stravaId = object1.realmGet$stravaId();
                    if (realmGet$stravaId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.stravaIdIndex, rowIndex, realmGet$stravaId, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.stravaIdIndex, rowIndex, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.sortOrderIndex, rowIndex, object1.realmGet$sortOrder(), false);
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isInventoryIndex, rowIndex, object1.realmGet$isInventory(), false);

                    // Each list is compared by length with the stored links to choose between
                    // overwrite and rebuild.
                    OsList photosOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.photosIndex);
                    RealmList<BRBikePhoto> photosList = object1.realmGet$photos();
                    if (photosList != null && photosList.size() == photosOsList.size()) {
                        int objectćount = photosList.size();
                        for (int i = 0; i < objectćount; i++) {
                            BRBikePhoto photosItem = photosList.get(i);
                            Long cacheItemIndexphotos = cache.get(photosItem);
                            if (cacheItemIndexphotos == null) {
                                cacheItemIndexphotos = BRBikePhotoRealmProxy.insertOrUpdate(realm, photosItem, cache);
                            }
                            photosOsList.setRow(i, cacheItemIndexphotos);
                        }
                    } else {
                        // Rebuild case: drop the stored photo links, then append the source items
                        // if there are any.
                        photosOsList.removeAll();
                        if (photosList != null) {
                            for (BRBikePhoto photosItem : photosList) {
                                Long cacheItemIndexphotos = cache.get(photosItem);
                                if (cacheItemIndexphotos == null) {
                                    cacheItemIndexphotos = BRBikePhotoRealmProxy.insertOrUpdate(realm, photosItem, cache);
                                }
                                photosOsList.addRow(cacheItemIndexphotos);
                            }
                        }
                    }

                    // parts, replaced with the same overwrite-or-rebuild choice.
                    OsList partsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.partsIndex);
                    RealmList<BRBikePart> partsList = object1.realmGet$parts();
                    if (partsList != null && partsList.size() == partsOsList.size()) {
                        int objectćount = partsList.size();
                        for (int i = 0; i < objectćount; i++) {
                            BRBikePart partsItem = partsList.get(i);
                            Long cacheItemIndexparts = cache.get(partsItem);
                            if (cacheItemIndexparts == null) {
                                cacheItemIndexparts = BRBikePartRealmProxy.insertOrUpdate(realm, partsItem, cache);
                            }
                            partsOsList.setRow(i, cacheItemIndexparts);
                        }
                    } else {
                        partsOsList.removeAll();
                        if (partsList != null) {
                            for (BRBikePart partsItem : partsList) {
                                Long cacheItemIndexparts = cache.get(partsItem);
                                if (cacheItemIndexparts == null) {
                                    cacheItemIndexparts = BRBikePartRealmProxy.insertOrUpdate(realm, partsItem, cache);
                                }
                                partsOsList.addRow(cacheItemIndexparts);
                            }
                        }
                    }

                    // odometerReadings, replaced with the same overwrite-or-rebuild choice.
                    OsList odometerReadingsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.odometerReadingsIndex);
                    RealmList<BRBikeOdometerReading> odometerReadingsList = object1.realmGet$odometerReadings();
                    if (odometerReadingsList != null && odometerReadingsList.size() == odometerReadingsOsList.size()) {
                        int objectćount = odometerReadingsList.size();
                        for (int i = 0; i < objectćount; i++) {
                            BRBikeOdometerReading odometerReadingsItem = odometerReadingsList.get(i);
                            Long cacheItemIndexodometerReadings = cache.get(odometerReadingsItem);
                            if (cacheItemIndexodometerReadings == null) {
                                cacheItemIndexodometerReadings = BRBikeOdometerReadingRealmProxy.insertOrUpdate(realm, odometerReadingsItem, cache);
                            }
                            odometerReadingsOsList.setRow(i, cacheItemIndexodometerReadings);
                        }
                    } else {
                        odometerReadingsOsList.removeAll();
                        if (odometerReadingsList != null) {
                            for (BRBikeOdometerReading odometerReadingsItem : odometerReadingsList) {
                                Long cacheItemIndexodometerReadings = cache.get(odometerReadingsItem);
                                if (cacheItemIndexodometerReadings == null) {
                                    cacheItemIndexodometerReadings = BRBikeOdometerReadingRealmProxy.insertOrUpdate(realm, odometerReadingsItem, cache);
                                }
                                odometerReadingsOsList.addRow(cacheItemIndexodometerReadings);
                            }
                        }
                    }

                    // dateBasedReminders, replaced with the same overwrite-or-rebuild choice.
                    OsList dateBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dateBasedRemindersIndex);
                    RealmList<BRBikeReminderDate> dateBasedRemindersList = object1.realmGet$dateBasedReminders();
                    if (dateBasedRemindersList != null && dateBasedRemindersList.size() == dateBasedRemindersOsList.size()) {
                        int objectćount = dateBasedRemindersList.size();
                        for (int i = 0; i < objectćount; i++) {
                            BRBikeReminderDate dateBasedRemindersItem = dateBasedRemindersList.get(i);
                            Long cacheItemIndexdateBasedReminders = cache.get(dateBasedRemindersItem);
                            if (cacheItemIndexdateBasedReminders == null) {
                                cacheItemIndexdateBasedReminders = BRBikeReminderDateRealmProxy.insertOrUpdate(realm, dateBasedRemindersItem, cache);
                            }
                            dateBasedRemindersOsList.setRow(i, cacheItemIndexdateBasedReminders);
                        }
                    } else {
                        dateBasedRemindersOsList.removeAll();
                        if (dateBasedRemindersList != null) {
                            for (BRBikeReminderDate dateBasedRemindersItem : dateBasedRemindersList) {
                                Long cacheItemIndexdateBasedReminders = cache.get(dateBasedRemindersItem);
                                if (cacheItemIndexdateBasedReminders == null) {
                                    cacheItemIndexdateBasedReminders = BRBikeReminderDateRealmProxy.insertOrUpdate(realm, dateBasedRemindersItem, cache);
                                }
                                dateBasedRemindersOsList.addRow(cacheItemIndexdateBasedReminders);
                            }
                        }
                    }

                    // distanceBasedReminders, replaced with the same overwrite-or-rebuild choice.
                    OsList distanceBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.distanceBasedRemindersIndex);
                    RealmList<BRBikeReminderDistance> distanceBasedRemindersList = object1.realmGet$distanceBasedReminders();
                    if (distanceBasedRemindersList != null && distanceBasedRemindersList.size() == distanceBasedRemindersOsList.size()) {
                        int objectćount = distanceBasedRemindersList.size();
                        for (int i = 0; i < objectćount; i++) {
                            BRBikeReminderDistance distanceBasedRemindersItem = distanceBasedRemindersList.get(i);
                            Long cacheItemIndexdistanceBasedReminders = cache.get(distanceBasedRemindersItem);
                            if (cacheItemIndexdistanceBasedReminders == null) {
                                cacheItemIndexdistanceBasedReminders = BRBikeReminderDistanceRealmProxy.insertOrUpdate(realm, distanceBasedRemindersItem, cache);
                            }
                            distanceBasedRemindersOsList.setRow(i, cacheItemIndexdistanceBasedReminders);
                        }
                    } else {
                        distanceBasedRemindersOsList.removeAll();
                        if (distanceBasedRemindersList != null) {
                            for (BRBikeReminderDistance distanceBasedRemindersItem : distanceBasedRemindersList) {
                                Long cacheItemIndexdistanceBasedReminders = cache.get(distanceBasedRemindersItem);
                                if (cacheItemIndexdistanceBasedReminders == null) {
                                    cacheItemIndexdistanceBasedReminders = BRBikeReminderDistanceRealmProxy.insertOrUpdate(realm, distanceBasedRemindersItem, cache);
                                }
                                distanceBasedRemindersOsList.addRow(cacheItemIndexdistanceBasedReminders);
                            }
                        }
                    }

                    // maintenanceHistories, replaced with the same overwrite-or-rebuild choice.
                    OsList maintenanceHistoriesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.maintenanceHistoriesIndex);
                    RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesList = object1.realmGet$maintenanceHistories();
                    if (maintenanceHistoriesList != null && maintenanceHistoriesList.size() == maintenanceHistoriesOsList.size()) {
                        int objectćount = maintenanceHistoriesList.size();
                        for (int i = 0; i < objectćount; i++) {
                            BRBikeMaintenanceHistory maintenanceHistoriesItem = maintenanceHistoriesList.get(i);
                            Long cacheItemIndexmaintenanceHistories = cache.get(maintenanceHistoriesItem);
                            if (cacheItemIndexmaintenanceHistories == null) {
                                cacheItemIndexmaintenanceHistories = BRBikeMaintenanceHistoryRealmProxy.insertOrUpdate(realm, maintenanceHistoriesItem, cache);
                            }
                            maintenanceHistoriesOsList.setRow(i, cacheItemIndexmaintenanceHistories);
                        }
                    } else {
                        maintenanceHistoriesOsList.removeAll();
                        if (maintenanceHistoriesList != null) {
                            for (BRBikeMaintenanceHistory maintenanceHistoriesItem : maintenanceHistoriesList) {
                                Long cacheItemIndexmaintenanceHistories = cache.get(maintenanceHistoriesItem);
                                if (cacheItemIndexmaintenanceHistories == null) {
                                    cacheItemIndexmaintenanceHistories = BRBikeMaintenanceHistoryRealmProxy.insertOrUpdate(realm, maintenanceHistoriesItem, cache);
                                }
                                maintenanceHistoriesOsList.addRow(cacheItemIndexmaintenanceHistories);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged BRBike holding realmObject's values, following list links down to
     * maxDepth. Lists are copied only while currentDepth is below maxDepth, and child proxies are
     * called with the next depth. cache maps each managed object to its unmanaged copy and the
     * shallowest depth it was reached at, so shared objects share one copy.
     */
    public static BRBike createDetachedCopy(BRBike realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond the allowed depth, or for a null link, nothing is copied and null is returned.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // A bike reached earlier in the same operation may already have a copy.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        BRBike unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new BRBike();
            // The copy is cached before its lists are filled, so a link back to this bike returns
            // the same unmanaged object.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Example: copied first at depth 1 and met again at depth 2, the cached copy is
                // returned because its lists already reach at least as deep.
                return (BRBike) cachedObject.object;
            }
            unmanagedObject = (BRBike) cachedObject.object;
            // Met again at a shallower depth: the same object is refilled and its recorded depth
            // lowered so its lists can reach further. Example: first seen at depth 2 with maxDepth
            // 2, its lists were null; met at depth 1, they are copied now.
            cachedObject.minDepth = currentDepth;
        }
        BRBikeRealmProxyInterface unmanagedCopy = (BRBikeRealmProxyInterface) unmanagedObject;
        BRBikeRealmProxyInterface realmSource = (BRBikeRealmProxyInterface) realmObject;
        // Scalar values are copied on every fill, including the ID, which an unmanaged object may
        // set freely.
        unmanagedCopy.realmSet$ID(realmSource.realmGet$ID());
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());
        unmanagedCopy.realmSet$bikeDescription(realmSource.realmGet$bikeDescription());
        unmanagedCopy.realmSet$stravaId(realmSource.realmGet$stravaId());
        unmanagedCopy.realmSet$sortOrder(realmSource.realmGet$sortOrder());
        unmanagedCopy.realmSet$isInventory(realmSource.realmGet$isInventory());

        // Deep copy of photos
        if (currentDepth == maxDepth) {
            // At the depth limit the lists are null, not empty; with maxDepth 0 the returned bike
            // has all six lists null.
            unmanagedCopy.realmSet$photos(null);
        } else {
            // Below the limit, a new unmanaged list is attached first and then filled.
            RealmList<BRBikePhoto> managedphotosList = realmSource.realmGet$photos();
            RealmList<BRBikePhoto> unmanagedphotosList = new RealmList<BRBikePhoto>();
            unmanagedCopy.realmSet$photos(unmanagedphotosList);
            // Children sit one level deeper: with currentDepth 0 and maxDepth 1, each photo is
            // copied at depth 1, the limit.
            int nextDepth = currentDepth + 1;
            int size = managedphotosList.size();
            for (int i = 0; i < size; i++) {
                // The photo proxy creates or reuses each unmanaged photo through the shared cache.
                BRBikePhoto item = BRBikePhotoRealmProxy.createDetachedCopy(managedphotosList.get(i), nextDepth, maxDepth, cache);
                unmanagedphotosList.add(item);
            }
        }

        // Deep copy of parts
        if (currentDepth == maxDepth) {
            // parts are nulled at the limit and copied below it, the same way as photos.
            unmanagedCopy.realmSet$parts(null);
        } else {
            RealmList<BRBikePart> managedpartsList = realmSource.realmGet$parts();
            RealmList<BRBikePart> unmanagedpartsList = new RealmList<BRBikePart>();
            unmanagedCopy.realmSet$parts(unmanagedpartsList);
            int nextDepth = currentDepth + 1;
            int size = managedpartsList.size();
            for (int i = 0; i < size; i++) {
                // Each part is detached at the next depth by BRBikePartRealmProxy.
                BRBikePart item = BRBikePartRealmProxy.createDetachedCopy(managedpartsList.get(i), nextDepth, maxDepth, cache);
                unmanagedpartsList.add(item);
            }
        }

        // Deep copy of odometerReadings
        if (currentDepth == maxDepth) {
            // odometerReadings are nulled at the limit and copied below it.
            unmanagedCopy.realmSet$odometerReadings(null);
        } else {
            RealmList<BRBikeOdometerReading> managedodometerReadingsList = realmSource.realmGet$odometerReadings();
            RealmList<BRBikeOdometerReading> unmanagedodometerReadingsList = new RealmList<BRBikeOdometerReading>();
            unmanagedCopy.realmSet$odometerReadings(unmanagedodometerReadingsList);
            int nextDepth = currentDepth + 1;
            int size = managedodometerReadingsList.size();
            for (int i = 0; i < size; i++) {
                BRBikeOdometerReading item = BRBikeOdometerReadingRealmProxy.createDetachedCopy(managedodometerReadingsList.get(i), nextDepth, maxDepth, cache);
                unmanagedodometerReadingsList.add(item);
            }
        }

        // Deep copy of dateBasedReminders
        if (currentDepth == maxDepth) {
            // dateBasedReminders are nulled at the limit and copied below it.
            unmanagedCopy.realmSet$dateBasedReminders(null);
        } else {
            RealmList<BRBikeReminderDate> manageddateBasedRemindersList = realmSource.realmGet$dateBasedReminders();
            RealmList<BRBikeReminderDate> unmanageddateBasedRemindersList = new RealmList<BRBikeReminderDate>();
            unmanagedCopy.realmSet$dateBasedReminders(unmanageddateBasedRemindersList);
            int nextDepth = currentDepth + 1;
            int size = manageddateBasedRemindersList.size();
            for (int i = 0; i < size; i++) {
                BRBikeReminderDate item = BRBikeReminderDateRealmProxy.createDetachedCopy(manageddateBasedRemindersList.get(i), nextDepth, maxDepth, cache);
                unmanageddateBasedRemindersList.add(item);
            }
        }

        // Deep copy of distanceBasedReminders
        if (currentDepth == maxDepth) {
            // distanceBasedReminders are nulled at the limit and copied below it.
            unmanagedCopy.realmSet$distanceBasedReminders(null);
        } else {
            RealmList<BRBikeReminderDistance> manageddistanceBasedRemindersList = realmSource.realmGet$distanceBasedReminders();
            RealmList<BRBikeReminderDistance> unmanageddistanceBasedRemindersList = new RealmList<BRBikeReminderDistance>();
            unmanagedCopy.realmSet$distanceBasedReminders(unmanageddistanceBasedRemindersList);
            int nextDepth = currentDepth + 1;
            int size = manageddistanceBasedRemindersList.size();
            for (int i = 0; i < size; i++) {
                BRBikeReminderDistance item = BRBikeReminderDistanceRealmProxy.createDetachedCopy(manageddistanceBasedRemindersList.get(i), nextDepth, maxDepth, cache);
                unmanageddistanceBasedRemindersList.add(item);
            }
        }

        // Deep copy of maintenanceHistories
        if (currentDepth == maxDepth) {
            // maintenanceHistories are nulled at the limit and copied below it.
            unmanagedCopy.realmSet$maintenanceHistories(null);
        } else {
            RealmList<BRBikeMaintenanceHistory> managedmaintenanceHistoriesList = realmSource.realmGet$maintenanceHistories();
            RealmList<BRBikeMaintenanceHistory> unmanagedmaintenanceHistoriesList = new RealmList<BRBikeMaintenanceHistory>();
            unmanagedCopy.realmSet$maintenanceHistories(unmanagedmaintenanceHistoriesList);
            int nextDepth = currentDepth + 1;
            int size = managedmaintenanceHistoriesList.size();
            for (int i = 0; i < size; i++) {
                BRBikeMaintenanceHistory item = BRBikeMaintenanceHistoryRealmProxy.createDetachedCopy(managedmaintenanceHistoriesList.get(i), nextDepth, maxDepth, cache);
                unmanagedmaintenanceHistoriesList.add(item);
            }
        }

        // Returns the new or refilled unmanaged bike; when a cached copy was refilled, this is
        // that same object.
        return unmanagedObject;
    }

    /**
     * Copies every field except the key from newObject onto the managed realmObject and returns
     * realmObject. Each list is overwritten position by position when lengths match, otherwise
     * cleared and rebuilt. Items come from the cache or from the child proxy's copyOrUpdate, with
     * update passed as true.
     */
    static BRBike update(Realm realm, BRBike realmObject, BRBike newObject, Map<RealmModel, RealmObjectProxy> cache) {
        BRBikeRealmProxyInterface realmObjectTarget = (BRBikeRealmProxyInterface) realmObject;
        BRBikeRealmProxyInterface realmObjectSource = (BRBikeRealmProxyInterface) newObject;
        // The ID is left out: it already matches, since the row was found by it, and the key
        // cannot be changed.
        realmObjectTarget.realmSet$name(realmObjectSource.realmGet$name());
        realmObjectTarget.realmSet$bikeDescription(realmObjectSource.realmGet$bikeDescription());
        realmObjectTarget.realmSet$stravaId(realmObjectSource.realmGet$stravaId());
        realmObjectTarget.realmSet$sortOrder(realmObjectSource.realmGet$sortOrder());
        realmObjectTarget.realmSet$isInventory(realmObjectSource.realmGet$isInventory());
        RealmList<BRBikePhoto> photosList = realmObjectSource.realmGet$photos();
        RealmList<BRBikePhoto> photosRealmList = realmObjectTarget.realmGet$photos();
        // Matching lengths overwrite each slot with set; a null source takes the other branch and
        // empties the list.
        if (photosList != null && photosList.size() == photosRealmList.size()) {
            int objectćount = photosList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikePhoto photosItem = photosList.get(i);
                BRBikePhoto cachephotos = (BRBikePhoto) cache.get(photosItem);
                if (cachephotos != null) {
                    // A cached item is the managed result of this same operation, so it is linked
                    // directly.
                    photosRealmList.set(i, cachephotos);
                } else {
                    // update is always true for children handled here, whatever flag the top-level
                    // call carried.
                    photosRealmList.set(i, BRBikePhotoRealmProxy.copyOrUpdate(realm, photosItem, true, cache));
                }
            }
        } else {
            // Clear, then append in source order, when the lengths differ or the source list is
            // null.
            photosRealmList.clear();
            if (photosList != null) {
                for (int i = 0; i < photosList.size(); i++) {
                    BRBikePhoto photosItem = photosList.get(i);
                    BRBikePhoto cachephotos = (BRBikePhoto) cache.get(photosItem);
                    if (cachephotos != null) {
                        photosRealmList.add(cachephotos);
                    } else {
                        photosRealmList.add(BRBikePhotoRealmProxy.copyOrUpdate(realm, photosItem, true, cache));
                    }
                }
            }
        }

        // parts are updated with the same slot-by-slot or rebuild logic.
        RealmList<BRBikePart> partsList = realmObjectSource.realmGet$parts();
        RealmList<BRBikePart> partsRealmList = realmObjectTarget.realmGet$parts();
        if (partsList != null && partsList.size() == partsRealmList.size()) {
            int objectćount = partsList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikePart partsItem = partsList.get(i);
                BRBikePart cacheparts = (BRBikePart) cache.get(partsItem);
                if (cacheparts != null) {
                    partsRealmList.set(i, cacheparts);
                } else {
                    partsRealmList.set(i, BRBikePartRealmProxy.copyOrUpdate(realm, partsItem, true, cache));
                }
            }
        } else {
            partsRealmList.clear();
            if (partsList != null) {
                for (int i = 0; i < partsList.size(); i++) {
                    BRBikePart partsItem = partsList.get(i);
                    BRBikePart cacheparts = (BRBikePart) cache.get(partsItem);
                    if (cacheparts != null) {
                        partsRealmList.add(cacheparts);
                    } else {
                        partsRealmList.add(BRBikePartRealmProxy.copyOrUpdate(realm, partsItem, true, cache));
                    }
                }
            }
        }

        // odometerReadings are updated with the same slot-by-slot or rebuild logic.
        RealmList<BRBikeOdometerReading> odometerReadingsList = realmObjectSource.realmGet$odometerReadings();
        RealmList<BRBikeOdometerReading> odometerReadingsRealmList = realmObjectTarget.realmGet$odometerReadings();
        if (odometerReadingsList != null && odometerReadingsList.size() == odometerReadingsRealmList.size()) {
            int objectćount = odometerReadingsList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikeOdometerReading odometerReadingsItem = odometerReadingsList.get(i);
                BRBikeOdometerReading cacheodometerReadings = (BRBikeOdometerReading) cache.get(odometerReadingsItem);
                if (cacheodometerReadings != null) {
                    odometerReadingsRealmList.set(i, cacheodometerReadings);
                } else {
                    odometerReadingsRealmList.set(i, BRBikeOdometerReadingRealmProxy.copyOrUpdate(realm, odometerReadingsItem, true, cache));
                }
            }
        } else {
            odometerReadingsRealmList.clear();
            if (odometerReadingsList != null) {
                for (int i = 0; i < odometerReadingsList.size(); i++) {
                    BRBikeOdometerReading odometerReadingsItem = odometerReadingsList.get(i);
                    BRBikeOdometerReading cacheodometerReadings = (BRBikeOdometerReading) cache.get(odometerReadingsItem);
                    if (cacheodometerReadings != null) {
                        odometerReadingsRealmList.add(cacheodometerReadings);
                    } else {
                        odometerReadingsRealmList.add(BRBikeOdometerReadingRealmProxy.copyOrUpdate(realm, odometerReadingsItem, true, cache));
                    }
                }
            }
        }

        // dateBasedReminders are updated with the same slot-by-slot or rebuild logic.
        RealmList<BRBikeReminderDate> dateBasedRemindersList = realmObjectSource.realmGet$dateBasedReminders();
        RealmList<BRBikeReminderDate> dateBasedRemindersRealmList = realmObjectTarget.realmGet$dateBasedReminders();
        if (dateBasedRemindersList != null && dateBasedRemindersList.size() == dateBasedRemindersRealmList.size()) {
            int objectćount = dateBasedRemindersList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikeReminderDate dateBasedRemindersItem = dateBasedRemindersList.get(i);
                BRBikeReminderDate cachedateBasedReminders = (BRBikeReminderDate) cache.get(dateBasedRemindersItem);
                if (cachedateBasedReminders != null) {
                    dateBasedRemindersRealmList.set(i, cachedateBasedReminders);
                } else {
                    dateBasedRemindersRealmList.set(i, BRBikeReminderDateRealmProxy.copyOrUpdate(realm, dateBasedRemindersItem, true, cache));
                }
            }
        } else {
            dateBasedRemindersRealmList.clear();
            if (dateBasedRemindersList != null) {
                for (int i = 0; i < dateBasedRemindersList.size(); i++) {
                    BRBikeReminderDate dateBasedRemindersItem = dateBasedRemindersList.get(i);
                    BRBikeReminderDate cachedateBasedReminders = (BRBikeReminderDate) cache.get(dateBasedRemindersItem);
                    if (cachedateBasedReminders != null) {
                        dateBasedRemindersRealmList.add(cachedateBasedReminders);
                    } else {
                        dateBasedRemindersRealmList.add(BRBikeReminderDateRealmProxy.copyOrUpdate(realm, dateBasedRemindersItem, true, cache));
                    }
                }
            }
        }

        // distanceBasedReminders are updated with the same slot-by-slot or rebuild logic.
        RealmList<BRBikeReminderDistance> distanceBasedRemindersList = realmObjectSource.realmGet$distanceBasedReminders();
        RealmList<BRBikeReminderDistance> distanceBasedRemindersRealmList = realmObjectTarget.realmGet$distanceBasedReminders();
        if (distanceBasedRemindersList != null && distanceBasedRemindersList.size() == distanceBasedRemindersRealmList.size()) {
            int objectćount = distanceBasedRemindersList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikeReminderDistance distanceBasedRemindersItem = distanceBasedRemindersList.get(i);
                BRBikeReminderDistance cachedistanceBasedReminders = (BRBikeReminderDistance) cache.get(distanceBasedRemindersItem);
                if (cachedistanceBasedReminders != null) {
                    distanceBasedRemindersRealmList.set(i, cachedistanceBasedReminders);
                } else {
                    distanceBasedRemindersRealmList.set(i, BRBikeReminderDistanceRealmProxy.copyOrUpdate(realm, distanceBasedRemindersItem, true, cache));
                }
            }
        } else {
            distanceBasedRemindersRealmList.clear();
            if (distanceBasedRemindersList != null) {
                for (int i = 0; i < distanceBasedRemindersList.size(); i++) {
                    BRBikeReminderDistance distanceBasedRemindersItem = distanceBasedRemindersList.get(i);
                    BRBikeReminderDistance cachedistanceBasedReminders = (BRBikeReminderDistance) cache.get(distanceBasedRemindersItem);
                    if (cachedistanceBasedReminders != null) {
                        distanceBasedRemindersRealmList.add(cachedistanceBasedReminders);
                    } else {
                        distanceBasedRemindersRealmList.add(BRBikeReminderDistanceRealmProxy.copyOrUpdate(realm, distanceBasedRemindersItem, true, cache));
                    }
                }
            }
        }

        // maintenanceHistories are updated with the same slot-by-slot or rebuild logic.
        RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesList = realmObjectSource.realmGet$maintenanceHistories();
        RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesRealmList = realmObjectTarget.realmGet$maintenanceHistories();
        if (maintenanceHistoriesList != null && maintenanceHistoriesList.size() == maintenanceHistoriesRealmList.size()) {
            int objectćount = maintenanceHistoriesList.size();
            for (int i = 0; i < objectćount; i++) {
                BRBikeMaintenanceHistory maintenanceHistoriesItem = maintenanceHistoriesList.get(i);
                BRBikeMaintenanceHistory cachemaintenanceHistories = (BRBikeMaintenanceHistory) cache.get(maintenanceHistoriesItem);
                if (cachemaintenanceHistories != null) {
                    maintenanceHistoriesRealmList.set(i, cachemaintenanceHistories);
                } else {
                    maintenanceHistoriesRealmList.set(i, BRBikeMaintenanceHistoryRealmProxy.copyOrUpdate(realm, maintenanceHistoriesItem, true, cache));
                }
            }
        } else {
            maintenanceHistoriesRealmList.clear();
            if (maintenanceHistoriesList != null) {
                for (int i = 0; i < maintenanceHistoriesList.size(); i++) {
                    BRBikeMaintenanceHistory maintenanceHistoriesItem = maintenanceHistoriesList.get(i);
                    BRBikeMaintenanceHistory cachemaintenanceHistories = (BRBikeMaintenanceHistory) cache.get(maintenanceHistoriesItem);
                    if (cachemaintenanceHistories != null) {
                        maintenanceHistoriesRealmList.add(cachemaintenanceHistories);
                    } else {
                        maintenanceHistoriesRealmList.add(BRBikeMaintenanceHistoryRealmProxy.copyOrUpdate(realm, maintenanceHistoriesItem, true, cache));
                    }
                }
            }
        }
        // Returns the managed target, which now holds newObject's values.
        return realmObject;
    }

    /**
     * Renders each field in braces inside "BRBike = proxy[...]", with lists shown only by type and
     * size, such as {photos:RealmList<BRBikePhoto>[2]}. An invalid object prints "Invalid object"
     * without reading its row.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("BRBike = proxy[");
        stringBuilder.append("{ID:");
        // Null strings print as the text null.
        stringBuilder.append(realmGet$ID() != null ? realmGet$ID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bikeDescription:");
        stringBuilder.append(realmGet$bikeDescription() != null ? realmGet$bikeDescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stravaId:");
        stringBuilder.append(realmGet$stravaId() != null ? realmGet$stravaId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sortOrder:");
        // Primitives are appended directly since they cannot be null.
        stringBuilder.append(realmGet$sortOrder());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isInventory:");
        stringBuilder.append(realmGet$isInventory());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{photos:");
        // Reading the size goes through the cached list getter, creating the wrapper if needed.
        stringBuilder.append("RealmList<BRBikePhoto>[").append(realmGet$photos().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parts:");
        stringBuilder.append("RealmList<BRBikePart>[").append(realmGet$parts().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{odometerReadings:");
        stringBuilder.append("RealmList<BRBikeOdometerReading>[").append(realmGet$odometerReadings().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateBasedReminders:");
        stringBuilder.append("RealmList<BRBikeReminderDate>[").append(realmGet$dateBasedReminders().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{distanceBasedReminders:");
        stringBuilder.append("RealmList<BRBikeReminderDistance>[").append(realmGet$distanceBasedReminders().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{maintenanceHistories:");
        stringBuilder.append("RealmList<BRBikeMaintenanceHistory>[").append(realmGet$maintenanceHistories().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives the static helpers access to this proxy's Realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm path, table name and row index, the same three values equals compares, so
     * equal proxies hash alike. The 64-bit index is folded to an int with rowIndex ^ (rowIndex >>>
     * 32): row 5 gives 5, and row 4294967297 gives 0.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Starting from 17 and multiplying by 31 for each part makes the order of the three parts
        // matter.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when both are BRBikeRealmProxy and point at the same row index of the
     * same-named table in the Realm file at the same path. Field values are not compared, so
     * different proxy objects for one row are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The comparison is on the exact class, so a plain BRBike never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        BRBikeRealmProxy aBRBike = (BRBikeRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aBRBike.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely; a null path only matches another null path.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aBRBike.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same path and table with another row index means a different bike.
        if (proxyState.getRow$realm().getIndex() != aBRBike.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
