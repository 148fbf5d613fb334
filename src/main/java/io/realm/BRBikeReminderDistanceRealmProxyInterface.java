/*
 * Accessors through which Realm reads and writes a distance-based reminder: ID, title, three int
 * distances (due, after and created-at) and an active flag.
 */
package io.realm;

import pelrelin.bikerepair.Realm.Model.BRBike;
import pelrelin.bikerepair.Realm.Model.BRBikePart;

public interface BRBikeReminderDistanceRealmProxyInterface {
    public String realmGet$ID();
    public String realmGet$title();
    public int realmGet$dueDistance();
    public int realmGet$afterDistance();
    public int realmGet$createdAtDistance();
    public boolean realmGet$isActive();
    /**
     * bikePart and bike are RealmResults with no setters because Realm fills them with the objects
     * whose lists link to this reminder.
     */
    public RealmResults<BRBikePart> realmGet$bikePart();
    public RealmResults<BRBike> realmGet$bike();
    public void realmSet$ID(String value);
    public void realmSet$title(String value);
    public void realmSet$dueDistance(int value);
    public void realmSet$afterDistance(int value);
    public void realmSet$createdAtDistance(int value);
    public void realmSet$isActive(boolean value);
}
