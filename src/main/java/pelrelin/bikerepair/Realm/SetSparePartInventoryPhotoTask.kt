/*
 * Replaces every photo of the given bike with one built from the bytes and resets its sort order
 * to 9999.
 */
package pelrelin.bikerepair.Realm

import pelrelin.bikerepair.Realm.Model.BRBike

class SetSparePartInventoryPhotoTask(val photoData: ByteArray, val bike: BRBike): () -> Unit {

    override fun invoke() {
        bike.photos.deleteAllFromRealm()
        bike.sortOrder = 9999
        bike.photos.add(RealmService.Factory.createBikePhoto(photoData))
    }

}
