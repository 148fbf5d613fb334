/*
 * Holds the views of one grid cell: an image, a title, a reminder button, a due badge and the root
 * layout. Each view is looked up once, when the holder is built, so an adapter can reuse the
 * holder when it rebinds.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import pelrelin.bikerepair.R

class PartGridViewHolder(val view  : View) : RecyclerView.ViewHolder(view) {
    val bikeImage: ImageView            =  view.findViewById(R.id.gridBikeImage)
    val lblTitle: TextView              =  view.findViewById(R.id.gridBikeTitle)
    val btnReminder: ImageButton        =  view.findViewById(R.id.btnGridReminder)
    val reminderDueBadge: TextView      =  view.findViewById(R.id.gridReminderDueBadge)
    val mainLayout: ConstraintLayout    =  view.findViewById(R.id.mainCellGridLayout)
}
