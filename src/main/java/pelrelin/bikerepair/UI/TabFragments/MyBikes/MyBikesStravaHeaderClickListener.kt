/*
 * Asks the user to confirm disconnecting from Strava when the header is tapped. Only Yes
 * disconnects, refreshes the header and logs the event; No just closes the dialog.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.app.AlertDialog
import android.view.View

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.StravaService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

internal class MyBikesStravaHeaderClickListener (private val fragment: MyBikesFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        Utils.vibrate(view.context)
        val builder = AlertDialog.Builder(fragment.activity)
        builder.setMessage(fragment.getString(R.string.DisconnectStrava))
        builder.setTitle(fragment.getString(R.string.MyBikes))
        builder.setPositiveButton(R.string.Yes) { _, _ ->
            StravaService.disconnect()
            // Called after disconnect so the header shows the disconnected state.
            fragment.refreshStravaHeader()
            AnalysticsService.logSimpleContentViewName("Strava Disconnected", fragment.context!!)
        }
        builder.setNegativeButton(R.string.No) { _, _ -> }
        builder.create().show()
    }
}
