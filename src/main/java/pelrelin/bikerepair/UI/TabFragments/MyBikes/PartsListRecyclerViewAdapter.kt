/*
 * Binds a bike's parts, held in a Realm result set, to part cards in a RecyclerView, and adds one
 * extra invisible cell after the last part. onCreateViewHolder attaches two listeners: a tap on
 * the part icon zooms the part's photo, and a touch on the drag handle starts an ItemTouchHelper
 * drag. That drag works only after setTouchHelper has been called. onBindViewHolder fills each
 * card with its icon, badges, odometer, retired styling and the controls for the current mode, and
 * loads icons asynchronously. When a drag finishes, onViewMoved rewrites sortOrder inside a Realm
 * transaction. The bound part is stored in the icon's tag, and async loads compare against it
 * before touching the view.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import pelrelin.bikerepair.R
import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.ExternalLibs.SwipeAndDragHelper
import pelrelin.bikerepair.Commom.PartTemplateFactory
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.Model.BRBikePart
import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager

import io.realm.RealmResults

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext

/**
 * isReordering is fixed for the adapter's lifetime, so every card it binds uses the same mode.
 */
class PartsListRecyclerViewAdapter(private val parts: RealmResults<BRBikePart>, private val bike: BRBike, private val isReordering: Boolean, private val fragment: Fragment): RecyclerView.Adapter<PartViewHolder>(), SwipeAndDragHelper.ActionCompletionContract {

    /**
     * Stays null until setTouchHelper runs; until then the safe call in the drag-handle listener
     * does nothing, so touching the handle only vibrates.
     */
    private var touchHelper: ItemTouchHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartViewHolder {
        val view =  LayoutInflater.from(parent.context).inflate(R.layout.cell_part, parent, false)
        val viewHolder = PartViewHolder(view)
        viewHolder.partIcon.setOnClickListener(object : View.OnClickListener{

            override fun onClick(view: View) {
                val context: Context = view.getContext()
                Utils.vibrate(context)

                // The tag is read at tap time, so the listener opens whichever part the holder
                // currently shows, not the part it showed when it was created.
                val part = viewHolder.partIcon.tag as BRBikePart
                // Only the full photo is zoomed. A part that has just a thumbnail, or only a
                // template icon, gives the vibration and nothing more.
                part.photoData?.let {
                    BRBitmapUtil.loadPhotoDataAsBitmapAsync(part.photoData!!) { bitmap: Bitmap -> BRFragmentManager.zoomPhoto(bitmap) }
                }

            }
        })

        viewHolder.dragHandleIcon.setOnTouchListener(object : View.OnTouchListener{

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(touchedView: View, event: MotionEvent): Boolean {
                // The drag starts on the first finger-down, with no long press. Returning false
                // leaves the event unconsumed.
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    val context: Context = viewHolder.view.getContext()
                    Utils.vibrate(context)
                    touchHelper?.startDrag(viewHolder)
                }
                return false
            }

        })

