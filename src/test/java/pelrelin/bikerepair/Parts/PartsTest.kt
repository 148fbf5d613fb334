/*
 * Robolectric UI tests that launch the app, reach a bike's or the spare parts inventory's parts
 * screen through My Bikes, and drive it by clicks, dialogs, menu items and simulated touches. The
 * private helpers chain together: myBikes starts the app and sets the activity field,
 * openNewBikeParts or openSpareParts navigate to the parts screen, cell scrolls a part's holder
 * into view, and menu fires one of its options. Every step that changes the UI ends with frame,
 * which idles the main looper so layouts and posted work run before the next lookup. Realm data
 * and BRSettings changed within a test are read back through RealmService and the models.
 */
package pelrelin.bikerepair.Parts

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SearchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.PartTemplateFactory
import pelrelin.bikerepair.Commom.PhotoZoomActivity
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.Model.BRBikePart
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.MainActivity
import pelrelin.bikerepair.UI.TabFragments.MyBikes.AttributeViewHolder
import pelrelin.bikerepair.UI.TabFragments.MyBikes.BikeViewHolder
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MaintenanceHistoryFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MyBikeDetailFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MyBikePartsFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.PartGridRecyclerViewAdapter
import pelrelin.bikerepair.UI.TabFragments.MyBikes.PartGridViewHolder
import pelrelin.bikerepair.UI.TabFragments.MyBikes.PartViewHolder
import pelrelin.bikerepair.UI.TabFragments.MyBikes.PartsListRecyclerViewAdapter
import pelrelin.bikerepair.UI.TabFragments.MyBikes.RemindersFragment
import pelrelin.bikerepair.startApp
import pelrelin.bikerepair.waitFor
import java.io.ByteArrayInputStream
import java.time.Duration

/** The parts screen of a bike (and of the spare parts inventory), from the app's start. */
@RunWith(RobolectricTestRunner::class)
class PartsTest {

    /**
     * Set only by myBikes, and every other helper reads it, so each test has to navigate through
     * myBikes (via openNewBikeParts or openSpareParts) before doing anything else.
     */
    private lateinit var activity: MainActivity

    /**
     * Null until a fragment has been added; the helpers poll its type with waitFor to know when a
     * navigation has finished.
     */
    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** Lets the main looper draw a frame (RecyclerView layouts wait for one). */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Setting the selected item id switches tabs as a tap would, and the frame lets the bikes grid
     * lay out so that openSparePartsFromMyBikes finds children in it.
     */
    private fun myBikes() {
        activity = startApp()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_my_bikes
        frame()
    }

    /**
     * Expects the current screen to be a bike's detail, since it looks up parts_button there, and
     * idles one frame after the switch so partsRecyclerView has bound its cells before a test
     * reads them.
     */
    private fun openPartsFromDetail(): MyBikePartsFragment {
        screen()!!.view!!.findViewById<View>(R.id.parts_button).performClick()
        waitFor { screen() is MyBikePartsFragment }
        frame()
        return screen() as MyBikePartsFragment
    }

    /** My Bikes → Add bike (which opens the new bike's detail) → Parts. */
    private fun openNewBikeParts(): MyBikePartsFragment {
        myBikes()
        activity.findViewById<View>(R.id.btnAddBike).performClick()
        waitFor { screen() is MyBikeDetailFragment }
        frame()
        return openPartsFromDetail()
    }

    /** My Bikes → the spare parts cell of the bikes grid. */
    private fun openSpareParts(): MyBikePartsFragment {
        myBikes()
        return openSparePartsFromMyBikes()
    }

    /**
     * Only laid-out cells are scanned, and the inventory cell is recognised by the BRBike in its
     * image tag; first throws NoSuchElementException if that cell is not on screen.
     */
    private fun openSparePartsFromMyBikes(): MyBikePartsFragment {
        val bikes = activity.findViewById<RecyclerView>(R.id.bikesRecyclerView)
        val cell = (0 until bikes.childCount).map { bikes.getChildViewHolder(bikes.getChildAt(it)) as BikeViewHolder }
                .first { (it.bikeImage.tag as BRBike).isInventory }
        cell.bikeImage.performClick()
        waitFor { screen() is MyBikePartsFragment }
        frame()
        return screen() as MyBikePartsFragment
    }

    private fun list(parts: MyBikePartsFragment) = parts.view!!.findViewById<RecyclerView>(R.id.partsRecyclerView)

