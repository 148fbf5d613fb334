/*
 * Shows a bike's parts as a grid of cells with a picture, a name with optional distance, and a
 * badge for due reminders. Cell height comes from the parent width and column count. Binding
 * stores the part in the image view's tag. Both click handlers read that tag, and every async
 * image result is checked against it before it is applied. Tapping the picture zooms the photo,
 * and tapping the reminder button opens the part's reminder.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.PartTemplateFactory
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Commom.color
import pelrelin.bikerepair.Commom.plus
import pelrelin.bikerepair.Commom.size
import pelrelin.bikerepair.Commom.spannable
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.Model.BRBikePart

import com.pelrelin.bikerepair.UI.BRFragmentManager

import io.realm.RealmResults

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext

class PartGridRecyclerViewAdapter(private val parts: RealmResults<BRBikePart> , private val theBike: BRBike, private val columns:Int) : RecyclerView.Adapter<PartGridViewHolder>() {

    // Three extra trailing cells, hidden in onBindViewHolder
    override fun getItemCount(): Int {
        return parts.size + 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartGridViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_part_grid, parent, false)
        var layout : GridLayoutManager.LayoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        // The row height is the parent width divided by the column count, so 1080 px across 3
        // columns gives cells 360 px tall.
        layout.height = parent.measuredWidth /columns
        view.layoutParams = layout
        val holder = PartGridViewHolder(view)
        holder.bikeImage.setOnClickListener { v->
            Utils.vibrate(v.context)
            // The part comes from the tag set in onBindViewHolder, so the handler follows
            // whichever part the recycled holder shows now.
            val part = holder.bikeImage.tag as BRBikePart
            part?.photoData?.let {
                _ ->
                BRBitmapUtil.loadPhotoDataAsBitmapAsync(part.photoData!!) {
                    BRFragmentManager.zoomPhoto(it, part.attributesAsString())
                }
            }?:  let {
                // The elvis branch zooms whatever bitmap the cell is showing, such as the
                // thumbnail or template icon, when it is a BitmapDrawable.
                val bitamp = ((v as ImageView).drawable as? BitmapDrawable)?.bitmap
                bitamp?.let {
                    BRFragmentManager.zoomPhoto(it, part.attributesAsString())
                }
            }
        }
        holder.btnReminder.setOnClickListener { v->
            Utils.vibrate(v.context)
            // Reads the same tag as the picture click, so the reminder opens for the part
            // currently bound.
            val part = holder.bikeImage.tag as BRBikePart
            BRFragmentManager.openReminder(part, null, true)
        }

        return holder
    }

    override fun onBindViewHolder(holder: PartGridViewHolder, position: Int) {

        // With 5 parts the count is 8, so positions 5 to 7 become invisible cells that still take
        // up grid space.
        if(position >= parts.size) {
            holder.mainLayout.visibility = View.INVISIBLE
            return
        }

        // Holders are recycled, so one that last showed a placeholder must be made visible again.
        holder.mainLayout.visibility = View.VISIBLE

        val part = parts.get(position)!!
        if(part == null) {
            holder.bikeImage.setImageBitmap(null)
            holder.lblTitle.text = ""
            return
        }

        // The thumbnail is tried first, then the full photo, then the template icon, then the
        // empty picture. A late result is dropped once the holder shows another part.
        if(part.photoDataThumbnail != null) {
            BRBitmapUtil.loadPhotoDataAsBitmapAsync(part.photoDataThumbnail!!, {
                if (holder.bikeImage.tag == part) holder.bikeImage.setImageBitmap(it)
            })
        } else if(part.photoData!= null) {
            BRBitmapUtil.loadPhotoDataAsBitmapAsync(part.photoData!!, {
                if (holder.bikeImage.tag == part) holder.bikeImage.setImageBitmap(it)
            })
        }else   {
            val id = part.partTemplateId;
            if(id.isNullOrEmpty()) {
                holder.bikeImage.setImageResource(R.drawable.empty_picture_bike)
            } else {
                // Each bind creates a new single-thread context for the icon lookup, closed once
                // it completes, and the result is posted back to the UI thread.
                val dispatcher = newFixedThreadPoolContext(1, "loadPhotoDataAsBitmapAsync")
                // The template lookup and icon decoding run on the background thread, and only the
                // view updates go through UI.
                launch(dispatcher) {

                    val partTemplate = (PartTemplateFactory.partTemplatesMap.get(id))
                    val bitmap = partTemplate?.let {
                        Utils.getBitmapForCategoryItemIcon(it.iconName, holder.view.context)
                    }?.also {
                        launch(UI) {
                            if (holder.bikeImage.tag != part) return@launch
                            if(it == null){
                                holder.bikeImage.setImageResource(R.drawable.empty_picture_bike)
                            }else{
                                holder.bikeImage.setImageBitmap(it)
                            }
                        }
                    } ?: let{
                        // Reached when no template matches the id or no icon bitmap comes back, so
                        // the cell falls back to the empty picture.
                        launch(UI) {
                            if (holder.bikeImage.tag != part) return@launch
                            holder.bikeImage.setImageResource(R.drawable.empty_picture_bike)
                        }
                    }

                }.invokeOnCompletion { dispatcher.close() }
            }
        }

        // The badge and button are set in both branches so a recycled holder never keeps the
        // previous part's reminder state.
        if(part.reminderDueCount() > 0) {
            holder.reminderDueBadge.visibility = View.VISIBLE
            holder.reminderDueBadge.text = part.reminderDueCount().toString()
            holder.btnReminder.visibility = View.VISIBLE
        } else {
            holder.reminderDueBadge.visibility = View.GONE
            holder.btnReminder.visibility = View.GONE
        }
        holder.lblTitle.text = part.name
        // A null distance counts as 0, which leaves the plain name with no suffix.
        val distance = part.distance  ?:0L
        if(distance > 0) {
            // For a part named "Chain" at distance 1200, with a unit text of "km", this yields
            // "Chain (1200km)", with the suffix at 0.8 size in the strava colour.
            val text = spannable() {
                size(1.0f, holder.lblTitle.text.toString()) +
                        size(0.8f, color(ContextCompat.getColor(holder.view.context, R.color.strava_color),
                        " (" + distance + BRSettings.shared.preferedDistanceUnitAsText() + ")"))
            }
            holder.lblTitle.text = text
        }
        // The tag is set last, and the image callbacks that arrive afterwards compare against it
        // to drop results meant for an earlier part.
        holder.bikeImage.tag = part


    }
}
