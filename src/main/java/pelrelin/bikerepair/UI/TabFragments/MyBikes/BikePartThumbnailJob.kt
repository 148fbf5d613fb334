/*
 * Invoking it decodes the part's photoData into a bitmap and stores
 * BRBitmapUtil.getThumbnailBitmapData's result in photoDataThumbnail.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.graphics.BitmapFactory
import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Realm.Model.BRBikePart

class BikePartThumbnailJob(val part: BRBikePart) {
    operator fun invoke() {
        // photoData must be non-null, or the !! throws here.
        var originalBitmap = BitmapFactory.decodeByteArray(part.photoData, 0, part.photoData!!.size)
        part.photoDataThumbnail = BRBitmapUtil.getThumbnailBitmapData(originalBitmap)
    }
}
