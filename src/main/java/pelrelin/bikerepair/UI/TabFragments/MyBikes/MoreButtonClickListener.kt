/*
 * Handles the bike detail screen's more button. It vibrates, then shows a popup menu whose Help
 * item displays the fragment's help text and whose download item calls the fragment's
 * downloadBike. Each of those logs an analytics content view before acting.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.support.v7.widget.PopupMenu
import android.view.ContextThemeWrapper
import android.view.View
import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import com.pelrelin.bikerepair.UI.BRFragmentManager

class MoreButtonClickListener(val fragment: MyBikeDetailFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        Utils.vibrate(fragment.context!!)
        //menu
        val wrapper = ContextThemeWrapper(view!!.context, R.style.AppTheme)
        val popup = PopupMenu(wrapper, view)
        popup.menuInflater.inflate(pelrelin.bikerepair.R.menu.menu_bike_detail_more, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            Utils.vibrate(fragment.context!!)
            when (item!!.itemId) {
                pelrelin.bikerepair.R.id.menuHelp -> {
                    AnalysticsService.logSimpleContentViewName("Bike Detail Help", fragment.context!!)
                    BRFragmentManager.displayHelp(fragment.helpText())
                }
                pelrelin.bikerepair.R.id.downloadBike -> {
                    AnalysticsService.logSimpleContentViewName("Bike Detail Download", fragment.context!!)
                    fragment.downloadBike()
                }
                else -> {}
            }
            // Returning true marks every item click as handled, including items that match no
            // branch.
            true
        }
        popup.show()
    }
}