        return viewHolder
    }

    override fun onBindViewHolder(holder: PartViewHolder, position: Int) {
        // This position comes from the extra count in getItemCount and has no part behind it. For
        // example, with 3 parts, positions 0 to 2 are parts and position 3 is the spacer.
        // INVISIBLE keeps the card's space in the layout, and nothing else is bound.
        if (position == parts.size) {
            holder.mainCardLayout.visibility = View.INVISIBLE
        } else {
            holder.mainCardLayout.visibility = View.VISIBLE
            val part = parts[position]!!
            holder.init(part, position, fragment)
            holder.txtPartName.text = part.name
            // The tag is set before any asynchronous load starts, so each callback can tell
            // whether the holder still shows this part.
            holder.partIcon.tag = part
            val partTemplateId: String? = part.partTemplateId

            // The thumbnail is preferred over the full photo to keep decoding cheap; the full
            // photo is only a fallback. A late result is dropped once the holder shows another
            // part.
            if (part.photoDataThumbnail != null) {
                BRBitmapUtil.loadPhotoDataAsBitmapAsync(part.photoDataThumbnail!!) { bitmap: Bitmap -> if (holder.partIcon.tag == part) holder.partIcon.setImageBitmap(bitmap) }
            } else if (part.photoData != null) {
                BRBitmapUtil.loadPhotoDataAsBitmapAsync(part.photoData!!) { bitmap: Bitmap -> if (holder.partIcon.tag == part) holder.partIcon.setImageBitmap(bitmap) }
            } else {
                if (partTemplateId.isNullOrEmpty()) {
                    holder.partIcon.setImageResource(R.drawable.empty_picture_bike)
                } else {
                    // Template icon lookup runs off the main thread; each bind creates its own
                    // single-thread context, closed once the lookup completes. Views are touched
                    // only inside launch(UI).
                    val dispatcher = newFixedThreadPoolContext(1, "loadPhotoDataAsBitmapAsync")
                    launch(dispatcher) {
                        // If no template matches the id, the else branch shows the empty picture,
                        // just as it does when no id is set.
                        val brBikePartTemplate = PartTemplateFactory.partTemplatesMap[partTemplateId]
                        if (brBikePartTemplate != null) {
                            val iconName = brBikePartTemplate.iconName
                            val context: Context = holder.view.getContext()
                            val bitmap = Utils.getBitmapForCategoryItemIcon(iconName, context)
                            // The holder may have been rebound to another part by the time this
                            // runs; then the icon is dropped.
                            launch(UI){
                                if (holder.partIcon.tag != part) return@launch
                                if (bitmap == null) {
                                    holder.partIcon.setImageResource(R.drawable.empty_picture_bike)
                                }
                                else {
                                    holder.partIcon.setImageBitmap(bitmap)
                                }
                            }
                        } else {
                            launch(UI) {
                                if (holder.partIcon.tag != part) return@launch
                                holder.partIcon.setImageResource(R.drawable.empty_picture_bike)
                            }
                        }

                    }.invokeOnCompletion { dispatcher.close() }

                }
            }

            // Holders are reused, so both badges are reset here. The branches below only turn them
            // back on.
            holder.reminderBadge.visibility = View.GONE
            holder.historyBadge.visibility = View.GONE

            // In reorder mode the badge logic is skipped, so both badges stay hidden from the
            // reset above. Only the name and the drag handle remain active.
            if (isReordering) {
                holder.attributesList.visibility = View.GONE
                holder.btnHistory.visibility = View.GONE
                holder.btnReminder.visibility = View.GONE
                holder.btnMoreOption.visibility = View.GONE
                holder.dragHandleIcon.visibility = View.VISIBLE
                holder.txtPartName.isEnabled = false
            } else {
                holder.txtPartName.isEnabled = true

                holder.attributesList.visibility = View.VISIBLE
                holder.dragHandleIcon.visibility = View.GONE
                holder.attributesList.visibility = View.VISIBLE
                holder.btnHistory.visibility = View.VISIBLE
                holder.btnMoreOption.visibility = View.VISIBLE

                if (bike.isInventory) {
                    holder.btnReminder.visibility = View.GONE
                } else {
                    holder.btnReminder.visibility = View.VISIBLE
                }


                // A due reminder takes precedence. While any reminder is due, only the due count
                // is shown. Otherwise the total is shown: for example, 2 date-based and 1
                // distance-based reminder with none due gives a reminderBadge of "3".
                if (part.reminderDueCount() > 0) {
                    holder.reminderDueBadge.visibility = View.VISIBLE
                    holder.reminderDueBadge.text = part.reminderDueCount().toString()
                } else {
                    holder.reminderDueBadge.visibility = View.GONE
                    val totalReminders = part.dateBasedReminders.size + part.distanceBasedReminders.size
                    if (totalReminders > 0) {
                        holder.reminderBadge.visibility = View.VISIBLE
                        holder.reminderBadge.text = totalReminders.toString()
                    }
                }
                val totalMaintenanceHistories = part.maintenanceHistories.size

                if (totalMaintenanceHistories > 0) {
                    holder.historyBadge.visibility = View.VISIBLE
                    holder.historyBadge.text = totalMaintenanceHistories.toString()
                }

                // This overrides the VISIBLE set just above, so a part with no attributes shows no
                // empty list.
                if (part.attributes.size == 0) {
                    holder.attributesList.visibility = View.GONE
                }

            }


            // A fresh layout manager and adapter are attached on every bind, even in reorder mode,
            // where the list is hidden.
            holder.attributesList.layoutManager = LinearLayoutManager(holder.view.context)

            val sortedAttributes = part.sortedAttributes()
            holder.attributesList.adapter = AttributeRecyclerViewAdapter(sortedAttributes)

            // A null distance counts as 0.
            val totalDistanceOnThisPart: Long = part.distance?:0

            // With tracking on, the odometer is always shown, in the tracker colour, even at 0.
            // With tracking off it shows only for a positive distance. For example, a null
            // distance with tracking off clears and hides the label.
            if (part.distanceTrackerActivated) {
                holder.lblOdometer.setTextColor(ContextCompat.getColor(holder.view.context, R.color.strava_color))

                holder.lblOdometer.text = "$totalDistanceOnThisPart ${BRSettings.shared.preferedDistanceUnitAsText()}"
                holder.lblOdometer.visibility = View.VISIBLE
            } else {
                holder.lblOdometer.setTextColor(ContextCompat.getColor(holder.view.context, R.color.br_header_text))

                if (totalDistanceOnThisPart > 0) {
                    holder.lblOdometer.text = "$totalDistanceOnThisPart ${BRSettings.shared.preferedDistanceUnitAsText()}"

                    holder.lblOdometer.visibility = View.VISIBLE
                }
                else {
                    holder.lblOdometer.text = ""
                    holder.lblOdometer.visibility = View.GONE
                }
            }

            // This runs after the mode branches and overrides them. A retired part hides the
            // reminder button and both reminder badges, whether or not any reminders are due.
            if (part.retired) {
                holder.lblRetired.visibility = View.VISIBLE
                holder.btnReminder.visibility = View.GONE
                holder.reminderBadge.visibility = View.GONE
                holder.reminderDueBadge.visibility = View.GONE
                holder.headerBackground.setBackgroundColor(ContextCompat.getColor(holder.view.context, R.color.br_header_background_retired))
            } else {
                holder.lblRetired.visibility = View.GONE
                // The button is made visible again here and then hidden for inventory bikes. In
                // the end the reminder button shows only when the part is not reordering, not
                // retired and not on an inventory bike.
                if (!isReordering) {
                    holder.btnReminder.visibility = View.VISIBLE
                }

                if (bike.isInventory) {
                    holder.btnReminder.visibility = View.GONE
                    holder.reminderBadge.visibility = View.GONE
                    holder.reminderDueBadge.visibility = View.GONE
                }
                holder.headerBackground.setBackgroundColor(ContextCompat.getColor(holder.view.context, R.color.br_header_background))
            }

        }

    }

    // One extra, invisible cell is shown after the last part
    override fun getItemCount(): Int {
        // One more than the number of parts, for the trailing spacer cell.
        return (parts.size + 1)
    }

    /**
     * oldPosition and newPosition index the parts shown, which may be search-filtered.
     */
    override fun onViewMoved(oldPosition: Int, newPosition: Int) {
        // Requires BRFragmentManager.lastActivityUsed to be set; otherwise the non-null assertion
        // throws before anything moves.
        Utils.vibrate(BRFragmentManager.lastActivityUsed!!, 5)
        // Both parts are read at their positions from before the move. The part currently at
        // newPosition is the one the moved part must land next to.
        val partMoved = parts[oldPosition]!!
        val previousPart = parts[newPosition]!!
        // Moving up puts the part one below the target's sortOrder, and moving down puts it one
        // above. For example, dragging from 5 to 2 onto a target with sortOrder 4 gives 3.
        // bike.redoPartsSortOrder then runs in the same transaction.
        RealmService.executeInTransaction {
            if (oldPosition > newPosition) {
                partMoved.sortOrder = previousPart.sortOrder - 1
            } else {
                partMoved.sortOrder = previousPart.sortOrder + 1
            }
            bike.redoPartsSortOrder()
        }
        // The adapter is notified only after the transaction has finished, so the visible move
        // matches the stored order.
        notifyItemMoved(oldPosition, newPosition)

    }

    override fun onViewSwiped(position: Int) {
    }

    /**
     * Must be called with the helper attached to the same RecyclerView before the drag handles can
     * start a drag.
     */
    fun setTouchHelper(theTouchHelper: ItemTouchHelper){
        touchHelper = theTouchHelper
    }

}
