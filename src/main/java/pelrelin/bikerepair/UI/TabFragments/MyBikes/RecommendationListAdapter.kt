/*
 * Shows a list of default distance reminder tasks, one row each, with the task title, its interval
 * in the user's distance unit, and an add button. Tapping the button adds that default reminder to
 * the given reminder owner inside a Realm transaction.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRDefaultDistanceReminderTask
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.Realm.Model.ReminderParent

class RecommendationListAdapter(context: Context, theItems : List<BRDefaultDistanceReminderTask>,
                                objWithReminders : ReminderParent) : ArrayAdapter<BRDefaultDistanceReminderTask>(context, 0, theItems) {
    /**
     * This property is read when a button is tapped, not when the row is built, so assigning a new
     * owner redirects taps on rows already shown.
     */
    var objReminders = objWithReminders
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A new row is inflated on every call and convertView is ignored; passing false keeps the
        // parent's layout params without adding the row to the parent.
        val element = inflater.inflate(R.layout.cell_two_text_view, parent,false)

        val lblText1 = element.findViewById<AppCompatTextView>(com.pelrelin.bikerepair.R.id.lblText1)
        val lblText2 = element.findViewById<AppCompatTextView>(com.pelrelin.bikerepair.R.id.lblText2)
        val button         = element.findViewById<ImageButton>(R.id.btnAdd)
        button.visibility  = View.VISIBLE
        element.findViewById<View>(R.id.delete_layout).visibility = View.GONE
        lblText1.setText(item.title)
        // The unit preference picks distanceKM or distanceMI, and the same setting supplies the
        // unit text on the next line, so number and label always match.
        val value =  if (BRSettings.shared.preferKPH) item.distanceKM else item.distanceMI

        lblText2.setText(String.format(lblText1.context.getString(R.string.every), value, BRSettings.shared.preferedDistanceUnitAsText()))
        button.setOnClickListener { view ->
            Utils.vibrate(view.context)

            // Analytics is logged before the write, so the event is recorded even if the
            // transaction fails.
            AnalysticsService.logDefaultReminderDistanceAdd(item, element.context)
            // Realm requires changes to managed objects to run inside a write transaction.
            RealmService.executeInTransaction {
                objReminders.addReminderDistanceWithDefault(item)
            }
        }

        return element
    }
}
