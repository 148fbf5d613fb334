/*
 * Stores one maintenance entry (title, comment, odometer text, date and attached photos) and
 * converts it to and from JSON. asJSONObject writes the keys title, comment, odometer, date and
 * photos, and loadFromJSON reads those same keys, so the output of one can be fed back into the
 * other. Each photo is converted through its own asJSONObject and loadFromJSON. The date is stored
 * in JSON as epoch milliseconds.
 */
package pelrelin.bikerepair.Realm.Model

import pelrelin.bikerepair.Realm.RealmService
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import org.json.JSONObject
import java.util.Date

open class BRBikeMaintenanceHistory : RealmObject() {
    private var title: String? = null
    private var comment: String? = null
    private var odometer: String? = null
    private var date: Date? = null
    /**
     * loadFromJSON adds photos to this list without clearing it, so loading twice into one object
     * keeps the earlier photos.
     */
    private var photos: RealmList<BRBikePhoto> = RealmList()

    /**
     * A new object starts with empty strings and the current time, so asJSONObject works on it
     * before any setter is called.
     */
    init {
        title = ""
        comment = ""
        odometer = ""
        date = Date()
    }

    fun getTitle(): String? {
        return title
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getComment(): String? {
        return comment
    }

    fun setComment(comment: String?) {
        this.comment = comment
    }

    fun getOdometer(): String? {
        return odometer
    }

    fun setOdometer(odometer: String?) {
        this.odometer = odometer
    }

    fun getDate(): Date? {
        return date
    }

    fun setDate(date: Date?) {
        this.date = date
    }

    fun getPhotos(): RealmList<BRBikePhoto> {
        return photos
    }

    fun setPhotos(photos: RealmList<BRBikePhoto>) {
        this.photos = photos
    }

    fun asJSONObject(): JSONObject {
        val photosJsonArray = mutableListOf<JSONObject>()

        for (photo in photos) {
            photosJsonArray.add(photo.asJSONObject())
        }

        // The setters accept null, so a null text field is written as an empty string rather than
        // being left out of the JSON.
        var titleText = title
        if (titleText == null ) {
            titleText = ""
        }

        var commentText = comment
        if (commentText == null ) {
            commentText = ""
        }

        var odometerText = odometer
        if (odometerText == null ) {
            odometerText = ""
        }

        // date must be non-null here or the !! throws; a date 1000 ms after the epoch is written
        // as "date": 1000.
        val maintenanceHistoryDict = mapOf(
            "title" to titleText,
            "comment" to commentText,
            "odometer" to odometerText,
            "date" to date!!.time,
            "photos" to photosJsonArray,
        )

        return JSONObject(maintenanceHistoryDict)
    }

    /**
     * Every key is read with a throwing getter, so a missing key raises a JSONException, and
     * fields read before that key stay overwritten.
     */
    fun loadFromJSON(jsonObject: JSONObject, localRealm: Realm? = null, isManaged: Boolean = true) {
        title = jsonObject.getString("title")
        comment = jsonObject.getString("comment")
        odometer = jsonObject.getString("odometer")
        date = Date(jsonObject.getLong("date"))
        val photosJsonArray = jsonObject.getJSONArray("photos")
        for (i in 0 until photosJsonArray.length()) {
            val photoJson = photosJsonArray.getJSONObject(i)
            // With isManaged, each photo is obtained from RealmService.Factory.createBikePhoto
            // using localRealm; otherwise a plain unmanaged BRBikePhoto is built.
            val bikePhoto = if (isManaged)
                RealmService.Factory.createBikePhoto(localRealm)
            else
                BRBikePhoto()
            bikePhoto.loadFromJSON(photoJson)
            photos.add(bikePhoto)
        }
    }
}
