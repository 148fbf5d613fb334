package pelrelin.bikerepair.Commom.Repairs

/**
 * A repairs category with its problems (tips) and guides. A search builds its own categories and
 * fills searchResults with the items it matched, CategoryItem or spare part JSON.
 * Not a data class: its items point back to it.
 */
class Category (
    var id : String,
    var name : String,
    var icon : String?,
    var problems: List<CategoryItem>?,
    var guides: List<CategoryItem>?,
    var searchResults: MutableList<Any>?
)
