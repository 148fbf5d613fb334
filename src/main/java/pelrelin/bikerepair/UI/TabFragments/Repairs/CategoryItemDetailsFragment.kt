/*
 * Shows the details screen for one repair item. The hosting code sets `categoryItem` before the
 * view is created, and onViewCreated fills the collapsing header, a share popup, the item's detail
 * rows and an optional list of related tips. The inner adapter turns each detail into a row layout
 * chosen by its `cellType` string. Taps on rows go through openFragmentForGuideId or straight to
 * BRFragmentManager, and both try a guide id as an item id first and then as a category id.
 */
package pelrelin.bikerepair.UI.TabFragments.Repairs

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.requireView
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.Toolbar
import android.text.util.Linkify
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRListViewExpanded
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Repairs.CategoryItem
import pelrelin.bikerepair.Commom.Repairs.CategoryItemDetail
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

import com.pelrelin.bikerepair.UI.BRFragmentManager

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

/**
 * Fragment whose whole content depends on `categoryItem`; with nothing assigned, only the bare
 * inflated layout appears.
 */
class CategoryItemDetailsFragment : Fragment() {

    /**
     * Must be assigned before the view is created, because onViewCreated reads it once and does
     * not rebind later changes.
     */
    var categoryItem: CategoryItem? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_item_detail_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no item set, setup stops here, so the header keeps its layout defaults and neither
        // list gets an adapter.
        val ci = categoryItem ?: return
        AnalysticsService.logCategoryItemView(ci,context!!)
        // The toolbar is nested inside `headerLayout`, so each lookup goes through that container
        // first.
        val collapsingToolbar = this.requireView().findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        collapsingToolbar.title = ci.name

