/*
 * Models one bicycle part as a Realm object that holds its photo, attributes, reminders and
 * maintenance history, and serves as a reminder parent for the reminder screens. The lists are
 * created empty in the constructor and filled either by the add methods or by loadFromJSON, which
 * asJSONObject mirrors key for key. The owning bike is never stored on the part; it is read
 * through the Realm backlink from a bike's "parts" list, and odometer-based values fall back to 0
 * or are left unset when no bike links to the part.
 */
package pelrelin.bikerepair.Realm.Model

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.BRDefaultDistanceReminderTask
import pelrelin.bikerepair.Commom.BRPartTemplate
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.PartTemplateFactory
import pelrelin.bikerepair.Realm.RealmService

import com.crashlytics.android.Crashlytics

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import io.realm.annotations.Ignore
import io.realm.annotations.LinkingObjects

import java.io.ByteArrayOutputStream
import java.util.UUID

import org.json.JSONObject

/**
 * Realm needs the public no-argument constructor below; every list is created there so the
 * lateinit properties are initialised before any method reads them.
 */
open class BRBikePart : RealmObject, ReminderParent {

    var name: String? = null
    var partTemplateId: String? = null
    var distance: Long? = null
    var photoData: ByteArray? = null
    var photoDataThumbnail: ByteArray? = null
    var distanceTrackerActivated: Boolean = false
    var retired: Boolean = false
    var sortOrder: Long = 0

    lateinit var attributes: RealmList<BRBikePartAttribute>
    lateinit var dateBasedReminders: RealmList<BRBikeReminderDate>
    lateinit var distanceBasedReminders: RealmList<BRBikeReminderDistance>
    lateinit var maintenanceHistories: RealmList<BRBikeMaintenanceHistory>

    /**
     * Realm fills this backlink with every bike whose "parts" list holds this part; the methods
     * below only ever read its first element.
     */
    @LinkingObjects("parts") private val bike: RealmResults<BRBike>? = null

    /**
     * Not persisted, so a fresh random id is made on each construction, including each time Realm
     * builds an instance.
     */
    @Ignore lateinit var localId : String

    constructor() : super() {
        localId = UUID.randomUUID().toString()
        name = ""
        partTemplateId = ""
        attributes = RealmList()
        dateBasedReminders = RealmList()
        distanceBasedReminders = RealmList()
        maintenanceHistories = RealmList()
    }

    /**
     * Puts each attribute on its own line with a trailing newline, so two attributes give "Size:
     * 28\nColor: red\n"; no attributes give an empty string.
     */
    fun attributesAsString (): String {
        var string = ""
        for (attribute in attributes) {
            string += "${attribute.name}: ${attribute.value}\n"
        }
        return string
    }

    fun getParentBike() : BRBike? {
        if (bike != null && bike.size > 0) {
            return bike[0]
        } else {
            return null
        }
    }

    /**
     * Counts every reminder of either kind whose isActive flag is true, e.g. two active distance
     * reminders plus one active date reminder give 3.
     */
    fun reminderDueCount() : Int {
        var count = 0
        for (reminder in distanceBasedReminders) {
            if (reminder.isActive) {
                count++
            }
        }
        for (reminder in dateBasedReminders) {
            if (reminder.isActive) {
               count++
            }
        }
        return count
    }

    /**
     * Returns a plain list copy, so later changes to attributes do not show up in it.
     */
    fun sortedAttributes() : List<BRBikePartAttribute> {
        val sortedResult = attributes.sort("sortOrder", Sort.ASCENDING)
        return sortedResult.toList()
    }

    fun addAttribute(attribute: BRBikePartAttribute) {
        // The order is set from the size before the add, so with 3 attributes the new one gets 8
        // and the next gets 9, keeping insertion order under sortedAttributes.
        attribute.sortOrder = (attributes.size + 5)
        attributes.add(attribute)
    }

    /**
     * The distance is overwritten even when activate is false.
     */
    fun activateDistanceTracker(activate:Boolean, initialDistance:Long) {
        distance = initialDistance
        distanceTrackerActivated = activate
    }

