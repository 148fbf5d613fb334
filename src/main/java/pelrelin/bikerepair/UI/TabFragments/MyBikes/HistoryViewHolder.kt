/*
 * Holds the views of one history row: two labels, an image, a delete area and a front layout. They
 * are looked up once when the holder is built, so binding code can reuse them without repeated
 * findViewById calls.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import pelrelin.bikerepair.R

class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val view: View = view
    val lblText1: AppCompatTextView = view.findViewById(R.id.lblText1)
    val lblText2: AppCompatTextView = view.findViewById(R.id.lblText2)
    val imageView: ImageView = view.findViewById(R.id.imageView)
    val deleteLayout: View = view.findViewById<FrameLayout>(R.id.delete_layout)
    val front_layout: FrameLayout = view.findViewById(R.id.front_layout)
}
