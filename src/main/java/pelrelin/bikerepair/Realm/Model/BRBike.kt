/*
 * Persists a bike in Realm, holding its parts, photos, odometer readings, date and distance
 * reminders and maintenance history, and computes reminder state from them. The highest odometer
 * reading drives the distance logic: addOdometerReading credits ridden distance to tracked parts,
 * and refreshRemindersStatus turns that reading and the current time into each reminder's due
 * distance and active flag. Part order rests on sortOrder, which movePart, retirePart,
 * addPartsFromJSONArray and redoPartsSortOrder adjust. asJSONObject and loadFromJSON use the same
 * keys. Only retirePart and refreshRemindersStatus open transactions themselves; the other
 * mutators write directly, so on a managed bike a write transaction must already be open.
 */
package pelrelin.bikerepair.Realm.Model

import android.content.Context
import pelrelin.bikerepair.Commom.BRDefaultDistanceReminderTask
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.PartTemplateFactory
import pelrelin.bikerepair.Commom.addDays
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.RealmService

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

import java.util.Date
import java.util.UUID

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as a ReminderParent by exposing its own reminder lists, history and odometer, so shared
 * reminder code can treat a bike like a part.
 */
open class BRBike : RealmObject(), ReminderParent {

	// Primary Key
	@PrimaryKey
	var ID: String? = null

	// Fields
	var isInventory: Boolean = false
	var bikeDescription: String? = null
	@Required
	var dateBasedReminders: RealmList<BRBikeReminderDate> = RealmList<BRBikeReminderDate>()
	@Required
	var distanceBasedReminders: RealmList<BRBikeReminderDistance> = RealmList<BRBikeReminderDistance>()
	@Required
	var maintenanceHistories: RealmList<BRBikeMaintenanceHistory> = RealmList<BRBikeMaintenanceHistory>()
	var name: String? = null
	@Required
	var odometerReadings: RealmList<BRBikeOdometerReading> = RealmList<BRBikeOdometerReading>()
	@Required
	var parts: RealmList<BRBikePart> = RealmList<BRBikePart>()
	@Required
	var photos: RealmList<BRBikePhoto> = RealmList<BRBikePhoto>()
	var sortOrder: Long = 0
	var stravaId: String? = null

	/**
	 * Each new instance gets a random UUID and empty strings, so name, description and stravaId
	 * start non-null.
	 */
	init {
		ID = UUID.randomUUID().toString()
		name = ""
		bikeDescription = ""
		stravaId = ""
	}

	// The flagged main photo with data, otherwise the first photo if it has data
	fun mainPhoto(): BRBikePhoto? {
		// Only the first photo is tried as a fallback: with photos [A without data, C with data]
		// and no flagged photo, the result is null, not C.
		when {
			photos.size > 0 -> run {
				photos.forEach {
					if (it.isMainPhoto && it.photoData != null) {
						return it
					}
				}

				val firstPhoto = photos.first()
				return if (firstPhoto != null && firstPhoto.photoData != null) {
					firstPhoto
				} else {
					null
				}
			}
			else -> run {
				return null
			}
		}
	}

	/**
	 * Orders by odometer value, not date, so the first element is the highest reading;
	 * lastOdometerReading relies on this.
	 */
	fun sortedOdometerReadings(): RealmResults<BRBikeOdometerReading> {
		return odometerReadings.sort("odometer", Sort.DESCENDING)
	}

	fun sortedParts(): RealmResults<BRBikePart> {
		return parts.sort("sortOrder", Sort.ASCENDING)
	}

