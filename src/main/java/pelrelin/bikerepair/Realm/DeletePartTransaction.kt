/*
 * Deletes a bike part with its reminders, attributes, maintenance histories and their photos in
 * one Realm transaction, in the same leaves-first order as the bike deletion.
 */
package pelrelin.bikerepair.Realm

import pelrelin.bikerepair.Realm.Model.BRBikePart
import io.realm.Realm

class DeletePartTransaction(val bikePart: BRBikePart): Realm.Transaction {
    override fun execute(realm: Realm?) {
        bikePart.dateBasedReminders.deleteAllFromRealm()
        bikePart.distanceBasedReminders.deleteAllFromRealm()
        bikePart.attributes.deleteAllFromRealm()

        for (aMaintenanceHistory in bikePart.maintenanceHistories) {
            aMaintenanceHistory.getPhotos().deleteAllFromRealm()
        }
        bikePart.maintenanceHistories.deleteAllFromRealm()

        bikePart.deleteFromRealm()
    }
}
