/*
 * Shows the guides and tips of one repair category as two lists under a collapsing header, with
 * the category chosen by categoryId. onViewCreated looks the category up through
 * RepairsDataFactory and fills the header title, the bike-type image and the back arrow. It hides
 * each section whose list is null or empty and binds each non-null list to its own
 * CategoryItemsFragmentAdapter. Tapping a row vibrates and hands that CategoryItem to
 * BRFragmentManager to open its details. The adapter picks one of three cell layouts for each item
 * from the item's flags.
 */
package pelrelin.bikerepair.UI.TabFragments.Repairs

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.requireView
import android.support.v4.app.requireContext
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import pelrelin.bikerepair.Commom.BRListViewExpanded
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Repairs.CategoryItem
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

import com.pelrelin.bikerepair.UI.BRFragmentManager

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

class CategoryItemsFragment : Fragment()
{
    /**
     * Id of the category to show. Set it before the view is created, because onViewCreated reads
     * it once and does not react to later changes.
     */
    var categoryId: String? = null

    /**
     * Only inflates the layout. All filling waits for onViewCreated, where requireView() returns
     * this inflated view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category_items_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Stops before touching any view when categoryId is null or RepairsDataFactory finds no
        // category for it, so the title, image and lists stay as inflated.
        val category = categoryId?.let { RepairsDataFactory.getCategoryForId(categoryId = it) } ?: return

        //set collapsible title label
        requireView().findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title = category.name

        //set collapsible image
        requireView().findViewById<View>(R.id.headerLayout).findViewById<ImageView>(R.id.headerImage).setImageBitmap(Utils.getBitmapForHeaderImage("${BRSettings.shared.shortBikeType()}_repair_item_header.jpg" ,requireContext()))

        //set navigation icon
        requireView().findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left_24dp)
        // Tapping the toolbar's navigation arrow leaves this screen through
        // BRFragmentManager.goBack().
        requireView().findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {

            BRFragmentManager.goBack()

        }

        //Show the 'guides' header only if there's guides
        if(category.guides.isNullOrEmpty())
        {
            // Hides the guides header and list when the list is null or empty, so no title shows
            // above an empty list.
            requireView().findViewById<LinearLayout>(R.id.repairs_guide_header_layout).visibility = View.GONE
            requireView().findViewById<BRListViewExpanded>(R.id.categorylistGuides).visibility = View.GONE
        }

        //Show the 'tips' header only if there's tips
        if(category.problems.isNullOrEmpty())
        {
            // Tips follow the same rule as guides: a null or empty problems list hides both the
            // tips header and its list.
            requireView().findViewById<LinearLayout>(R.id.repairs_tips_header_layout).visibility = View.GONE
            requireView().findViewById<BRListViewExpanded>(R.id.categorylistTips).visibility = View.GONE
        }


        //the guides listview
        category.guides?.let { guides ->

            var repairsItemsAdapter: CategoryItemsFragmentAdapter = CategoryItemsFragmentAdapter(false, requireContext(), guides)
            // Each list gets its own adapter over the category's list, so the row index in the
            // click listener maps straight to the same position in guides.
            requireView().findViewById<BRListViewExpanded>(R.id.categorylistGuides).adapter = repairsItemsAdapter

            requireView().findViewById<BRListViewExpanded>(R.id.categorylistGuides).setOnItemClickListener { _, view, i, _ ->

                val item = guides.get(i)

                // The vibration comes before the navigation, so the tap is felt before the details
                // screen replaces this one.
                Utils.vibrate(view.context)
                BRFragmentManager.openCategoryItemDetails(item)
            }

        }

        //the tips listview
        category.problems?.let { tips ->

            var repairsItemsAdapter: CategoryItemsFragmentAdapter = CategoryItemsFragmentAdapter(true, requireContext(), tips)
            // Tips are bound the same way as guides, from category.problems, and their taps open
            // the same details screen.
            requireView().findViewById<BRListViewExpanded>(R.id.categorylistTips).adapter = repairsItemsAdapter

            requireView().findViewById<BRListViewExpanded>(R.id.categorylistTips).setOnItemClickListener { _, view, i, _ ->

                val item = tips.get(i)

                Utils.vibrate(view.context)
                BRFragmentManager.openCategoryItemDetails(item)

            }

        }


    }


    /**
     * Passes 0 as the layout resource because getView inflates its own layouts and never falls
     * back to ArrayAdapter's default row.
     */
    class CategoryItemsFragmentAdapter(tips: Boolean = false, context: Context, theItems: List<CategoryItem>) : ArrayAdapter<CategoryItem>(context, 0, theItems)
    {

        /**
         * Inflates a new cell on each call, with the layout chosen from the item's flags in a
         * fixed order: isSectionHeader first, then isTips, otherwise the image-and-text cell. An
         * item with both flags is therefore drawn as a header. Every branch assigns
         * textLabelToSet, which then receives the item's name.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
        {
            // Get the data item for this position
            val categoryItem = getItem(position)

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val cellView: View
            val textLabelToSet: TextView
            if(categoryItem.isSectionHeader)
            {
                cellView = inflater.inflate(R.layout.cell_header, parent, false)

                val mainLayout = cellView.findViewById<LinearLayout>(R.id.cellHeaderMainLayout)
                textLabelToSet = cellView.findViewById(R.id.HeaderName)

                // Header rows get 16 dp of top padding, converted to pixels for the screen density
                // by Utils.dpToPx, and transparent backgrounds on both the layout and the label.
                mainLayout.setPadding(0, Utils.dpToPx(context, 16), 0, 0)
                mainLayout.setBackgroundResource(android.R.color.transparent)
                textLabelToSet.setBackgroundResource(android.R.color.transparent)

                val imageView = cellView.findViewById<ImageView>(com.pelrelin.bikerepair.R.id.imageIcon)
                // The icon shows only when the item names one. Otherwise it is set to GONE so it
                // takes no space, and this check is what makes the !! below hold.
                if(categoryItem.icon.isNullOrEmpty())
                {
                    imageView.visibility = View.GONE
                }
                else
                {
                    imageView.visibility = View.VISIBLE
                    imageView.setImageBitmap(Utils.getBitmapForCategoryItemIcon(categoryItem.icon!!, context))
                }

            }
            else if(categoryItem.isTips)
            {
                // Tip rows use a text-only cell. Like the image-and-text cell below, only its
                // label is filled here.
                cellView = inflater.inflate(R.layout.cell_text_only, parent, false)
                textLabelToSet = cellView.findViewById(com.pelrelin.bikerepair.R.id.lblDescription)

            }
            else
            {
                cellView = inflater.inflate(R.layout.cell_image_text, parent, false)
                textLabelToSet = cellView.findViewById(com.pelrelin.bikerepair.R.id.lblDescription)
            }

            // Populate the data into the template view using the data object
            textLabelToSet.text = categoryItem.name

            // Return the completed view to render on screen
            return cellView
        }
    }
}
