/*
 * Shows date reminders in a list, building each row from cell_two_text_view with a title and the
 * next reminder date in long format. A badge is visible only on active reminders. Tapping the
 * delete area removes the reminder from Realm in a transaction, and tapping the front area opens
 * its detail screen through BRFragmentManager; both taps vibrate first.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout

import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Commom.asLongDateFormat
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDate
import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager

class DateReminderListAdapter(context: Context, theItems: List<BRBikeReminderDate>) : ArrayAdapter<BRBikeReminderDate>(context, 0, theItems) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val dateReminder = getItem(position)

        val li = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing parent with attachToRoot false applies the XML layout params while leaving the
        // ListView to attach the row itself.
        val myView = li.inflate(R.layout.cell_two_text_view, parent, false)

        //get the views
        val lblText1 = myView.findViewById<AppCompatTextView>(com.pelrelin.bikerepair.R.id.lblText1)
        val lblText2 = myView.findViewById<AppCompatTextView>(com.pelrelin.bikerepair.R.id.lblText2)
        val lblBadge = myView.findViewById<AppCompatTextView>(R.id.lblBadge)
        val deleteLayout = myView.findViewById<View>(com.pelrelin.bikerepair.R.id.delete_layout)
        val frontLayout = myView.findViewById<FrameLayout>(com.pelrelin.bikerepair.R.id.front_layout)


        if (dateReminder.isActive) {
            lblBadge.visibility = View.VISIBLE
        } else {
            // GONE takes the badge out of the layout, so inactive rows reserve no space for it.
            lblBadge.visibility = View.GONE
        }

        lblText1.text = dateReminder.title
        // nextReminderDate() computes the date, and asLongDateFormat turns it into display text.
        lblText2.text = dateReminder.nextReminderDate().asLongDateFormat()

        deleteLayout.setOnClickListener { v ->
            val context = v.context
            Utils.vibrate(context)
            //now to delete:
            RealmService.executeInTransaction { dateReminder.deleteFromRealm() }
        }

        frontLayout.setOnClickListener(View.OnClickListener { v ->

            val context = v.context
            Utils.vibrate(context)

            // The tapped reminder object itself is passed on, so the detail screen works on the
            // same Realm item.
            BRFragmentManager.openDateReminderDetail(dateReminder)
        })

        return myView
    }


}