	fun retirePart(partToRetire: BRBikePart, moveToInventory: Boolean, context: Context) {

		val distance = partToRetire.distance

		// Toggle the distance tracker to match the new retired state
		when {
			// A part now retired that is being restored restarts its tracker from its stored
			// distance, but only if that distance is above zero.
			partToRetire.retired && (distance ?: 0L) > 0 -> {
				partToRetire.activateDistanceTracker(true, distance ?: 0L)
			}
			(!partToRetire.retired) and (partToRetire.distanceTrackerActivated) -> {
				partToRetire.activateDistanceTracker(false, distance ?: 0L)
			}
		}

		// Fetched up front; if there is no inventory bike, a move request falls back to toggling
		// the retired flag on this bike.
		val inventoryBike = RealmService.getInventoryBike()

		// A part being retired has its reminders deactivated
		if (!partToRetire.retired) {

			// Here retired is still the old value, so false means the part is being retired now.
			RealmService.executeInTransaction {

				partToRetire.dateBasedReminders.forEach {
					if (it.isActive) {
						it.isActive = false
					}
				}
				partToRetire.distanceBasedReminders.forEach {
					if (it.isActive) {
						it.isActive = false
					}
				}
			}
		}

		// Moving to inventory leaves the part unretired with its tracker off, and records this
		// bike's name as a new attribute so its origin stays visible.
		if (moveToInventory && inventoryBike != null) {

			RealmService.executeInTransaction {

				val newAttribute = RealmService.Factory.createPartAttribute()
				newAttribute.name = context.getString(R.string.wasRetiredFromBike)
				newAttribute.value = partToRetire.getParentBike()?.name
				// Computed before the add, so a part with 2 attributes gives the new one sortOrder
				// 3.
				newAttribute.sortOrder = partToRetire.attributes.size + 1
				partToRetire.attributes.add(newAttribute)
				partToRetire.distanceTrackerActivated = false
				partToRetire.retired = false
				movePart(partToRetire, inventoryBike)
			}
		} else {

			// Retired parts go after the last part
			var lastSortOrder: Long = 0
			// Starting from 0 means that, even when all sortOrders are 0 or below, a retired part
			// gets at least 1; with parts 0, 4, 8 it gets 9.
			sortedParts().forEach {
				if (it.sortOrder > lastSortOrder) {
					lastSortOrder = it.sortOrder
				}
			}
			RealmService.executeInTransaction {
				// Only retiring moves the part to the end; restoring keeps its current sortOrder.
				if (!partToRetire.retired) {
					partToRetire.sortOrder = lastSortOrder + 1
				}
				partToRetire.retired = !partToRetire.retired
			}
		}
		// Runs after the transactions above close, so reminder flags match the new state; a part
		// moved away or now retired is no longer checked here.
		refreshRemindersStatus()
	}

	// Move Parts
	fun movePart(part: BRBikePart, toBike: BRBike) {

		// Writes without opening a transaction; retirePart calls it inside one. An empty target
		// gives the part sortOrder 0.
		parts.remove(part)

		// Example: a target with parts numbered by redoPartsSortOrder (0, 4, 8) gives the moved
		// part sortOrder 9, which places it after them.
		part.sortOrder = (toBike.sortedParts().lastOrNull()?.sortOrder ?: -1) + 1
		toBike.parts.add(part)
	}

	/**
	 * Returns bike and part reminders mixed together, in this order: bike distance, bike date,
	 * then each unretired part's distance and date reminders. With closeToBe, a distance reminder
	 * is kept when its dueDistance is at most 600 (kilometre setting) or 400 (otherwise), overdue
	 * negative values included. A date reminder is kept when it falls within 28 days from now.
	 * isActive is not checked.
	 */
	fun allReminders(closeToBe: Boolean = false): List<Any> {

		val newAllReminders = mutableListOf<Any>()
		val dueDistance = when (BRSettings.shared.preferKPH) {
			true -> 600
			else -> 400
		}

		val farFuture = Date().addDays(28)

		distanceBasedReminders.forEach {
			if (closeToBe) {
				if (it.dueDistance <= dueDistance) {
					newAllReminders.add(it)
				}
			} else {
				newAllReminders.add(it)
			}
		}
		when {
			dateBasedReminders.size > 0 -> {
				dateBasedReminders.forEach {
					val nextReminderDate = it.nextReminderDate()
					if (closeToBe) {
						if (nextReminderDate <= farFuture) {
							newAllReminders.add(it)
						}
					} else {
						newAllReminders.add(it)
					}
				}
			}
		}
		parts.forEach {
			if (!it.retired) {

				it.distanceBasedReminders.forEach {
					if (closeToBe) {
						if (it.dueDistance <= dueDistance) {
							newAllReminders.add(it)
						}
					} else {
						newAllReminders.add(it)
					}
				}
				when {
					it.dateBasedReminders.size > 0 -> {
						it.dateBasedReminders.forEach {
							val nextReminderDate = it.nextReminderDate()
							if (closeToBe) {
								if (nextReminderDate <= farFuture) {
									newAllReminders.add(it)
								}
							} else {
								newAllReminders.add(it)
							}
						}
					}
				}
			}
		}
		return newAllReminders.toList()
	}

