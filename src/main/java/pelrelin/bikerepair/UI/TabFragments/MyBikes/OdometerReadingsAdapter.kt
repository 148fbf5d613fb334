/*
 * Lists a bike's odometer readings from a live Realm query, one row per reading with its value,
 * distance unit and date. Each bind stores the reading in the row's tag. A tap goes to the
 * caller's listener. A long press vibrates and opens a popup, and choosing from it deletes the
 * tagged reading from Realm.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Commom.asReadableText
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikeOdometerReading
import pelrelin.bikerepair.Realm.RealmService

import io.realm.RealmResults

class OdometerReadingsAdapter(
        private val values: RealmResults<BRBikeOdometerReading>,
        private val listener: View.OnClickListener) : RecyclerView.Adapter<OdometerReadingsAdapter.ViewHolder>() {


    private val _onClickListener: View.OnClickListener
    init {
        _onClickListener = listener;
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_odometer_reading, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = values[position]!!

        holder.init(listener)


        if (item == null) {
            holder.lblValue.text = ""
        } else {

            // The unit comes from the shared settings. For example, 1200 is shown as "1200", a
            // space, then the unit text.
            holder.lblValue.text = "" + item.getOdometer()  + " " + BRSettings.shared.preferedDistanceUnitAsText()

            // Readings added by Strava get the Strava color on their date. Other readings are set
            // back to black, which also undoes that color on a recycled row.
            if (item.getAddedByStrava()) {
                holder.lblDate.setTextColor(ContextCompat.getColor(holder.view.context,R.color.strava_color))
            } else {
                holder.lblDate.setTextColor(Color.BLACK)
            }

            // Only the first row is drawn at full opacity, and every later row is faded to 0.3.
            if (position == 0) {
                holder.lblDate.alpha = 1f
                holder.lblValue.alpha = 1f
            } else {
                holder.lblDate.alpha = 0.3f
                holder.lblValue.alpha = 0.3f
            }

            item.getDate()?.let {
                holder.lblDate.text = it.asReadableText()
            }

            holder.view.tag = item
        }

    }

    override fun getItemCount(): Int {
        return values.size
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view),PopupMenu.OnMenuItemClickListener {

        val lblValue = view.findViewById<TextView>(R.id.lbl_odometer_value)
        val lblDate = view.findViewById<TextView>(R.id.lbl_odometer_date)

        fun init(listener: View.OnClickListener) {
            // Returning true consumes the long press, so the click listener set below does not
            // also fire.
            view.setOnLongClickListener { view ->
                Utils.vibrate(view.context)
                val popup = PopupMenu(view.context, view)
                popup.menuInflater.inflate(R.menu.menu_long_delete, popup.menu)
                popup.setOnMenuItemClickListener(this)
                popup.show()
                true }

            view.setOnClickListener(listener)
        }

        override fun onMenuItemClick(item: MenuItem): Boolean {
            // Any chosen menu item deletes the reading. The reading is read from the tag written
            // in onBindViewHolder, so the row must have been bound first.
            view.let {
                val reading = it.tag as BRBikeOdometerReading
                RealmService.deleteObject(reading)
            }

            return true
        }

    }
}
