/*
 * Maps the BRBikePart model onto a Realm table. It declares the table's expected schema and looks
 * up column indices by name at runtime. It also subclasses BRBikePart, so every field read or
 * write on a managed object goes straight to the underlying row. Each managed instance takes its
 * Realm, row and construction flags from a thread-local object context, and every
 * realmGet$/realmSet$ call then goes through proxyState and the cached column indices. Static
 * helpers move whole object graphs into and out of the Realm: from JSON objects or streams, by
 * copying unmanaged objects, by bulk insert with a shared identity cache, and by depth-limited
 * detached copies.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import pelrelin.bikerepair.Realm.Model.BRBike;
import pelrelin.bikerepair.Realm.Model.BRBikeMaintenanceHistory;
import pelrelin.bikerepair.Realm.Model.BRBikePart;
import pelrelin.bikerepair.Realm.Model.BRBikePartAttribute;
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDate;
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDistance;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class BRBikePartRealmProxy extends BRBikePart
        implements RealmObjectProxy, BRBikePartRealmProxyInterface {

    /**
     * Holds the column index of each persisted BRBikePart field. The indices are resolved by
     * property name from the live schema, so accessors never rely on column position. The backlink
     * registration ties the computed 'bike' property to the 'parts' list of BRBike.
     */
    static final class BRBikePartColumnInfo extends ColumnInfo {
        /**
         * Each of these twelve longs is a column index inside the BRBikePart table. They are
         * written by the schema constructor and copied one-for-one by copy(ColumnInfo,
         * ColumnInfo). Any field added here must be set in both places.
         */
        long nameIndex;
        long partTemplateIdIndex;
        long distanceIndex;
        long photoDataIndex;
        long photoDataThumbnailIndex;
        long distanceTrackerActivatedIndex;
        long retiredIndex;
        long sortOrderIndex;
        long attributesIndex;
        long dateBasedRemindersIndex;
        long distanceBasedRemindersIndex;
        long maintenanceHistoriesIndex;

        /**
         * super(12) sizes the base class for twelve persisted columns, matching the twelve
         * addColumnDetails calls below. Each call resolves the column by name in the BRBikePart
         * object schema and returns its index. A name that differs from the schema would fail the
         * lookup rather than return a wrong index.
         */
        BRBikePartColumnInfo(OsSchemaInfo schemaInfo) {
            super(12);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("BRBikePart");
            this.nameIndex = addColumnDetails("name", objectSchemaInfo);
            this.partTemplateIdIndex = addColumnDetails("partTemplateId", objectSchemaInfo);
            this.distanceIndex = addColumnDetails("distance", objectSchemaInfo);
            this.photoDataIndex = addColumnDetails("photoData", objectSchemaInfo);
            this.photoDataThumbnailIndex = addColumnDetails("photoDataThumbnail", objectSchemaInfo);
            this.distanceTrackerActivatedIndex = addColumnDetails("distanceTrackerActivated", objectSchemaInfo);
            this.retiredIndex = addColumnDetails("retired", objectSchemaInfo);
            this.sortOrderIndex = addColumnDetails("sortOrder", objectSchemaInfo);
            this.attributesIndex = addColumnDetails("attributes", objectSchemaInfo);
            this.dateBasedRemindersIndex = addColumnDetails("dateBasedReminders", objectSchemaInfo);
            this.distanceBasedRemindersIndex = addColumnDetails("distanceBasedReminders", objectSchemaInfo);
            this.maintenanceHistoriesIndex = addColumnDetails("maintenanceHistories", objectSchemaInfo);

            // 'bike' has no column of its own. Registering it here as a backlink over BRBike.parts
            // lets the base class describe the computed property alongside the real columns.
            addBacklinkDetails(schemaInfo, "bike", "BRBike", "parts");
        }

        /**
         * Copy constructor used by copy(boolean). The base constructor takes over the base-class
         * state and mutability flag. copy(src, this) then transfers the twelve subclass indices,
         * which the base class cannot see.
         */
        BRBikePartColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new BRBikePartColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final BRBikePartColumnInfo src = (BRBikePartColumnInfo) rawSrc;
            final BRBikePartColumnInfo dst = (BRBikePartColumnInfo) rawDst;
            dst.nameIndex = src.nameIndex;
            dst.partTemplateIdIndex = src.partTemplateIdIndex;
            dst.distanceIndex = src.distanceIndex;
            dst.photoDataIndex = src.photoDataIndex;
            dst.photoDataThumbnailIndex = src.photoDataThumbnailIndex;
            dst.distanceTrackerActivatedIndex = src.distanceTrackerActivatedIndex;
            dst.retiredIndex = src.retiredIndex;
            dst.sortOrderIndex = src.sortOrderIndex;
            dst.attributesIndex = src.attributesIndex;
            dst.dateBasedRemindersIndex = src.dateBasedRemindersIndex;
            dst.distanceBasedRemindersIndex = src.distanceBasedRemindersIndex;
            dst.maintenanceHistoriesIndex = src.maintenanceHistoriesIndex;
        }
    }

    /**
     * Built once when the class loads and shared by every caller. It is declared before the static
     * block, but createExpectedObjectSchemaInfo does not read FIELD_NAMES, so initialisation order
     * does not matter here.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // Lists the twelve persisted field names in the same order as the schema builder. The
        // computed 'bike' backlink is left out because it is not stored. The list is wrapped
        // unmodifiable, so callers of getFieldNames cannot alter the shared instance.
        List<String> fieldNames = new ArrayList<String>(12);
        fieldNames.add("name");
        fieldNames.add("partTemplateId");
        fieldNames.add("distance");
        fieldNames.add("photoData");
        fieldNames.add("photoDataThumbnail");
        fieldNames.add("distanceTrackerActivated");
        fieldNames.add("retired");
        fieldNames.add("sortOrder");
        fieldNames.add("attributes");
        fieldNames.add("dateBasedReminders");
        fieldNames.add("distanceBasedReminders");
        fieldNames.add("maintenanceHistories");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Builder arguments give the class name, then twelve persisted properties and one computed
        // property. These counts must match the add calls that follow: eight scalar properties
        // plus four link lists make twelve, and 'bike' is the single computed one.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("BRBikePart", 12, 1);
        // The three booleans after the field type are the primary-key, indexed and required flags.
        // name, partTemplateId, distance, photoData and photoDataThumbnail pass false for
        // required, so their columns accept null and their setters have explicit null branches.
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("partTemplateId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("distance", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("photoData", RealmFieldType.BINARY, false, false, false);
        builder.addPersistedProperty("photoDataThumbnail", RealmFieldType.BINARY, false, false, false);
        // distanceTrackerActivated, retired and sortOrder are marked required. This matches their
        // primitive Java types and the IllegalArgumentException the JSON readers throw when these
        // keys hold null.
        builder.addPersistedProperty("distanceTrackerActivated", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("retired", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("sortOrder", RealmFieldType.INTEGER, false, false, true);
        // Each list property links to another model by class name. These class names must match
        // the simple class names under which the target models are registered, or the schema will
        // not resolve the link.
        builder.addPersistedLinkProperty("attributes", RealmFieldType.LIST, "BRBikePartAttribute");
        builder.addPersistedLinkProperty("dateBasedReminders", RealmFieldType.LIST, "BRBikeReminderDate");
        builder.addPersistedLinkProperty("distanceBasedReminders", RealmFieldType.LIST, "BRBikeReminderDistance");
        builder.addPersistedLinkProperty("maintenanceHistories", RealmFieldType.LIST, "BRBikeMaintenanceHistory");
        // 'bike' is computed, not stored. Its value is the set of BRBike rows whose 'parts' list
        // contains this part, and realmGet$bike evaluates it through
        // RealmResults.createBacklinkResults.
        builder.addComputedLinkProperty("bike", "BRBike", "parts");
        return builder.build();
    }

    /**
     * Returns the shared schema description built at class load time. Every call gets the same
     * instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds column info against a concrete schema. This is where the indices used by every
     * accessor and every static helper in this class are resolved.
     */
    public static BRBikePartColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new BRBikePartColumnInfo(schemaInfo);
    }

    /**
     * Returns the immutable list of the twelve persisted field names in schema order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Both fields stay null until realm$injectObjectContext runs. Every accessor dereferences
     * them, so calling any accessor before injection throws NullPointerException.
     */
    private BRBikePartColumnInfo columnInfo;
    private ProxyState<BRBikePart> proxyState;
    /**
     * Lazily built wrappers around the four native link lists. Each is created on the first
     * realmGet$ call for its field and reused afterwards, so repeated calls return the same
     * RealmList instance.
     */
    private RealmList<BRBikePartAttribute> attributesRealmList;
    private RealmList<BRBikeReminderDate> dateBasedRemindersRealmList;
    private RealmList<BRBikeReminderDistance> distanceBasedRemindersRealmList;
    private RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesRealmList;
    /**
     * Cached backlink query for 'bike'. It is created on the first realmGet$bike call and returned
     * as-is on later calls.
     */
    private RealmResults<BRBike> bikeBacklinks;

    /**
     * The body needs proxyState to be non-null already, so the object context must be injected
     * before this line runs; otherwise setConstructionFinished throws NullPointerException. Setter
     * calls made before this point take the under-construction branch of each realmSet$ method.
     */
    BRBikePartRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (BRBikePartColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<BRBikePart>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    /**
     * Every scalar setter follows the same two-mode pattern. While the object is still under
     * construction, the write is dropped entirely unless the context accepts default values;
     * accepted writes go through the table with the trailing true flag, which marks them as
     * default values. After construction, the setter checks the Realm and writes directly to the
     * row. Null is stored as a column null because the schema declares name as nullable.
     */
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$partTemplateId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.partTemplateIdIndex);
    }

    /**
     * Same two-mode write as realmSet$name, applied to the nullable partTemplateId column. Null
     * becomes a column null and any other string is stored as given.
     */
    public void realmSet$partTemplateId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.partTemplateIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.partTemplateIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.partTemplateIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.partTemplateIdIndex, value);
    }

    /**
     * Returns a boxed Long so that a null column stays distinguishable from zero. For example, a
     * row whose distance was never set through insertOrUpdate reads back as null, not 0L.
     */
    public Long realmGet$distance() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.distanceIndex)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.distanceIndex);
    }

    /**
     * The null check must come before setLong, because passing a null Long into the long parameter
     * would unbox it and throw NullPointerException. In both modes null is stored as a column
     * null.
     */
    public void realmSet$distance(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.distanceIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.distanceIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.distanceIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.distanceIndex, value);
    }

    /**
     * Returns the binary column as a byte array, or null when the column holds null. The schema
     * marks this column nullable, so null is a normal result.
     */
    public byte[] realmGet$photoData() {
        proxyState.getRealm$realm().checkIfValid();
        return (byte[]) proxyState.getRow$realm().getBinaryByteArray(columnInfo.photoDataIndex);
    }

    /**
     * Stores the photo bytes with the usual two-mode pattern. A null array clears the column
     * instead of being passed on to setBinaryByteArray.
     */
    public void realmSet$photoData(byte[] value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.photoDataIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setBinaryByteArray(columnInfo.photoDataIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.photoDataIndex);
            return;
        }
        proxyState.getRow$realm().setBinaryByteArray(columnInfo.photoDataIndex, value);
    }

    /**
     * Same read path as realmGet$photoData, but on the thumbnail column.
     */
    public byte[] realmGet$photoDataThumbnail() {
        proxyState.getRealm$realm().checkIfValid();
        return (byte[]) proxyState.getRow$realm().getBinaryByteArray(columnInfo.photoDataThumbnailIndex);
    }

    /**
     * Same null handling and construction-time rules as realmSet$photoData, applied to the
     * thumbnail column.
     */
    public void realmSet$photoDataThumbnail(byte[] value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.photoDataThumbnailIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setBinaryByteArray(columnInfo.photoDataThumbnailIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.photoDataThumbnailIndex);
            return;
        }
        proxyState.getRow$realm().setBinaryByteArray(columnInfo.photoDataThumbnailIndex, value);
    }

    /**
     * The column is required, so there is no null check. The row value is returned directly as a
     * primitive.
     */
    public boolean realmGet$distanceTrackerActivated() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.distanceTrackerActivatedIndex);
    }

    /**
     * There is no null branch because the parameter is a primitive and the column is required.
     * Apart from that, construction-time writes follow the same accept-default rule as the other
     * setters.
     */
    public void realmSet$distanceTrackerActivated(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.distanceTrackerActivatedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.distanceTrackerActivatedIndex, value);
    }

    /**
     * Reads the required boolean retired column. A primitive is always returned.
     */
    public boolean realmGet$retired() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.retiredIndex);
    }

    /**
     * Writes the required retired flag. Construction-time writes are dropped when default values
     * are not accepted.
     */
    public void realmSet$retired(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.retiredIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.retiredIndex, value);
    }

    /**
     * sortOrder is a required integer column, so the getter returns a primitive long without a
     * null check.
     */
    public long realmGet$sortOrder() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.sortOrderIndex);
    }

    /**
     * Writes sortOrder as a long. As with every setter, writes made during construction follow the
     * accept-default rule.
     */
    public void realmSet$sortOrder(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.sortOrderIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.sortOrderIndex, value);
    }

    /**
     * The RealmList is a live view over the row's native link list. Wrapping it once and caching
     * it means changes made through any earlier returned reference remain visible on later calls.
     */
    public RealmList<BRBikePartAttribute> realmGet$attributes() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (attributesRealmList != null) {
            return attributesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.attributesIndex);
            attributesRealmList = new RealmList<BRBikePartAttribute>(BRBikePartAttribute.class, osList, proxyState.getRealm$realm());
            return attributesRealmList;
        }
    }

    /**
     * Replaces the contents of the attributes link list. During construction the call is ignored
     * if default values are not accepted, or if 'attributes' is in the exclude list; the JSON
     * importer uses that list to fill the field itself. An unmanaged list is rebuilt first, so
     * that each unmanaged element is copied into the Realm with copyToRealm, while managed
     * elements and null entries are kept unchanged.
     */
    public void realmSet$attributes(RealmList<BRBikePartAttribute> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("attributes")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<BRBikePartAttribute> original = value;
                value = new RealmList<BRBikePartAttribute>();
                for (BRBikePartAttribute item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.attributesIndex);
        // Reconciles by size. Example: the stored list has 3 links and the new list has 3, so
        // positions 0 to 2 are overwritten in place with setRow. With a new list of 2 or 4, or of
        // 0, the native list is cleared and the new links are appended one by one.
        int objects = (value == null) ? 0 : value.size();
        int existing = (int) osList.size();
        if (objects == existing && objects != 0) {
            int max = objects;
            for (int i = 0; i < max; i++) {
                RealmModel linkedObject = (RealmModel) value.get(i);
                // Each element is checked before its row index is read. This call is made on
                // proxyState, and its job is to reject objects that proxyState does not accept as
                // members of this Realm. The cast to RealmObjectProxy that follows needs a managed
                // element.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // The list is cleared before the null check, so passing null leaves the stored list
            // empty rather than unchanged.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int max = value.size();
            for (int i = 0; i < max; i++) {
                RealmModel linkedObject = (RealmModel) value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Lazily wraps and caches the date-based reminder link list in the same way as
     * realmGet$attributes.
     */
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
     * Mirrors realmSet$attributes for the dateBasedReminders column: the same construction-time
     * exclusion, the same copying of unmanaged elements, and the same in-place-or-rebuild
     * reconciliation.
     */
    public void realmSet$dateBasedReminders(RealmList<BRBikeReminderDate> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("dateBasedReminders")) {
                return;
            }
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
        int objects = (value == null) ? 0 : value.size();
        int existing = (int) osList.size();
        if (objects == existing && objects != 0) {
            int max = objects;
            for (int i = 0; i < max; i++) {
                RealmModel linkedObject = (RealmModel) value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int max = value.size();
            for (int i = 0; i < max; i++) {
                RealmModel linkedObject = (RealmModel) value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Lazily wraps and caches the distance-based reminder link list, reusing the instance on later
     * calls.
     */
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
     * Same write rules as realmSet$attributes, applied to distanceBasedReminders. A null value
     * empties the stored list.
     */
    public void realmSet$distanceBasedReminders(RealmList<BRBikeReminderDistance> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("distanceBasedReminders")) {
                return;
            }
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
        int objects = (value == null) ? 0 : value.size();
        int existing = (int) osList.size();
        if (objects == existing && objects != 0) {
            int max = objects;
            for (int i = 0; i < max; i++) {
                RealmModel linkedObject = (RealmModel) value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int max = value.size();
            for (int i = 0; i < max; i++) {
                RealmModel linkedObject = (RealmModel) value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Lazily wraps and caches the maintenance history link list.
     */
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
     * Same write rules as realmSet$attributes, applied to maintenanceHistories. Equal non-zero
     * sizes overwrite links in place; anything else clears the list and re-adds.
     */
    public void realmSet$maintenanceHistories(RealmList<BRBikeMaintenanceHistory> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("maintenanceHistories")) {
                return;
            }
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
        int objects = (value == null) ? 0 : value.size();
        int existing = (int) osList.size();
        if (objects == existing && objects != 0) {
            int max = objects;
            for (int i = 0; i < max; i++) {
                RealmModel linkedObject = (RealmModel) value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int max = value.size();
            for (int i = 0; i < max; i++) {
                RealmModel linkedObject = (RealmModel) value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @SuppressWarnings("cast")
    public RealmResults<BRBike> realmGet$bike() {
        final BaseRealm realm = proxyState.getRealm$realm();
        realm.checkIfValid();
        proxyState.getRow$realm().checkIfAttached();
        if (bikeBacklinks == null) {
            bikeBacklinks = RealmResults.createBacklinkResults(realm, (Row) proxyState.getRow$realm(), BRBike.class, "parts");
        }
        return (RealmResults<BRBike>) bikeBacklinks;
    }

    /**
     * Returns the model's table-facing class name. It matches the name used in the schema builder
     * and in the column-info lookup.
     */
    public static String getSimpleClassName() {
        return "BRBikePart";
    }

    @SuppressWarnings("cast")
    public static BRBikePart createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Lists that appear in the JSON are added to the exclude list. During creation, their
        // setters then return early at the exclusion check, and the loops below clear and fill
        // them from the JSON instead.
        final List<String> excludeFields = new ArrayList<String>(4);
        if (json.has("attributes")) {
            excludeFields.add("attributes");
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
        // The true argument accepts default values during creation, so constructor-time setter
        // calls reach the row, except for the excluded list fields.
        BRBikePart obj = realm.createObjectInternal(BRBikePart.class, true, excludeFields);

        final BRBikePartRealmProxyInterface objProxy = (BRBikePartRealmProxyInterface) obj;
        // Each optional key is handled in three cases: absent leaves the field untouched, JSON
        // null writes a column null, and any other value is converted with the matching JSONObject
        // getter.
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("partTemplateId")) {
            if (json.isNull("partTemplateId")) {
                objProxy.realmSet$partTemplateId(null);
            } else {
                objProxy.realmSet$partTemplateId((String) json.getString("partTemplateId"));
            }
        }
        if (json.has("distance")) {
            if (json.isNull("distance")) {
                objProxy.realmSet$distance(null);
            } else {
                // JSONObject.getLong converts numeric values and numeric strings. A value it
                // cannot convert throws JSONException, which propagates out of this method.
                objProxy.realmSet$distance((long) json.getLong("distance"));
            }
        }
        if (json.has("photoData")) {
            if (json.isNull("photoData")) {
                objProxy.realmSet$photoData(null);
            } else {
                // The stored bytes are whatever JsonUtils.stringToBytes produces from the string
                // value. No other conversion is done here.
                objProxy.realmSet$photoData(JsonUtils.stringToBytes((String) json.getString("photoData")));
            }
        }
        if (json.has("photoDataThumbnail")) {
            if (json.isNull("photoDataThumbnail")) {
                objProxy.realmSet$photoDataThumbnail(null);
            } else {
                objProxy.realmSet$photoDataThumbnail(JsonUtils.stringToBytes((String) json.getString("photoDataThumbnail")));
            }
        }
        // The field is required, so JSON null is rejected. The row was already created at the
        // createObjectInternal call before this check runs.
        if (json.has("distanceTrackerActivated")) {
            if (json.isNull("distanceTrackerActivated")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'distanceTrackerActivated' to null.");
            } else {
                objProxy.realmSet$distanceTrackerActivated((boolean) json.getBoolean("distanceTrackerActivated"));
            }
        }
        if (json.has("retired")) {
            if (json.isNull("retired")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'retired' to null.");
            } else {
                objProxy.realmSet$retired((boolean) json.getBoolean("retired"));
            }
        }
        if (json.has("sortOrder")) {
            if (json.isNull("sortOrder")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sortOrder' to null.");
            } else {
                objProxy.realmSet$sortOrder((long) json.getLong("sortOrder"));
            }
        }
        // A JSON null for the list clears it through the setter. An array clears the list and then
        // appends one element per array entry. Each element is built by the element type's own
        // JSON importer with the same update flag.
        if (json.has("attributes")) {
            if (json.isNull("attributes")) {
                objProxy.realmSet$attributes(null);
            } else {
                objProxy.realmGet$attributes().clear();
                JSONArray array = json.getJSONArray("attributes");
                for (int i = 0; i < array.length(); i++) {
                    BRBikePartAttribute item = BRBikePartAttributeRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$attributes().add(item);
                }
            }
        }
        if (json.has("dateBasedReminders")) {
            if (json.isNull("dateBasedReminders")) {
                objProxy.realmSet$dateBasedReminders(null);
            } else {
                objProxy.realmGet$dateBasedReminders().clear();
                JSONArray array = json.getJSONArray("dateBasedReminders");
                for (int i = 0; i < array.length(); i++) {
                    BRBikeReminderDate item = BRBikeReminderDateRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$dateBasedReminders().add(item);
                }
            }
        }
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
        if (json.has("maintenanceHistories")) {
            if (json.isNull("maintenanceHistories")) {
                objProxy.realmSet$maintenanceHistories(null);
            } else {
                objProxy.realmGet$maintenanceHistories().clear();
                JSONArray array = json.getJSONArray("maintenanceHistories");
                for (int i = 0; i < array.length(); i++) {
                    BRBikeMaintenanceHistory item = BRBikeMaintenanceHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$maintenanceHistories().add(item);
                }
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static BRBikePart createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        BRBikePart obj = new BRBikePart();
        final BRBikePartRealmProxyInterface objProxy = (BRBikePartRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("name")) {
                // peek is used so that a JSON null token is consumed with skipValue before the
                // field is set to null. Calling nextString on a null token would throw.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$name((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$name(null);
                }
            } else if (name.equals("partTemplateId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$partTemplateId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$partTemplateId(null);
                }
            } else if (name.equals("distance")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$distance((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$distance(null);
                }
            } else if (name.equals("photoData")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$photoData(JsonUtils.stringToBytes(reader.nextString()));
                } else {
                    reader.skipValue();
                    objProxy.realmSet$photoData(null);
                }
            } else if (name.equals("photoDataThumbnail")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$photoDataThumbnail(JsonUtils.stringToBytes(reader.nextString()));
                } else {
                    reader.skipValue();
                    objProxy.realmSet$photoDataThumbnail(null);
                }
            } else if (name.equals("distanceTrackerActivated")) {
                // skipValue runs before the throw so the null token is consumed. The reader is
                // still left in the middle of the object when the exception propagates.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'distanceTrackerActivated' to null.");
                } else {
                    objProxy.realmSet$distanceTrackerActivated((boolean) reader.nextBoolean());
                }
            } else if (name.equals("retired")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'retired' to null.");
                } else {
                    objProxy.realmSet$retired((boolean) reader.nextBoolean());
                }
            } else if (name.equals("sortOrder")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sortOrder' to null.");
                } else {
                    objProxy.realmSet$sortOrder((long) reader.nextLong());
                }
            } else if (name.equals("attributes")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$attributes(null);
                } else {
                    // An empty unmanaged list is installed first, so that realmGet$attributes
                    // returns a list to append to. Each element is read through
                    // BRBikePartAttributeRealmProxy.createUsingJsonStream while the reader is
                    // inside the array.
                    objProxy.realmSet$attributes(new RealmList<BRBikePartAttribute>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        BRBikePartAttribute item = BRBikePartAttributeRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$attributes().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("dateBasedReminders")) {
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
                // objects or arrays, so extra JSON properties are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Only now is anything written to the Realm. A parse failure earlier in the method leaves
        // nothing of this object stored.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the object unchanged if it already belongs to a Realm with the same path. It throws
     * if the object belongs to a Realm on a different thread. Otherwise it reuses an earlier copy
     * from the cache or makes a new one through copy.
     */
    public static BRBikePart copyOrUpdate(Realm realm, BRBikePart object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies within one copy operation. An
        // object reached twice in the graph is therefore copied only once.
        RealmModel cachedRealmObject = (RealmObjectProxy) cache.get(object);
        if (cachedRealmObject != null) {
            return (BRBikePart) cachedRealmObject;
        }

        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new managed row and fills it from newObject, recursing into each list element. The
     * cache must be shared across the whole operation so that repeated and cyclic references
     * resolve to one copy.
     */
    public static BRBikePart copy(Realm realm, BRBikePart newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(newObject);
        if (cachedRealmObject != null) {
            return (BRBikePart) cachedRealmObject;
        }

        // false means default values are not accepted during creation, so no constructor-time
        // setter writes reach the row. The empty exclude list affects nothing.
        BRBikePart realmObject = realm.createObjectInternal(BRBikePart.class, false, Collections.<String>emptyList());
        // The new object is cached before any list is copied. If an element's graph leads back to
        // newObject, copyOrUpdate then returns this copy instead of recursing without end.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        BRBikePartRealmProxyInterface realmObjectSource = (BRBikePartRealmProxyInterface) newObject;
        BRBikePartRealmProxyInterface realmObjectCopy = (BRBikePartRealmProxyInterface) realmObject;

        // The eight scalar fields are copied through the public accessors. This works whether the
        // source is an unmanaged object or a proxy from another Realm.
        realmObjectCopy.realmSet$name(realmObjectSource.realmGet$name());
        realmObjectCopy.realmSet$partTemplateId(realmObjectSource.realmGet$partTemplateId());
        realmObjectCopy.realmSet$distance(realmObjectSource.realmGet$distance());
        realmObjectCopy.realmSet$photoData(realmObjectSource.realmGet$photoData());
        realmObjectCopy.realmSet$photoDataThumbnail(realmObjectSource.realmGet$photoDataThumbnail());
        realmObjectCopy.realmSet$distanceTrackerActivated(realmObjectSource.realmGet$distanceTrackerActivated());
        realmObjectCopy.realmSet$retired(realmObjectSource.realmGet$retired());
        realmObjectCopy.realmSet$sortOrder(realmObjectSource.realmGet$sortOrder());

        // A null source list leaves the new list empty. Otherwise each element is either taken
        // from the cache or copied with copyOrUpdate, keeping the source order.
        RealmList<BRBikePartAttribute> attributesList = realmObjectSource.realmGet$attributes();
        if (attributesList != null) {
            RealmList<BRBikePartAttribute> attributesRealmList = realmObjectCopy.realmGet$attributes();
            attributesRealmList.clear();
            for (int i = 0; i < attributesList.size(); i++) {
                BRBikePartAttribute attributesItem = attributesList.get(i);
                BRBikePartAttribute cacheattributes = (BRBikePartAttribute) cache.get(attributesItem);
                if (cacheattributes != null) {
                    attributesRealmList.add(cacheattributes);
                } else {
                    attributesRealmList.add(BRBikePartAttributeRealmProxy.copyOrUpdate(realm, attributesItem, update, cache));
                }
            }
        }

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

        return realmObject;
    }

    /**
     * Writes the object as a new row without creating proxy objects and returns the row index. An
     * object already managed by a Realm with the same path is not written again; its existing row
     * index is returned.
     */
    public static long insert(Realm realm, BRBikePart object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(BRBikePart.class);
        long tableNativePtr = table.getNativePtr();
        BRBikePartColumnInfo columnInfo = (BRBikePartColumnInfo) realm.getSchema().getColumnInfo(BRBikePart.class);
        // The row index is cached right after the row is created. A nested element that points
        // back to this object then links to this row rather than inserting a duplicate.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$name = ((BRBikePartRealmProxyInterface) object).realmGet$name();
        // Null values are skipped, so the column keeps the value the new row was created with.
        // insertOrUpdate, by contrast, writes an explicit null.
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        String realmGet$partTemplateId = ((BRBikePartRealmProxyInterface) object).realmGet$partTemplateId();
        if (realmGet$partTemplateId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.partTemplateIdIndex, rowIndex, realmGet$partTemplateId, false);
        }
        Number realmGet$distance = ((BRBikePartRealmProxyInterface) object).realmGet$distance();
        if (realmGet$distance != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance.longValue(), false);
        }
        byte[] realmGet$photoData = ((BRBikePartRealmProxyInterface) object).realmGet$photoData();
        if (realmGet$photoData != null) {
            Table.nativeSetByteArray(tableNativePtr, columnInfo.photoDataIndex, rowIndex, realmGet$photoData, false);
        }
        byte[] realmGet$photoDataThumbnail = ((BRBikePartRealmProxyInterface) object).realmGet$photoDataThumbnail();
        if (realmGet$photoDataThumbnail != null) {
            Table.nativeSetByteArray(tableNativePtr, columnInfo.photoDataThumbnailIndex, rowIndex, realmGet$photoDataThumbnail, false);
        }
        // The three required columns are always written, since their primitive getters cannot
        // return null.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.distanceTrackerActivatedIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$distanceTrackerActivated(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.retiredIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$retired(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.sortOrderIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$sortOrder(), false);

        // Each element's row index comes from the cache, or from a recursive insert through the
        // element's proxy class, and is appended in source order. Because the row is new, its link
        // list starts empty, so there is nothing to clear first.
        RealmList<BRBikePartAttribute> attributesList = ((BRBikePartRealmProxyInterface) object).realmGet$attributes();
        if (attributesList != null) {
            OsList attributesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.attributesIndex);
            for (BRBikePartAttribute attributesItem : attributesList) {
                Long cacheItemIndexattributes = cache.get(attributesItem);
                if (cacheItemIndexattributes == null) {
                    cacheItemIndexattributes = BRBikePartAttributeRealmProxy.insert(realm, attributesItem, cache);
                }
                attributesOsList.addRow(cacheItemIndexattributes);
            }
        }

        RealmList<BRBikeReminderDate> dateBasedRemindersList = ((BRBikePartRealmProxyInterface) object).realmGet$dateBasedReminders();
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

        RealmList<BRBikeReminderDistance> distanceBasedRemindersList = ((BRBikePartRealmProxyInterface) object).realmGet$distanceBasedReminders();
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

        RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesList = ((BRBikePartRealmProxyInterface) object).realmGet$maintenanceHistories();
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

        return rowIndex;
    }

    /**
     * Batch form of insert that shares one table handle and one set of column info across all
     * objects. Objects already in the cache are skipped, so the same instance appearing twice in
     * the iterator produces one row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(BRBikePart.class);
        long tableNativePtr = table.getNativePtr();
        BRBikePartColumnInfo columnInfo = (BRBikePartColumnInfo) realm.getSchema().getColumnInfo(BRBikePart.class);
        BRBikePart object = null;
        while (objects.hasNext()) {
            object = (BRBikePart) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object from the same Realm is not copied. Its existing row index
                    // is recorded so that other objects can link to it.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$name = ((BRBikePartRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                }
                String realmGet$partTemplateId = ((BRBikePartRealmProxyInterface) object).realmGet$partTemplateId();
                if (realmGet$partTemplateId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.partTemplateIdIndex, rowIndex, realmGet$partTemplateId, false);
                }
                Number realmGet$distance = ((BRBikePartRealmProxyInterface) object).realmGet$distance();
                if (realmGet$distance != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance.longValue(), false);
                }
                byte[] realmGet$photoData = ((BRBikePartRealmProxyInterface) object).realmGet$photoData();
                if (realmGet$photoData != null) {
                    Table.nativeSetByteArray(tableNativePtr, columnInfo.photoDataIndex, rowIndex, realmGet$photoData, false);
                }
                byte[] realmGet$photoDataThumbnail = ((BRBikePartRealmProxyInterface) object).realmGet$photoDataThumbnail();
                if (realmGet$photoDataThumbnail != null) {
                    Table.nativeSetByteArray(tableNativePtr, columnInfo.photoDataThumbnailIndex, rowIndex, realmGet$photoDataThumbnail, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.distanceTrackerActivatedIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$distanceTrackerActivated(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.retiredIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$retired(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.sortOrderIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$sortOrder(), false);

                RealmList<BRBikePartAttribute> attributesList = ((BRBikePartRealmProxyInterface) object).realmGet$attributes();
                if (attributesList != null) {
                    OsList attributesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.attributesIndex);
                    for (BRBikePartAttribute attributesItem : attributesList) {
                        Long cacheItemIndexattributes = cache.get(attributesItem);
                        if (cacheItemIndexattributes == null) {
                            cacheItemIndexattributes = BRBikePartAttributeRealmProxy.insert(realm, attributesItem, cache);
                        }
                        attributesOsList.addRow(cacheItemIndexattributes);
                    }
                }

                RealmList<BRBikeReminderDate> dateBasedRemindersList = ((BRBikePartRealmProxyInterface) object).realmGet$dateBasedReminders();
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

                RealmList<BRBikeReminderDistance> distanceBasedRemindersList = ((BRBikePartRealmProxyInterface) object).realmGet$distanceBasedReminders();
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

                RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesList = ((BRBikePartRealmProxyInterface) object).realmGet$maintenanceHistories();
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
     * Like insert, but writes an explicit null for each nullable field that is null, and
     * reconciles each link list by size. Every property is declared with the primary-key flag
     * false, and the method calls createRow for any object not already in this Realm.
     */
    public static long insertOrUpdate(Realm realm, BRBikePart object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(BRBikePart.class);
        long tableNativePtr = table.getNativePtr();
        BRBikePartColumnInfo columnInfo = (BRBikePartColumnInfo) realm.getSchema().getColumnInfo(BRBikePart.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$name = ((BRBikePartRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
          // Writing null explicitly puts every nullable column into a definite state, instead of
          // relying on whatever value the row was created with.
          Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$partTemplateId = ((BRBikePartRealmProxyInterface) object).realmGet$partTemplateId();
        if (realmGet$partTemplateId != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.partTemplateIdIndex, rowIndex, realmGet$partTemplateId, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.partTemplateIdIndex, rowIndex, false);
        }
        Number realmGet$distance = ((BRBikePartRealmProxyInterface) object).realmGet$distance();
        if (realmGet$distance != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance.longValue(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.distanceIndex, rowIndex, false);
        }
        byte[] realmGet$photoData = ((BRBikePartRealmProxyInterface) object).realmGet$photoData();
        if (realmGet$photoData != null) {
          Table.nativeSetByteArray(tableNativePtr, columnInfo.photoDataIndex, rowIndex, realmGet$photoData, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.photoDataIndex, rowIndex, false);
        }
        byte[] realmGet$photoDataThumbnail = ((BRBikePartRealmProxyInterface) object).realmGet$photoDataThumbnail();
        if (realmGet$photoDataThumbnail != null) {
          Table.nativeSetByteArray(tableNativePtr, columnInfo.photoDataThumbnailIndex, rowIndex, realmGet$photoDataThumbnail, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.photoDataThumbnailIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.distanceTrackerActivatedIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$distanceTrackerActivated(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.retiredIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$retired(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.sortOrderIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$sortOrder(), false);

        // Example: the freshly created row's list has size 0. A source list of size 0 takes the
        // in-place branch and its loop runs zero times. A source list of size 3 takes the else
        // branch, clears the empty list and appends three links in order. Elements not yet in the
        // cache are written with the element type's insertOrUpdate.
        OsList attributesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.attributesIndex);
        RealmList<BRBikePartAttribute> attributesList = ((BRBikePartRealmProxyInterface) object).realmGet$attributes();
        if (attributesList != null && attributesList.size() == attributesOsList.size()) {
            // Same length: replace the rows in place
            int objects = attributesList.size();
            for (int i = 0; i < objects; i++) {
                BRBikePartAttribute attributesItem = attributesList.get(i);
                Long cacheItemIndexattributes = cache.get(attributesItem);
                if (cacheItemIndexattributes == null) {
                  cacheItemIndexattributes = BRBikePartAttributeRealmProxy.insertOrUpdate(realm, attributesItem, cache);
                }
                attributesOsList.setRow(i, cacheItemIndexattributes);
            }
        } else {
            attributesOsList.removeAll();
            if (attributesList != null) {
                for (BRBikePartAttribute attributesItem : attributesList) {
                    Long cacheItemIndexattributes = cache.get(attributesItem);
                    if (cacheItemIndexattributes == null) {
                        cacheItemIndexattributes = BRBikePartAttributeRealmProxy.insertOrUpdate(realm, attributesItem, cache);
                    }
                    attributesOsList.addRow(cacheItemIndexattributes);
                }
            }
        }

        OsList dateBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dateBasedRemindersIndex);
        RealmList<BRBikeReminderDate> dateBasedRemindersList = ((BRBikePartRealmProxyInterface) object).realmGet$dateBasedReminders();
        if (dateBasedRemindersList != null && dateBasedRemindersList.size() == dateBasedRemindersOsList.size()) {
            // Same length: replace the rows in place
            int objects = dateBasedRemindersList.size();
            for (int i = 0; i < objects; i++) {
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

        OsList distanceBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.distanceBasedRemindersIndex);
        RealmList<BRBikeReminderDistance> distanceBasedRemindersList = ((BRBikePartRealmProxyInterface) object).realmGet$distanceBasedReminders();
        if (distanceBasedRemindersList != null && distanceBasedRemindersList.size() == distanceBasedRemindersOsList.size()) {
            // Same length: replace the rows in place
            int objects = distanceBasedRemindersList.size();
            for (int i = 0; i < objects; i++) {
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

        OsList maintenanceHistoriesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.maintenanceHistoriesIndex);
        RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesList = ((BRBikePartRealmProxyInterface) object).realmGet$maintenanceHistories();
        if (maintenanceHistoriesList != null && maintenanceHistoriesList.size() == maintenanceHistoriesOsList.size()) {
            // Same length: replace the rows in place
            int objects = maintenanceHistoriesList.size();
            for (int i = 0; i < objects; i++) {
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

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate that uses the same per-object steps. The cache check makes
     * duplicate instances in the iterator produce a single row.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(BRBikePart.class);
        long tableNativePtr = table.getNativePtr();
        BRBikePartColumnInfo columnInfo = (BRBikePartColumnInfo) realm.getSchema().getColumnInfo(BRBikePart.class);
        BRBikePart object = null;
        while (objects.hasNext()) {
            object = (BRBikePart) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // The existing row index of a same-Realm managed object is recorded, and none
                    // of its fields are rewritten.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$name = ((BRBikePartRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
                String realmGet$partTemplateId = ((BRBikePartRealmProxyInterface) object).realmGet$partTemplateId();
                if (realmGet$partTemplateId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.partTemplateIdIndex, rowIndex, realmGet$partTemplateId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.partTemplateIdIndex, rowIndex, false);
                }
                Number realmGet$distance = ((BRBikePartRealmProxyInterface) object).realmGet$distance();
                if (realmGet$distance != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.distanceIndex, rowIndex, false);
                }
                byte[] realmGet$photoData = ((BRBikePartRealmProxyInterface) object).realmGet$photoData();
                if (realmGet$photoData != null) {
                    Table.nativeSetByteArray(tableNativePtr, columnInfo.photoDataIndex, rowIndex, realmGet$photoData, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.photoDataIndex, rowIndex, false);
                }
                byte[] realmGet$photoDataThumbnail = ((BRBikePartRealmProxyInterface) object).realmGet$photoDataThumbnail();
                if (realmGet$photoDataThumbnail != null) {
                    Table.nativeSetByteArray(tableNativePtr, columnInfo.photoDataThumbnailIndex, rowIndex, realmGet$photoDataThumbnail, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.photoDataThumbnailIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.distanceTrackerActivatedIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$distanceTrackerActivated(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.retiredIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$retired(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.sortOrderIndex, rowIndex, ((BRBikePartRealmProxyInterface) object).realmGet$sortOrder(), false);

                // The same size-based list reconciliation as in the single-object insertOrUpdate.
                // The local name objectsSize avoids clashing with the objects iterator parameter.
                OsList attributesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.attributesIndex);
                RealmList<BRBikePartAttribute> attributesList = ((BRBikePartRealmProxyInterface) object).realmGet$attributes();
                if (attributesList != null && attributesList.size() == attributesOsList.size()) {
                    // Same length: replace the rows in place
                    int objectsSize = attributesList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        BRBikePartAttribute attributesItem = attributesList.get(i);
                        Long cacheItemIndexattributes = cache.get(attributesItem);
                        if (cacheItemIndexattributes == null) {
                            cacheItemIndexattributes = BRBikePartAttributeRealmProxy.insertOrUpdate(realm, attributesItem, cache);
                        }
                        attributesOsList.setRow(i, cacheItemIndexattributes);
                    }
                } else {
                    attributesOsList.removeAll();
                    if (attributesList != null) {
                        for (BRBikePartAttribute attributesItem : attributesList) {
                            Long cacheItemIndexattributes = cache.get(attributesItem);
                            if (cacheItemIndexattributes == null) {
                                cacheItemIndexattributes = BRBikePartAttributeRealmProxy.insertOrUpdate(realm, attributesItem, cache);
                            }
                            attributesOsList.addRow(cacheItemIndexattributes);
                        }
                    }
                }

                OsList dateBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.dateBasedRemindersIndex);
                RealmList<BRBikeReminderDate> dateBasedRemindersList = ((BRBikePartRealmProxyInterface) object).realmGet$dateBasedReminders();
                if (dateBasedRemindersList != null && dateBasedRemindersList.size() == dateBasedRemindersOsList.size()) {
                    // Same length: replace the rows in place
                    int objectsSize = dateBasedRemindersList.size();
                    for (int i = 0; i < objectsSize; i++) {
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

                OsList distanceBasedRemindersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.distanceBasedRemindersIndex);
                RealmList<BRBikeReminderDistance> distanceBasedRemindersList = ((BRBikePartRealmProxyInterface) object).realmGet$distanceBasedReminders();
                if (distanceBasedRemindersList != null && distanceBasedRemindersList.size() == distanceBasedRemindersOsList.size()) {
                    // Same length: replace the rows in place
                    int objectsSize = distanceBasedRemindersList.size();
                    for (int i = 0; i < objectsSize; i++) {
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

                OsList maintenanceHistoriesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.maintenanceHistoriesIndex);
                RealmList<BRBikeMaintenanceHistory> maintenanceHistoriesList = ((BRBikePartRealmProxyInterface) object).realmGet$maintenanceHistories();
                if (maintenanceHistoriesList != null && maintenanceHistoriesList.size() == maintenanceHistoriesOsList.size()) {
                    // Same length: replace the rows in place
                    int objectsSize = maintenanceHistoriesList.size();
                    for (int i = 0; i < objectsSize; i++) {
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
     * Builds an unmanaged copy of a managed BRBikePart, following links down to maxDepth. It
     * returns null when realmObject is null or the depth limit is already exceeded. The cache maps
     * each managed object to its copy and the smallest depth at which it was reached.
     */
    public static BRBikePart createDetachedCopy(BRBikePart realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Example: a part first reached at depth 2 is cached with minDepth 2. If it is reached
        // again at depth 3, the cached copy is returned as it is. If it is reached again at depth
        // 1, the same copy is refilled from depth 1, so its lists can be copied one level deeper.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        BRBikePart unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new BRBikePart();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (BRBikePart)cachedObject.object;
            }
            unmanagedObject = (BRBikePart)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        BRBikePartRealmProxyInterface unmanagedCopy = (BRBikePartRealmProxyInterface) unmanagedObject;
        BRBikePartRealmProxyInterface realmSource = (BRBikePartRealmProxyInterface) realmObject;
        // The scalar fields are copied by value through the accessors. The computed 'bike'
        // backlink is not copied to the unmanaged object.
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());
        unmanagedCopy.realmSet$partTemplateId(realmSource.realmGet$partTemplateId());
        unmanagedCopy.realmSet$distance(realmSource.realmGet$distance());
        unmanagedCopy.realmSet$photoData(realmSource.realmGet$photoData());
        unmanagedCopy.realmSet$photoDataThumbnail(realmSource.realmGet$photoDataThumbnail());
        unmanagedCopy.realmSet$distanceTrackerActivated(realmSource.realmGet$distanceTrackerActivated());
        unmanagedCopy.realmSet$retired(realmSource.realmGet$retired());
        unmanagedCopy.realmSet$sortOrder(realmSource.realmGet$sortOrder());

        // Deep copy of attributes
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$attributes(null);
        } else {
            RealmList<BRBikePartAttribute> managedattributesList = realmSource.realmGet$attributes();
            RealmList<BRBikePartAttribute> unmanagedattributesList = new RealmList<BRBikePartAttribute>();
            // The new list is attached before it is filled. A cycle that returns to this object
            // while the list is being filled then sees the same list instance.
            unmanagedCopy.realmSet$attributes(unmanagedattributesList);
            int nextDepth = currentDepth + 1;
            int size = managedattributesList.size();
            for (int i = 0; i < size; i++) {
                BRBikePartAttribute item = BRBikePartAttributeRealmProxy.createDetachedCopy(managedattributesList.get(i), nextDepth, maxDepth, cache);
                unmanagedattributesList.add(item);
            }
        }

        // Deep copy of dateBasedReminders
        if (currentDepth == maxDepth) {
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

        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object that has been deleted, or whose Realm has been closed, prints a fixed marker
        // instead of reading its row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("BRBikePart = proxy[");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{partTemplateId:");
        stringBuilder.append(realmGet$partTemplateId() != null ? realmGet$partTemplateId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{distance:");
        stringBuilder.append(realmGet$distance() != null ? realmGet$distance() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{photoData:");
        stringBuilder.append(realmGet$photoData() != null ? realmGet$photoData() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{photoDataThumbnail:");
        stringBuilder.append(realmGet$photoDataThumbnail() != null ? realmGet$photoDataThumbnail() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{distanceTrackerActivated:");
        stringBuilder.append(realmGet$distanceTrackerActivated());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{retired:");
        stringBuilder.append(realmGet$retired());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sortOrder:");
        stringBuilder.append(realmGet$sortOrder());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{attributes:");
        // Lists are shown only by element type and size. Their contents are not printed.
        stringBuilder.append("RealmList<BRBikePartAttribute>[").append(realmGet$attributes().size()).append("]");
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

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match. A plain unmanaged BRBikePart is therefore never equal to a
        // proxy, even when all its fields are the same.
        if (o == null || getClass() != o.getClass()) return false;
        BRBikePartRealmProxy aBRBikePart = (BRBikePartRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aBRBikePart.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aBRBikePart.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aBRBikePart.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
