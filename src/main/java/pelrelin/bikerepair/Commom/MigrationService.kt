/*
 * Moves bike data from an older app format into Realm, and imports user-chosen JSON files into
 * Realm. Building a MigrationService at once reads the old data file, a JSON object with a "Bikes"
 * array, from the app's DATA directory. migratePreviousVersion then walks bikes, parts, attributes
 * and maintenance entries, and attaches photos that are stored inline or as per-id JPEG files.
 * importFile reads a URI on a background thread and expects a top-level array in the current
 * format. On any failure it parses the text again as an object, and if that looks old it migrates
 * it through a new MigrationService; the completion block is then posted to UI.
 */
package pelrelin.bikerepair.Commom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.RealmService

import com.crashlytics.android.Crashlytics

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset
import java.text.DateFormat
import java.util.Date

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext
import kotlinx.coroutines.experimental.android.UI

import org.json.JSONArray
import org.json.JSONObject

/**
 * Class used to access the old version files to migrate their data
 */
class MigrationService {

    /**
     * Runs at construction, so the file is read on whichever thread builds the service;
     * migratePreviousVersion may later replace it with a passed object.
     */
    private var _bikeJSONObject : JSONObject? = getPreviousVersionJSONObject()
    var previousVersionFileExistWithData = false
    init {
        // This init runs after the property above, so the object is already loaded here; the flag
        // is true only when the file parsed and its "Bikes" array holds at least one entry.
        previousVersionFileExistWithData = if (_bikeJSONObject != null) {
            _bikeJSONObject!!.optJSONArray("Bikes").length() > 0
        } else {
            false
        }
    }

    /**
     * Checks if the json file is from a previous version
     * @param json the json to be verified
     * @return true, if it is from a previous version, or false otherwise
     */
    fun isFromPreviousVersion(json:JSONObject) : Boolean{
        try {
            val bikeJSONArray: JSONArray = json.optJSONArray("Bikes")
            if (bikeJSONArray.length() > 0) {
                val bikeJSONObject = bikeJSONArray.getJSONObject(0)
                // Only the first bike is checked, and a "field1" key on it marks the whole object
                // as old, since migratePreviousVersion reads the old description from that key.
                return bikeJSONObject.has("field1")
            } else {
                return false
            }

        } catch (e:Exception) {
            // Any failure while checking, such as an absent "Bikes" array, is logged and reported
            // as false.
            Crashlytics.logException(e)
            return false
        }
    }

    /**
     * This is the fixed location of the old single data file, inside the folder that BRFileFactory
     * resolves for "DATA".
     */
    private fun previousVersionDataFile() : File {
        return File(BRFileFactory.getDirectoryPath("DATA") + "/BikeRepairData.json")
    }

    /**
     * Bike photos and maintenance photos share one folder, and each file is named by its JSON
     * object's "id" plus ".jpg".
     */
    private fun getBikeImagesFile(id:String) :  File {
        return File(BRFileFactory.getDirectoryPath("DATA/BIKE_IMAGES") + "/$id.jpg")
    }

    /**
     * Returns null both when the file is absent and when reading or parsing fails, so callers
     * cannot tell the two cases apart.
     */
    private fun getPreviousVersionJSONObject() : JSONObject? {

        val previousVersionFile = this.previousVersionDataFile()
        if (!previousVersionFile.exists()) {
            return null
        }

        try {
            val oldDataFileStream = FileInputStream(previousVersionFile.path)
            // available() is taken as the file size and one read fills the buffer; the bytes are
            // then decoded with the platform default charset.
            val size = oldDataFileStream.available()
            val buffer = ByteArray(size)
            oldDataFileStream.read(buffer)
            oldDataFileStream.close()

            val json = String(buffer, Charset.defaultCharset())
            return JSONObject(json)
        } catch (e : Exception) {
            Crashlytics.logException(e)
        }

        return null

    }

