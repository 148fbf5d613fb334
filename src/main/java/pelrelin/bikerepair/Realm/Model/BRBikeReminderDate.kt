/*
 * A reminder that fires on a date and belongs to a bike or a bike part. Realm finds the owner
 * through backlinks to their dateBasedReminders lists. The next date is the target date moved
 * forward by the interval, in weeks or in 30-day months. JSON export stores the target date as
 * epoch milliseconds, and loading restores it from them.
 */
package pelrelin.bikerepair.Realm.Model

import pelrelin.bikerepair.Commom.addDays
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import java.util.Date
import java.util.UUID
import org.json.JSONObject

open class BRBikeReminderDate : RealmObject() {
    /**
     * The ID is not part of the JSON, so a reminder loaded from JSON keeps the new random ID it
     * was created with.
     */
    var ID: String? = UUID.randomUUID().toString()
    var interval : Int = 0
    var intervalType : Int = 0
    var targetDate : Date? = Date()
    var isActive : Boolean = false
    var title : String? = ""
    /**
     * Realm fills these backlinks from any BRBike or BRBikePart whose dateBasedReminders list
     * holds this object.
     */
    @LinkingObjects("dateBasedReminders") val bike: RealmResults<BRBike> ?= null
    @LinkingObjects("dateBasedReminders") val bikePart: RealmResults<BRBikePart> ?= null

    /**
     * A bike owner wins over a part owner, and only the first owner found is returned. Null means
     * nothing links to this reminder.
     */
    fun dataSourceParent() : ReminderParent? =
        if(bike != null && bike!!.size > 0)
            bike!![0]
        else if(bikePart != null && bikePart!!.size > 0)
            bikePart!![0]
        else null

    /**
     * Example: interval 2 with type 0 gives targetDate plus 14 days, and with type 1 gives plus 60
     * days. A null targetDate counts from now.
     */
    fun nextReminderDate() : Date =
        getNextTargetDate(targetDate ?: Date(), interval, intervalType)
    /**
     * targetDate!! throws when the target date is null.
     */
    fun asJSONObject() : JSONObject {
        val map = mapOf(
            Pair("isActive", isActive),
            Pair("interval", interval),
            Pair("targetDate", targetDate!!.time),
            Pair("intervalType", intervalType),
            Pair("title", title ?: "")
        )
        return JSONObject(map)
    }
    fun loadFromJSON(jsonObject: JSONObject) {
        isActive = jsonObject.getBoolean("isActive")
        interval = jsonObject.getInt("interval")
        intervalType = jsonObject.getInt("intervalType")
        // Restores the epoch milliseconds written by asJSONObject.
        targetDate = Date(jsonObject.getLong("targetDate"))
        title = jsonObject.getString("title")
    }

    companion object {
        // Type 0 counts the interval in weeks, any other type in 30-day months
        fun getNextTargetDate(targetDate: Date, interval: Int, type: Int) : Date {
            return when(type) {
                0 -> {
                    addDays(targetDate, interval * 7)
                }
                else -> {
                    addDays(targetDate, interval * 30)
                }
            }
        }
    }
}
