/*
 * Links or unlinks the fragment's bike to a Strava bike. With no stravaId, it lists
 * StravaService.bikes by name in a dialog; picking one stores that bike's id, reloads the fields
 * and updates odometers from the Strava bike list. With an id set, it asks for confirmation and,
 * on Yes, clears the id. Changes to the bike run inside Realm transactions.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ArrayAdapter
import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.StravaService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Realm.RealmService
import java.util.ArrayList

class StravaLinkClickListener(val fragment: MyBikeDetailFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        Utils.vibrate(view!!.context)
        // Null and empty stravaId both count as unlinked.
        if (fragment.bike.stravaId == null ||fragment.bike.stravaId!!.length == 0) {

            //PICK A BIKE
            val names = ArrayList<String>()
            for (bike in StravaService.bikes) {
                names.add(bike.name)
            }
            // names keeps StravaService.bikes order, so the dialog's which index maps straight
            // back to the same bike.
            val adaptor = ArrayAdapter<String>(fragment.activity, android.R.layout.simple_list_item_1, names)
            val builder = AlertDialog.Builder(fragment.activity)
            builder.setTitle(pelrelin.bikerepair.R.string.StravaBikes)
            builder.setAdapter(adaptor, DialogInterface.OnClickListener { _, which ->
                RealmService.executeInTransaction {
                    fragment.bike.stravaId = StravaService.bikes[which].id
                    fragment.loadDataFields()
                }
                // Called outside the transaction block, after the new id is set.
                RealmService.updateBikeOdometerFromStravaBikes(StravaService.bikes)
                AnalysticsService.logSimpleContentViewName("Strava Bike Linked", fragment.context!!)
            })
            builder.create().show()
        }
        else {
            val builder = AlertDialog.Builder(fragment.activity)
            builder.setMessage(fragment.getString(pelrelin.bikerepair.R.string.UnlinkFromStrava))
            builder.setTitle(fragment.bike.name)

            builder.setPositiveButton(pelrelin.bikerepair.R.string.Yes, { _, _ ->
                RealmService.executeInTransaction {
                    fragment.bike.stravaId = null
                    fragment.loadDataFields()
                    AnalysticsService.logSimpleContentViewName("Strava Unlinked biked", fragment.context!!)
                }
            })

            // No just closes the dialog and leaves the link unchanged.
            builder.setNegativeButton(pelrelin.bikerepair.R.string.No, { _, _ ->  })
            builder.create().show()

        }
    }
}