	/**
	 * Children serialize themselves; null strings become "". ID is not written, so a bike rebuilt
	 * by loadFromJSON keeps the fresh UUID from its constructor.
	 */
	fun asJSONObject(): JSONObject {

		val photosArray = mutableListOf<JSONObject>()
		photos.forEach {
			photosArray.add(it.asJSONObject())
		}
		val partsArray = mutableListOf<JSONObject>()
		parts.forEach {
			partsArray.add(it.asJSONObject())
		}
		val odometerReadingsArray = mutableListOf<JSONObject>()
		odometerReadings.forEach {
			odometerReadingsArray.add(it.asJSONObject())
		}
		val dateBasedRemindersArray = mutableListOf<JSONObject>()
		dateBasedReminders.forEach {
			dateBasedRemindersArray.add(it.asJSONObject())
		}
		val distanceBasedRemindersArray = mutableListOf<JSONObject>()
		distanceBasedReminders.forEach {
			distanceBasedRemindersArray.add(it.asJSONObject())
		}
		val maintenanceHistoriesArray = mutableListOf<JSONObject>()
		maintenanceHistories.forEach {
			maintenanceHistoriesArray.add(it.asJSONObject())
		}

		return JSONObject(mapOf(
						"name" to (name ?: ""),
						"bikeDescription" to (bikeDescription ?: ""),
						"stravaId" to (stravaId ?: ""),
						"sortOrder" to sortOrder,
						"isInventory" to isInventory,
						"photos" to photosArray,
						"parts" to partsArray,
						"odometerReadings" to odometerReadingsArray,
						"dateBasedReminders" to dateBasedRemindersArray,
						"distanceBasedReminders" to distanceBasedRemindersArray,
						"maintenanceHistories" to maintenanceHistoriesArray
		))
	}

	/**
	 * A missing "parts" key throws; the parts are added after any existing ones, created in
	 * localRealm when one is given.
	 */
	@Throws(JSONException::class)
	fun loadPartsFromJSON(jsonObject: JSONObject, localRealm: Realm? = null) {

		val partsJSONArray = jsonObject.getJSONArray("parts")
		val partsLength = partsJSONArray.length()
		for (i in 0 until partsLength) {

			val nextPartJSONObject = partsJSONArray.getJSONObject(i)

			val newPart = RealmService.Factory.createPart(localRealm)
			newPart.loadFromJSON(nextPartJSONObject, localRealm)
			parts.add(newPart)
		}
	}

	/**
	 * sortOrder is read before each add, so with 3 existing parts the new ones get 5, then 6; it
	 * does not look at the existing parts' sortOrder values.
	 */
	fun addPartsFromJSONArray(jsonArray: JSONArray, localRealm: Realm? = null) {

		for (i in 0 until jsonArray.length()) {

			val nextPartJSONObject = jsonArray.getJSONObject(i)

			val newPart = RealmService.Factory.createPart(localRealm)
			newPart.loadFromJSON(nextPartJSONObject, localRealm)
			newPart.sortOrder = parts.size.toLong() + 2
			parts.add(newPart)
		}
	}

