package pelrelin.bikerepair.UI

import android.support.v7.widget.PopupMenu
import android.view.ContextThemeWrapper
import android.view.View

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

import com.pelrelin.bikerepair.UI.BRFragmentManager

/**
 * The settings header's more button: a popup whose help item shows the settings help text.
 */
class OnMoreClickListener(private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        Utils.vibrate(activity)
        // The wrapper gives the popup the app theme, whatever theme the clicked view's context
        // has.
        val wrapper = ContextThemeWrapper(view.context, R.style.AppTheme)
        val popup = PopupMenu(wrapper, view)
        popup.menuInflater.inflate(R.menu.menu_help, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            Utils.vibrate(activity)
            if (item.itemId == R.id.menuHelp) {
                AnalysticsService.logSettingContentView("Help", activity)
                // Passed as the starting activity: the one BRFragmentManager recorded is the tab
                // host underneath.
                BRFragmentManager.displayHelp(activity.helpText(), activity)
            }
            // Every item counts as handled, including any item that is not acted on above.
            true
        }
        popup.show()
    }
}
