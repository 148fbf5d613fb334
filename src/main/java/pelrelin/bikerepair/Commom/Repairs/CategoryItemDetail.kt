/*
 * Holds one detail row: text, cell type, optional icon, tip flag and guide IDs.
 */
package pelrelin.bikerepair.Commom.Repairs

data class CategoryItemDetail (
    var text: String,
    var cellType: String,
    var icon: String?,
    var fromTip : Boolean,
    var guideId: String?,
    var guideIds: List<String>?
)
