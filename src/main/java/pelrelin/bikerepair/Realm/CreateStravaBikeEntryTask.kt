/*
 * Creates a bike linked to a Strava bike by id and name, and seeds its odometer with the Strava
 * distance at the current date.
 */
package pelrelin.bikerepair.Realm

import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.StravaBike
import java.util.Date

class CreateStravaBikeEntryTask(val aStravaBike: StravaBike) : () -> Unit {

    override fun invoke() {
        // Create Bike
        val aBike = RealmService.Factory.createBike(true)
        aBike.stravaId = aStravaBike.id
        aBike.name = aStravaBike.name
        aBike.addOdometerReading(aStravaBike.distance, Date(), true, BRSettings.shared.autoRemovalOdometer)
    }

}
