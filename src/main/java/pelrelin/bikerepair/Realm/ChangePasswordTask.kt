/*
 * Changes a sync user's password and reports the outcome to a callback run in the UI coroutine
 * context.
 */
package pelrelin.bikerepair.Realm

import io.realm.ObjectServerError
import io.realm.SyncUser
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class ChangePasswordTask(val user: SyncUser, val newPassword: String, val completionBlock: (ObjectServerError?) -> Unit) {

    fun run() {

        //First change password
        try {
            // Only an ObjectServerError thrown here is caught and passed on; the callback gets
            // null on success.
            user.changePassword(newPassword)
            launch(UI) {
                completionBlock(null)
            }
        } catch (error: ObjectServerError) {
            launch(UI) {
                completionBlock(error)
            }

        }
    }

}