    /**
     * Migrates all bikes and their data from prior versions to the actual Realm structure, so they are still available for the users
     * @param jsonObjectToMigrate optional parameter, which can be used to migrate specific json file (it will not use the retrieved json from app files), the param must be in the old JSON structure
     */
    fun migratePreviousVersion(jsonObjectToMigrate : JSONObject? = null) {

        // A passed object replaces the one loaded from disk, for this call and for any later call.
        if (jsonObjectToMigrate != null)
            this._bikeJSONObject = jsonObjectToMigrate

        if (this._bikeJSONObject == null)
            return

        // The Realm belongs to the calling thread; if it is null, every executeTransaction call
        // below is skipped and nothing is written.
        val realm = RealmService.getRealmForLocalThread()

        val bikeJSONArray : JSONArray = this._bikeJSONObject!!.optJSONArray("Bikes")

        // Each bike gets its own transaction, so an exception on a later bike leaves the earlier
        // bikes committed and then propagates out of this method.
        for (i in 0..bikeJSONArray.length() - 1) {

            val bikeJSONObject: JSONObject = bikeJSONArray.getJSONObject(i)
            val bikeName = bikeJSONObject.optString("name", "")
            val description = bikeJSONObject.optString("field1")
            val bikeType = bikeJSONObject.optString("field2")
            val odometer = bikeJSONObject.optString("field3")

            realm?.executeTransaction { realm ->
                val bike = RealmService.Factory.createBike(false, realm)
                bike.name = bikeName
                // The three old free-text fields are joined into one description, each non-empty
                // one followed by a newline; for example, description "Road", an empty type and
                // odometer "1200" give "Road\n1200\n".
                bike.bikeDescription = ""
                if (!description.isNullOrEmpty())
                    bike.bikeDescription = bike.bikeDescription + description + '\n'
                if (!bikeType.isNullOrEmpty())
                    bike.bikeDescription = bike.bikeDescription + bikeType + '\n'
                if (!odometer.isNullOrEmpty())
                    bike.bikeDescription = bike.bikeDescription + odometer + '\n'

                // A bike can get two photos: one decoded from the inline "photo" string and
                // another from the image file named by its id.
                val bikePhoto = bikeJSONObject.optString("photo")
                if (!bikePhoto.isNullOrBlank()) {
                    //Old format: photo stored inside the JSON as a string
                    val photoBitmap = BRBitmapUtil.decodeBitmapFromString(bikePhoto)
                    if (photoBitmap != null) {
                        val stream = ByteArrayOutputStream()
                        // The decoded bitmap is stored as a quality-100 JPEG, and the thumbnail is
                        // built separately from the same bitmap.
                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        val byteArray = stream.toByteArray()
                        val thumbnailData = BRBitmapUtil.getThumbnailBitmapData(photoBitmap)
                        val photo = RealmService.Factory.createBikePhoto(byteArray, realm)
                        photo.photoDataThumbnail = thumbnailData
                        bike.photos.add(photo)
                    }
                }

                //Try to get file in app files
                val bikeImageFile = this.getBikeImagesFile(bikeJSONObject.getString("id"))
                // Unlike inline photos, photos from files pass through resizeBitmapForStorage
                // before they are encoded.
                if (bikeImageFile.exists()) {
                    val photoBitmap = this.convertFileToBitmap(bikeImageFile)
                    if (photoBitmap != null) {
                        val resizedPhoto = BRBitmapUtil.resizeBitmapForStorage(photoBitmap)
                        val stream = ByteArrayOutputStream()
                        resizedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        val byteArray = stream.toByteArray()
                        val thumbnailData = BRBitmapUtil.getThumbnailBitmapData(resizedPhoto)
                        val photo = RealmService.Factory.createBikePhoto(byteArray, realm)
                        photo.photoDataThumbnail = thumbnailData
                        bike.photos.add(photo)
                    }
                }

                val partsJSONArray = bikeJSONObject.optJSONArray("parts")
                for (j in 0..partsJSONArray.length() - 1) {
                    val partJSONObject = partsJSONArray.getJSONObject(j)
                    val partName = partJSONObject.optString("name", "")
                    val partTemplateId = partJSONObject.optString("partTemplateId", "")
                    // Defaults keep absent keys from failing: empty strings, sort order 0 and not
                    // archived; the old "archived" flag becomes retired.
                    val sortOrder = partJSONObject.optInt("sortOrder", 0)
                    val isRetired = partJSONObject.optBoolean("archived", false)

                    // In the old structure, "items" hold a part's attributes and "histories" hold
                    // its maintenance entries.
                    val attributesJSONArray = partJSONObject.optJSONArray("items")
                    val maintenanceHistoryJsonArray = partJSONObject.optJSONArray("histories")

                    val part = RealmService.Factory.createPart(realm)
                    part.name = partName
                    part.partTemplateId = partTemplateId
                    part.sortOrder = sortOrder.toLong()
                    part.retired = isRetired

                    for (x in 0..attributesJSONArray.length() - 1) {

                        val attributeJSONObject = attributesJSONArray.getJSONObject(x)
                        val attributeName = attributeJSONObject.optString("name", "")
                        val attributeValue = attributeJSONObject.optString("description", "")
                        val attributeSortOrder = attributeJSONObject.optInt("sortOrder", 0)
                        val attributeTemplateId = attributeJSONObject.optString("partItemTemplateId", "")

                        //Create Attribute
                        val partItem = RealmService.Factory.createPartAttribute(realm)
                        partItem.name = attributeName
                        partItem.value = attributeValue
                        partItem.sortOrder = attributeSortOrder
                        partItem.templateId = attributeTemplateId
                        // The sample text comes from the part item template with this id, or is
                        // empty when none matches; templateId is non-null here because optString
                        // with a fallback returns a string.
                        partItem.sample = PartTemplateFactory.getPartItemTemplate(partItem.templateId!!)?.sample ?: ""

                        part.attributes.add(partItem)

                    }

                    for (x in 0..maintenanceHistoryJsonArray.length() - 1) {
                        val maintenanceHistoryJSONObject = maintenanceHistoryJsonArray.getJSONObject(x)
                        val maintenanceTitle = maintenanceHistoryJSONObject.optString("title", "")
                        val maintenanceComment = maintenanceHistoryJSONObject.optString("comment", "")
                        // The odometer is read as an int, 0 when absent, and stored as its decimal
                        // text, so 1200 becomes "1200".
                        val maintenanceOdometer = maintenanceHistoryJSONObject.optInt("odometer", 0).toString()
                        val maintenanceDateRaw = maintenanceHistoryJSONObject.optString("date")
                        // The date string is parsed with the default locale's date format; an entry
                        // without one gets today.
                        val maintenanceDate = if (maintenanceDateRaw.isEmpty()) Date() else DateFormat.getDateInstance().parse(maintenanceDateRaw)

                        val maintenanceHistory = RealmService.Factory.createMaintenanceHistory(realm)
                        maintenanceHistory.setTitle(maintenanceTitle)
                        maintenanceHistory.setComment(maintenanceComment)
                        maintenanceHistory.setOdometer(maintenanceOdometer)
                        maintenanceHistory.setDate(maintenanceDate)

                        // Maintenance photos are looked up in the bike photo folder by the history
                        // entry's own id.
                        val maintenanceImageFile = this.getBikeImagesFile(maintenanceHistoryJSONObject.getString("id"))
                        if (maintenanceImageFile.exists()) {
                            val photoBitmap = this.convertFileToBitmap(maintenanceImageFile)
                            if (photoBitmap != null) {
                                val resizedPhoto = BRBitmapUtil.resizeBitmapForStorage(photoBitmap)
                                val stream = ByteArrayOutputStream()
                                resizedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                                val byteArray = stream.toByteArray()
                                val thumbnailData = BRBitmapUtil.getThumbnailBitmapData(resizedPhoto)
                                val photo = RealmService.Factory.createBikePhoto(byteArray, realm)
                                photo.photoDataThumbnail = thumbnailData
                                maintenanceHistory.getPhotos().add(photo)
                            }
                        }

                        part.maintenanceHistories.add(maintenanceHistory)
                    }

                    // Each part is attached only after its attributes and histories are built, all
                    // within the enclosing bike's transaction.
                    bike.parts.add(part)
                }
            }
        }

    }

