/*
 * Removes a single managed Realm object within a transaction; related objects are not touched.
 */
package pelrelin.bikerepair.Realm

import io.realm.Realm
import io.realm.RealmObject

class DeleteObjectTransaction(val rlmObject: RealmObject): Realm.Transaction {
    override fun execute(realm: Realm?) {
        rlmObject.deleteFromRealm()
    }
}
