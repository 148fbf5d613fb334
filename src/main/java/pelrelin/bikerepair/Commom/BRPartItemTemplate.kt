/*
 * Plain data holder for one named part item with sample text and sort order.
 */
package pelrelin.bikerepair.Commom

data class BRPartItemTemplate(
    var id: String = "",
    var name: String = "",
    var sample: String = "",
    var sortOrder: Int = 0
)
