/*
 * Rebuilds a bike in the local Realm from JSON inside a Realm transaction and stores it in a
 * shared reference for the caller.
 */
package pelrelin.bikerepair.Realm

import pelrelin.bikerepair.Realm.Model.BRBike
import io.realm.Realm
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class MigrateLocalToSyncBikeTransaction(private val newBike: Ref.ObjectRef<BRBike>,
                                                 private val localRealm: Realm,
                                                 private val json: JSONObject) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // The new bike is created through localRealm rather than the transaction's own realm. It
        // is stored in the Ref so the caller can read it once the transaction ends.
        newBike.element = RealmService.Factory.createBike(false, localRealm)
        newBike.element!!.loadFromJSON(json, true, localRealm)
    }
}
