/*
 * Shows a prompt offering to connect the local bikes to the server, and opens SettingsActivity
 * when the user accepts. As a no-argument function type, it can be passed wherever such a callback
 * is expected.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.content.Intent
import android.os.Build
import android.support.v7.app.AlertDialog

import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.SettingsActivity

/** Ask the user for sync the local bikes with the server */
internal class ServerSyncPrompt (private val fragment: MyBikesFragment) : (()->Unit) {
    override fun invoke() {
        // Since && binds tighter than ||, the prompt shows if it was never seen, or if
        // registration must be asked and no user is logged in.
        if (!BRSettings.shared.hasSeenMessageForNewServerSync || BRSettings.shared.mustAskForServerRegistration() && !RealmService.isUserLoggedIn()) {
            // Set before the dialog shows, so dismissing it still counts as seen.
            BRSettings.shared.hasSeenMessageForNewServerSync = true
            val builder = AlertDialog.Builder(fragment.context!!)
            builder.setTitle(pelrelin.bikerepair.R.string.MyBikes)
            builder.setMessage(pelrelin.bikerepair.R.string.messageNewServerSyncFeature)
            // Request code -1 asks for no result back, so this acts like a plain launch.
            builder.setPositiveButton(pelrelin.bikerepair.R.string.Yes) { _, _ ->
                val intent = Intent(fragment.activity!!, SettingsActivity::class.java).apply {
                }
                // start the activity connect to server
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) fragment.activity!!.startActivityForResult(intent, -1, null)
                else fragment.activity!!.startActivityForResult(intent, -1) // Prior to API 16
            }
            builder.setNegativeButton(pelrelin.bikerepair.R.string.maybeLater) { _, _ -> }
            builder.create().show()
        }
    }
}
