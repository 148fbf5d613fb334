/*
 * Accessors through which Realm reads and writes a date-based reminder: ID, title, target date, an
 * interval and its type held as ints, and an active flag.
 */
package io.realm;

import pelrelin.bikerepair.Realm.Model.BRBike;
import pelrelin.bikerepair.Realm.Model.BRBikePart;

import java.util.Date;

public interface BRBikeReminderDateRealmProxyInterface {
    public String realmGet$ID();
    public String realmGet$title();
    public Date realmGet$targetDate();
    public int realmGet$interval();
    public int realmGet$intervalType();
    public boolean realmGet$isActive();
    /**
     * bikePart and bike are RealmResults with no setters because Realm fills them with the objects
     * whose lists link to this reminder.
     */
    public RealmResults<BRBikePart> realmGet$bikePart();
    public RealmResults<BRBike> realmGet$bike();
    public void realmSet$ID(String value);
    public void realmSet$title(String value);
    public void realmSet$targetDate(Date value);
    public void realmSet$interval(int value);
    public void realmSet$intervalType(int value);
    public void realmSet$isActive(boolean value);
}
