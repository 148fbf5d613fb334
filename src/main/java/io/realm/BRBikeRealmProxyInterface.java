/*
 * Getters and setters through which Realm reads and writes a bike's stored fields: ID, name,
 * Strava ID, description, inventory flag, sort order and six lists of related records. Model
 * classes implementing this interface send field access through these methods, so each getter has
 * a matching setter. The lists are how parts, photos, maintenance histories, odometer readings and
 * both kinds of reminder are tied to one bike.
 */
package io.realm;

import pelrelin.bikerepair.Realm.Model.BRBikeMaintenanceHistory;
import pelrelin.bikerepair.Realm.Model.BRBikeOdometerReading;
import pelrelin.bikerepair.Realm.Model.BRBikePart;
import pelrelin.bikerepair.Realm.Model.BRBikePhoto;
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDate;
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDistance;

public interface BRBikeRealmProxyInterface {
    public String realmGet$ID();
    public String realmGet$name();
    public String realmGet$stravaId();
    public String realmGet$bikeDescription();
    public boolean realmGet$isInventory();
    public long realmGet$sortOrder();
    /**
     * Each RealmList getter on a managed bike returns the live stored list, so adding or removing
     * items changes the links in the database and must happen inside a write transaction.
     */
    public RealmList<BRBikePart> realmGet$parts();
    public RealmList<BRBikePhoto> realmGet$photos();
    public RealmList<BRBikeMaintenanceHistory> realmGet$maintenanceHistories();
    public RealmList<BRBikeOdometerReading> realmGet$odometerReadings();
    public RealmList<BRBikeReminderDistance> realmGet$distanceBasedReminders();
    public RealmList<BRBikeReminderDate> realmGet$dateBasedReminders();
    public void realmSet$ID(String value);
    public void realmSet$name(String value);
    public void realmSet$stravaId(String value);
    public void realmSet$bikeDescription(String value);
    public void realmSet$isInventory(boolean value);
    public void realmSet$sortOrder(long value);
    /**
     * Setting a list replaces the bike's stored links with the given items instead of merging
     * them.
     */
    public void realmSet$parts(RealmList<BRBikePart> value);
    public void realmSet$photos(RealmList<BRBikePhoto> value);
    public void realmSet$maintenanceHistories(RealmList<BRBikeMaintenanceHistory> value);
    public void realmSet$odometerReadings(RealmList<BRBikeOdometerReading> value);
    public void realmSet$distanceBasedReminders(RealmList<BRBikeReminderDistance> value);
    public void realmSet$dateBasedReminders(RealmList<BRBikeReminderDate> value);
}
