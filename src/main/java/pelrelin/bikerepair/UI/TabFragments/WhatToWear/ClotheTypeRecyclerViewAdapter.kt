/*
 * Shows a horizontal list of clothing types in a RecyclerView. onCreateViewHolder inflates one
 * cell for each view holder. onBindViewHolder copies the type's name into the title and loads the
 * icon bitmap only when the type has an icon name.
 */
package pelrelin.bikerepair.UI.TabFragments.WhatToWear

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.BRClothesFactory
import pelrelin.bikerepair.R

class ClotheTypeRecyclerViewAdapter(private val values: List<BRClothesFactory.ClothesType>)
    : RecyclerView.Adapter<ClothesTypeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClothesTypeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_wear_suggestion_clothe, parent, false)
        return ClothesTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ClothesTypeViewHolder, position: Int) {
        val item = values[position]
        holder.clotheTitle.text = item.name
        // When iconName is null the image is not set, so a recycled cell keeps the bitmap it
        // showed last.
        item.iconName?.let {
            holder.clotheImage.setImageBitmap(BRBitmapUtil.getClotheTypeAsset(it, holder.view.context))
        }
    }

    override fun getItemCount(): Int = values.size
}