    /**
     * Names in sortedParts order, which is the order the parts screen shows.
     */
    private fun names(bike: BRBike) = bike.sortedParts().map { it.name }

    /**
     * The parts are snapshotted by identity before saving, so the new part is the one object
     * absent from before; single throws if no part or more than one part appeared, and the name is
     * checked as well.
     */
    private fun addPart(parts: MyBikePartsFragment, name: String): BRBikePart {
        val before = parts.bike.parts.toList()
        parts.view!!.findViewById<View>(R.id.btnAddPart).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.txtPartName).setText(name)
        dialog.findViewById<View>(R.id.btnSavePart).performClick()
        frame()
        return parts.bike.parts.single { part -> before.none { it === part } }.also { assertEquals(name, it.name) }
    }

    /** The list cell showing the part, scrolled into view. */
    private fun cell(parts: MyBikePartsFragment, part: BRBikePart): PartViewHolder {
        val list = list(parts)
        val position = parts.bike.sortedParts().indexOf(part)
        // Scrolling and then idling a frame makes the holder attached and bound, so
        // findViewHolderForAdapterPosition does not return null for an off-screen part.
        list.scrollToPosition(position)
        frame()
        return list.findViewHolderForAdapterPosition(position) as PartViewHolder
    }

    /** Opens the cell's "..." menu, then picks the item through the listener the cell attaches to it. */
    private fun menu(cell: PartViewHolder, itemId: Int) {
        cell.btnMoreOption.performClick()
        val popup = PopupMenu(cell.view.context, cell.view)
        popup.menuInflater.inflate(R.menu.menu_part_options, popup.menu)
        cell.onMenuItemClick(popup.menu.findItem(itemId))
        frame()
    }

    private fun latestAlert() = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * Depth-first search that returns the first EditText found, used for alert dialogs whose input
     * field has no id the test looks up.
     */
    private fun findEditText(view: View): EditText? {
        if (view is EditText) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { findEditText(view.getChildAt(it))?.let { found -> return found } }
        return null
    }

    /** The back arrow of the parts screen's toolbar. */
    private fun goBack(parts: MyBikePartsFragment) {
        // Assumes the navigation arrow is the first ImageButton among the toolbar's children; the
        // wait ends once another fragment has replaced the parts screen.
        val toolbar = parts.view!!.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        waitFor { screen() !is MyBikePartsFragment }
        frame()
    }

    /** Finger down on the handle of the cell at position, then down past the next cell, then up. */
    private fun dragDownOne(list: RecyclerView, position: Int) {
        val cell = list.findViewHolderForAdapterPosition(position) as PartViewHolder
        val next = list.findViewHolderForAdapterPosition(position + 1)!!
        val handle = IntArray(2).also { cell.dragHandleIcon.getLocationInWindow(it) }
        val origin = IntArray(2).also { list.getLocationInWindow(it) }
        val x = (handle[0] - origin[0] + cell.dragHandleIcon.width / 2).toFloat()
        var y = (handle[1] - origin[1] + cell.dragHandleIcon.height / 2).toFloat()
        // Every event shares this down time, so the list treats them as one gesture.
        val time = SystemClock.uptimeMillis()
        fun touch(action: Int) {
            // The arguments are down time, event time, action, x, y and meta state; a frame after
            // each event lets the touch helper's callbacks and the resulting layout run.
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            frame()
        }
        touch(MotionEvent.ACTION_DOWN)
        // Six steps of a quarter of the next cell's height plus 10 px move the finger 1.5 × (h +
        // 10); for a 100 px cell that is 27.5 px per step and 165 px in all, past the next cell's
        // middle, so the two cells swap.
        val step = (next.itemView.height + 10) / 4f
        repeat(6) {
            y += step
            touch(MotionEvent.ACTION_MOVE)
        }
        touch(MotionEvent.ACTION_UP)
    }

    @Test
    fun opensPartsAndSwitchesBetweenListAndGridKeepingTheChoice() {
        // The adapter reports one item more than the bike has parts, and a real bike's screen
        // hides the search bar, unlike the inventory's.
        var parts = openNewBikeParts()
        assertTrue(list(parts).adapter is PartsListRecyclerViewAdapter)
        assertEquals(parts.bike.parts.size + 1, list(parts).adapter!!.itemCount)
        assertEquals(View.GONE, parts.view!!.findViewById<View>(R.id.searchLayout).visibility)

        // a part's reminder and history buttons open their screens
        val part = parts.bike.sortedParts()[0]!!
        // Each button pushes its screen; popping the back stack returns to the parts screen, whose
        // view is rebuilt, so the cell is looked up again.
        cell(parts, part).btnReminder.performClick()
        waitFor { screen() is RemindersFragment }
        activity.supportFragmentManager.popBackStackImmediate()
        frame()
        cell(parts, part).btnHistory.performClick()
        waitFor { screen() is MaintenanceHistoryFragment }
        activity.supportFragmentManager.popBackStackImmediate()
        frame()

        parts.view!!.findViewById<View>(R.id.btnGridListSwitch).performClick()
        frame()
        assertTrue(list(parts).adapter is PartGridRecyclerViewAdapter)
        // The switch writes the choice to BRSettings, which is why the screen opened again below
        // shows the grid.
        assertTrue(BRSettings.shared.partGridByDefault)
        // the grid's cells share the width (three columns)
        assertTrue(list(parts).getChildAt(0).width > list(parts).width / 4)

        goBack(parts)
        parts = openPartsFromDetail()
        assertTrue(list(parts).adapter is PartGridRecyclerViewAdapter)
    }

    /**
     * Each switch has to remove what the previous layout installed; after two round trips the grid
     * still has exactly one decoration and the list only its ItemTouchHelper, so nothing piles up.
     */
    @Test
    fun switchingBetweenListAndGridLeavesOneTouchHelperOrOneDivider() {
        val parts = openNewBikeParts()
        val switch = parts.view!!.findViewById<View>(R.id.btnGridListSwitch)
        fun decorations() = (0 until list(parts).itemDecorationCount).map { list(parts).getItemDecorationAt(it) }
        repeat(2) {
            switch.performClick()
            frame()
            assertEquals(1, decorations().size)
            switch.performClick()
            frame()
            assertEquals(1, decorations().size)
            assertTrue(decorations()[0] is ItemTouchHelper)
        }
    }

    /**
     * A part added by name has neither a photo nor a template icon, so tapping its grid image must
     * start no activity, and nextStartedActivity stays null.
     */
    @Test
    fun gridTapOnAPartWithoutPhotoOrIconZoomsNothing() {
        val parts = openNewBikeParts()
        val part = addPart(parts, "My hub")
        parts.view!!.findViewById<View>(R.id.btnGridListSwitch).performClick()
        frame()
        val position = parts.bike.sortedParts().indexOf(part)
        list(parts).scrollToPosition(position)
        frame()
        (list(parts).findViewHolderForAdapterPosition(position) as PartGridViewHolder).bikeImage.performClick()
        frame()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * Holders are created and bound directly, without layout; position 0 is a template part, whose
     * icon loads in the background.
     */
    @Test
    fun cellRecycledBeforeItsIconLoadsKeepsItsOwnIcon() {
        val parts = openNewBikeParts()
        val hub = addPart(parts, "My hub")
        val adapter = list(parts).adapter as PartsListRecyclerViewAdapter
        // a cell bound to a template part, whose icon loads in the background, then at once to a
        // part without icon, as a fast scroll does
        val cell = adapter.createViewHolder(list(parts), 0)
        adapter.bindViewHolder(cell, 0)
        adapter.bindViewHolder(cell, parts.bike.sortedParts().indexOf(hub))
        // A second holder loading the same icon serves as the signal that the first load has
        // finished, after which the recycled cell must still show the placeholder.
        val other = adapter.createViewHolder(list(parts), 0)
        adapter.bindViewHolder(other, 0)
        waitFor { other.partIcon.drawable is BitmapDrawable }
        assertEquals(R.drawable.empty_picture_bike, shadowOf(cell.partIcon.drawable).createdFromResId)
    }

    @Test
    fun reordersPartsByDraggingAndKeepsTheOrder() {
        val parts = openNewBikeParts()
        val before = names(parts.bike)
        // The first click turns on reorder mode, which shows the drag handles; the second click
        // ends it.
        parts.view!!.findViewById<View>(R.id.btnReorderPart).performClick()
        frame()

        val list = list(parts)
        assertEquals(View.VISIBLE, (list.findViewHolderForAdapterPosition(0) as PartViewHolder).dragHandleIcon.visibility)
        dragDownOne(list, 0)
        parts.view!!.findViewById<View>(R.id.btnReorderPart).performClick()
        frame()

        // Dragging position 0 down by one swaps the first two names, e.g. [A, B, C] becomes [B, A,
        // C]; reopening the screen checks that the order was saved.
        val after = listOf(before[1], before[0]) + before.drop(2)
        assertEquals(after, names(parts.bike))
        assertEquals(before[1], (list.findViewHolderForAdapterPosition(0) as PartViewHolder).txtPartName.text.toString())
        goBack(parts)
        assertEquals(after, names(openPartsFromDetail().bike))
    }

    @Test
    fun searchesTheSparePartsByNameOrAttribute() {
        // The inventory's parts screen shows the search bar, and the inventory holds only the
        // parts added in this test, as the final count of 2 + 1 shows.
        val parts = openSpareParts()
        assertEquals(View.VISIBLE, parts.view!!.findViewById<View>(R.id.searchLayout).visibility)
        addPart(parts, "Chain KMC X11")
        val tire = addPart(parts, "Tire")
        menu(cell(parts, tire), R.id.mnuAddAttribute)
        // The attribute added through the menu gets its value set directly in a Realm transaction.
        RealmService.executeInTransaction { tire.attributes[0]!!.value = "GP5000 kmc-free" }

        val search = parts.view!!.findViewById<SearchView>(R.id.txtSearch)
        // The query differs in case from the part name and still matches it; the count is one
        // result plus the same extra item the unfiltered list has.
        search.setQuery("kmc x", true)
        frame()
        assertEquals(1 + 1, list(parts).adapter!!.itemCount)
        assertEquals("Chain KMC X11", (list(parts).findViewHolderForAdapterPosition(0) as PartViewHolder).txtPartName.text.toString())

        // Matches only through the tire's attribute value, not its name.
        search.setQuery("gp5000", true)
        frame()
        assertEquals("Tire", (list(parts).findViewHolderForAdapterPosition(0) as PartViewHolder).txtPartName.text.toString())

        // An empty query without submitting brings back both parts.
        search.setQuery("", false)
        frame()
        assertEquals(2 + 1, list(parts).adapter!!.itemCount)
    }

    @Test
    fun actionsOnSearchResultsActOnThePartsShown() {
        val parts = openSpareParts()
        addPart(parts, "Chain KMC")
        addPart(parts, "Brake pads")
        val tire = addPart(parts, "Tire KMC-free")
        // Filters to "Chain KMC" at position 0 and "Tire KMC-free" at position 1, leaving "Brake
        // pads" out.
        parts.view!!.findViewById<SearchView>(R.id.txtSearch).setQuery("kmc", true)
        frame()
        assertEquals(2 + 1, list(parts).adapter!!.itemCount)

        // the photo picked for the second result goes to that part
        menu(list(parts).findViewHolderForAdapterPosition(1) as PartViewHolder, R.id.mnuChangePhoto)
        // The pick request is answered with a registered 64-byte stream, and only the tire, which
        // is shown second among the results, may end up with photo data.
        val pick = shadowOf(activity).nextStartedActivityForResult
        val photo = Uri.parse("content://media/external/images/media/8")
        shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(ByteArray(64)))
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        assertTrue(tire.photoData != null)
        assertTrue(parts.bike.parts.none { it != tire && it.photoData != null })

        // dragging the first result below the second puts it after that part
        parts.view!!.findViewById<View>(R.id.btnReorderPart).performClick()
        frame()
        dragDownOne(list(parts), 0)
        assertEquals(listOf("Brake pads", "Tire KMC-free", "Chain KMC"), names(parts.bike))
    }

    @Test
    fun addsAPartAndChangesItsType() {
        val parts = openNewBikeParts()
        val part = addPart(parts, "My hub")
        // A new part is sorted last and shows the placeholder icon.
        assertEquals("My hub", names(parts.bike).last())
        var cell = cell(parts, part)
        assertEquals("My hub", cell.txtPartName.text.toString())
        assertEquals(R.drawable.empty_picture_bike, shadowOf(cell.partIcon.drawable).createdFromResId)

        menu(cell, R.id.mnuChangePartType)
        // Dialog item 2 must be template 2, and clicking it sets partTemplateId before the dialog
        // is confirmed.
        val template = PartTemplateFactory.partTemplates[2]
        assertEquals(template.name, shadowOf(latestAlert()).items[2].toString())
        shadowOf(latestAlert()).clickOnItem(2)
        assertEquals(template.id, part.partTemplateId)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The cell is fetched again on each poll because rebinding may give the part another
        // holder; the wait ends once the icon is no longer the placeholder.
        waitFor {
            cell = cell(parts, part)
            cell.partIcon.drawable != null && shadowOf(cell.partIcon.drawable).createdFromResId != R.drawable.empty_picture_bike
        }
    }

    @Test
    fun partOdometerFollowsTheBikeReadingsWhileOn() {
        val parts = openNewBikeParts()
        val part = addPart(parts, "Chain")
        // Turns tracking on with a starting distance of 120, which the cell shows followed by the
        // preferred unit.
        menu(cell(parts, part), R.id.mnuActivateOdometer)
        findEditText(latestAlert().window!!.decorView)!!.setText("120")
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        frame()
        assertTrue(part.distanceTrackerActivated)
        assertEquals("120 ${BRSettings.shared.preferedDistanceUnitAsText()}", cell(parts, part).lblOdometer.text.toString())

        goBack(parts)
        // Adds an odometer reading on the bike's detail screen, the screen goBack returns to.
        fun addReading(value: String) {
            screen()!!.view!!.findViewById<View>(R.id.btnAddOdometer).performClick()
            latestAlert().findViewById<EditText>(R.id.txt_odometer_value).setText(value)
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            frame()
        }
        addReading("1000")
        addReading("1300")
        addReading("1250")
        // 120 + 1000 (first reading) + 300 (1000 to 1300), while 1250, below 1300, adds nothing.
        assertEquals(120L + 1000 + 300, part.distance)

        val again = openPartsFromDetail()
        // The same menu item turns tracking off, so the later reading of 1500 leaves the distance
        // at 1420.
        menu(cell(again, part), R.id.mnuActivateOdometer)
        assertFalse(part.distanceTrackerActivated)
        goBack(again)
        addReading("1500")
        assertEquals(1420L, part.distance)
        // a part that no bike lists yet has no reading
        RealmService.executeInTransaction { assertEquals(0, RealmService.Factory.createPart().lastOdometerReading()) }
    }

    @Test
    fun picksZoomsAndRemovesAPartPhoto() {
        val parts = openNewBikeParts()
        val part = addPart(parts, "Saddle")
        menu(cell(parts, part), R.id.mnuChangePhoto)
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Cleared so that the later nextStartedActivity returns the zoom activity and not the pick
        // intent.
        shadowOf(activity).clearNextStartedActivities()
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = Uri.parse("content://media/external/images/media/7")
        shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(ByteArray(64)))
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        frame()
        assertTrue(part.photoData != null)

        // Tapping the icon of a part with a photo opens PhotoZoomActivity.
        cell(parts, part).partIcon.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PhotoZoomActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // the bike's detail makes the list's thumbnail of it; a removed photo leaves the list
        goBack(parts)
        val again = openPartsFromDetail()
        waitFor { cell(again, part).partIcon.drawable is BitmapDrawable }
        menu(cell(again, part), R.id.mnuChangePhoto)
        // With a photo present, the change-photo option opens a choice dialog, and item 1 removes
        // the photo at once.
        shadowOf(latestAlert()).clickOnItem(1)
        assertNull(part.photoData)
        frame()
        assertFalse(cell(again, part).partIcon.drawable is BitmapDrawable)
    }

    @Test
    fun addsEditsAndDeletesAttributes() {
        val parts = openNewBikeParts()
        val part = addPart(parts, "Fork")
        // The attributes list stays hidden while the part has none and is shown once one is added.
        assertEquals(View.GONE, cell(parts, part).attributesList.visibility)
        menu(cell(parts, part), R.id.mnuAddAttribute)
        val rows = cell(parts, part).attributesList
        assertEquals(View.VISIBLE, rows.visibility)
        frame()
        val row = rows.findViewHolderForAdapterPosition(0) as AttributeViewHolder
        // The focus moves mirror a user going from field to field; the values are read back only
        // after focus has left the value field.
        row.txtAttributeName.requestFocus()
        row.txtAttributeName.setText("Travel")
        row.txtAttributeValue.requestFocus()
        row.txtAttributeValue.setText("120 mm")
        row.txtAttributeName.requestFocus()
        assertEquals("Travel", part.attributes[0]!!.name)
        assertEquals("120 mm", part.attributes[0]!!.value)

        // Deleting the only attribute hides the list again.
        row.deleteLayout.performClick()
        frame()
        assertEquals(0, part.attributes.size)
        assertEquals(View.GONE, cell(parts, part).attributesList.visibility)
    }

    @Test
    fun duplicatesAndRemovesAPart() {
        val parts = openNewBikeParts()
        val part = addPart(parts, "Stem")
        menu(cell(parts, part), R.id.mnuAddAttribute)
        menu(cell(parts, part), R.id.mnuDuplicate)
        // The copy is named with the CopyOf string, a space and the original name, and it carries
        // the attribute added before duplicating.
        val copy = parts.bike.parts.first { it.name == activity.getString(R.string.CopyOf) + " Stem" }
        assertEquals(1, copy.attributes.size)
        assertEquals(parts.bike.parts.size + 1, list(parts).adapter!!.itemCount)

        menu(cell(parts, copy), R.id.mnuRemovePart)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        frame()
        // isValid false means the Realm object was deleted, and the adapter count follows the
        // remaining parts.
        assertFalse(copy.isValid)
        assertFalse(parts.bike.parts.any { it.name!!.startsWith(activity.getString(R.string.CopyOf)) })
        assertEquals(parts.bike.parts.size + 1, list(parts).adapter!!.itemCount)
    }

    @Test
    fun retiresAndUnretiresAPartInPlace() {
        val parts = openNewBikeParts()
        val part = addPart(parts, "Old tire")
        // placed second, so that going last on retirement shows
        RealmService.executeInTransaction { parts.bike.redoPartsSortOrder(); part.sortOrder = 1 }
        menu(cell(parts, part), R.id.mnuActivateOdometer)
        findEditText(latestAlert().window!!.decorView)!!.setText("50")
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        menu(cell(parts, part), R.id.mnuRetire)
        // The negative button retires the part while keeping it on this bike, whereas the positive
        // one moves it to the inventory, as the next test shows.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        frame()
        assertTrue(part.retired)
        // Retiring turns tracking off, moves the part last and shows the retired label.
        assertFalse(part.distanceTrackerActivated)
        assertEquals("Old tire", names(parts.bike).last())
        assertEquals(View.VISIBLE, cell(parts, part).lblRetired.visibility)

        // Unretiring happens without a dialog and turns tracking back on.
        menu(cell(parts, part), R.id.mnuRetire)
        assertFalse(part.retired)
        assertTrue(part.distanceTrackerActivated)
        assertEquals(View.GONE, cell(parts, part).lblRetired.visibility)
    }

    @Test
    fun retiresAPartIntoSparePartsAndMovesItBackToABike() {
        val parts = openNewBikeParts()
        val bike = parts.bike
        RealmService.executeInTransaction { bike.name = "Road bike" }
        val part = addPart(parts, "Derailleur")
        menu(cell(parts, part), R.id.mnuRetire)
        // Moves the part to the inventory and records the bike's name in an attribute named by
        // wasRetiredFromBike.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        frame()
        val inventory = RealmService.getInventoryBike()!!
        assertFalse(bike.parts.contains(part))
        assertTrue(inventory.parts.contains(part))
        assertEquals("Road bike", part.attributes.first { it.name == activity.getString(R.string.wasRetiredFromBike) }.value)

        goBack(parts)
        goBackToMyBikes()
        val spare = openSparePartsFromMyBikes()
        menu(cell(spare, part), R.id.mnuMoveToBike)
        // The dialog lists the bikes in getBikes order, so the bike's index there selects it; the
        // moved part goes last in the bike's order.
        shadowOf(latestAlert()).clickOnItem(RealmService.getBikes()!!.indexOf(bike))
        frame()
        assertTrue(bike.parts.contains(part))
        assertFalse(inventory.parts.contains(part))
        assertEquals(part, bike.sortedParts().last())
        assertEquals(spare.bike.parts.size + 1, list(spare).adapter!!.itemCount)
    }

    /**
     * Pops one back stack entry, from the bike's detail to the My Bikes grid, where
     * openSparePartsFromMyBikes finds the inventory cell.
     */
    private fun goBackToMyBikes() {
        activity.supportFragmentManager.popBackStackImmediate()
        frame()
    }
}
