/*
 * Lists the repair categories from RepairsDataFactory.getCategories(true) in a RecyclerView under
 * a collapsing header titled with the repairs tab string. Each row shows the category's icon and
 * name and carries the Category itself as its view tag. One click listener, created in
 * onViewCreated and shared by all rows, reads that tag back, records the id in _categorySelected
 * and asks BRFragmentManager to open that category's items screen.
 */
package pelrelin.bikerepair.UI.TabFragments.Repairs

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.requireView
import android.support.v4.app.requireContext
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import pelrelin.bikerepair.Commom.Repairs.Category
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

import com.pelrelin.bikerepair.UI.BRFragmentManager

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

class RepairsCategoriesFragment : Fragment()
{
    /**
     * Id of the last category tapped. The click listener is its only writer here, and it stays
     * null until the first tap.
     */
    var _categorySelected: String? = null
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_repairs_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // the recyclerview
        requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).layoutManager = LinearLayoutManager(context)
        
        //click listener for the category cells
        val mOnClickListener: View.OnClickListener = object : View.OnClickListener {
            // The tapped row's Category comes from the tag that onBindViewHolder sets, which lets
            // one listener serve every row.
            override fun onClick(v: View) {

                //vibrate...
                Utils.vibrate(view.context)

                val cat: Category = v.tag as Category

                _categorySelected = cat.id

                //tell the FragmentManager to show the details...
                BRFragmentManager.openCategoryItems(cat.id)

            }

        }

        //set collapsible title label
        requireView().findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title = getString(R.string.tab_repairs)

        //set collapsible image
        requireView().findViewById<View>(R.id.headerLayout).findViewById<ImageView>(R.id.headerImage).setImageBitmap(Utils.getBitmapForHeaderImage("both_repairs_header.jpg" ,requireContext()))

        // The adapter receives the category list once and keeps it. Later changes in
        // RepairsDataFactory are not picked up by this screen.
        requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).adapter = CategoriesRecyclerViewAdapter(RepairsDataFactory.getCategories(true), mOnClickListener)

        //fancy dividers
        val dividerItemDecoration = DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).context, DividerItemDecoration.VERTICAL)
        // The vertical DividerItemDecoration draws a line between consecutive rows.
        requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).addItemDecoration(dividerItemDecoration)
    }

    
    /**
     * Binds the fixed category list to cell_category rows. The item count is the list size.
     */
    inner class CategoriesRecyclerViewAdapter( private val mValues: List<Category>, private val mOnClickListener: View.OnClickListener) : RecyclerView.Adapter<CategoriesRecyclerViewAdapter.ViewHolder>()
    {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
        {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_category, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int)
        {
            val item = mValues[position]

            val icon = item.icon

            // Returns before any binding when the category has no icon, so that row gets no image,
            // title, tag or click listener from this call.
            if(icon == null) return

            //set image
            val image = Utils.getBitmapForCategoryIcon(icon, holder.imageView.context)
            holder.imageView.setImageBitmap(image)

            //set title
            holder.repairTitle.text = item.name

            //set the category as tag
            holder.view.tag = item

            //trigger clicks...
            holder.view.setOnClickListener(mOnClickListener)
                
        }

        override fun getItemCount(): Int { return mValues.size }

        /**
         * Looks up the icon and title views once, in init, so every bind of this row reuses them
         * instead of searching the view again.
         */
        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
        {
            val imageView: ImageView

            val repairTitle: TextView

            /**
             * Adds the row's current title in quotes to the default description.
             */
            override fun toString(): String {
                return super.toString() + " '" + repairTitle.text + "'"
            }

            init {

                imageView = view.findViewById<ImageView>(R.id.repair_cell_icon)
                repairTitle = view.findViewById<TextView>(R.id.repair_cell_title)
            }
        }
    }
}
