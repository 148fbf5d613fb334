/*
 * Holds one outfit cell's views: the rating title text and the nested RecyclerView listing that
 * outfit's clothing types.
 */
package pelrelin.bikerepair.UI.TabFragments.WhatToWear

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import pelrelin.bikerepair.R

class SuggestionViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val ratingTitle: TextView = view.findViewById(R.id.ratingTitle)
    val ratingClothes: RecyclerView = view.findViewById(R.id.ratingClothes)
}
