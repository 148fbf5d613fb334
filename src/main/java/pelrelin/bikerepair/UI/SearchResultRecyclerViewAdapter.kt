/*
 * Binds one row per category: its name, its icon and, when it has search results, a nested
 * vertical list of them with custom dividers. The fragment supplies the list of categories, and
 * each row's inner list gets its own adapter over that category's results.
 */
package pelrelin.bikerepair.UI

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import pelrelin.bikerepair.Commom.Repairs.Category
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

class SearchResultRecyclerViewAdapter(private val values : List<Category>) : RecyclerView.Adapter<ResultViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder
    {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_part_grid, parent, false)
        return ResultViewHolder(view)
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int)
    {
        //defining item
        val categoryItem = values[position]
        holder.lblCategoryName.text = categoryItem.name

        //defining icon
        holder.resultIcon.setImageBitmap(Utils.getBitmapForCategoryIcon(categoryItem.icon!!, holder.resultIcon.context))

        //defining recyclerview
        if (categoryItem.searchResults != null && categoryItem.searchResults!!.isNotEmpty())
        {
            // Each bind gives the inner list a fresh layout manager and an adapter over this
            // category's results.
            holder.itemsRecyclerView.layoutManager = LinearLayoutManager(holder.itemsRecyclerView.context)
            holder.itemsRecyclerView.adapter = ResultItemRecyclerViewAdapter(categoryItem.searchResults!!)
            val dividerItemDecoration = DividerItemDecoration(holder.itemsRecyclerView.context, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(holder.itemsRecyclerView.context.getDrawable(R.drawable.list_divider))
            holder.itemsRecyclerView.addItemDecoration(dividerItemDecoration)
        }
        else
        {
            // A recycled holder may still show another category's items, so its adapter is
            // cleared.
            holder.itemsRecyclerView.adapter = null
        }

    }

    /**
     * One row per category, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return values.size
    }


}
