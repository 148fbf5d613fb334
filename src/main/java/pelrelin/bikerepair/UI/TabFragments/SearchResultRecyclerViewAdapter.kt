/*
 * Binds each Category to a row with its name, icon and a nested list of its search results. The
 * nested list gets a fresh adapter on every bind, or none when the category has no results.
 */
package pelrelin.bikerepair.UI.TabFragments

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import pelrelin.bikerepair.Commom.Repairs.Category
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.UI.ResultItemRecyclerViewAdapter

class SearchResultRecyclerViewAdapter(private val values: List<Category>) : RecyclerView.Adapter<ResultViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_search_result, parent, false)
        return ResultViewHolder(view)
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val category = values[position]

        holder.lblCategoryName.text = category.name
        // The !! requires each category in values to have an icon.
        holder.resultIcon.setImageBitmap(Utils.getBitmapForCategoryIcon(category.icon!!, holder.resultIcon.context))

        // Null and empty searchResults both go to the else branch.
        if(category.searchResults != null && !category.searchResults!!.isEmpty()) {
            holder.itemsRecyclerView.layoutManager = LinearLayoutManager(holder.itemsRecyclerView.context)
            holder.itemsRecyclerView.adapter = ResultItemRecyclerViewAdapter(category.searchResults!!)

            // A new divider is built on each bind, but only the first one is added to the nested
            // list.
            val dividerItemDecoration = DividerItemDecoration(holder.itemsRecyclerView.context, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(holder.itemsRecyclerView.context.getDrawable(R.drawable.list_divider))

            // A recycled nested RecyclerView keeps the divider of its first bind.
            if (holder.itemsRecyclerView.itemDecorationCount == 0) {
                holder.itemsRecyclerView.addItemDecoration(dividerItemDecoration)
            }
        } else {
            // Clearing the adapter keeps a recycled row from showing the items of the category it
            // showed before.
            holder.itemsRecyclerView.adapter = null
        }
    }

    /**
     * One row per category.
     */
    override fun getItemCount() = values.size
}
