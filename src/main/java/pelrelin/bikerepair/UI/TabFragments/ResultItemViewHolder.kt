/*
 * Holds the description label and icon of one item row, which are looked up once when the holder
 * is created.
 */
package pelrelin.bikerepair.UI.TabFragments

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pelrelin.bikerepair.R

class ResultItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val lblDescription: TextView = view.findViewById(R.id.lblDescription)
    val imageIcon: ImageView = view.findViewById(R.id.imageIcon)
}
