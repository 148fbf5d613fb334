/*
 * Builds the repair catalogue from a bundled JSON asset and keeps it in a process-wide singleton.
 * loadRepairsData fills three shared structures: the ordered category list, an id-to-category map,
 * and a map from item id to its steps, with alternate steps under the id plus "_ALT". Every text
 * field is chosen by the app's French, then Spanish, check and otherwise falls back to English.
 * Loading is skipped while the list is non-empty, so changeLanguage must clear all three
 * structures before reloading. Until a load has run, the lookups return empty results or null.
 */
package pelrelin.bikerepair.Commom.Repairs

import android.content.Context

import pelrelin.bikerepair.Commom.BikeRepairApp

import com.crashlytics.android.Crashlytics

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object RepairsDataFactory {

    var _categories: MutableList<Category> = mutableListOf<Category>()
    var _categoriesMap: MutableMap<String, Category> = mutableMapOf()
    var _stepsMap: MutableMap<String, List<Step>> = mutableMapOf()

    /**
     * Fresh collections replace the old ones, so callers still holding the previous list keep the
     * old-language data.
     */
    fun changeLanguage(context: Context) {
        _categories = mutableListOf<Category>()
        _categoriesMap = mutableMapOf()
        _stepsMap = mutableMapOf()
        loadRepairsData(context)
    }

    /**
     * With the flag set, the last category is dropped from a copy, which needs at least one loaded
     * category because removeAt(-1) throws on an empty list. Without the flag, the live internal
     * list is returned, not a copy.
     */
    fun getCategories(excludeNoSection:Boolean = false): List<Category> {
        return if (excludeNoSection) {
            _categories.toMutableList().apply {
                this.removeAt(this.size-1)
            }
        } else {
            _categories
        }
    }

    /**
     * Guides are flattened in category order and then in the sorted key order that createItems
     * produced. Categories with no guides add nothing.
     */
    fun getAllGuides(): List<CategoryItem> {
        val guides = mutableListOf<CategoryItem>()
        this._categories.forEach {
            it.guides?.forEach() { guide ->
                guides.add(guide)
            }
        }

        return guides
    }

    /**
     * Results follow catalogue order, not the order of ids. A repeated id in ids does not
     * duplicate a result, but the same problem id in two categories yields two entries.
     */
    fun getProblemsForIds(ids: List<String>): List<CategoryItem> {
        val problems = mutableListOf<CategoryItem>()
        this._categories.forEach() {
            it.problems?.forEach() { problem ->
                if (ids.indexOf(problem.id) != -1) {
                    problems.add(problem)
                }
            }
        }
        return problems
    }

    /**
     * Within each category guides are searched before problems, and the first match across
     * categories is returned.
     */
    fun getCategoryItemForId(categoryItemId: String): CategoryItem? {
        _categories.forEach() {
            val guide = it.guides?.find { guide ->
                guide.id == categoryItemId
            }
            if (guide != null) {
                return guide
            } else {
                val problem = it.problems?.find { problem ->
                    problem.id == categoryItemId
                }
                if (problem != null) {
                    return problem
                }
            }
        }
        return null
    }

    /**
     * Reads only the map, so it returns null before loading or for an unknown id.
     */
    fun getCategoryForId(categoryId: String): Category? {
        return _categoriesMap.get(categoryId)
    }

    fun loadRepairsData(context: Context) {
        // Acts as a load-once guard: a non-empty list means data is already present.
        if (_categories.size > 0) {
            return
        }
        val text = context.assets.open("datafiles/DataV7.json")
                .bufferedReader().use {
                    it.readText()
                }
        val root =  JSONObject(text)
        // getString and getJSONArray throw JSONException when a required key such as Categories,
        // Id or Name_en is missing, which aborts the rest of the load.
        val rootCat = root.getJSONArray("Categories")
        for (index in 0 until rootCat.length()) {
            val jsonObj = rootCat.getJSONObject(index)
            val categoryId =  jsonObj.getString("Id")
            val categoryIcon = jsonObj.optString("Icon")?:""
            var categoryName = jsonObj.getString("Name_en")
            // A missing localized name becomes an empty string rather than the English one,
            // because optString returns "" for absent keys.
            if (BikeRepairApp.isFrenchLocal()) {
                categoryName = jsonObj.optString("Name_fr")?:""
            } else if (BikeRepairApp.isSpanishLocal()) {
                categoryName = jsonObj.optString("Name_es")?:""
            }

            var problems: List<CategoryItem>? = null
            var probsObj = jsonObj.optJSONObject("Problems")
            if (probsObj != null) {
                problems = createItems(probsObj, true)
            }

            var guides: List<CategoryItem>? = null
            var guidesObj = jsonObj.optJSONObject("Guides")
            if (guidesObj != null) {
                guides = createItems(guidesObj, false)
            }

            // Items get their back-reference to the category only after the Category exists, since
            // the category is built from the item lists.
            val category = Category(categoryId, categoryName, categoryIcon, problems, guides, null)
            category.problems?.forEach() {
                it.category = category
            }
            category.guides?.forEach() {
                it.category = category
            }

            // A repeated category id overwrites the map entry, but both copies stay in the list.
            this._categoriesMap[categoryId] = category
            this._categories.add(category)
        }
    }

    /**
     * The result is never null here; an empty JSON object yields an empty list.
     */
    private fun createItems(jsonObject: JSONObject, isProblem: Boolean): List<CategoryItem>? {

        var items = mutableListOf<CategoryItem>()
        var keys = mutableListOf<String>()
        jsonObject.keys().forEach {
            keys.add(it)
        }

        // Keys are sorted because JSONObject key order is not fixed, which gives a stable display
        // order, e.g. "brakes", "Chain", "tyres" in that order regardless of case.
        keys.sortWith(String.CASE_INSENSITIVE_ORDER)

        keys.forEach {

            var jsonObj = jsonObject.getJSONObject(it)
            val id = jsonObj.getString("Id")
            val icon = jsonObj.optString("Icon")?:""
            val isSection = jsonObj.optBoolean("is_section_header")
            val templateId = jsonObj.optString("part_template_id")
            var name = jsonObj.getString("Name_en")
            val name_en = jsonObj.getString("Name_en")
            if (BikeRepairApp.isFrenchLocal()) {
                name = jsonObj.optString("Name_fr")?:""
            } else if (BikeRepairApp.isSpanishLocal()) {
                name = jsonObj.optString("Name_es")?:""
            }

            var details: List<CategoryItemDetail>? = null
            val detailsJson = jsonObj.optJSONArray("Details")
            if (detailsJson != null) {
                details = createItemDetail(detailsJson, isProblem)
            }
            var relatedTips: MutableList<String>? = null
            val relatedTipsJson = jsonObj.optJSONArray("related_tips")
            if (relatedTipsJson != null) {
                val tipsArr = mutableListOf<String>()
                for (index in 0 until relatedTipsJson.length()) {
                    tipsArr.add(relatedTipsJson.getString(index))
                }
                relatedTips = tipsArr
            }

            var steps: List<Step>? = null
            var stepsJson = jsonObj.optJSONArray("Steps")
            if (stepsJson != null) {
                steps = createSteps(stepsJson)
                // Items that share an id across categories overwrite each other's steps in this
                // map.
                this._stepsMap[id] = steps
            }
            var alternateSteps: List<Step>? = null
            var altStepsJson = jsonObj.optJSONArray("AlternateSteps")
            if (altStepsJson != null) {
                alternateSteps = createSteps(altStepsJson)
                // alternate steps are stored under the item id with an "_ALT" suffix
                this._stepsMap[id + "_ALT"] = alternateSteps
            }
            // isProblem is stored as isTips, so problems are flagged as tips and guides are not.
            val item = CategoryItem(
                    id = id,
                    name = name,
                    name_en = name_en,
                    icon = icon,
                    isSectionHeader = isSection,
                    isTips = isProblem,
                    partTemplateId = templateId,
                    details = details,
                    steps = steps,
                    alternateSteps = alternateSteps,
                    relatedTips
            )
            items.add(item)
        }
        return items
    }

    /**
     * The key is an item id, or an item id plus "_ALT" for alternate steps; an unknown key gives
     * an empty list.
     */
    fun getStepsForCategoryId(categoryId: String): List<Step> {
        return this._stepsMap[categoryId]?: listOf()
    }

    private fun createSteps(jsonArray: JSONArray): List<Step> {
        val steps = mutableListOf<Step>()
        for (index in 0 until jsonArray.length()) {
            val step = jsonArray.getJSONObject(index)
            // imageName is required, so a step without it throws and stops loading.
            val imageName = step.getString("imageName")
            var additionalInfo = step.optString("additionalInfo_en")?:""
            if (BikeRepairApp.isFrenchLocal()) {
                additionalInfo = step.optString("additionalInfo_fr")?:""
            } else if (BikeRepairApp.isSpanishLocal()) {
                additionalInfo = step.optString("additionalInfo_es")?:""
            }
            steps.add(Step(imageName, additionalInfo))
        }
        return steps
    }

    private fun createItemDetail(jsonArray: JSONArray, fromTip: Boolean): List<CategoryItemDetail>? {
        var details = mutableListOf<CategoryItemDetail>()
        for (index in 0 until jsonArray.length()) {
            var detail = jsonArray.getJSONObject(index)
            val cellType = detail.getString("CellType")
            // The null fallback keeps an absent SubjectId or Icon as null instead of an empty
            // string.
            val subjectId = detail.optString("SubjectId", null)
            val iconName = detail.optString("Icon", null)
            val subjects = detail.optJSONArray("Subjects")
            var subjectIds: MutableList<String>? = null
            if (subjects != null) {
                subjectIds = mutableListOf()
                for (i in 0 until subjects.length()) {
                    subjectIds.add(subjects.getString(i))
                }
            }
            var description = detail.optString("Description_en")?:""
            if (BikeRepairApp.isFrenchLocal()) {
                description = detail.optString("Description_fr")?:""
            } else if (BikeRepairApp.isSpanishLocal()) {
                description = detail.optString("Description_es")?:""
            }
            details.add(CategoryItemDetail(description, cellType, iconName, fromTip, subjectId, subjectIds))
        }
        return details
    }

    /**
     * Malformed JSON is logged to Crashlytics and yields null instead of throwing.
     */
    fun parse(json:String): JSONObject? {
        var result : JSONObject? = null
        try {
            result = JSONObject(json)
        } catch(e: JSONException) {
            Crashlytics.logException(e)
        }

        return result
    }

    /**
     * Only guides are scanned, not problems, and repeated image names are kept.
     */
    fun imageNames() : List<String>
    {
        val imageNames = mutableListOf<String>()

        var allItems = getAllGuides()

        allItems.forEach() { item ->
            item.steps?.forEach(){ step ->
                imageNames.add(step.imageName)
            }
            item.alternateSteps?.forEach(){ step ->
                imageNames.add(step.imageName)
            }
        }

        return imageNames
    }
}
