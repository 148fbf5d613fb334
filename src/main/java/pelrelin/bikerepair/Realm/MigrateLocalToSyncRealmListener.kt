/*
 * Waits for sync progress to report completion, then copies the parts held as JSON into the
 * inventory bike of this thread's Realm. The migration sync session is cleared on each non-null
 * progress event.
 */
package pelrelin.bikerepair.Realm

import io.realm.Progress
import io.realm.ProgressListener
import io.realm.Realm
import org.json.JSONArray

public class MigrateLocalToSyncRealmListener (private val partsJson: JSONArray) : ProgressListener {
    override fun onChange(progress: Progress?) {
        if (progress != null) {
            // Parts are only copied once the transfer is complete, also when there was nothing to transfer.
            if (progress.isTransferComplete) {
                // Without an inventory bike, or if this Realm is null, no parts are copied, but
                // the session is still cleared.
                val realmForLocalThread = RealmService.getRealmForLocalThread()
                val inventoryBike = RealmService.getInventoryBike(realmForLocalThread)
                if (inventoryBike != null) {
                    for (i in 0 until partsJson.length()) {
                        val jsonObject = partsJson.getJSONObject(i)

                        // Each part gets its own transaction, so a JSON error partway through
                        // keeps the parts already added.
                        realmForLocalThread?.executeTransaction(object: Realm.Transaction {
                            override fun execute(realm: Realm) {
                                val part = RealmService.Factory.createPart(realmForLocalThread)
                                part.loadFromJSON(jsonObject, realmForLocalThread)
                                inventoryBike.parts.add(part)
                            }
                        })
                    }
                }
            }

            // This runs on every non-null event, complete or not, so the reference is dropped
            // after the first callback.
            RealmService._migrationRealmSyncSession = null
        }
    }
}
