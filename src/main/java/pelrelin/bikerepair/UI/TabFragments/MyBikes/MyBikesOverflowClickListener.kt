/*
 * Shows the My Bikes overflow popup when its view is clicked and routes the chosen item back to
 * the owning MyBikesFragment. The click and each menu selection vibrate first; download, help and
 * share log an analytics view before acting, while import only opens a file picker.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.content.Intent
import android.support.v7.widget.PopupMenu
import android.view.ContextThemeWrapper
import android.view.View

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

import com.pelrelin.bikerepair.UI.BRFragmentManager

internal class MyBikesOverflowClickListener (private val fragment: MyBikesFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        Utils.vibrate(fragment.context!!)
        // The wrapper themes the popup with AppTheme on top of the clicked view's context.
        val wrapper = ContextThemeWrapper(view.context, R.style.AppTheme)
        val popup = PopupMenu(wrapper, view)
        popup.menuInflater.inflate(R.menu.menu_bike_list, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            Utils.vibrate(fragment.context!!)
            when (item!!.itemId) {
                R.id.menuImport -> {
                    val intent = Intent()
                    // The wildcard type lets the picker offer any file, and the result returns to
                    // the fragment under IMPORT_FILE_RESULT.
                    intent.type = "*/*"
                    intent.action = Intent.ACTION_GET_CONTENT
                    fragment.startActivityForResult(intent, fragment.IMPORT_FILE_RESULT)
                }
                R.id.menuDownload -> {
                    AnalysticsService.logSimpleContentViewName("Bikes Download", fragment.context!!)
                    fragment.downloadBikes()
                }
                R.id.menuHelp -> {
                    AnalysticsService.logSimpleContentViewName("Bikes Help", fragment.context!!)
                    BRFragmentManager.displayHelp(fragment.helpText())
                }
                R.id.shareMenuItem -> {
                    AnalysticsService.logSimpleContentViewName("Bikes Share", fragment.context!!)
                    Utils.shareFeature(fragment.getString(R.string.shareMyBikes), fragment.context!!)
                }
            }
            // True marks every click as handled, including ids the when does not match.
            true
        }
        popup.show()
    }
}
