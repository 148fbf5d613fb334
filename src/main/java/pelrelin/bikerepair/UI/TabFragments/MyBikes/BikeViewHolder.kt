package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.app.AlertDialog
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager

/**
 * One bike cell of the My Bikes grid. A tap opens the bike and a long press offers to delete it;
 * both read the bike the adapter keeps in bikeImage.tag.
 */
class BikeViewHolder(val view: View) : RecyclerView.ViewHolder(view), PopupMenu.OnMenuItemClickListener {

    val bikeListMainLayout: View = view.findViewById(R.id.bikeListMainLayout)
    val bikeImage: ImageView = view.findViewById(R.id.bikeImage)
    val lblTitle: TextView = view.findViewById(R.id.lblTitle)
    val shadowImage: View = view.findViewById(R.id.shadowImage)
    val bikeBadge: TextView = view.findViewById(R.id.bikeBadge)

    /**
     * Runs on every bind, before the adapter sets the tag. The adapter removes the long press
     * again for the spare parts inventory, which cannot be deleted.
     */
    fun init() {
        bikeImage.setOnClickListener {
            Utils.vibrate(it.context)
            // The tag must hold a BRBike by the time of the tap, or the cast throws.
            BRFragmentManager.openBikeDetail(it.tag as BRBike)
        }

        bikeImage.setOnLongClickListener {
            Utils.vibrate(it.context)
            val popup = PopupMenu(it.context, it)
            popup.menuInflater.inflate(R.menu.menu_long_delete, popup.menu)
            popup.setOnMenuItemClickListener(this)
            popup.show()
            // Returning true consumes the long press, so the click listener does not also open the
            // bike.
            true
        }
    }

    /**
     * Every item of the popup asks to confirm before the bike, its parts and their records are
     * deleted. The grid refreshes through MyBikesFragment's change listener.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val bike = bikeImage.tag as BRBike
        val context = view.context
        val builder = AlertDialog.Builder(context)
        // The bike name goes on its own line in parentheses after the question, for example "(Road
        // bike)".
        builder.setMessage(context.getString(R.string.deleteConfirmationQuestion) + "\n(" + bike.name + ")")
        builder.setPositiveButton(R.string.delete) { _, _ ->
            RealmService.deleteBike(bike)
            AnalysticsService.logCustomEventName("Bike deleted", context)
        }
        // Cancel does nothing more, and the dialog closes by itself.
        builder.setNegativeButton(R.string.cancel) { _, _ ->
        }
        builder.create().show()
        // True marks the menu item as handled.
        return true
    }
}
