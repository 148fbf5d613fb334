package pelrelin.bikerepair.Commom

/**
 * Bike repair all part category
 * This is a definition for available parts for tracking
 */
data class BRPartTemplate(
    var id: String = "",
    var iconName: String = "",
    var sectionId: String = "",
    var name: String = "",
    var items: List<BRPartItemTemplate> = arrayListOf(),
    var distanceTasks: List<BRDefaultDistanceReminderTask> = arrayListOf(),
    var sortOrder: Int = 0
)
