/*
 * Creates one part from JSON in the local Realm inside a transaction and attaches it to a
 * previously created bike.
 */
package pelrelin.bikerepair.Realm

import pelrelin.bikerepair.Realm.Model.BRBike
import io.realm.Realm
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class MigrateLocalToSyncPartTransaction(private val localRealm: Realm,
                                                 private val jsonData: JSONObject,
                                                 private val newBike: Ref.ObjectRef<BRBike>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val part = RealmService.Factory.createPart(localRealm)
        part.loadFromJSON(jsonData, localRealm)

        // newBike.element must already be set, for example by MigrateLocalToSyncBikeTransaction,
        // or this line throws a NullPointerException.
        newBike.element!!.parts.add(part)
    }
}