	/**
	 * Missing or mistyped keys throw JSONException partway through, leaving earlier fields and
	 * lists already filled. Every list is appended to, not replaced. skipPart lets a caller load
	 * parts separately, for example through addPartsFromJSONArray.
	 */
	fun loadFromJSON(jsonObject: JSONObject, skipPart: Boolean = false, localRealm: Realm? = null) {

		name = jsonObject.getString("name")
		bikeDescription = jsonObject.getString("bikeDescription")
		stravaId = jsonObject.getString("stravaId")
		sortOrder = jsonObject.getLong("sortOrder")
		isInventory = jsonObject.getBoolean("isInventory")

		when {
			skipPart == false -> {
				loadPartsFromJSON(jsonObject, localRealm)
			}
		}

		val photosJSONArray = jsonObject.getJSONArray("photos")
		val photosLength = photosJSONArray.length()
		for (i in 0 until photosLength) {

			val nextPhotoJSONObject = photosJSONArray.getJSONObject(i)

			val newPhoto = RealmService.Factory.createBikePhoto(localRealm)
			newPhoto.loadFromJSON(nextPhotoJSONObject)
			photos.add(newPhoto)
		}

		val odometerReadingsJSONArray = jsonObject.getJSONArray("odometerReadings")
		val odometerReadingsLength = odometerReadingsJSONArray.length()
		for (i in 0 until odometerReadingsLength) {

			val nextOdometerReadingJSONObject = odometerReadingsJSONArray.getJSONObject(i)

			val newOdometerReading = RealmService.Factory.createOdometerReading(localRealm)
			newOdometerReading.loadFromJSON(nextOdometerReadingJSONObject)
			odometerReadings.add(newOdometerReading)
		}

		val dateBasedRemindersJSONArray = jsonObject.getJSONArray("dateBasedReminders")
		val dateBasedRemindersLength = dateBasedRemindersJSONArray.length()
		for (i in 0 until dateBasedRemindersLength) {

			val nextDateBasedReminderJSONObject = dateBasedRemindersJSONArray.getJSONObject(i)

			val newDateBasedReminder = RealmService.Factory.createReminderDate(localRealm)
			newDateBasedReminder.loadFromJSON(nextDateBasedReminderJSONObject)
			dateBasedReminders.add(newDateBasedReminder)
		}

		val distanceBasedRemindersJSONArray = jsonObject.getJSONArray("distanceBasedReminders")
		val distanceBasedRemindersLength = distanceBasedRemindersJSONArray.length()
		for (i in 0 until distanceBasedRemindersLength) {

			val nextDistanceBasedReminderJSONObject = distanceBasedRemindersJSONArray.getJSONObject(i)

			val newDistanceBasedReminder = RealmService.Factory.createReminderDistance(localRealm)
			newDistanceBasedReminder.loadFromJSON(nextDistanceBasedReminderJSONObject)
			distanceBasedReminders.add(newDistanceBasedReminder)
		}

		val maintenanceHistoriesJSONArray = jsonObject.getJSONArray("maintenanceHistories")
		val maintenanceHistoriesLength = maintenanceHistoriesJSONArray.length()
		for (i in 0 until maintenanceHistoriesLength) {

			val nextMaintenanceHistoryJSONObject = maintenanceHistoriesJSONArray.getJSONObject(i)

			val newMaintenanceHistory = RealmService.Factory.createMaintenanceHistory(localRealm)
			newMaintenanceHistory.loadFromJSON(nextMaintenanceHistoryJSONObject, localRealm)
			maintenanceHistories.add(newMaintenanceHistory)
		}
	}

	/**
	 * Counts active reminders on the bike itself; refreshRemindersStatus sets isActive when a
	 * reminder is due.
	 */
	fun reminderDueCountForBikeOnly(): Int {

		var newReminderDueCount = 0

		distanceBasedReminders.forEach {
			if (it.isActive) {
				newReminderDueCount++
			}
		}
		dateBasedReminders.forEach {
			if (it.isActive) {
				newReminderDueCount++
			}
		}
		return newReminderDueCount
	}

	// Re-organize the Parts to follow the order on the Bike
	fun redoPartsSortOrder() {

		// Copies the results first, so the iteration order is fixed before sortOrder values
		// change. The step of 4 (0, 4, 8) leaves gaps between positions. No transaction is opened.
		val sortedParts = sortedParts().toList()

		var nextPartSortOrder: Long = 0
		sortedParts.forEach {
			it.sortOrder = nextPartSortOrder
			nextPartSortOrder += 4
		}
	}

	// Recompute due distances and active flags from the latest odometer reading and the current date
	fun refreshRemindersStatus() {

		// Example: created at 1000, afterDistance 500, last reading 1300 gives distanceSinceLast
		// 300, dueDistance 200 and inactive; at 1600 it gives dueDistance -100 and active.
		val lastOdometerReading = lastOdometerReading()

		parts.forEach {
			// Retired parts keep whatever flags they had.
			if (!it.retired) {

				it.distanceBasedReminders.forEach {
					val distanceSinceLast = (lastOdometerReading - it.createdAtDistance)
					val inActiveDistance = distanceSinceLast >= it.afterDistance
					val dueDistance = it.afterDistance - distanceSinceLast
					// Unchanged reminders are skipped, so a transaction only opens when something
					// actually changes, one per reminder.
					if ((inActiveDistance == it.isActive) and (it.dueDistance == dueDistance)) {
						return@forEach
					}

					RealmService.executeInTransaction {
						it.dueDistance = dueDistance
						it.isActive = inActiveDistance
					}
				}

				it.dateBasedReminders.forEach {
					// A date reminder is active once its next date is now or earlier.
					val inActiveDate = it.nextReminderDate().compareTo(Date()) <= 0
					if (inActiveDate != it.isActive) {
						RealmService.executeInTransaction {
							it.isActive = inActiveDate
						}
					}
				}
			}
		}
		distanceBasedReminders.forEach {
			val distanceSinceLast = (lastOdometerReading - it.createdAtDistance)
			val inActiveDistance = distanceSinceLast >= it.afterDistance
			val dueDistance = it.afterDistance - distanceSinceLast
			if ((inActiveDistance == it.isActive) and (dueDistance == it.dueDistance)) {
				return@forEach
			}

			RealmService.executeInTransaction {
				it.dueDistance = dueDistance
				it.isActive = inActiveDistance
			}
		}
		dateBasedReminders.forEach {
			val inActiveDate = it.nextReminderDate().compareTo(Date()) <= 0
			if (inActiveDate != it.isActive) {
				RealmService.executeInTransaction {
					it.isActive = inActiveDate
				}
			}
		}
	}

