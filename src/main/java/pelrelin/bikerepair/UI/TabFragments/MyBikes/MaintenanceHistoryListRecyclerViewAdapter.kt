/*
 * Binds each maintenance history record from a Realm query result into a two-line cell and wires
 * the cell's taps. The first line holds the title, and the second holds the date, the odometer
 * reading with the preferred distance unit, and any comment. The first photo, when it has data, is
 * decoded in the background and shown, and its tag ties the late bitmap and the tap-to-zoom back
 * to that photo. Tapping the delete area removes the record and its photos in one Realm
 * transaction, and tapping the front area opens the record's detail screen.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Commom.asLongDateFormat
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikeMaintenanceHistory
import pelrelin.bikerepair.Realm.Model.BRBikePhoto
import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager

import io.realm.RealmResults

/**
 * Rows are read from values by position on each bind, so the row count is always its current size.
 */
class MaintenanceHistoryListRecyclerViewAdapter(private val values: RealmResults<BRBikeMaintenanceHistory>)
    : RecyclerView.Adapter<HistoryViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.cell_two_text_view, parent,false)

        return HistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        // The `!!` requires the position to be inside the results and the element to be non-null.
        val history = values[position]!!

        holder.lblText1.text = history.getTitle()

        // A missing date gives empty text, so the line starts directly with the separator.
        val dateText = if (history.getDate() != null) history.getDate()!!.asLongDateFormat() else ""

        val distanceUnitText = "${BRSettings.shared.preferedDistanceUnitAsText()}"

        // For a date text D and an odometer of 1200, this gives "D @ 1200" followed by the unit
        // text returned by the settings.
        holder.lblText2.text = "$dateText @ ${history.getOdometer()}${distanceUnitText}"

        if (history.getComment() != null && history.getComment()!!.isNotEmpty())
        {
            // The comment goes on its own line under the date and odometer line, and only when it
            // is non-empty.
            holder.lblText2.text = "${holder.lblText2.text}\n${history.getComment()}"
        }

        if(history.getPhotos().size > 0)
        {
            holder.imageView.visibility = View.VISIBLE

            // Only the first photo of the record is shown, even when there are several.
            val bikePhoto = history.getPhotos()[0]!!

            if (bikePhoto.photoData != null)
            {
                // Prefer the thumbnail when one is stored
                val data = if (bikePhoto.photoDataThumbnail != null)
                {
                    bikePhoto.photoDataThumbnail
                }
                else
                {
                    bikePhoto.photoData
                }

                // The cell shows the thumbnail, but tapping it loads the full photoData for
                // zooming. A late bitmap is dropped once the holder shows another photo.
                BRBitmapUtil.loadPhotoDataAsBitmapAsync(data!!) { bitmap -> if (holder.imageView.tag == bikePhoto) holder.imageView.setImageBitmap(bitmap) }

                // The click listener reads this tag back to find which photo to zoom.
                holder.imageView.tag = history.getPhotos()[0]

                holder.imageView.setOnClickListener { v ->

                    Utils.vibrate(v.context)

                    val photo = v.tag as BRBikePhoto

                    // The zoom view gets a bitmap decoded from the full photoData, not from the
                    // thumbnail.
                    BRBitmapUtil.loadPhotoDataAsBitmapAsync(photo.photoData!!) { bitmap -> BRFragmentManager.zoomPhoto(bitmap) }
                }
            }
            else
            {
                // A photo without data shows nothing, as a history without photos.
                holder.imageView.visibility = View.GONE
                holder.imageView.setImageBitmap(null)
                holder.imageView.tag = null
            }
        }
        else
        {
            // Clearing the bitmap and the tag stops a recycled holder from showing another row's
            // photo.
            holder.imageView.visibility = View.GONE
            holder.imageView.setImageBitmap(null)
            holder.imageView.tag = null
        }

        holder.deleteLayout.setOnClickListener { v ->

            Utils.vibrate(v.context)

            // The photos are deleted before the history record, while the record can still be read
            // to reach its photo list.
            RealmService.executeInTransaction {

                history.getPhotos().deleteAllFromRealm()
                history.deleteFromRealm()
            }
        }

        holder.front_layout.setOnClickListener { v ->

            Utils.vibrate(v.context)

            // The managed history object is passed on as it is.
            BRFragmentManager.openMaintenanceHistoryDetail(history)
        }
    }

    override fun getItemCount(): Int {
        return values.size
    }
}
