/*
 * Shows a vertical list of outfits. Each cell holds the outfit's rating description and a nested
 * horizontal RecyclerView of its clothing types.
 */
package pelrelin.bikerepair.UI.TabFragments.WhatToWear

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import pelrelin.bikerepair.Commom.BRClothesFactory
import pelrelin.bikerepair.R

class SuggestionRecyclerViewAdapter(private val values: List<BRClothesFactory.Outfit>)
    : RecyclerView.Adapter<SuggestionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_wear_suggestion, parent, false)
        return SuggestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val item = values[position]
        holder.ratingTitle.text = item.ratingDescription

        // A new layout manager and ClotheTypeRecyclerViewAdapter are set on every bind, so a
        // recycled cell's inner list is fully replaced with the current outfit's clothing types.
        holder.ratingClothes.layoutManager = LinearLayoutManager(
            holder.view.context, LinearLayoutManager.HORIZONTAL, false)

        holder.ratingClothes.adapter = ClotheTypeRecyclerViewAdapter(item.clothesType)

    }

    override fun getItemCount(): Int = values.size
}
