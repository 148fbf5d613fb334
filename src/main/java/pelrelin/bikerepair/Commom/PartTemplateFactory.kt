/*
 * Every public getter runs load() first, so the first read, and the first read after a language
 * switch, rebuilds all template data from the asset. Later reads in the same language return what
 * was built. One parse fills the sorted list, the id map, the item map and the bike template, and
 * the language is recorded only after all of them are set. createTemplate turns one JSON object
 * into a template with its items and distance tasks, and localized picks each visible text by the
 * app's locale.
 */
package pelrelin.bikerepair.Commom

import org.json.JSONObject

/**
 * Part templates read from assets/DATA_files/PartTemplates.json through the application context,
 * on first use and again whenever the language changed, so names follow the current language.
 * "PartTemplates" holds the parts a new bike gets; "BikeTemplate" holds the bike's own distance
 * tasks and is kept out of the part list and map.
 */
object PartTemplateFactory {

    /**
     * The language of the data now held. It is set last in load(), so a parse that throws leaves
     * it unchanged and the next read tries again.
     */
    private var loadedLanguage: String? = null

    /**
     * Sorted by sortOrder.
     */
    var partTemplates: List<BRPartTemplate> = listOf()
        get() { load(); return field }
        private set

    var partTemplatesMap: Map<String?, BRPartTemplate> = mapOf()
        get() { load(); return field }
        private set

    var bikePartTemplate: BRPartTemplate? = null
        get() { load(); return field }
        private set

    private var partItemTemplatesMap: Map<String, BRPartItemTemplate> = mapOf()

    fun getPartItemTemplate(id: String): BRPartItemTemplate? {
        load()
        return partItemTemplatesMap[id]
    }

    @Synchronized
    private fun load() {
        val language = BikeRepairApp.getLangCode()
        if (language == loadedLanguage) {
            return
        }
        val text = BikeRepairApp.getContext()!!.assets.open("DATA_files/PartTemplates.json")
                .bufferedReader().use {
                    it.readText()
                }
        val root = JSONObject(text)
        val jsonTemplates = root.getJSONArray("PartTemplates")
        val templates = mutableListOf<BRPartTemplate>()
        for (index in 0 until jsonTemplates.length()) {
            templates.add(createTemplate(jsonTemplates.getJSONObject(index)))
        }
        // sortBy is stable, so templates with equal sortOrder keep their order in the file.
        templates.sortBy { it.sortOrder }

        val itemsMap = mutableMapOf<String, BRPartItemTemplate>()
        // When two templates share an item id, the first in sorted order keeps it. With A
        // (sortOrder 1) and B (sortOrder 2) both listing item "x", getPartItemTemplate("x") gives
        // A's item.
        templates.forEach { template ->
            template.items.forEach { item ->
                if (!itemsMap.containsKey(item.id)) {
                    itemsMap[item.id] = item
                }
            }
        }

        partTemplates = templates
        // associateBy keeps the last template for a repeated id.
        partTemplatesMap = templates.associateBy { it.id }
        partItemTemplatesMap = itemsMap
        bikePartTemplate = createTemplate(root.getJSONObject("BikeTemplate"))
        loadedLanguage = language
    }

    private fun createTemplate(jsonObj: JSONObject): BRPartTemplate {
        val items = mutableListOf<BRPartItemTemplate>()
        val jsonItems = jsonObj.getJSONArray("items")
        for (index in 0 until jsonItems.length()) {
            val jsonItem = jsonItems.getJSONObject(index)
            items.add(BRPartItemTemplate(
                    id = jsonItem.getString("id"),
                    name = localized(jsonItem, "name"),
                    sample = jsonItem.getString("sample"),
                    sortOrder = jsonItem.getInt("sortOrder")))
        }

        val tasks = mutableListOf<BRDefaultDistanceReminderTask>()
        val jsonTasks = jsonObj.getJSONArray("distanceTasks")
        for (index in 0 until jsonTasks.length()) {
            val jsonTask = jsonTasks.getJSONObject(index)
            tasks.add(BRDefaultDistanceReminderTask(
                    localized(jsonTask, "title"),
                    jsonTask.getInt("distanceKM"),
                    jsonTask.getInt("distanceMI")))
        }

        // sectionId is read with optString, so a template without it still builds; every other key
        // read here is required.
        return BRPartTemplate(
                id = jsonObj.getString("id"),
                iconName = jsonObj.getString("iconName"),
                sectionId = jsonObj.optString("sectionId"),
                name = localized(jsonObj, "name"),
                items = items,
                distanceTasks = tasks,
                sortOrder = jsonObj.getInt("sortOrder"))
    }

    /**
     * French is tried first, then Spanish, and English otherwise. A missing "_fr", "_es" or "_en"
     * key makes getString throw, which stops the whole load.
     */
    private fun localized(jsonObj: JSONObject, key: String): String {
        return if (BikeRepairApp.isFrenchLocal()) {
            jsonObj.getString(key + "_fr")
        } else if (BikeRepairApp.isSpanishLocal()) {
            jsonObj.getString(key + "_es")
        } else {
            jsonObj.getString(key + "_en")
        }
    }
}
