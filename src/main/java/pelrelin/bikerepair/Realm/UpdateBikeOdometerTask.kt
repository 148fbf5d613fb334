/*
 * Brings bike odometers up to the distances reported by Strava and then refreshes their reminder
 * status.
 */
package pelrelin.bikerepair.Realm

import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.StravaBike
import pelrelin.bikerepair.Realm.Model.BRBike
import io.realm.RealmResults
import java.util.Date

internal class UpdateBikeOdometerTask(private val listOfBikes: RealmResults<BRBike>, private val stravaBikes: List<StravaBike>) : () -> Unit {
    override fun invoke() {
        for (bike in listOfBikes) {
            for (stravaBike in stravaBikes) {
                // A reading is added only when the bike has a Strava id, the ids match, and the
                // Strava distance is positive and above the last reading. With a last reading of
                // 1200 and a distance of 1500, 1500 is added, while 1000 is skipped.
                if (bike.stravaId != null && stravaBike.id == bike.stravaId
                        && bike.lastOdometerReading() < stravaBike.distance && stravaBike.distance > 0) {
                    bike.addOdometerReading(stravaBike.distance, Date(), true, BRSettings.shared.autoRemovalOdometer)
                    bike.refreshRemindersStatus()
                    // Only the first matching Strava bike is applied to each bike.
                    break
                }
            }
        }
    }
}