    /**
     * Returns null when the file cannot be opened; BitmapFactory also yields null for data it
     * cannot decode.
     */
    fun convertFileToBitmap(file:File) : Bitmap? {
        try {
            return BitmapFactory.decodeStream(FileInputStream(file.path))
        } catch (e : Exception) {
            Crashlytics.logException(e)
            return null
        }
    }

    /**
     * Imports a json from a file and add it to the Realm structure
     * @param selectedFileURI URI of the file to be imported
     * @param context the application context
     * @param completionBlock closure to be run when the import process has finished
     */
    fun importFile(selectedFileURI: Uri, context: Context, completionBlock: (Exception?) -> Unit) { //If no error returns null on optional exception parameter

        // Each call creates a new single-thread context, so the Realm obtained below belongs to
        // that worker thread; every completion call is posted back to UI.
        launch(newFixedThreadPoolContext(1, "importFile")) {

            var receivedException: Exception? = null
            val realm = RealmService.getRealmForLocalThread()
            var jsonString: String = ""
            try {
                var inputStream = context.contentResolver.openInputStream(selectedFileURI)
                // The whole text is kept in jsonString so the fallback path can parse it again as
                // an object.
                jsonString = inputStream.bufferedReader().use { it.readText() }
                // The current format is a top-level array of bike objects; a file whose top level
                // is an object fails here and goes to the catch.
                val jsonArray = JSONArray(jsonString)

                for (index in 0..(jsonArray.length() - 1)) {
                    val bikeJSONObject = jsonArray.getJSONObject(index)

                    // getBoolean throws when "isInventory" is absent, which also sends the file to
                    // the fallback path.
                    if (bikeJSONObject.getBoolean("isInventory")) { //Inventory bike
                        val inventoryBikeWrapper: BRBike? = RealmService.getInventoryBike(realm)

                        // When an inventory bike already exists, only the imported parts are
                        // merged into it, and an empty parts array writes nothing.
                        if (inventoryBikeWrapper != null) { //Add parts to existing inventory
                            val jsonPartsArray = bikeJSONObject.getJSONArray("parts")

                            if (jsonPartsArray.length() > 0)
                                realm!!.executeTransaction {
                                    inventoryBikeWrapper.addPartsFromJSONArray(jsonPartsArray, realm)
                                }
                        } else { //Create new inventory
                            realm!!.executeTransaction {
                                val bikeWrapper = RealmService.Factory.createBike(false, realm)
                                bikeWrapper.loadFromJSON(bikeJSONObject, skipPart = false, localRealm = realm)
                            }
                        }
                    } else { //Force create a new bike
                        // Non-inventory entries are always added as new bikes, whatever is already
                        // stored.
                        realm!!.executeTransaction {
                            val bikeWrapper = RealmService.Factory.createBike(false, realm)
                            bikeWrapper.loadFromJSON(bikeJSONObject, skipPart = false, localRealm = realm)
                        }
                    }
                }

                launch(UI) { completionBlock(null) }

            } catch (e: Exception) {

                Crashlytics.logException(e)
                // Transactions already committed for earlier entries stay in the Realm while the
                // fallback parses the same text.
                receivedException = e

                //Try to migrate from the previous version format
                try {
                    val json = JSONObject(jsonString)
                    // The new service also reads the old on-disk file in its constructor, but the
                    // passed json replaces that before migration.
                    val migrationService = MigrationService()
                    if (migrationService.isFromPreviousVersion(json)) {
                        migrationService.migratePreviousVersion(json)
                        launch(UI) { completionBlock(null) }
                    } else {
                        // When the text is valid JSON but not in the old structure, the original
                        // array-import error is reported.
                        launch(UI) { completionBlock(receivedException) }
                    }
                } catch (ex : Exception) {
                    // Errors from parsing the object or from migrating are both logged and passed
                    // to the block inside the UI coroutine.
                    launch(UI) {
                        completionBlock(ex)
                        Crashlytics.logException(ex)
                    }
                }

            }

        }

    }

}
