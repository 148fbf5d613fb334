/*
 * Deletes a bike and everything it owns inside a Realm transaction, working from the leaves up to
 * the bike itself.
 */
package pelrelin.bikerepair.Realm

import pelrelin.bikerepair.Realm.Model.BRBike
import io.realm.Realm

class DeleteBikeTransaction(val bike: BRBike): Realm.Transaction {
    override fun execute(realm: Realm?) {
            bike.photos.deleteAllFromRealm()
            bike.dateBasedReminders.deleteAllFromRealm()
            bike.distanceBasedReminders.deleteAllFromRealm()
            bike.odometerReadings.deleteAllFromRealm()

            // History photos are reachable only through their histories, so they are removed
            // before the histories list is cleared.
            for (aMaintenanceHistory in bike.maintenanceHistories) {
                aMaintenanceHistory.getPhotos().deleteAllFromRealm()
            }
            bike.maintenanceHistories.deleteAllFromRealm()

            // Each part's reminders, attributes and history photos go first, since once the parts
            // list is deleted they can no longer be reached from here.
            for (aBikePart in bike.parts) {
                aBikePart.dateBasedReminders.deleteAllFromRealm()
                aBikePart.distanceBasedReminders.deleteAllFromRealm()
                aBikePart.attributes.deleteAllFromRealm()

                for (aMaintenanceHistory in aBikePart.maintenanceHistories) {
                    aMaintenanceHistory.getPhotos().deleteAllFromRealm()
                }
                aBikePart.maintenanceHistories.deleteAllFromRealm()
            }
            bike.parts.deleteAllFromRealm()

            // The bike itself is removed last, after the lists it holds are emptied.
            bike.deleteFromRealm()

    }
}
