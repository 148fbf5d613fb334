/*
 * Passes a login error to the callback first, then logs it to Crashlytics.
 */
package pelrelin.bikerepair.Realm

import com.crashlytics.android.Crashlytics
import io.realm.ObjectServerError

class SyncLoginErrorTask(val completionBlock: (ObjectServerError?) -> Unit, val error: ObjectServerError) {

    fun run() {
        completionBlock(error)
        Crashlytics.logException(error)
    }

}
