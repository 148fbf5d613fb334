/*
 * Holds one odometer reading with its date and a flag for readings added by Strava. It converts to
 * and from JSON with the keys odometer, addedByStrava and date, storing the date as epoch
 * milliseconds.
 */
package pelrelin.bikerepair.Realm.Model

import io.realm.RealmObject
import org.json.JSONObject
import java.util.Date

open class BRBikeOdometerReading : RealmObject() {
    private var odometer: Int = 0
    private var date: Date? = null
    private var addedByStrava: Boolean = false

    /**
     * A new reading starts dated now, so asJSONObject can run before setDate is called.
     */
    init {
        date = Date()
    }

    fun getOdometer(): Int {
        return odometer
    }

    fun setOdometer(odometer: Int) {
        this.odometer = odometer
    }

    fun getDate(): Date? {
        return date
    }

    fun setDate(date: Date?) {
        this.date = date
    }

    fun getAddedByStrava(): Boolean {
        return addedByStrava
    }

    fun setAddedByStrava(addedByStrava: Boolean) {
        this.addedByStrava = addedByStrava
    }

    /**
     * date must be non-null here, or the !! throws.
     */
    fun asJSONObject(): JSONObject {
        val jsonMap = mapOf(
            "odometer" to odometer,
            "addedByStrava" to addedByStrava,
            "date" to date!!.time,
        )

        return JSONObject(jsonMap)
    }


    /**
     * Each getter throws a JSONException on a missing key, and fields read before the failing key
     * stay changed.
     */
    fun loadFromJSON(jsonObject: JSONObject) {
        addedByStrava = jsonObject.getBoolean("addedByStrava")
        date = Date(jsonObject.getLong("date"))
        odometer = jsonObject.getInt("odometer")
    }
}