    /**
     * Appends to the existing lists without clearing them, so loading twice doubles the children.
     * The getX calls throw a JSONException when a required key is missing, which can leave the
     * object half filled.
     */
    fun loadFromJSON(jsonObject : JSONObject, localRealm: Realm? = null, isManaged: Boolean = true) {
        name = jsonObject.getString("name")
        partTemplateId = jsonObject.getString("partTemplateId")
        distance = jsonObject.getLong("distance")
        distanceTrackerActivated = jsonObject.getBoolean("distanceTrackerActivated")
        retired = jsonObject.getBoolean("retired")
        sortOrder = jsonObject.getLong("sortOrder")


        val photoBinaryString = jsonObject.optString("photoData")
        // optString yields an empty string for a missing key, so parts written without a photo
        // skip decoding.
        if (!photoBinaryString.isNullOrEmpty()) {
            val bitmap = BRBitmapUtil.decodeBitmapFromString(photoBinaryString)
            if (bitmap != null) {
                val stream = ByteArrayOutputStream()
                // The photo is re-encoded as JPEG at full quality, so the stored bytes need not
                // match the bytes that were encoded into the string.
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                this.photoData = stream.toByteArray()
            }
        }

        val attributesArray = jsonObject.getJSONArray("attributes")
        for (i in 0 until attributesArray.length()) {
            val jsonPartAttribute = attributesArray.getJSONObject(i)
            var partAttribute: BRBikePartAttribute
            // When managed, children are created through the factory in localRealm; otherwise they
            // are plain unmanaged objects, which suits a parent that is not in a Realm.
            if (isManaged) {
                partAttribute = RealmService.Factory.createPartAttribute(localRealm)
            } else {
                partAttribute = BRBikePartAttribute()
            }
            partAttribute.loadFromJSON(jsonPartAttribute)
            attributes.add(partAttribute)
        }

        val dateRemindersArray = jsonObject.getJSONArray("dateBasedReminders")
        for (i in 0 until dateRemindersArray.length()) {
            val jsonReminder = dateRemindersArray.getJSONObject(i)
            var dateReminder : BRBikeReminderDate
            if (isManaged) {
                dateReminder = RealmService.Factory.createReminderDate(localRealm)
            } else {
                dateReminder = BRBikeReminderDate()
            }
            dateReminder.loadFromJSON(jsonReminder)
            dateBasedReminders.add(dateReminder)
        }

        val distanceRemindersArray = jsonObject.getJSONArray("distanceBasedReminders")
        for (i in 0 until distanceRemindersArray.length()) {
            val jsonReminder = distanceRemindersArray.getJSONObject(i)
            var distanceReminder : BRBikeReminderDistance
            if (isManaged) {
                distanceReminder = RealmService.Factory.createReminderDistance(localRealm)
            } else {
                distanceReminder = BRBikeReminderDistance()
            }
            distanceReminder.loadFromJSON(jsonReminder)
            distanceBasedReminders.add(distanceReminder)
        }

        val maintenanceHistorysArray = jsonObject.getJSONArray("maintenanceHistories")
        for (i in 0 until maintenanceHistorysArray.length()) {
            val jsonHistory = maintenanceHistorysArray.getJSONObject(i)
            var history : BRBikeMaintenanceHistory
            if (isManaged) {
                history = RealmService.Factory.createMaintenanceHistory(localRealm)
            } else {
                history = BRBikeMaintenanceHistory()
            }
            // Histories get the realm and the managed flag passed on, so their own nested objects
            // follow the same choice.
            history.loadFromJSON(jsonHistory, localRealm, isManaged)
            maintenanceHistories.add(history)
        }
    }

