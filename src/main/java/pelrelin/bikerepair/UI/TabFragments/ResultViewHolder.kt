/*
 * Holds the icon, category name and nested item list of one category row in the search results.
 */
package pelrelin.bikerepair.UI.TabFragments

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pelrelin.bikerepair.R

class ResultViewHolder(val view: View): RecyclerView.ViewHolder(view) {
    val resultIcon: ImageView = view.findViewById(R.id.resultIcon)
    val lblCategoryName: TextView = view.findViewById(R.id.lblCategoryName)
    /**
     * Each category row carries its own RecyclerView for the items that matched.
     */
    val itemsRecyclerView: RecyclerView = view.findViewById(R.id.itemsRecyclerView)
}
