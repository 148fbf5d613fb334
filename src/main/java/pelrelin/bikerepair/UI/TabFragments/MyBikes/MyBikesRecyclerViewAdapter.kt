/*
 * Fills a grid of bike cells from a live Realm query. onCreateViewHolder inflates each cell and
 * fixes its height from the parent width and the column count. onBindViewHolder then sets the
 * bike's title, its photo or a placeholder, and a badge of due reminders. The two positions after
 * the last bike are bound as hidden cells.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.bold
import pelrelin.bikerepair.Commom.spannable
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBike

import io.realm.RealmResults

class MyBikesRecyclerViewAdapter(
        private val values: RealmResults<BRBike>,
        private val columns : Int) : RecyclerView.Adapter<BikeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BikeViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_bike, parent, false)

        val params = view.layoutParams as GridLayoutManager.LayoutParams
        // Height is one column's share of the measured parent width. For example, 1080 px across 3
        // columns gives 360 px.
        val size = parent.measuredWidth / columns
        params.height = size
        view.layoutParams = params

        return BikeViewHolder(view)
    }

    override fun onBindViewHolder(holder: BikeViewHolder, position: Int) {


        // Positions at or past the bike count are the two padding cells from getItemCount. They
        // keep their space but are hidden, so a recycled holder needs VISIBLE set again below.
        if (position >= values.size) {
            holder.bikeListMainLayout.visibility = View.INVISIBLE;
            return;
        }

        holder.bikeListMainLayout.visibility = View.VISIBLE;


            val item = values[position]!!

            // Called before the item-specific setup, so later settings, such as clearing the
            // image's long-click listener for the inventory entry, take effect after it.
            holder.init()
            if (item == null) {
                holder.bikeImage.setImageBitmap(null)
                holder.lblTitle.text = ""
            } else {
                // A null or empty name shows "< ? >". The inventory entry replaces this title just
                // below.
                holder.lblTitle.text = if (item.name == null || item.name?.length == 0) "< ? >" else item.name
                if (item.isInventory) {
                    holder.bikeImage.setOnLongClickListener(null)
                    holder.shadowImage.setBackgroundResource(R.color.colorBikeRepair)
                    // The inventory title is the upper-cased spare parts label followed by the
                    // part count, drawn in bold. For example, 4 parts adds " (4)".
                    val name = holder.view.context.getString(R.string.spareParts).toUpperCase() + " (" + item.parts.size + ")"
                    holder.lblTitle.text = spannable { bold(name) }
                } else {
                    holder.shadowImage.setBackgroundResource(android.R.color.darker_gray)
                }

                val mainPhoto = item.mainPhoto()
                if (mainPhoto != null) {
                    mainPhoto.photoData?.let {
                        BRBitmapUtil.loadPhotoDataAsBitmapAsync(it) { bitmap ->
                            holder.bikeImage.setColorFilter(Color.TRANSPARENT);
                            holder.bikeImage.setImageBitmap(bitmap)
                        }
                    }
                } else {
                    holder.bikeImage.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(holder.view.context, android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY))
                    holder.bikeImage.setImageResource(R.drawable.empty_picture_bike)
                }

                holder.bikeImage.tag = item

                // Sums reminders due on the bike and on its parts; for example, 2 + 1 shows "3".
                // Zero hides the badge with GONE, so it takes no space.
                val badgeCount = item.reminderDueCountForBikeOnly() + item.reminderDueCountForPartsOnly()
                if (badgeCount > 0) {
                    holder.bikeBadge.visibility = View.VISIBLE
                    holder.bikeBadge.text = "$badgeCount"
                } else {
                    holder.bikeBadge.visibility = View.GONE
                }
            }

    }

    // Two extra trailing cells, shown invisible in onBindViewHolder
    override fun getItemCount(): Int {
        return values.size + 2
    }

}