	fun addOdometerReading(distance: Int, date: Date, fromStrava: Boolean, autoDelete: Boolean): BRBikeOdometerReading {

		// Computed before the new reading is added, against the highest stored value. Last 1200
		// and new 1250 adds 50 to each tracked part; a lower reading adds nothing.
		val diff = (distance - lastOdometerReading()).toLong()

		// Add the ridden distance to every tracked part
		when {
			diff > 0 -> {
				parts.forEach {
					if (it.distanceTrackerActivated) {
						// A tracked part with a null distance throws here.
						val currentDistance = it.distance!!
						it.distance = currentDistance + diff
					}
				}
			}
		}

		// Created without a realm argument and added without opening a transaction; reminders are
		// not refreshed here, so callers need refreshRemindersStatus for updated flags.
		val newOdometerReading = RealmService.Factory.createOdometerReading()
		newOdometerReading.setDate(date)
		newOdometerReading.setOdometer(distance)
		newOdometerReading.setAddedByStrava(fromStrava)

		odometerReadings.add(newOdometerReading)

		// Delete the old ODO readings, keeping the newest 15 and the oldest one
		when {
			autoDelete -> {

				var loopCount = 0
				val sortedOdometerReadingsSize = sortedOdometerReadings().size
				when {
					// Readings are ordered by odometer, highest first. With 18 readings, indexes
					// 0–14 and 17 stay, and 15 and 16 are deleted.
					sortedOdometerReadingsSize > 15 -> {

						sortedOdometerReadings().forEach {

							when {
								(loopCount < 15) or (loopCount == sortedOdometerReadingsSize - 1) -> {
								}
								else -> {
									it.deleteFromRealm()
								}
							}
							loopCount++
						}
					}
				}
			}
		}
		return newOdometerReading
	}

	fun reminderDueCountForPartsOnly(): Int {

		var newTotalReminderDueCountForAllParts = 0

		// Includes retired parts; each part does its own counting.
		parts.forEach {
			newTotalReminderDueCountForAllParts += it.reminderDueCount()
		}
		return newTotalReminderDueCountForAllParts
	}

	override fun dateBasedReminders(): RealmList<BRBikeReminderDate> {
		return dateBasedReminders
	}

	override fun distanceBasedReminders(): RealmList<BRBikeReminderDistance> {
		return distanceBasedReminders
	}

	override fun maintenanceHistories(): RealmList<BRBikeMaintenanceHistory> {
		return maintenanceHistories
	}

	override fun distanceTaskRecommendations(): List<BRDefaultDistanceReminderTask> {
		val partTemplate = PartTemplateFactory.bikePartTemplate
		// Without a loaded bike template there are no recommendations, only an empty list.
		return if (partTemplate !== null) {
			partTemplate.distanceTasks
		} else {
			listOf()
		}
	}

	override fun title(): String {
		return name ?: ""
	}

	override fun lastOdometerReading(): Int {
		// Gives 0 when there are no readings, so distance math then measures from zero.
		return when {
			odometerReadings.size > 0 -> {
				sortedOdometerReadings().first()?.getOdometer() ?: 0
			}
			else -> 0
		}
	}

	override fun addReminderDistanceWithDefault(defaultTask: BRDefaultDistanceReminderTask) {

		// Starts inactive and counts from the current odometer, so it becomes due afterDistance
		// later once refreshRemindersStatus runs. The distance comes from the template value for
		// the unit the setting selects.
		val new = RealmService.Factory.createReminderDistance()
		new.isActive = false
		new.title = defaultTask.title
		new.afterDistance = when {
			BRSettings.shared.preferKPH -> {
				defaultTask.distanceKM
			}
			else -> {
				defaultTask.distanceMI
			}
		}
		new.createdAtDistance = lastOdometerReading()
		distanceBasedReminders.add(new)
	}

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
