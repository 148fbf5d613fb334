/*
 * Lowers the bike's sortOrder by one inside a Realm transaction, then reloads the fragment's
 * displayed fields.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.view.View
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Realm.RealmService

class SortDecrementClickListener(val fragment: MyBikeDetailFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // At 0 the click is ignored entirely, with no vibration, so this listener never takes
        // sortOrder below zero.
        if (fragment.bike.sortOrder > 0) {
            RealmService.executeInTransaction {
                fragment.bike.sortOrder -= 1
                Utils.vibrate(view!!.context)
            }
            fragment.loadDataFields()
        }
    }
}
