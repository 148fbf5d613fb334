package pelrelin.bikerepair.Realm.Model

import pelrelin.bikerepair.Commom.BRDefaultDistanceReminderTask
import io.realm.RealmList

/**
 * Shared by the reminder parents; dataSourceParent returns a linked bike or bike part as this type,
 * so both must implement it.
 */
interface ReminderParent {
    fun title() : String
    fun lastOdometerReading() : Int
    fun addReminderDistanceWithDefault(defaultTask: BRDefaultDistanceReminderTask)
    fun distanceTaskRecommendations() : List<BRDefaultDistanceReminderTask>
    fun addMaintenanceHistoryObject(maintenanceObject: BRBikeMaintenanceHistory)
    fun addDistanceBasedReminderObject(reminderObject: BRBikeReminderDistance)
    fun addDateBasedReminderObject(reminderObject: BRBikeReminderDate)
    /**
     * These are Realm lists; on managed objects they may only be changed inside a write
     * transaction.
     */
    fun maintenanceHistories() : RealmList<BRBikeMaintenanceHistory>
    fun distanceBasedReminders() : RealmList<BRBikeReminderDistance>
    fun dateBasedReminders() : RealmList<BRBikeReminderDate>
}
