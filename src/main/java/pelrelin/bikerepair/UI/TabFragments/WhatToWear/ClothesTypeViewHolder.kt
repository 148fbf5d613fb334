/*
 * Holds one clothing-type cell and looks up its title and image views once, so each bind can reuse
 * them.
 */
package pelrelin.bikerepair.UI.TabFragments.WhatToWear

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pelrelin.bikerepair.R

class ClothesTypeViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val clotheTitle: TextView = view.findViewById(R.id.clotheTitle)
    val clotheImage: ImageView = view.findViewById(R.id.clotheImage)
}
