/*
 * Opens the synced Realm for the current sync user, switches RealmService over to it, then reports
 * success or failure to the callback.
 */
package pelrelin.bikerepair.Realm

import com.crashlytics.android.Crashlytics
import io.realm.ErrorCode
import io.realm.ObjectServerError
import io.realm.Realm
import io.realm.SyncConfiguration
import io.realm.SyncUser

class SyncLoginTask(val completionBlock: (ObjectServerError?) -> Unit) {

    fun run() {
        // Open the synced Realm for the current user
        val configuration = SyncConfiguration.Builder(SyncUser.currentUser(), RealmService.syncServerURL).build()

        RealmService._remoteRealm = Realm.getInstance(configuration)
        if (RealmService._remoteRealm != null) {
            // The local realm is dropped only after a synced instance has been obtained.
            RealmService._localRealm = null

            //Signal we are using SYNC Database
            RealmService._isUsingSyncRealm = true
            // Progress listening starts before the callback, so the caller runs with the sync flag
            // and listener already in place.
            RealmService.startListeningForProgress()

            completionBlock(null)
        } else {
            Crashlytics.log(1, "login", "Error REALM Object is null")
            // A null instance is reported to the caller as an UNKNOWN ObjectServerError.
            completionBlock(ObjectServerError(ErrorCode.UNKNOWN, "Unknown error"))
        }
    }

}
