package pelrelin.bikerepair.UI

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.view.View

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Realm.RealmService

/**
 * The server login button: opens the login dialog when no user is logged in, and logs out
 * otherwise.
 */
class RealmLoginClickListener(private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        Utils.vibrate(activity)
        // The logged-in state is read on each tap, so the same button logs in or out.
        if (RealmService.isUserLoggedIn()) {
            // logout switches RealmService back to the local realm.
            RealmService.logout()
            AnalysticsService.logCustomEventName("Server Logout", activity)

            // Same broadcast as after a login, so the bike lists reload from the local realm.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(RealmService.REALM_SOURCE_CHANGED_TAG))

            // The controls are refreshed after the logout and the broadcast, so they show the
            // logged-out state.
            activity.updateUIServerControls()
        } else {
            activity.popLoginDialog(false)
        }
    }
}
