/*
 * Binds one bike-part card in a RecyclerView and turns its buttons, name field and popup menu into
 * edits of the stored part. init records the part, its list position and the host fragment, then
 * wires the listeners. The options button builds a popup whose items depend on whether the part is
 * retired and whether its parent bike is the inventory, and onMenuItemClick sends the chosen item
 * to the helpers below. Writes to the part go through RealmService.executeInTransaction, usually
 * from an AlertDialog callback. Photo picks start on the fragment with a request code derived from
 * the list position.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import pelrelin.bikerepair.R
import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.PartTemplateFactory
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Realm.Model.BRBikePart
import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager

/**
 * The holder is its own popup listener, so the menu it shows reports back here. init must run
 * before any click, because the handlers read part and fragment.
 */
class PartViewHolder(val view: View)
    : RecyclerView.ViewHolder(view)
    , PopupMenu.OnMenuItemClickListener {

    val partIcon: ImageView = view.findViewById(R.id.iconView)
    val txtPartName: TextView = view.findViewById(R.id.txtPartName)
    val btnReminder: ImageButton = view.findViewById(R.id.btnReminder)
    val reminderBadge: TextView = view.findViewById(R.id.reminderBadge)
    val reminderDueBadge: TextView = view.findViewById(R.id.reminderDueBadge)
    val historyBadge: TextView = view.findViewById(R.id.historyBadge)
    val btnHistory: ImageButton = view.findViewById(R.id.btnHistory)
    val btnMoreOption: ImageButton = view.findViewById(R.id.btnMoreOption)
    val attributesList: RecyclerView = view.findViewById(R.id.lstAttributes)
    val lblOdometer: TextView = view.findViewById(R.id.lblPartOdometer)
    val lblRetired: TextView = view.findViewById(R.id.lblRetired)
    val headerBackground: View = view.findViewById(R.id.headerPart)
    val dragHandleIcon: ImageView = view.findViewById(R.id.dragHandleImage)
    val mainCardLayout: CardView = view.findViewById(R.id.mainCardLayout)
    /**
     * Stays null until init; onMenuItemClick returns early on null, while the photo and fragment
     * helpers dereference with !!.
     */
    var part: BRBikePart? = null
    /**
     * Used as the activity request code: row 3 asks the gallery with code 3 and the camera with
     * code 1003.
     */
    var listPosition = 0
    var fragment: Fragment? = null

    private val GALLERY = 1
    private val CAMERA = 2

    /**
     * Called on each bind; every listener is replaced, so the lambdas capture the part passed in
     * this call.
     */
    fun init(thePart: BRBikePart, position: Int, aFragment: Fragment) {
        fragment = aFragment
        part = thePart
        listPosition = position

        btnMoreOption.setOnClickListener {
            val context = it.context
            Utils.vibrate(context)
            val menu = PopupMenu(it.context, it)
            menu.menuInflater.inflate(R.menu.menu_part_options, menu.menu)

            // The odometer item stays only for active parts on a non-inventory bike, and reads as
            // deactivate when tracking is on; a retired part or any inventory part loses it.
            if (!thePart.retired && !thePart.getParentBike()!!.isInventory) {
                if (thePart.distanceTrackerActivated) {
                    menu.menu.findItem(R.id.mnuActivateOdometer).setTitle(R.string.deactivateDistanceTracker)
                }
            }
            else {
                menu.menu.findItem(R.id.mnuActivateOdometer).setVisible(false)
            }

            // A retired part still reaches the mnuRetire branch in onMenuItemClick, which then
            // takes the else path and calls retirePart with false.
            if (thePart.retired) {
                menu.menu.findItem(R.id.mnuRetire).setTitle(R.string.unretire)
            }

            // Inventory parts cannot change type or be retired, but gain the move-to-bike item,
            // which is hidden for parts on a real bike.
            if (thePart.getParentBike()!!.isInventory) {
                menu.menu.findItem(R.id.mnuChangePartType).setVisible(false)
                menu.menu.findItem(R.id.mnuRetire).setVisible(false)
                menu.menu.findItem(R.id.mnuMoveToBike).setVisible(true)
            }
            else {
                menu.menu.findItem(R.id.mnuMoveToBike).setVisible(false)
            }

            menu.setOnMenuItemClickListener(this@PartViewHolder)
            menu.show()
        }

        btnReminder.setOnClickListener {
            val context = it.context
            Utils.vibrate(context)
            BRFragmentManager.openReminder(thePart, null, true)
        }

        btnHistory.setOnClickListener {
            val context = it.context
            Utils.vibrate(context)
            BRFragmentManager.openMaintenanceHistory(thePart, null, true)
        }

        // The name is written only when the field loses focus, so text typed while it keeps focus
        // is not yet stored.
        txtPartName.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus){
                RealmService.executeInTransaction {
                    thePart.name = txtPartName.text.toString()
                }
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val context = view.context
        Utils.vibrate(context)
        val part = this.part

        // Returns true even without a part, so the click still counts as handled.
        if (part == null) return true

        when (item.itemId) {
            R.id.mnuChangePartType -> {
                changePartType()
            }
            R.id.mnuActivateOdometer -> {
                activateOdometer()
            }
            R.id.mnuChangePhoto -> {
                changePartPhoto()
            }
            R.id.mnuAddAttribute -> {
                AnalysticsService.logNewBikePartAdded("Bike Part Attribute Added", context)
                RealmService.executeInTransaction {
                    part.addAttribute(RealmService.Factory.createPartAttribute())
                }
            }
            R.id.mnuDuplicate -> {
                    RealmService.executeInTransaction {
                        // The copy is named with the localized CopyOf string, a space, then its
                        // name, e.g. "Chain" becomes CopyOf + " Chain", and is appended to the end
                        // of the parent bike's parts list.
                        val newPart = RealmService.Factory.createPartFromPart(part)
                        newPart.name = view.context.getString(R.string.CopyOf) + " " + newPart.name
                        part.getParentBike()!!.parts.add(newPart)
                    }
                AnalysticsService.logCustomEventName("Bike Part Duplicated", context)
            }
            R.id.mnuRetire -> {
                // Only an active part with spare parts enabled gets a question: Yes retires with
                // true and is logged as moved to spare parts, No retires with false. Any other
                // case retires with false at once.
                if ( !part.retired && BRSettings.shared.enableSpareParts) {
                    val builder = AlertDialog.Builder(view.context)
                    builder.setMessage(view.context.getString(R.string.confirmMoveToInventory))
                    builder.setTitle(this.part?.name)
                    builder.setPositiveButton(R.string.Yes) { _, _ ->
                            RealmService.executeInTransaction {
                                part.getParentBike()!!.retirePart(
                                        part, true, view.context)
                            }
                        AnalysticsService.logCustomEventName("Bike Part Retired moved to Spare Parts", context)
                    }
                    builder.setNegativeButton(R.string.No) { _, _ ->
                            RealmService.executeInTransaction {
                                part.getParentBike()!!.retirePart(
                                        part, false, view.context)
                            }
                        AnalysticsService.logCustomEventName("Bike Part Retired", context)
                    }
                    builder.create().show()
                }
                else {
                        RealmService.executeInTransaction {
                            part.getParentBike()!!.retirePart(
                                    part, false, view.context)
                        }
                    AnalysticsService.logCustomEventName("Bike Part Retired", context)
                }
            }
            R.id.mnuRemovePart -> {
                val builder = AlertDialog.Builder(view.context)
                val messageFormat = view.context.getString(R.string.askRemovePart)
                // askRemovePart is a format string that receives the part name; deletion happens
                // only on Yes.
                val message = String.format(messageFormat, part.name)
                builder.setMessage(message)
                builder.setTitle(R.string.removeParts)
                builder.setPositiveButton(R.string.Yes) { _, _ ->
                        RealmService.deletePart(part)
                }
                builder.setNegativeButton(R.string.No) { _, _ ->
                }
                builder.create().show()
            }
            R.id.mnuMoveToBike -> {
                val items = java.util.ArrayList<String>()

                // Names are added in the order of results, so the index the dialog passes back
                // selects the matching bike from results directly.
                val results = RealmService.getBikes()!!

                for (bike in results) {
                    val name = bike.name

                    // Bikes with a null name are listed as "[no name]" so every bike keeps its
                    // slot and the indexes stay aligned.
                    items.add(if (name != null) name else "[no name]")
                }

                val adapter = ArrayAdapter<String>(view.context, android.R.layout.simple_list_item_1, items)

                val builder = AlertDialog.Builder(view.context)

                builder.setTitle(R.string.MyBikes)

                builder.setAdapter(adapter) { dialog, which ->

                        RealmService.executeInTransaction {
                            val bike = results[which]
                            val parentBike = part.getParentBike()!!
                            // The element is handled as nullable, so a null entry moves nothing;
                            // otherwise the parent bike moves the part to the chosen one.
                            bike?.let{
                                RealmService.executeInTransaction {
                                    parentBike.movePart(part, bike)
                                }
                            }
                        }
                    AnalysticsService.logSimpleContentViewName("Spare Part moved to bike", view.context)
                }

                builder.create().show()
            }
        }

        return true
    }

    /**
     * Clears the cached bitmap for this part before choosing a new image. A part with no photo
     * goes straight to the gallery; otherwise a dialog offers choose or remove.
     */
    fun changePartPhoto() {
        val tempPart = part

        BRBitmapUtil.removeBitmapToMemoryCache(tempPart?.localId?: "")
        val permissionCheckCamera = ContextCompat.checkSelfPermission(view.context, Manifest.permission.CAMERA)

        val items = mutableListOf<String>(view.context.getString(R.string.ChooseExistingPhoto))
        val builder = AlertDialog.Builder(view.context)
        builder.setTitle(view.context.getString(R.string.Photos))

        //Check if part has photo already
        if(part!!.photoData != null){
            items.add(view.context.getString(R.string.removePhotoTitle))
        }

        // A size of one means only the gallery option was added, i.e. the part has no photo.
        if (items.size == 1){
            choosePhotoFromGallary()
        }
        else {

            // Index 0 picks from the gallery; index 1 is the remove item, because it is the only
            // other entry added above.
            builder.setItems(items.toTypedArray()) { _, which ->

                if (which == 0) {
                    choosePhotoFromGallary()
                } else if (which == 1) {
                    if (false) {
                        takePhotoFromCamera()
                    } else {
                        removePhoto()
                    }
                } else if (which == 2){
                    removePhoto()
                }
            }
            builder.show()
        }
    }

    /**
     * Clears the stored photo and its thumbnail inside a Realm transaction. The holder must already
     * be bound to a part.
     */
    fun removePhoto() {
        val context = view.context
        AnalysticsService.logCustomEventName("Bike Part Remove photo", context)
            RealmService.executeInTransaction {
                val tempPart = part
                tempPart!!.photoData = null
                tempPart.photoDataThumbnail = null
            }
    }

    /**
     * Lists template names in PartTemplateFactory order and preselects the one whose id equals the
     * part's partTemplateId, falling back to index 0 when none match.
     */
    fun changePartType() {
        val tempPart = part ?: return

        val builder = AlertDialog.Builder(view.context)
        builder.setTitle(R.string.ChoosePartType)
        val partTemplates = PartTemplateFactory.partTemplates
        val items :MutableList<String> = mutableListOf()

        var selectedIndex = 0
        var i = 0
        for (temp in partTemplates) {
            // If the current id belongs to the third template, selectedIndex ends as 2.
            if (temp.id == tempPart.partTemplateId) selectedIndex = i

            i++

            items.add(temp.name)
        }

        // Each tap is saved at once inside a transaction; the OK button only closes the dialog.
        builder.setSingleChoiceItems(items.toTypedArray(), selectedIndex) { _, which ->

            val template = partTemplates[which]

                RealmService.executeInTransaction {
                    tempPart.partTemplateId = template.id
                }
            val context = view.context
            AnalysticsService.logCustomEventName("Bike Part Changed Type", context)
        }

        builder.setPositiveButton(R.string.dialogOk) { _,_ ->}

        builder.create().show()
    }

    /**
     * Toggles distance tracking. Turning it on asks for a starting distance; turning it off keeps
     * the current distance, or 0 when it is null.
     */
    fun activateOdometer() {
        val tempPart = part ?: return

        if (!tempPart.distanceTrackerActivated) {

            val context = view.context
            AnalysticsService.logCustomEventName("Bike Part Activated Odometer", context)
            
            val builder = AlertDialog.Builder(view.context)
            val layout = LinearLayout(view.context)
            layout.setPadding(80, 0, 25, 0)
            val txtInitalOdometer = EditText(ContextThemeWrapper(view.context, R.style.br_edit_text_bold));
            txtInitalOdometer.setBackgroundResource(R.drawable.edit_text_selector)

            layout.addView(txtInitalOdometer)

            builder.setTitle(tempPart.name)
            builder.setMessage(R.string.enterInitialDistance)

            // Prefilled with the stored distance, or 0, and fully selected so typing replaces it.
            txtInitalOdometer.setText((tempPart.distance ?: 0L).toString())
            txtInitalOdometer.inputType = InputType.TYPE_CLASS_NUMBER
            txtInitalOdometer.selectAll()

            builder.setPositiveButton(R.string.dialogOk) { _, _ ->
                val dist = txtInitalOdometer.text.toString()

                // Text must be non-empty and parse as an Int before it is stored as a Long: "1500"
                // activates tracking at 1500, while "" or "3000000000" does nothing and leaves
                // tracking off.
                if (!dist.isEmpty() && dist.toIntOrNull() != null) {

                        RealmService.executeInTransaction {
                            val odoMeter = dist.toLong()
                            tempPart.activateDistanceTracker(true, odoMeter)
                        }
                }
            }

            builder.setNegativeButton(R.string.cancel) { _, _ ->
                //Do nothing
            }
            // The padded layout is attached after create, and the show listener asks for the soft
            // keyboard only once the dialog is visible, so the number field is ready for input.
            val dialog = builder.create()
            dialog.setView(layout)
            dialog.setOnShowListener {
                val imm: InputMethodManager =
                        view.context.getSystemService(
                                Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(txtInitalOdometer, InputMethodManager.SHOW_IMPLICIT)
            }
            dialog.show()
        } else {
            val context = view.context
            AnalysticsService.logCustomEventName("Bike Part Deactivated Odometer", context)
                RealmService.executeInTransaction {
                    tempPart.activateDistanceTracker(false, tempPart.distance?:0L)
                }
        }
    }

    /**
     * Needs init to have set fragment; the result goes to the fragment with listPosition as
     * request code, which is how the row that asked is identified.
     */
    fun choosePhotoFromGallary() {
        val context = view.context
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        fragment!!.startActivityForResult(galleryIntent, listPosition)
        AnalysticsService.logCustomEventName("Bike Part Change photo from gallery", context)
    }

    /**
     * Adds 1000 to the row position, so row 4 uses 1004, apart from gallery codes for any row
     * below 1000.
     */
    private fun takePhotoFromCamera() {
        val context = view.context
        AnalysticsService.logCustomEventName("Bike Part Change photo from canera", context)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        fragment!!.startActivityForResult(intent, listPosition + 1000)
    }
}
