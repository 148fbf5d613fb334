/*
 * Finds bundled repair guides and problems, plus parts of the inventory bike, whose text contains
 * every keyword, and returns the hits grouped into Category objects. search flattens the guides
 * and problems from RepairsDataFactory. It tests each non-header item through
 * textMatchAllKeywords, then groups the hits by category id in the order each group first appears.
 * Matching inventory parts are added last as JSON objects under one extra spare-parts category.
 * The Context is used only for localized group titles.
 */
package pelrelin.bikerepair.Commom

import android.content.Context

import pelrelin.bikerepair.Commom.Repairs.Category
import pelrelin.bikerepair.Commom.Repairs.CategoryItem
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikePart
import pelrelin.bikerepair.Realm.RealmService

class BRSearchService {

    /**
     * True only when every keyword occurs, ignoring case, in the text after removeAccents. For
     * example, keywords [brake, pad] match "Brake Pads" (2 of 2) but not "Brake cable" (1 of 2).
     * An empty keyword list gives 0 == 0, so any text matches.
     */
    fun textMatchAllKeywords(text: String, keywords: List<String>) : Boolean{
        var countMatchKeyword = 0
        keywords.forEach { key ->
            if (removeAccents(text).contains(key, true)) {
                countMatchKeyword += 1
            }
        }

        return countMatchKeyword == keywords.size
    }

    fun search(keywords: List<String>, context: Context) : List<Category> {
        // Step 1: Collect guides and problems of all categories
        // Step 2: Search in existing guides
        // Step 3: Group guide results by category
        // Step 4: Search in saved parts

        val categoryItemResults: ArrayList<CategoryItem> = arrayListOf()
        // Section headers are kept here and skipped in step 2.
        val categoryItems: ArrayList<CategoryItem> = arrayListOf()
        //Step 1
        RepairsDataFactory.getCategories().forEach { category ->
            val guides = arrayListOf<CategoryItem>()
            category.guides?.let { items -> guides.addAll(items) }
            category.problems?.let { items -> guides.addAll(items) }

            categoryItems.addAll(guides)
        }

        //Step 2
        categoryItems.forEach { categoryItem ->
            if (!categoryItem.isSectionHeader) {
                // The fields are tried in order: name, details, steps, then alternate steps. Each
                // return@forEach moves on to the next item, so one list entry is added at most
                // once.
                if (textMatchAllKeywords(categoryItem.name, keywords)) {
                    categoryItemResults.add(categoryItem)
                    return@forEach
                }

                categoryItem.details?.let { details ->
                    if (details.any {
                            textMatchAllKeywords(
                                it.text,
                                keywords
                            )
                        }
                    ) {
                        categoryItemResults.add(categoryItem)
                        return@forEach
                    }
                }

                categoryItem.steps?.let{ steps ->
                    if (steps.any {
                            textMatchAllKeywords(
                                it.addtionalInfo,
                                keywords
                            )
                        }
                    ) {
                        categoryItemResults.add(categoryItem)
                        return@forEach
                    }
                }

                categoryItem.alternateSteps?.let{ alternateSteps ->
                    if (alternateSteps.any { alterStep ->
                            textMatchAllKeywords(alterStep.addtionalInfo, keywords)
                        }
                    ) {
                        // This is the last check, so no early return is needed.
                        categoryItemResults.add(categoryItem)
                    }
                }
            }//other item in guides
        }//all guides

        //Step 3 guide result
        val searchCategories = arrayListOf<Category>()
        categoryItemResults.forEach { categoryItem ->
            var category : Category? = null
            // Looks for an existing group with the same category id, which keeps groups in the
            // order of their first hit.
            searchCategories.forEach { searchCategory ->
                if (categoryItem.category != null && searchCategory.id == categoryItem.category!!.id) {
                    category = searchCategory
                    // This ends only this lambda call; the scan goes on, but category stays set.
                    return@forEach
                }
            }

            if (category == null) {
                // Special category Miscellaneous
                if (categoryItem.category!!.id == "NO_SECTION") {
                    val miscCategory = Category(categoryItem.category!!.id, context.getString(
                        R.string.Miscellaneous), "security", null, null, null)
                    miscCategory.searchResults = arrayListOf()
                    miscCategory.searchResults!!.add(categoryItem)
                    searchCategories.add(miscCategory)
                } else {
                    category = Category(categoryItem.category!!.id, categoryItem.category!!.name, categoryItem.category!!.icon, null, null, null)
                    category!!.searchResults = arrayListOf()
                    category!!.searchResults!!.add(categoryItem)
                    searchCategories.add(category!!)
                }
            } else {
                category!!.searchResults!!.add(categoryItem)
            }
        }

        //Step 4: My Spare parts
        var bikeParts = arrayListOf<BRBikePart>()
        // When there is no inventory bike, only the guide groups are returned.
        RealmService.getInventoryBike(RealmService.getRealmForLocalThread())?.let{ bike ->
            bikeParts.addAll(bike.parts)
        } ?: run {
            return searchCategories
        }

        val parts = arrayListOf<Any>()
        bikeParts.forEach { part ->
            if (textMatchAllKeywords(part.name ?: "", keywords)) {
                parts.add(part.asJSONObject())
            } else {
                //Check extra properties
                if (part.attributes.any { attribute ->
                        val attributeValue = attribute.value ?: ""

                        textMatchAllKeywords(attributeValue, keywords)
                    }
                ) {
                    parts.add(part.asJSONObject())
                }
            }
        }//bike parts

        // The spare-parts group is appended only when some part matched, and always after the
        // guide groups.
        if (parts.isNotEmpty()) {
            val category = Category(
                "ID_SEARCH_PARTS",
                context.getString(R.string.spareParts),
                "spare_parts_${BRSettings.shared.shortBikeType()}.jpg",
                null,
                null,
                null
            )
            category.searchResults = arrayListOf()
            category.searchResults!!.addAll(parts)

            searchCategories.add(category)
        }

        return searchCategories
    }
}
