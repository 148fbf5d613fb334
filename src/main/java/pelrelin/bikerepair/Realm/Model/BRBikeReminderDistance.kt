/*
 * A reminder that fires on distance and belongs to a bike or a bike part, found through Realm
 * backlinks to their distanceBasedReminders lists. It stores the odometer reading at creation and
 * the distance after which it is due. It converts to and from a JSON object with matching keys,
 * but the ID is not included.
 */
package pelrelin.bikerepair.Realm.Model

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import java.util.UUID
import org.json.JSONObject

open class BRBikeReminderDistance : RealmObject() {
    /**
     * The ID is not in the JSON, so a loaded reminder keeps a new random ID.
     */
    var ID: String = UUID.randomUUID().toString()
    var afterDistance : Int = 0
    var createdAtDistance : Int = 0
    var dueDistance : Int = 0
    var isActive : Boolean = false
    var title : String? = ""
    @LinkingObjects("distanceBasedReminders") val bike: RealmResults<BRBike> ?= null
    @LinkingObjects("distanceBasedReminders") val bikePart: RealmResults<BRBikePart> ?= null

    /**
     * Returns the first linked bike, else the first linked part, else null.
     */
    fun dataSourceParent() : ReminderParent? =
        if(bike != null && bike!!.size > 0)
            bike!![0]
        else if(bikePart != null && bikePart!!.size > 0)
            bikePart!![0]
        else null

    /**
     * Example: createdAtDistance 1000 and afterDistance 500 give true at 1500, because equality
     * counts, and false at 1499.
     */
    fun isPassOdometer(newOdometer: Int) : Boolean =
        ((newOdometer - createdAtDistance) >= afterDistance)

    fun asJSONObject() : JSONObject {
        val map = mapOf(
            Pair("isActive", isActive),
            Pair("afterDistance", afterDistance),
            Pair("createdAtDistance", createdAtDistance),
            Pair("dueDistance", dueDistance),
            Pair("title", title ?: ""),
        )
        return JSONObject(map)
    }
    /**
     * getBoolean, getInt and getString throw JSONException when any key written by asJSONObject is
     * missing.
     */
    fun loadFromJSON(jsonObject: JSONObject) {
        isActive = jsonObject.getBoolean("isActive")
        afterDistance = jsonObject.getInt("afterDistance")
        createdAtDistance = jsonObject.getInt("createdAtDistance")
        dueDistance = jsonObject.getInt("dueDistance")
        title = jsonObject.getString("title")
    }
}
