/*
 * Raises the bike's sortOrder by one inside a Realm transaction on each click, then reloads the
 * fragment's fields; unlike decrementing, there is no upper bound.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.view.View
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Realm.RealmService

class SortIncrementClickListener(val fragment: MyBikeDetailFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        Utils.vibrate(view!!.context)
        RealmService.executeInTransaction {
            fragment.bike.sortOrder += 1
        }
        fragment.loadDataFields()
    }
}
