/*
 * A bike part's attribute, made of a sample, a template ID, a value, a name and a sort order,
 * stored in Realm and converted to and from a JSON object. The two conversion methods must use the
 * same key names.
 */
package pelrelin.bikerepair.Realm.Model

import io.realm.RealmObject
import org.json.JSONObject

open class BRBikePartAttribute: RealmObject() {
    var sample: String? = ""
    var templateId: String? = ""
    var value: String? = ""
    var name: String? = ""
    var sortOrder: Int = 0

    fun asJSONObject() : JSONObject {
        // Null strings are written as empty strings, so an exported attribute always has every key
        // and loadFromJSON can read it back.
        val map = mapOf(
            Pair("sample", sample ?: ""),
            Pair("templateId", templateId ?: ""),
            Pair("value",  value ?: ""),
            Pair("name",  name ?: ""),
            Pair("sortOrder",  sortOrder)
        )
        return JSONObject(map)
    }
    fun loadFromJSON(jsonObject: JSONObject) {
        // getString and getInt throw JSONException when a key is missing, so every one of the five
        // keys must be present.
        sample = jsonObject.getString("sample")
        templateId = jsonObject.getString("templateId")
        value = jsonObject.getString("value")
        name = jsonObject.getString("name")
        sortOrder = jsonObject.getInt("sortOrder")
    }
}
