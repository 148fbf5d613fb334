/*
 * Replaces the photos of the inventory bike with a category icon picked by the current bike type,
 * stored as JPEG bytes.
 */
package pelrelin.bikerepair.Realm

import android.content.Context
import android.graphics.Bitmap
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Realm.Model.BRBike
import io.realm.Realm
import io.realm.kotlin.where
import java.io.ByteArrayOutputStream

internal suspend fun updateSparePartIcon(context: Context) {
    // The !! throws if no Realm is available on this thread.
    val realmForLocalThread = RealmService.getRealmForLocalThread()!!
    val inventoryBikes = realmForLocalThread.where<BRBike>().equalTo("isInventory", true).findAll()
    // Nothing changes when there are zero inventory bikes or more than one.
    if (inventoryBikes.size == 1) {
        val inventoryBike = inventoryBikes[0]
        val fileName = "spare_parts_" + BRSettings.shared.shortBikeType() + ".jpg"
        val bmp = Utils.getBitmapForCategoryIcon(fileName, context)
        // A missing icon bitmap leaves the existing photos untouched.
        if (bmp != null) {
            val stream = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            val bs = stream.toByteArray()

            realmForLocalThread.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // The old photos are deleted before the new one is added, so the bike is left
                    // with this single icon.
                    inventoryBike!!.photos.deleteAllFromRealm()
                    inventoryBike.photos.add(RealmService.Factory.createBikePhoto(bs, realmForLocalThread))
                }
            })
        }
    }
}
