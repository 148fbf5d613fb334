/*
 * Holds the views of one search result row, found once when the holder is built: a category icon,
 * its name and a nested list for its items.
 */
package pelrelin.bikerepair.UI

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pelrelin.bikerepair.R

class ResultViewHolder (val view: View) : RecyclerView.ViewHolder(view)
{
    val resultIcon = view.findViewById<ImageView>(R.id.resultIcon)
    val lblCategoryName = view.findViewById<TextView>(R.id.lblCategoryName)
    val itemsRecyclerView = view.findViewById<RecyclerView>(R.id.itemsRecyclerView)
}