        // The header file name is built from the short bike type; a short type "x" gives
        // "x_repairs_item_details_header.jpg".
        val img = "${BRSettings.shared.shortBikeType()}_repairs_item_details_header.jpg"
        this.requireView().findViewById<View>(R.id.headerLayout).findViewById<ImageView>(R.id.headerImage).setImageBitmap(
            Utils.getBitmapForHeaderImage(img,context!!)
        )
        // Gives the toolbar a back chevron; its click handler below pops back through
        // BRFragmentManager.
        this.requireView().findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
            .findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left_24dp)

        this.requireView().findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
            .findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                BRFragmentManager.goBack()
            }

        // The more button is made visible here, so this screen shows the share menu in the shared
        // header.
        val btnMore = this.requireView().findViewById<View>(R.id.headerLayout).findViewById<AppCompatImageButton>(R.id.btnMore)
        btnMore.visibility = View.VISIBLE
        this.requireView().findViewById<View>(R.id.headerLayout).findViewById<AppCompatImageButton>(R.id.btnMore)
            .setOnClickListener { v ->
                Utils.vibrate(context!!)
                // The wrapper styles the popup with AppTheme instead of whatever theme the
                // button's context carries.
                val wrapper = ContextThemeWrapper(v.context, R.style.AppTheme)
                val popup = PopupMenu(wrapper, v)
                popup.menuInflater.inflate(R.menu.menu_share_only, popup.menu)
                popup.setOnMenuItemClickListener { menuItem ->
                    Utils.vibrate(context!!)
                    // Only the share entry does anything, but the listener returns true for every
                    // item, so each tap counts as handled.
                    if (menuItem.itemId == R.id.shareMenuItem) {
                        // Sharing requires the item to know its category; `!!` throws when
                        // `category` is null.
                        val category = ci.category!!
                        // For category "Brakes" and item "Pads" the title is "Brakes->Pads",
                        // placed after two HTML line breaks below the share text.
                        val strGuiTitle = category.name + "->" + ci.name
                        val msg = context!!.getString(R.string.shareGuide) + "<br><br>" + strGuiTitle
                        Utils.shareFeature(msg, context!!)
                    }
                    true
                }
                popup.show()
            }

        // Null details leave the detail list without an adapter, so it shows no rows.
        ci.details?.let {
            val listView = this.requireView().findViewById<BRListViewExpanded>(R.id.categoryItemDetaillist)
            listView.adapter = CategoryItemDetailFragmentAdapter(context = context!!, theItems = it)

            this.requireView().findViewById<BRListViewExpanded>(R.id.categoryItemDetaillist)
                .setOnItemClickListener { adapterView, view, i, l ->
                    val cid = it[i]
                    // `&&` binds tighter than `||`, so DISPLAY_SUBJECT rows respond whatever their
                    // `fromTip` value, while STEP_BUTTON rows respond only when `fromTip` is true.
                    if (cid.fromTip==true && cid.cellType == "STEP_BUTTON" || cid.cellType == "DISPLAY_SUBJECT") {
                        if (cid.guideId != null ) {
                            Utils.vibrate(view.context)
                            // Passes true for `animated`, so taps always open the next screen with
                            // animation.
                            openFragmentForGuideId(cid.guideId!!, true)
                        } else {
                            Toast.makeText(context, "STEP_BUTTON with no GuideID", Toast.LENGTH_SHORT).show()
                        }

                    }

                }
        }

        // Hides the related tips header and list when there are no ids to show, whether the list
        // is null or empty.
        if (ci.relatedTips == null||(ci.relatedTips!=null && ci.relatedTips!!.size == 0)) {
            //hide header and list view for related tips
            this.requireView().findViewById<TextView>(R.id.lbl_related_tips_header).visibility = View.GONE
            this.requireView().findViewById<BRListViewExpanded>(R.id.relatedTipsList).visibility = View.GONE
        }

        ci.relatedTips?.let {
            // This `return` leaves onViewCreated itself, because `let` is inline; it is harmless
            // only because nothing follows this block.
            if (it.size == 0) return

            // Resolves tip ids into items, and the click handler indexes this resolved list, not
            // the raw id list.
            val relatedTips = RepairsDataFactory.getProblemsForIds(it)
            //show header and list view for related tips and assign delegate
            val listView = this.requireView().findViewById<BRListViewExpanded>(R.id.relatedTipsList)
            // Related tips use the item-list adapter from CategoryItemsFragment, so they look like
            // rows on a category screen.
            listView.adapter = CategoryItemsFragment.CategoryItemsFragmentAdapter(context = context!!, theItems = relatedTips)
            this.requireView().findViewById<BRListViewExpanded>(R.id.relatedTipsList).setOnItemClickListener { adapterView, view, i, l ->
                Utils.vibrate(view.context)
                BRFragmentManager.openCategoryItemDetails(relatedTips[i])


            }
        }

    }

    /**
     * Treats the guide id first as an item id and then as a category id, so one id string can
     * point to either kind of screen.
     */
    fun openFragmentForGuideId(guideId:String, animated: Boolean) {
        val relatedCategoryItem = RepairsDataFactory.getCategoryItemForId(guideId)
        if (relatedCategoryItem == null ) {
            val category = RepairsDataFactory.getCategoryForId(guideId)
            if (category != null) {
                // The second argument is passed as null and the caller's `animated` flag is passed
                // on.
                BRFragmentManager.openCategoryItems(category.id,null, animated)
            } else {
                // Neither lookup matched, so the id is reported in a short toast and no navigation
                // takes place.
                Toast.makeText(context, "STEP_BUTTON category no found for " + guideId, Toast.LENGTH_SHORT).show()
            }
        } else {
            BRFragmentManager.openCategoryItemDetails(relatedCategoryItem,null, animated)
        }
    }

    /**
     * Passes resource 0 to ArrayAdapter because getView inflates its own layout for every row; the
     * `tips` parameter is not read inside.
     */
    inner class CategoryItemDetailFragmentAdapter( tips: Boolean = false, context: Context, theItems: List<CategoryItemDetail>) : ArrayAdapter<CategoryItemDetail>(context, 0, theItems) {
        /**
         * A new row is inflated on every call, so a recycled view of a different cell type is
         * never reused for the wrong layout.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // Each item in the backing list must be non-null, because `!!` throws on a null entry.
            val item = getItem(position)!!
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            var v: View

            // HEADER, DESCRIPTION and REGULAR rows are display only; `isClickable = false` leaves
            // tap handling to the list's own listener.
            if (item.cellType == "HEADER") {
                v = inflater.inflate(R.layout.cell_header, parent, false)
                v.isClickable = false
                val txt = v.findViewById<TextView>(R.id.HeaderName)
                txt.text = item.text
            } else if (item.cellType =="DESCRIPTION" || item.cellType =="REGULAR") {
                v = inflater.inflate(R.layout.cell_description, parent, false)
                v.isClickable = false
                val txt = v.findViewById<TextView>(R.id.cellText)
                txt.text = item.text
            } else if (item.cellType =="STEP_BUTTON") {
                // Tip steps become navigation rows handled by the fragment's item click listener;
                // other steps get a button that opens the photo steps directly.
                if (item.fromTip) {
                    v = inflater.inflate(R.layout.cell_icon_text_chevron, parent, false)
                    val tv = v.findViewById<TextView>(R.id.cell_title)
                    if (item.guideId != null) {
                        // Same item-then-category lookup as openFragmentForGuideId; when neither
                        // matches, the title keeps its layout text.
                        val cat = RepairsDataFactory.getCategoryItemForId(item.guideId!!)
                        if (cat == null) {
                            val category = RepairsDataFactory.getCategoryForId(item.guideId!!)
                            category?.let {
                                tv.text = it.name.toUpperCase()
                            }
                        } else {
                            tv.text = cat.name.toUpperCase()
                        }
                    } else {
                        tv.text = "ERROR GuideID is null"
                        Toast.makeText(context,"ERROR GuideID is null", Toast.LENGTH_SHORT).show()
                    }

                } else {
                    // This button keeps its layout text, and a tap does nothing when `guideId` is
                    // null.
                    v = inflater.inflate(R.layout.cell_display_step_button, parent, false)
                    val myButton = v.findViewById<Button>(R.id.btnStepButton)
                    myButton.setOnClickListener {
                        Utils.vibrate(it.context)
                        item.guideId?.let {
                            BRFragmentManager.OpenStepsPhotosAsActivity(it)
                        }
                    }
                }

            } else if (item.cellType =="STEP_BUTTON_WITH_DESCR") {
                v = inflater.inflate(R.layout.cell_description_with_button, parent, false)
                val lblDescription = v.findViewById<TextView>(com.pelrelin.bikerepair.R.id.lblDescription)
                lblDescription.text = item.text
                val myButton = v.findViewById<Button>(R.id.btnStepButton)
                myButton.setOnClickListener {
                    Utils.vibrate(it.context)
                    item.guideId?.let {
                        BRFragmentManager.OpenStepsPhotosAsActivity(it)
                    }
                }

            } else if (item.cellType =="ID_BRAKE_TYPES") {
                // Three rim-brake images lead to ID_BRAKES; only the disk brake image leads to
                // ID_DISK_BRAKE.
                v = inflater.inflate(R.layout.cell_brake_types, parent, false)
                val vImg = v.findViewById<ImageButton>(R.id.id_v_brake)
                vImg.setOnClickListener {
                    BRFragmentManager.openCategoryItems("ID_BRAKES")
                }
                val cImg = v.findViewById<ImageButton>(R.id.id_cantilever)
                cImg.setOnClickListener {
                    BRFragmentManager.openCategoryItems("ID_BRAKES")
                }
                val centerbrake = v.findViewById<ImageButton>(R.id.id_centermount)
                centerbrake.setOnClickListener {
                    BRFragmentManager.openCategoryItems("ID_BRAKES")
                }
                val diskbrake = v.findViewById<ImageButton>(R.id.id_disk_brake)
                diskbrake.setOnClickListener {
                    BRFragmentManager.openCategoryItems("ID_DISK_BRAKE")
                }

            } else if (item.cellType == "DISPLAY_SUBJECT") {

                // Titled like a tip STEP_BUTTON row but with its own toast text; taps are handled
                // by the list listener, which opens the guide.
                v = inflater.inflate(R.layout.cell_icon_text_chevron, parent, false)
                val tv = v.findViewById<TextView>(R.id.cell_title)
                if (item.guideId != null) {
                    val cat = RepairsDataFactory.getCategoryItemForId(item.guideId!!)
                    if (cat == null) {
                        val category = RepairsDataFactory.getCategoryForId(item.guideId!!)
                        category?.let {
                            tv.text = it.name.toUpperCase()
                        }
                    } else {
                        tv.text = cat.name.toUpperCase()
                    }
                } else {
                    tv.text = "ERROR GuideID is null"
                    Toast.makeText(context,"ERROR DISPLAY_SUBJECT GuideID is null", Toast.LENGTH_SHORT).show()
                }

            } else if (item.cellType == "DISPLAY_STEP_BUTTON") {
                if (item.guideId != null) {
                    // The item is looked up before the button text is set. A guide id that names a
                    // category rather than an item titles the button with the category's name.
                    val cat = RepairsDataFactory.getCategoryItemForId(item.guideId!!)
                    v = inflater.inflate(R.layout.cell_display_step_button, parent, false)
                    val myButton = v.findViewById<Button>(R.id.btnStepButton)
                    // Shows the icon only when the name is non-empty, so an empty string leaves
                    // the icon view in its layout state.
                    item.icon?.let {
                        if (it.length > 0) {
                            val icon = v.findViewById<ImageView>(R.id.id_icon)
                            icon.visibility = View.VISIBLE
                            icon.setImageBitmap(
                                Utils.getBitmapForCategoryItemIcon(
                                    it,

                                    icon.context
                                )
                            )
                        }
                    }
                    // When both lookups return null, the button text is set to null and the button
                    // shows no label.
                    myButton.text = (cat?.name ?: RepairsDataFactory.getCategoryForId(item.guideId!!)?.name)?.toUpperCase()
                    myButton.setOnClickListener {
                        Utils.vibrate(it.context)
                        item.guideId?.let {
                            BRFragmentManager.OpenStepsPhotosAsActivity(it)
                        }
                    }
                } else {
                    // A missing guide id turns the step button into a plain text row that shows
                    // the error message.
                    v = inflater.inflate(R.layout.cell_description, parent, false)
                    val txt = v.findViewById<TextView>(com.pelrelin.bikerepair.R.id.lblDescription)
                    txt.text = "ERROR GuideID is null"
                }
            } else if (item.cellType == "URL") {

                v = inflater.inflate(R.layout.cell_icon_text_chevron, parent, false)
                val tv = v.findViewById<TextView>(R.id.cell_title)
                // The mask is set before the text because auto-linking is applied when text is
                // assigned; web addresses in the text become tappable links.
                tv.setAutoLinkMask(Linkify.WEB_URLS)
                tv.isClickable = true
                tv.text = item.text
                val iv = v.findViewById<ImageView>(com.pelrelin.bikerepair.R.id.repair_cell_icon)
                // The icon is hidden, so link rows show only their text and chevron.
                iv.visibility = View.GONE

            } else if (item.cellType == "STEP_BUTTON_WITH_ICON_DESCR") {
                v = inflater.inflate(R.layout.cell_description_image_button, parent, false)
                val lblDescription = v.findViewById<TextView>(com.pelrelin.bikerepair.R.id.lblDescription)
                val myButton = v.findViewById<Button>(R.id.btnStepButton)
                val icon = v.findViewById<ImageView>(R.id.id_icon)
                lblDescription.text = item.text
                // A null icon name leaves the image view as the layout defines it.
                item.icon?.let {
                    icon.setImageBitmap(Utils.getBitmapForCategoryItemIcon(it, icon.context))
                }

                myButton.setOnClickListener {
                    Utils.vibrate(it.context)
                    item.guideId?.let {
                        BRFragmentManager.OpenStepsPhotosAsActivity(it)
                    }
                }
            } else {

                // Any other cell type shows as a header row naming the type and the resolved item
                // name, which appears as "null" when no item matches; `guideId` must be non-null
                // here or `!!` throws.
                v = inflater.inflate(R.layout.cell_header, parent, false)
                val cat = RepairsDataFactory.getCategoryItemForId(item.guideId!!)
                val txt = v.findViewById<TextView>(R.id.HeaderName)
                txt.text = "NOT DONE YET - ${item.cellType} - ${cat?.name}"
            }

            // Each branch assigns `v` exactly once, which is why the `var` needs no initial value.
            return v
        }
    }

}
