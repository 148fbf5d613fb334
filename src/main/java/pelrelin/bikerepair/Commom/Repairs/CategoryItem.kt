/*
 * Holds one category list entry with header and tip flags, optional detail rows, steps, alternate
 * steps, related tips and a Category that defaults to null.
 */
package pelrelin.bikerepair.Commom.Repairs

/**
 * All twelve properties are var, so equality and hashing follow later changes.
 */
data class CategoryItem (
    var id : String,
    var name : String,
    var name_en : String,
    var icon : String,
    var isSectionHeader : Boolean,
    var isTips : Boolean,
    var partTemplateId : String?,
    var details: List<CategoryItemDetail>?,
    var steps: List<Step>?,
    var alternateSteps: List<Step>?,
    var relatedTips: List<String>?,
    var category: Category? = null
)
