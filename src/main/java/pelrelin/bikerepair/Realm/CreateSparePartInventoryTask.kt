/*
 * Creates the spare-parts inventory bike when invoked as a block, and attaches a default photo
 * loaded from a bitmap named after the short bike type.
 */
package pelrelin.bikerepair.Realm

import android.content.Context
import android.graphics.Bitmap
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Utils
import java.io.ByteArrayOutputStream

class CreateSparePartInventoryTask(val context: Context): () -> Unit {
    override fun invoke() {
        val aBike = RealmService.Factory.createBike(false)
        aBike.name = "Spare Parts"
        aBike.sortOrder = 9999
        aBike.isInventory = true //This is the inventory area
        val aDefaultBitemap = Utils.getBitmapForCategoryIcon("spare_parts_" + BRSettings.shared.shortBikeType() + ".jpg", context)
        // If no bitmap is returned, the bike is left without any photo.
        if (aDefaultBitemap != null) {
            val aPhotoBuffer = ByteArrayOutputStream()
            // Encoded as JPEG at quality 100, the top of the 0–100 scale, then stored as raw bytes
            // in a new bike photo.
            aDefaultBitemap.compress(Bitmap.CompressFormat.JPEG, 100, aPhotoBuffer)
            val aPhotoData = aPhotoBuffer.toByteArray()
            aBike.photos.add(RealmService.Factory.createBikePhoto(aPhotoData))
        }
    }
}
