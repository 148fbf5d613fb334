/*
 * Robolectric tests of the My Bikes tab: the bike grid, the bike detail screen (name, sort order,
 * odometer, photos, menu), JSON backup download and import, migration of data stored by the
 * previous version, and the spare parts inventory. Bikes come from makeBike and are read back
 * through RealmService. Screens are reached through the fragment in fragment_container, and the
 * grid through its bound BikeViewHolders. Popup items are picked by title, and dialogs are
 * answered through Robolectric's shadow dialogs.
 */
package pelrelin.bikerepair.MyBikes

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.PartTemplateFactory
import pelrelin.bikerepair.Commom.PhotoZoomActivity
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.HelpActivity
import pelrelin.bikerepair.UI.MainActivity
import pelrelin.bikerepair.UI.SettingsActivity
import pelrelin.bikerepair.UI.TabFragments.MyBikes.BikeViewHolder
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MyBikeDetailFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MyBikePartsFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MyBikesFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.PhotosAdapter
import pelrelin.bikerepair.makeBike
import pelrelin.bikerepair.idle
import pelrelin.bikerepair.startApp
import pelrelin.bikerepair.waitFor
import java.io.File
import java.text.DateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MyBikesTest {

    /**
     * Each test sets this from startApp, and every helper reads it, so it must be assigned first.
     */
    private lateinit var activity: MainActivity

    /**
     * The fragment currently in the main container, or null if there is none.
     */
    private fun screen(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun openMyBikes() {
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_my_bikes
        idle()
    }

    /**
     * Only children the grid has laid out are read, and cells whose main layout is hidden are
     * dropped, so those never match.
     */
    private fun cells(): List<BikeViewHolder> {
        val list = screen()!!.view!!.findViewById<RecyclerView>(R.id.bikesRecyclerView)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as BikeViewHolder }
                .filter { it.bikeListMainLayout.visibility == View.VISIBLE }
    }

    /**
     * The first cell with exactly this title; first throws when none matches, which fails the
     * test.
     */
    private fun cell(title: String) = cells().first { it.lblTitle.text.toString() == title }

    /**
     * Opens the bike from its grid cell, as a user tap does. The cast fails if the screen shown is
     * not the detail.
     */
    private fun openDetail(bike: BRBike): MyBikeDetailFragment {
        openMyBikes()
        cell(bike.name!!).bikeImage.performClick()
        idle()
        return screen() as MyBikeDetailFragment
    }

    /**
     * Menu items are picked by title, not by position.
     */
    private fun clickPopupItem(title: String) = pelrelin.bikerepair.clickPopupItem { _, item -> item.title == title }

    /**
     * True while any ProgressDialog is still showing, such as the loading dialog of downloads and
     * migration.
     */
    private fun loadingShown() = ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing }

    /**
     * Backups go to BikeRepairDataBackup.br in the DATA directory of external files.
     */
    private fun backupFile() = File(activity.getExternalFilesDir("DATA"), "BikeRepairDataBackup.br")

    private fun okOnLatestDialog() {
        // Taps the positive button of the newest android.app AlertDialog and runs the main thread
        // work that follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Picks import from the More menu, checks that it asks for content, and answers the picker
     * with the file's URI as a file chooser would.
     */
    private fun importFile(file: File) {
        activity.findViewById<View>(R.id.btnMore).performClick()
        clickPopupItem(activity.getString(R.string.importFromFile))
        // Robolectric records the request instead of starting a picker; receiveResult delivers the
        // answer to the activity.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * A tap opens the detail of that same bike, compared by ID. A long press offers delete, and
     * confirming removes the bike from Realm and from the grid.
     */
    @Test
    fun bikesListOpensABikeOnTapAndDeletesItOnLongPress() {
        activity = startApp()
        val bike = makeBike("Commuter")
        openMyBikes()

        cell("Commuter").bikeImage.performClick()
        idle()
        assertEquals(bike.ID, (screen() as MyBikeDetailFragment).bike.ID)

        activity.onBackPressed()
        idle()
        // Back on the grid, the cell is looked up again because the list was rebound.
        cell("Commuter").bikeImage.performLongClick()
        clickPopupItem(activity.getString(R.string.delete))
        okOnLatestDialog()
        // none is also true on an empty list, so the grid check below is still needed.
        assertTrue(RealmService.getBikes()!!.none { it.name == "Commuter" })
        assertTrue(cells().none { it.lblTitle.text.toString() == "Commuter" })
    }

    /**
     * Add bike creates exactly one bike, opens its detail and gives it every template part in
     * template order.
     */
    @Test
    fun addBikeCreatesItWithTheTemplatePartsAndOpensIt() {
        activity = startApp()
        openMyBikes()
        screen()!!.view!!.findViewById<Button>(R.id.btnAddBike).performClick()
        idle()

        val bikes = RealmService.getBikes()!!
        assertEquals(1, bikes.size)
        assertEquals(bikes[0]!!.ID, (screen() as MyBikeDetailFragment).bike.ID)
        // Guards against an empty template list, which would let the next comparison pass with no
        // parts.
        assertTrue(PartTemplateFactory.partTemplates.isNotEmpty())
        // sortedParts must match the templates by name and order.
        assertEquals(PartTemplateFactory.partTemplates.map { it.name }, bikes[0]!!.sortedParts().map { it.name })
    }

    /**
     * The plus button raises the sort order and the minus button stops at zero. Name and
     * description are saved when leaving the screen.
     */
    @Test
    fun bikeDetailSavesNameDescriptionAndSortOrderNotBelowZero() {
        activity = startApp()
        val bike = makeBike("Old name")
        val view = openDetail(bike).view!!

        view.findViewById<Button>(R.id.btnPlusSort).performClick()
        view.findViewById<Button>(R.id.btnPlusSort).performClick()
        assertEquals("2", view.findViewById<TextView>(R.id.txtSortOrder).text.toString())
        // Three minus taps from 2 would reach -1; the expected 0 shows the value stops at zero.
        repeat(3) { view.findViewById<Button>(R.id.btnMinusSort).performClick() }
        idle()
        assertEquals(0L, bike.sortOrder)

        view.findViewById<EditText>(R.id.txt_bike_name).setText("Gravel")
        view.findViewById<EditText>(R.id.txt_description).setText("Steel frame")
        // Leaving with back stores the edited fields, and the grid shows the new name.
        activity.onBackPressed()
        idle()
        assertEquals("Gravel", bike.name)
        assertEquals("Steel frame", bike.bikeDescription)
        assertEquals("Gravel", cells()[0].lblTitle.text.toString())
    }

    /**
     * Starts with sixteen readings from 100 to 1600 and a tracked part at 10. A new reading
     * credits the part and trims old readings; a tapped row edits the newest and a long press
     * deletes it.
     */
    @Test
    fun odometerDialogCreditsTrackedPartsTrimsOldReadingsEditsAndDeletes() {
        activity = startApp()
        // Turns on the trimming of old readings checked below.
        BRSettings.shared.autoRemovalOdometer = true
        val bike = makeBike("Road") { b ->
            for (km in 100..1600 step 100) b.addOdometerReading(km, Date(), false, false)
            // Only the first part tracks distance, starting at 10.
            b.parts[0]!!.distanceTrackerActivated = true
            b.parts[0]!!.distance = 10
        }
        val view = openDetail(bike).view!!

        view.findViewById<ImageButton>(R.id.btnAddOdometer).performClick()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.txt_odometer_value).setText("1850")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1850, bike.lastOdometerReading())
        // 1850 is 250 above the previous 1600, so the part goes from 10 to 260. Of the 17
        // readings, the oldest, 100, and the newest 15, 300 through 1850, stay, so only 200 is
        // dropped.
        assertEquals(260L, bike.parts[0]!!.distance)
        // the newest 15 and the oldest are kept
        assertEquals(listOf(100) + (300..1600 step 100).toList() + 1850, bike.odometerReadings.map { it.getOdometer() }.sorted())

        val readings = view.findViewById<RecyclerView>(R.id.odometerRecyclerView)
        // The first row holds 1850, so the list shows the newest reading first.
        readings.getChildAt(0).performClick()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("1850", dialog.findViewById<EditText>(R.id.txt_odometer_value).text.toString())
        dialog.findViewById<EditText>(R.id.txt_odometer_value).setText("1900")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Editing replaces the value rather than adding a reading.
        assertEquals(1900, bike.lastOdometerReading())

        readings.getChildAt(0).performLongClick()
        clickPopupItem(activity.getString(R.string.delete))
        // Deleting 1900 straight from the popup leaves 1600 as the latest.
        assertEquals(1600, bike.lastOdometerReading())
    }

    /**
     * A picked image becomes one bike photo with a thumbnail. A tap opens the zoom screen and a
     * long press deletes the photo.
     */
    @Test
    fun bikePhotosAreAddedZoomedAndDeleted() {
        activity = startApp()
        val bike = makeBike("Photo bike")
        val fragment = openDetail(bike)
        val image = File(activity.filesDir, "picked.jpg")
        // An asset image is copied to a file so the picker answer can carry its URI.
        activity.assets.open("category_icons/spare_parts_road.jpg").use { input -> image.outputStream().use { input.copyTo(it) } }

        fragment.view!!.findViewById<ImageButton>(R.id.btnAddPhoto).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The add button asks for an image with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        idle()
        assertEquals(1, bike.photos.size)
        // A thumbnail is stored with the photo.
        assertTrue(bike.photos[0]!!.photoDataThumbnail != null)

        val photos = fragment.view!!.findViewById<RecyclerView>(R.id.photosRecyclerView)
        photos.getChildAt(0).performClick()
        assertEquals(PhotoZoomActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        photos.getChildAt(0).performLongClick()
        clickPopupItem(activity.getString(R.string.delete))
        assertEquals(0, bike.photos.size)
    }

    @Test
    fun photoCellRecycledForAPhotoWithoutDataShowsNoOtherPhoto() {
        activity = startApp()
        val jpeg = activity.assets.open("category_icons/spare_parts_road.jpg").readBytes()
        // Two photos: the first with JPEG data, the second created without any.
        val bike = makeBike("Photo bike") {
            it.photos.add(RealmService.Factory.createBikePhoto(jpeg))
            it.photos.add(RealmService.Factory.createBikePhoto())
        }
        val photos = openDetail(bike).view!!.findViewById<RecyclerView>(R.id.photosRecyclerView)
        val adapter = photos.adapter as PhotosAdapter
        // a cell bound to the first photo, whose decoding runs in the background, then at once to
        // the photo without data, as a fast scroll does
        val cell = adapter.createViewHolder(photos, 0)
        adapter.bindViewHolder(cell, 0)
        adapter.bindViewHolder(cell, 1)
        // A second cell decodes the same photo; once it shows a bitmap, the first cell's decoding
        // has had the same time to end.
        val other = adapter.createViewHolder(photos, 0)
        adapter.bindViewHolder(other, 0)
        waitFor { (other.bikeImage.drawable as? BitmapDrawable)?.bitmap != null }
        // The first cell now shows the photo without data, so any bitmap there would be the first
        // photo arriving late.
        assertNull((cell.bikeImage.drawable as? BitmapDrawable)?.bitmap)
    }

    /**
     * Help from the detail screen carries the fragment's help text. Download writes a backup
     * holding only this bike, offers it through a chooser and leaves no loading dialog.
     */
    @Test
    fun bikeDetailMoreButtonShowsHelpAndDownloadsTheBike() {
        activity = startApp()
        // A second bike, to show that the detail download leaves it out.
        makeBike("Other bike")
        val bike = makeBike("Sold bike") { it.bikeDescription = "Invoice inside" }
        val fragment = openDetail(bike)
        val more = fragment.view!!.findViewById<View>(R.id.btnMore)

        more.performClick()
        clickPopupItem(activity.getString(R.string.help))
        val help = shadowOf(activity).nextStartedActivity
        assertEquals(HelpActivity::class.java.name, help.component!!.className)
        assertEquals(fragment.helpText(), help.getStringExtra("HELP_TEXT"))

        more.performClick()
        clickPopupItem(activity.getString(R.string.download))
        // The backup is written in the background, and the chooser starting shows it is done.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        val saved = JSONArray(backupFile().readText())
        // One entry, though two bikes exist.
        assertEquals(1, saved.length())
        assertEquals("Sold bike", saved.getJSONObject(0).getString("name"))
        assertFalse(loadingShown())
    }

    /**
     * Download from the grid writes every bike plus the spare parts inventory. Importing that file
     * adds the bikes again beside the old ones, and the inventory parts go into the one inventory.
     */
    @Test
    fun downloadAllBikesWritesTheBackupAndImportBringsThemBack() {
        activity = startApp()
        makeBike("First") { it.addOdometerReading(1200, Date(), false, false) }
        makeBike("Second")
        // A spare part in the inventory, to follow it through export and import.
        RealmService.executeInTransaction { RealmService.getInventoryBike()!!.parts.add(RealmService.Factory.createPart().apply { name = "Spare tire" }) }
        openMyBikes()

        activity.findViewById<View>(R.id.btnMore).performClick()
        clickPopupItem(activity.getString(R.string.download))
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        // The share intent streams the backup by its file URI.
        assertEquals(Uri.parse("file://" + backupFile()), share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // Two bikes plus the inventory make three entries.
        assertEquals(3, JSONArray(backupFile().readText()).length())

        importFile(backupFile())
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.importSucessfull) }
        // Import adds copies rather than replacing, so each name appears twice.
        assertEquals(listOf("First", "First", "Second", "Second"), RealmService.getBikes()!!.map { it.name!! }.sorted())
        // Both copies of First keep the 1200 odometer reading.
        assertEquals(2, RealmService.getBikes()!!.count { it.lastOdometerReading() == 1200 })
        // The inventory's parts double within a single inventory instead of creating a second
        // inventory bike.
        assertEquals(listOf("Spare tire", "Spare tire"), RealmService.getInventoryBike()!!.parts.map { it.name })
    }

    /**
     * A file in the previous version's format is accepted, even with a history entry that has no
     * date. A text file is rejected with a toast and adds nothing.
     */
    @Test
    fun importFallsBackToThePreviousVersionFormatAndRejectsOtherFiles() {
        activity = startApp()
        openMyBikes()
        val old = File(activity.filesDir, "old.json")
        val oldJSON = previousVersionJSON("b1", "From old file")
        // a maintenance entry without a date comes with today's
        oldJSON.getJSONArray("Bikes").getJSONObject(0).getJSONArray("parts").getJSONObject(0).getJSONArray("histories").getJSONObject(0).remove("date")
        old.writeText(oldJSON.toString())
        importFile(old)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.importSucessfull) }
        assertEquals(listOf("From old file"), RealmService.getBikes()!!.map { it.name })
        // The single maintenance entry keeps its title.
        assertEquals("Replaced", RealmService.getBikes()!!.single().parts.single().maintenanceHistories.single().getTitle())

        val other = File(activity.filesDir, "other.txt")
        other.writeText("not a backup")
        importFile(other)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.invalidImportFile) }
        // Still only the one bike from the old file.
        assertEquals(1, RealmService.getBikes()!!.size)
    }

    /**
     * Data left by the previous version is moved into Realm when My Bikes first opens. It sits in
     * DATA/BikeRepairData.json, with the photo in DATA/BIKE_IMAGES named after the bike id. The
     * server sync prompt follows, its yes opens Settings, and reopening My Bikes does not migrate
     * again.
     */
    @Test
    fun previousVersionDataMigratesOnceThenOffersTheServerSync() {
        activity = startApp()
        val dataDir = activity.getExternalFilesDir("DATA")
        File(dataDir, "BikeRepairData.json").writeText(previousVersionJSON("b1", "Old bike").toString())
        // b1.jpg matches the id passed to previousVersionJSON.
        File(activity.getExternalFilesDir("DATA/BIKE_IMAGES"), "b1.jpg").writeBytes(activity.assets.open("category_icons/spare_parts_mtb.jpg").readBytes())

        openMyBikes()
        waitFor { BRSettings.shared.isPreviousVersionDataMigrated }
        assertFalse(loadingShown())
        val bike = RealmService.getBikes()!!.single()
        assertEquals("Old bike", bike.name)
        // field1 Hardtail, with empty field2 and field3, gives Hardtail followed by a newline.
        assertEquals("Hardtail\n", bike.bikeDescription)
        // One photo comes from the embedded base64 image and one from the image file.
        assertEquals(2, bike.photos.size)
        val part = bike.parts.single()
        assertEquals("Chain", part.name)
        // The item's description becomes the attribute value.
        assertEquals("KMC X11", part.attributes.single().value)
        assertEquals("Replaced", part.maintenanceHistories.single().getTitle())
        assertTrue(cells().any { it.lblTitle.text.toString() == "Old bike" })
        // The prompt is a support library AlertDialog, so it is reached through ShadowDialog
        // rather than ShadowAlertDialog.
        val prompt = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertTrue(prompt.isShowing)

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_home
        idle()
        openMyBikes()
        idle()
        // Opening My Bikes again leaves the single migrated bike as it is.
        assertEquals(1, RealmService.getBikes()!!.size)
    }

    /**
     * A bike marked as inventory, with no parts, is added; after addSparePartInventoryIfNeeded
     * exactly one inventory remains.
     */
    @Test
    fun inventoriesWithoutPartsLeaveOneInventory() {
        activity = startApp()
        RealmService.executeInTransaction { RealmService.Factory.createBike().isInventory = true }
        RealmService.addSparePartInventoryIfNeeded(activity)
        // getBikes(true) includes inventories, which the other tests' getBikes() calls leave out
        // of their counts.
        assertEquals(1, RealmService.getBikes(true)!!.count { it.isInventory })
    }

    /**
     * A bike without an id makes migration fail. The loading dialog must still close, the migrated
     * flag stays false, and the sync prompt shows anyway.
     */
    @Test
    fun previousVersionDataThatFailsToMigrateHidesTheLoadingAndGoesOn() {
        activity = startApp()
        // a bike without its id
        File(activity.getExternalFilesDir("DATA"), "BikeRepairData.json").writeText(
                JSONObject().put("Bikes", JSONArray().put(JSONObject().put("name", "Old bike"))).toString())

        openMyBikes()
        waitFor { !loadingShown() }
        assertFalse(BRSettings.shared.isPreviousVersionDataMigrated)
        assertTrue((ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).isShowing)
    }

    /**
     * The settings broadcast reloads the grid. After My Bikes is left, a bike added elsewhere must
     * not make the gone list update; the test only passes if nothing crashes and one bike exists.
     */
    @Test
    fun bikesReloadedOnASettingsChangeStopUpdatingOnceTheListIsGone() {
        activity = startApp()
        openMyBikes()
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(BRSettings.BROADCAST_SETTINGS_CHANGED))
        idle()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_home
        idle()
        makeBike("Added elsewhere")
        idle()
        assertEquals(1, RealmService.getBikes()!!.size)
    }

    /**
     * With a bike at sort order 20, the inventory cell still comes last, titled in capitals with
     * its part count, and its button opens the parts screen. In Settings, turning spare parts off
     * hides the cell and choosing MTB swaps the inventory icon. Sort order editing still works
     * afterwards.
     */
    @Test
    fun sparePartsInventoryComesLastOpensFromItsButtonAndFollowsTheSetting() {
        activity = startApp()
        makeBike("Race") { it.sortOrder = 20 }
        openMyBikes()
        val inventory = RealmService.getInventoryBike()!!
        assertEquals(1, RealmService.getBikes(true)!!.count { it.isInventory })
        // The spare parts string in upper case plus the part count, 0.
        val spareTitle = activity.getString(R.string.spareParts).toUpperCase() + " (0)"
        assertEquals(listOf("Race", spareTitle), cells().map { it.lblTitle.text.toString() })
        // The inventory gets an icon photo.
        assertTrue(inventory.mainPhoto() != null)

        val button = screen()!!.view!!.findViewById<Button>(R.id.btnSpareParts)
        assertEquals(activity.getString(R.string.spareParts) + " (0)", button.text.toString())
        button.performClick()
        idle()
        assertEquals(inventory.ID, (screen() as MyBikePartsFragment).bike.ID)
        activity.onBackPressed()
        idle()

        // "Yes" on the server sync prompt opens the settings, where spare parts can be hidden
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Settings is built from the recorded intent.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Turning this switch off hides the inventory from the grid.
        settings.findViewById<Switch>(R.id.switchEnableSparePart).isChecked = false
        // its icon follows the bike type
        val roadIcon = inventory.mainPhoto()!!.photoData!!
        settings.findViewById<RadioButton>(R.id.settingPreferMTB).performClick()
        // Polled because the icon changes in the background.
        waitFor { !inventory.mainPhoto()!!.photoData!!.contentEquals(roadIcon) }
        // Still one photo: the icon is replaced, not added.
        assertEquals(1, inventory.photos.size)
        settings.finish()
        idle()
        // After Settings closes, the grid lists only Race.
        assertEquals(listOf("Race"), cells().map { it.lblTitle.text.toString() })
        cell("Race").bikeImage.performClick()
        idle()
        (screen() as MyBikeDetailFragment).view!!.findViewById<Button>(R.id.btnPlusSort).performClick()
        idle()
        // Plus from 20 gives 21, saved on the bike.
        assertEquals(21L, RealmService.getBikes()!![0]!!.sortOrder)
    }

    /**
     * The grid's More menu shares the My Bikes text through a chooser and opens help with the
     * fragment's help text.
     */
    @Test
    fun overflowSharesMyBikesAndShowsHelp() {
        activity = startApp()
        openMyBikes()
        val fragment = screen() as MyBikesFragment

        activity.findViewById<View>(R.id.btnMore).performClick()
        clickPopupItem(activity.getString(R.string.share))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(activity.getString(R.string.shareMyBikes), chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT))

        activity.findViewById<View>(R.id.btnMore).performClick()
        clickPopupItem(activity.getString(R.string.help))
        val help = shadowOf(activity).nextStartedActivity
        assertEquals(HelpActivity::class.java.name, help.component!!.className)
        assertEquals(fragment.helpText(), help.getStringExtra("HELP_TEXT"))
    }

    /** One bike as the previous version stored it (app-gaps.md §4.7). */
    private fun previousVersionJSON(id: String, name: String): JSONObject {
        // The photo is an asset JPEG as a base64 string.
        val photo = Base64.encodeToString(activity.assets.open("category_icons/spare_parts_road.jpg").readBytes(), Base64.DEFAULT)
        // One maintenance entry dated today in the default date format.
        val history = JSONObject().put("id", "h1").put("title", "Replaced").put("comment", "").put("odometer", 900)
                .put("date", DateFormat.getDateInstance().format(Date()))
        // One part with one item, whose description becomes the part's attribute value after
        // import.
        val part = JSONObject().put("name", "Chain").put("partTemplateId", "").put("sortOrder", 1).put("archived", false)
                .put("items", JSONArray().put(JSONObject().put("name", "Model").put("description", "KMC X11").put("sortOrder", 0).put("partItemTemplateId", "")))
                .put("histories", JSONArray().put(history))
        // field1 to field3 feed the bike description; only field1 has text.
        val bike = JSONObject().put("id", id).put("name", name).put("field1", "Hardtail").put("field2", "").put("field3", "")
                .put("photo", photo).put("parts", JSONArray().put(part))
        // The bike sits in a Bikes array, the form that both migration and import read.
        return JSONObject().put("Bikes", JSONArray().put(bike))
    }
}
