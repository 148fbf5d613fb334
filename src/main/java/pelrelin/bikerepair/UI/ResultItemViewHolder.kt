/*
 * Looks up the cell's description label and icon once per inflated view, so every bind reuses
 * these references.
 */
package pelrelin.bikerepair.UI

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pelrelin.bikerepair.R

class ResultItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val lblDescription: TextView = view.findViewById(R.id.lblDescription)
    val imageIcon: ImageView = view.findViewById(R.id.imageIcon)
}
