/*
 * Holds the views of one attribute row, found by id once when the holder is created, so the
 * adapter can rebind them without looking them up again.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

import pelrelin.bikerepair.R

class AttributeViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    val txtAttributeName: EditText = view.findViewById(R.id.txtAttributeName)
    val txtAttributeValue: EditText = view.findViewById(R.id.txtAttributeValue)
    val deleteLayout: View = view.findViewById<FrameLayout>(R.id.delete_layout)
    val separatorCell: View = view.findViewById(R.id.separatorCell)

}
