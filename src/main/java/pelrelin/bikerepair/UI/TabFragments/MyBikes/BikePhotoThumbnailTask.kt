/*
 * Invoking it decodes the photo's photoData and stores the JPEG thumbnail data from
 * BRBitmapUtil.getThumbnailBitmapData in photoDataThumbnail.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Realm.Model.BRBikePhoto

class BikePhotoThumbnailTask(val photo: BRBikePhoto) {
    operator fun invoke() {
        // A null photoData throws here; nothing is assigned then.
        var thumbnailBitmap = BitmapFactory.decodeByteArray(photo.photoData, 0, photo.photoData!!.size)
        photo.photoDataThumbnail = BRBitmapUtil.getThumbnailBitmapData(thumbnailBitmap, Bitmap.CompressFormat.JPEG)
    }
}
