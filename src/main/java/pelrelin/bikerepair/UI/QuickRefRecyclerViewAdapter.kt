/*
 * RecyclerView adapter over a fixed list of QuickReferenceActivity.QuickRef entries, one
 * cell_quick_reference row per entry. The ViewHolder looks up the row's four views once, when the
 * row is inflated. onBindViewHolder fills them for a position, decoding the icon and the optional
 * image through Utils on every bind.
 */
package pelrelin.bikerepair.UI

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

/**
 * One row per quick reference: its icon and title, then either its image or its text.
 */
class QuickRefRecyclerViewAdapter(private val values: List<QuickReferenceActivity.QuickRef>)
    : RecyclerView.Adapter<QuickRefRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // the row itself.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_quick_reference, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position runs from 0 to getItemCount() - 1.
        val item = values[position]
        val context = holder.view.context

        holder.lblTitle.text = item.title
        // The bitmap is decoded again on each bind; nothing here caches it.
        holder.icon.setImageBitmap(Utils.getBitmapForCategoryItemIcon(item.icon, context))

        // Image and description are each hidden when absent, so a recycled row shows neither of
        // the previous entry's.
        val image = item.image
        if (image != null) {
            holder.image.setImageBitmap(Utils.getBitmapForMiscImage(image, context))
            holder.image.visibility = View.VISIBLE
        } else {
            holder.image.visibility = View.GONE
        }

        val description = item.description
        if (description != null) {
            holder.lblDescription.text = description
            holder.lblDescription.visibility = View.VISIBLE
        } else {
            holder.lblDescription.visibility = View.GONE
        }
    }

    /**
     * An empty list shows no rows.
     */
    override fun getItemCount(): Int = values.size

    /**
     * Keeps the view references so binding does not search the row again for each entry.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.quickRefIcon)
        val lblTitle: TextView = view.findViewById(R.id.lblQuickRefTitle)
        val image: ImageView = view.findViewById(R.id.quickRefImage)
        val lblDescription: TextView = view.findViewById(R.id.lblQuickRefDescription)
    }
}