    /**
     * Nulls are written as "" or 0L so that loadFromJSON's getString and getLong calls succeed on
     * the result.
     */
    fun asJSONObject(): JSONObject {
        val attributesArray = attributes.map { attribute -> attribute.asJSONObject() }
        val dateBasedRemindersArray = dateBasedReminders.map { reminder -> reminder.asJSONObject() }
        val distanceBasedRemindersArray = distanceBasedReminders.map { reminder -> reminder.asJSONObject() }
        val maintenanceHistoriesArray = maintenanceHistories.map { history -> history.asJSONObject() }

        val objectAsJson = mutableMapOf("name" to (name ?: ""),
                "partTemplateId" to (partTemplateId ?: ""),
                "distance" to (distance ?: 0L),
                "distanceTrackerActivated" to distanceTrackerActivated,
                "retired" to retired,
                "sortOrder" to sortOrder,
                "attributes" to attributesArray,
                "dateBasedReminders" to dateBasedRemindersArray,
                "distanceBasedReminders" to distanceBasedRemindersArray,
                "maintenanceHistories" to maintenanceHistoriesArray
        )

        // The photoData key is left out when there is no photo, which loadFromJSON accepts through
        // optString.
        if (photoData != null) {
            val bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData!!.size)
            var photoDataString = BRBitmapUtil.encodeBitmapToString(bitmap)
            objectAsJson["photoData"] = photoDataString
        }

        // Android's JSONObject constructor wraps each list of child objects into a JSON array.
        return JSONObject(objectAsJson)
    }

    /**
     * Returns null when no template matches, which includes the empty id set by the constructor.
     */
    fun partTemplate(): BRPartTemplate? {
        return PartTemplateFactory.partTemplatesMap[partTemplateId]
    }

    /* ReminderParent for parts related data management */

    override fun dateBasedReminders(): RealmList<BRBikeReminderDate> {
        return dateBasedReminders
    }

    override fun distanceBasedReminders(): RealmList<BRBikeReminderDistance> {
        return distanceBasedReminders
    }

    override fun maintenanceHistories(): RealmList<BRBikeMaintenanceHistory> {
        return maintenanceHistories
    }

    /**
     * Parts with no known template get no suggested distance tasks.
     */
    override fun distanceTaskRecommendations(): List<BRDefaultDistanceReminderTask> {
        var partTemplate = partTemplate()
        if (partTemplate != null) {
            return partTemplate.distanceTasks
        } else {
            return emptyList()
        }
    }

    override fun title(): String {
        return name ?: ""
    }

    override fun lastOdometerReading(): Int {
        if (bike == null) {
            return 0
        }
        // Returns 0 too when the backlink is empty, for a part that no bike lists in "parts".
        return bike!!.firstOrNull()?.lastOdometerReading() ?: 0
    }

    /**
     * Builds an inactive reminder from a template task, choosing the kilometre or mile distance
     * from the user setting.
     */
    override fun addReminderDistanceWithDefault(defaultTask: BRDefaultDistanceReminderTask) {
        val reminderDistance = RealmService.Factory.createReminderDistance()
        reminderDistance.isActive = false
        reminderDistance.title = defaultTask.title
        reminderDistance.afterDistance = if (BRSettings.shared.preferKPH) defaultTask.distanceKM else defaultTask.distanceMI

        // The reminder remembers the bike odometer at creation; without a parent bike the event is
        // logged and createdAtDistance keeps whatever value the factory gave it.
        if (bike != null && bike!!.size > 0) {
            val lastOdometerReading = bike!!.first()!!.lastOdometerReading()
            reminderDistance.createdAtDistance = lastOdometerReading
        } else {
            Crashlytics.log(1, "addReminderDistanceWithDefault", "Parent Bike is null not supposed to happen \uD83D\uDE21")
        }

        distanceBasedReminders.add(reminderDistance)
    }

    /**
     * The add methods below append without a duplicate check, so adding the same object twice
     * lists it twice.
     */
    override fun addMaintenanceHistoryObject(maintenanceObject: BRBikeMaintenanceHistory) {
        maintenanceHistories.add(maintenanceObject)
    }

    override fun addDistanceBasedReminderObject(reminderObject: BRBikeReminderDistance) {
        distanceBasedReminders.add(reminderObject)
    }

    override fun addDateBasedReminderObject(reminderObject: BRBikeReminderDate) {
        dateBasedReminders.add(reminderObject)
    }
}
