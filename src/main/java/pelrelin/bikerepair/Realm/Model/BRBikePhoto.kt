/*
 * A bike photo kept as raw image bytes, with a flag marking the main photo. For JSON the bytes are
 * decoded to a Bitmap and turned into a string through BRBitmapUtil. Loading reverses this and
 * stores the image as JPEG bytes. Neither direction reads or writes photoDataThumbnail.
 */
package pelrelin.bikerepair.Realm.Model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import pelrelin.bikerepair.Commom.BRBitmapUtil
import io.realm.RealmObject
import java.io.ByteArrayOutputStream
import org.json.JSONObject

open class BRBikePhoto : RealmObject() {
    var isMainPhoto: Boolean = false
    var photoData: ByteArray? = null
    var photoDataThumbnail: ByteArray? = null

    fun asJSONObject() : JSONObject {
        val map = mutableMapOf(Pair<String, Any>("isMainPhoto", isMainPhoto))
        // When photoData is null the "photoData" key is left out, and loadFromJSON then sees an
        // empty string.
        photoData?.let {
            val b = BitmapFactory.decodeByteArray(it, 0, it.size)
            map["photoData"] = BRBitmapUtil.encodeBitmapToString(b)
        }
        return JSONObject(map)
    }

    fun loadFromJSON(jsonObject: JSONObject) {
        isMainPhoto = jsonObject.getBoolean("isMainPhoto")
        // optString returns an empty string for a missing key, so a photo exported without data
        // leaves photoData unchanged.
        val base64Str = jsonObject.optString("photoData")
        base64Str.let {
            if (it.isNotEmpty()) {
                BRBitmapUtil.decodeBitmapFromString(it)?.let { bitmap ->
                    val stream = ByteArrayOutputStream()
                    // The image is re-compressed at quality 100, so the stored bytes can differ
                    // from the bytes that were exported.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    photoData = stream.toByteArray()
                }
            }
        }
    }
}
