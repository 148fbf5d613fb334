/*
 * Adapts a list of distance reminders into list rows that show the title, a repeat distance with
 * the user's preferred unit, and a badge for active reminders. Each row wires its own clicks: the
 * delete area removes the reminder from Realm and logs an analytics event, and the front layout
 * opens the reminder's detail screen.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDistance
import pelrelin.bikerepair.Realm.Model.ReminderParent
import pelrelin.bikerepair.Realm.RealmService
import com.pelrelin.bikerepair.UI.BRFragmentManager

class DistanceReminderListAdapter(context: Context, theItems: List<BRBikeReminderDistance>, objWithReminders: ReminderParent) : ArrayAdapter<BRBikeReminderDistance>(context, 0, theItems) {

    var objReminders = objWithReminders

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // A new row is inflated on every call; convertView is not reused.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rowView = inflater.inflate(R.layout.cell_two_text_view, parent, false)

        val lblText1 = rowView.findViewById<AppCompatTextView>(com.pelrelin.bikerepair.R.id.lblText1)
        val lblText2 = rowView.findViewById<AppCompatTextView>(com.pelrelin.bikerepair.R.id.lblText2)
        val lblBadge = rowView.findViewById<AppCompatTextView>(R.id.lblBadge)

        val deleteLayout = rowView.findViewById<View>(com.pelrelin.bikerepair.R.id.delete_layout)
        val layout = rowView.findViewById<FrameLayout>(com.pelrelin.bikerepair.R.id.front_layout)

        // The badge uses GONE rather than INVISIBLE, so inactive rows take up no space for it.
        if(item.isActive) {
            lblBadge.visibility = View.VISIBLE
        } else {
            lblBadge.visibility = View.GONE
        }

        lblText1.text = item.title
        // The reminder's afterDistance and the unit text fill the format arguments of
        // R.string.every in that order. The unit comes from the global settings, not from the
        // reminder.
        lblText2.text = String.format(lblText1.context.getString(R.string.every), item.afterDistance, BRSettings.shared.preferedDistanceUnitAsText())

        // Realm objects can only be changed inside a write transaction, so the delete runs in
        // executeInTransaction. The adapter's own list is not updated here.
        deleteLayout.setOnClickListener {
            RealmService.executeInTransaction{
                item.deleteFromRealm()
            }
            AnalysticsService.logCustomEventName("Bike Reminder Deleted", rowView.context)
        }

        layout.setOnClickListener {
            BRFragmentManager.openDistanceReminderDetail(item)
        }

        return rowView
    }

}
