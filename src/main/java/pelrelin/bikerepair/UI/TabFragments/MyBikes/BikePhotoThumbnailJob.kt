/*
 * Invoking it decodes the photo's photoData and stores BRBitmapUtil.getThumbnailBitmapData's
 * result, requested in JPEG format, in photoDataThumbnail.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Realm.Model.BRBikePhoto

class BikePhotoThumbnailJob(val photo: BRBikePhoto) {
    operator fun invoke() {
        // A null photoData throws here, before any thumbnail is written.
        var originalBitmap = BitmapFactory.decodeByteArray(photo.photoData, 0, photo.photoData!!.size)
        photo.photoDataThumbnail = BRBitmapUtil.getThumbnailBitmapData(originalBitmap, Bitmap.CompressFormat.JPEG)
    }
}
