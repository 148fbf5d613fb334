/*
 * Binds a list of mixed items to one repeated cell layout. CategoryItem rows show a name and open
 * either a step-photos screen or a details screen, while JSONObject rows are parsed into a
 * BRBikePart on each bind and show its name and photo. Clicks go to BRFragmentManager. Because
 * holders are recycled, each bind tags the view with its item so that photo decoding that finishes
 * later can tell whether the row still shows that item.
 */
package pelrelin.bikerepair.UI

import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.Repairs.CategoryItem
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikePart

import com.pelrelin.bikerepair.UI.BRFragmentManager

import org.json.JSONObject

class ResultItemRecyclerViewAdapter(private val values: List<Any?>) : RecyclerView.Adapter<ResultItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_home_task_reminder, parent, false)
        return ResultItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ResultItemViewHolder, position: Int) {
        // Null entries are not allowed at bound positions; the non-null assertion throws for them.
        val item = values[position]!!
        // Marks what the holder shows now, for a photo that is decoded after the holder is reused.
        holder.view.tag = item

        if(item is CategoryItem) {
            holder.lblDescription.text = item.name

            val details = item.details
            // A null or empty details list sends the tap to the item's step photos by id; any
            // details send it to the details screen.
            if(details == null || details.size == 0) {
                holder.view.setOnClickListener{ BRFragmentManager.OpenStepsPhotosAsActivity(item.id) }
            } else {
                holder.view.setOnClickListener{ BRFragmentManager.openCategoryItemDetails(item) }
            }
        }

        if(item is JSONObject) {
            val part = BRBikePart()
            // A new part is built from the JSON on every bind, so scrolling back to a row parses
            // it again.
            part.loadFromJSON(item, null, false)

            holder.lblDescription.text = part.name

            // photoData decides whether the icon is shown; a stored thumbnail is decoded right
            // away, otherwise the full photo data is decoded asynchronously.
            if(part.photoData != null) {
                holder.imageIcon.visibility = View.VISIBLE

                val thumbNailData = part.photoDataThumbnail
                if(thumbNailData != null) {
                    val bitmap = BitmapFactory.decodeByteArray(thumbNailData, 0, thumbNailData.size)
                    holder.imageIcon.setImageBitmap(bitmap)

                    fun zoomThumbnail() {
                        BRFragmentManager.zoomPhoto(bitmap, part.attributesAsString())
                    }
                    holder.view.setOnClickListener{ zoomThumbnail() }
                } else {
                    // The click handler is only set once the async bitmap arrives, so an earlier
                    // tap keeps whatever listener the recycled view had. A bitmap that arrives
                    // after the holder was bound to another item is dropped.
                    BRBitmapUtil.loadPhotoDataAsBitmapAsync(part.photoData!!) { bitmap ->
                        if (holder.view.tag !== item) { return@loadPhotoDataAsBitmapAsync }
                        holder.imageIcon.setImageBitmap(bitmap)
                        fun zoomThumbnail() {
                            BRFragmentManager.zoomPhoto(bitmap, part.attributesAsString())
                        }
                        holder.view.setOnClickListener{ zoomThumbnail() }
                    }
                }

            } else {
                // Without photo data the icon is hidden, and a tap loads the "empty_picture_bike"
                // placeholder at click time, zooming it only if it loads.
                holder.imageIcon.visibility = View.GONE

                fun zoomEmptyPhoto() {
                    val ctx = holder.imageIcon.context
                    val bitmap = Utils.getBitmapForMiscImage("empty_picture_bike", ctx)

                    if(bitmap != null) {
                        BRFragmentManager.zoomPhoto(bitmap, part.attributesAsString())
                    }
                }
                holder.view.setOnClickListener{ zoomEmptyPhoto() }
            }
        }
    }

    override fun getItemCount(): Int {
        // The count includes any null entries, which onBindViewHolder rejects.
        return values.size
    }
}
