/*
 * Robolectric tests drive the reminder and maintenance-history screens through their real views:
 * each test starts the app with startApp, adds a bike through My Bikes, then taps buttons, fills
 * fields and reads row text. Fragments are looked up in the fragment container. Activities the app
 * launches are taken in turn from the shadow's queue of started intents and built with
 * Robolectric, so calls to started must follow the order in which the app starts them. Each change
 * is checked twice: once in the Realm model objects (reminders, histories, photos) and once in the
 * list rows after settle has laid them out.
 */
package pelrelin.bikerepair.Reminders

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.pelrelin.bikerepair.UI.BRFragmentManager
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.PartTemplateFactory
import pelrelin.bikerepair.Commom.PhotoZoomActivity
import pelrelin.bikerepair.Commom.asLongDateFormat
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.HelpActivity
import pelrelin.bikerepair.UI.MainActivity
import pelrelin.bikerepair.UI.TabFragments.MyBikes.DateReminderActivity
import pelrelin.bikerepair.UI.TabFragments.MyBikes.DistanceReminderActivity
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MaintenanceHistoryActivity
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MaintenanceHistoryFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MaintenanceHistoryListRecyclerViewAdapter
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MyBikeDetailFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MyBikePartsFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.RemindersFragment
import pelrelin.bikerepair.idle
import pelrelin.bikerepair.startApp
import pelrelin.bikerepair.waitFor
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Calendar
import java.util.Date

/**
 * Every test builds its own app state from startApp and addBike, so no test depends on another
 * having run first.
 */
@RunWith(RobolectricTestRunner::class)
class RemindersTest {

    /** Runs the main looper long enough for the next frame, so lists lay out their rows. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Returns whichever fragment currently fills R.id.fragment_container; the !! makes a test fail
     * at once if navigation left the container empty.
     */
    private fun shown(activity: MainActivity): Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    /**
     * Only rows the list has already laid out are children, so callers settle first or the list
     * may look empty.
     */
    private fun rows(list: ViewGroup): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Reads the text of a child TextView of a row or window; findViewById throws if the id is
     * absent, so a missing label fails the test.
     */
    private fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    /**
     * single() fails both when no row has the title and when two rows share it, so every test
     * gives each reminder or history in one list a distinct title.
     */
    private fun row(screen: Fragment, listId: Int, title: String): View =
            rows(screen.view!!.findViewById(listId)).single { text(it, R.id.lblText1) == title }

    /** My Bikes, then the add button: a new bike with its template parts, shown in its detail. */
    private fun addBike(activity: MainActivity): BRBike {
        // Selecting the item by id fires the same listener a tap on the bottom navigation would,
        // switching to the My Bikes tab.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_my_bikes
        idle()
        // Taken from whatever fragment the My Bikes tab put in the container; the cast below then
        // requires the add button to have replaced it with MyBikeDetailFragment.
        shown(activity).view!!.findViewById<View>(R.id.btnAddBike).performClick()
        settle()
        // The returned bike is the live model object, so later assertions on its reminders and
        // histories see changes the screens make.
        return (shown(activity) as MyBikeDetailFragment).bike
    }

    /**
     * Requires a bike's detail fragment to be showing, since reminder_button lives in that layout;
     * the cast fails if the tap opens anything else.
     */
    private fun openBikeReminders(activity: MainActivity): RemindersFragment {
        shown(activity).view!!.findViewById<View>(R.id.reminder_button).performClick()
        settle()
        return shown(activity) as RemindersFragment
    }

    private fun addOdometerReading(bike: BRBike, odometer: Int) {
        // The reading is written inside a Realm transaction, and refreshRemindersStatus is called
        // after the write completes. The following settle then lets the reminder lists rebind so
        // due badges reflect the new odometer.
        RealmService.executeInTransaction { bike.addOdometerReading(odometer, Date(), false, false) }
        bike.refreshRemindersStatus()
        settle()
    }

    /** The activity the app started last, built and shown as Android would. */
    private fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent from the shadow's queue, so two calls in a row
        // return two different launches; if nothing was started, reading component fails the test.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // setup() drives the new activity through create, start, resume and visible with the app's
        // own intent, so its extras select the reminder or history being edited.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Taps the item of the popup menu shown last (the first item when itemId is null). */
    private fun clickPopupItem(itemId: Int? = null) =
            pelrelin.bikerepair.clickPopupItem { position, item -> if (itemId == null) position == 0 else item.itemId == itemId }

    /**
     * clear() zeroes the hour, minute, second and millisecond fields, so the Date is exactly
     * midnight and compares equal to dates picked in the dialog; month0 is zero-based, e.g.
     * Calendar.JANUARY is 0.
     */
    private fun day(year: Int, month0: Int, day: Int): Date = Calendar.getInstance().apply { clear(); set(year, month0, day) }.time

    private fun pickDate(year: Int, month0: Int, day: Int) {
        // Assumes the last dialog shown is the date picker opened by btnChangeDate; the cast fails
        // otherwise.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month0, day)
        // Clicking the positive button, rather than only updating the picker, is what passes the
        // date to the activity's listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    // Job 1: reminder_button on a bike and btnReminder on a part open the reminders screen of that
    // object, with its own recommended tasks.
    @Test
    fun remindersScreenOpensForABikeAndForAPart() {
        // startApp's result is the MainActivity that every helper here navigates from.
        val activity = startApp()
        val bike = addBike(activity)

        val bikeScreen = openBikeReminders(activity)
        // isShown is true only if the view and all its ancestors are visible, so both reminder
        // lists must be on screen for a bike.
        assertTrue(bikeScreen.view!!.findViewById<View>(R.id.distanceReminderList).isShown)
        assertTrue(bikeScreen.view!!.findViewById<View>(R.id.dateReminderList).isShown)
        // The recommendation rows must match the bike template's distance tasks in title and in
        // order.
        assertEquals(PartTemplateFactory.bikePartTemplate!!.distanceTasks.map { it.title },
                rows(bikeScreen.view!!.findViewById(R.id.recommendationList)).map { text(it, R.id.lblText1) })

        // Back returns to the bike detail, where parts_button lives.
        activity.onBackPressed()
        idle()
        shown(activity).view!!.findViewById<View>(R.id.parts_button).performClick()
        settle()
        // getChildAt(0) is the first laid-out part row; its name is matched back to a model part,
        // so part names on this bike must be unique.
        val partRow = (shown(activity) as MyBikePartsFragment).view!!
                .findViewById<RecyclerView>(R.id.partsRecyclerView).getChildAt(0)
        val part = bike.parts.single { it.name == text(partRow, R.id.txtPartName) }
        partRow.findViewById<View>(R.id.btnReminder).performClick()
        settle()

        val partScreen = shown(activity) as RemindersFragment
        // The collapsing toolbar title shows the part's name, proving the screen opened for the
        // part rather than the bike.
        assertEquals(part.name, partScreen.view!!.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title)
        assertEquals(part.partTemplate()!!.distanceTasks.map { it.title },
                rows(partScreen.view!!.findViewById(R.id.recommendationList)).map { text(it, R.id.lblText1) })
    }

    // Job 2: a recommended task becomes a distance reminder counted from the current odometer, in
    // the preferred unit; a part's recommendations come from its template.
    @Test
    fun recommendedReminderIsAddedInThePreferredUnit() {
        val activity = startApp()
        val bike = addBike(activity)
        // An odometer of 1200 makes the later createdAtDistance assertions distinguishable from an
        // initial 0.
        addOdometerReading(bike, 1200)
        val screen = openBikeReminders(activity)

        val task = PartTemplateFactory.bikePartTemplate!!.distanceTasks[0]
        // btnAdd in the recommendation row adds that task as a reminder without going through the
        // detail activity.
        row(screen, R.id.recommendationList, task.title).findViewById<View>(R.id.btnAdd).performClick()
        settle()
        val added = bike.distanceBasedReminders.single()
        // Before preferKPH is set here, the reminder takes the template's miles figure as
        // afterDistance and the bike's current 1200 as its starting point.
        assertEquals(listOf(task.distanceMI, 1200), listOf(added.afterDistance, added.createdAtDistance))
        // lblText2 spells out the interval with the unit, e.g. a 500 mi task shows "Every 500 mi".
        assertEquals("Every ${task.distanceMI} mi", text(row(screen, R.id.distanceReminderList, task.title), R.id.lblText2))

        // Switching the preference before the part's reminder is added makes the next added
        // reminder use distanceKM and "km".
        BRSettings.shared.preferKPH = true
        val part = bike.sortedParts()[0]
        // Opens the part's reminders screen directly through BRFragmentManager rather than through
        // the parts list.
        BRFragmentManager.openReminder(part)
        settle()
        // The part's recommendations come from the part template, not the bike template.
        val partTask = part.partTemplate()!!.distanceTasks[0]
        row(shown(activity), R.id.recommendationList, partTask.title).findViewById<View>(R.id.btnAdd).performClick()
        settle()
        val partAdded = part.distanceBasedReminders.single()
        // A part has no odometer of its own; createdAtDistance is 1200 because its start is taken
        // from the bike's reading.
        assertEquals(listOf(partTask.distanceKM, 1200), listOf(partAdded.afterDistance, partAdded.createdAtDistance))
        assertEquals("Every ${partTask.distanceKM} km",
                text(row(shown(activity), R.id.distanceReminderList, partTask.title), R.id.lblText2))
    }

    // Job 3: a distance reminder is created from the current odometer, falls due once ridden past
    // its distance, and "I performed this task" restarts it and records the task in the history.
    @Test
    fun distanceReminderIsCreatedEditedAndPerformed() {
        val activity = startApp()
        val bike = addBike(activity)
        addOdometerReading(bike, 1200)
        val screen = openBikeReminders(activity)

        // With no reminder chosen, this button opens DistanceReminderActivity to create one.
        screen.view!!.findViewById<View>(R.id.btnAddDistanceReminder).performClick()
        var detail = started(activity, DistanceReminderActivity::class.java)
        // The starting-odometer field is prefilled from the bike's latest reading, 1200.
        assertEquals("1200", text(detail.window.decorView, R.id.txtOdoShowing))
        // A reminder that does not exist yet has no task to perform, so that button stays hidden.
        assertFalse(detail.findViewById<View>(R.id.btnPerformedTask).isShown)
        detail.findViewById<EditText>(R.id.txtTaskName).setText("Wax the chain")
        detail.findViewById<EditText>(R.id.txtDistance).setText("300")
        detail.findViewById<View>(R.id.btnSaveDistanceReminder).performClick()
        // Saving finishes the activity; settle afterwards lets the reminders list rebind.
        assertTrue(detail.isFinishing)
        settle()
        val reminder = bike.distanceBasedReminders.single()
        assertEquals(listOf(300, 1200), listOf(reminder.afterDistance, reminder.createdAtDistance))
        // The row title is the entered task name, and 300 is shown with the default miles unit.
        assertEquals("Every 300 mi", text(row(screen, R.id.distanceReminderList, "Wax the chain"), R.id.lblText2))

        // Distance since the start is 1650 − 1200 = 450, past the 300 mi interval, so the reminder
        // becomes due.
        addOdometerReading(bike, 1650)
        val dueRow = row(screen, R.id.distanceReminderList, "Wax the chain")
        assertTrue(dueRow.findViewById<View>(R.id.lblBadge).isShown)
        // front_layout is the tappable foreground of the row; tapping it opens the same activity
        // for this reminder.
        dueRow.findViewById<View>(R.id.front_layout).performClick()
        detail = started(activity, DistanceReminderActivity::class.java)
        // The warning shows the overshoot: 450 ridden − 300 interval = 150 mi.
        assertEquals("Overdue by 150 mi", text(detail.window.decorView, R.id.lblWarning))
        detail.findViewById<Button>(R.id.btnPerformedTask).performClick()
        settle()

        // Performing restarts the count from the current reading, so the next due point is 1650 +
        // 300 = 1950.
        assertEquals(1650, reminder.createdAtDistance)
        assertFalse(reminder.isActive)
        val history = bike.maintenanceHistories.single()
        // The history entry takes the reminder's title and the odometer at the time, stored as the
        // string "1650".
        assertEquals(listOf("Wax the chain", "1650"), listOf(history.getTitle(), history.getOdometer()))
        // After restarting, the reminder is no longer due, so its row loses the badge.
        assertFalse(row(screen, R.id.distanceReminderList, "Wax the chain").findViewById<View>(R.id.lblBadge).isShown)
    }

    // Saving with the distance or the starting odometer left empty keeps their stored values.
    @Test
    fun distanceReminderSavedWithEmptyFieldsKeepsItsValues() {
        val activity = startApp()
        val bike = addBike(activity)
        addOdometerReading(bike, 1200)
        openBikeReminders(activity).view!!.findViewById<View>(R.id.btnAddDistanceReminder).performClick()
        val detail = started(activity, DistanceReminderActivity::class.java)
        detail.findViewById<EditText>(R.id.txtTaskName).setText("Check the chain")
        // Both numeric fields are emptied before saving, to test how blank input is treated.
        detail.findViewById<EditText>(R.id.txtDistance).setText("")
        detail.findViewById<EditText>(R.id.txtOdoShowing).setText("")
        detail.findViewById<View>(R.id.btnSaveDistanceReminder).performClick()
        assertTrue(detail.isFinishing)
        val reminder = bike.distanceBasedReminders.single()
        // Blank fields keep the stored values: afterDistance stays at 0 and createdAtDistance at
        // the prefilled 1200 rather than failing to parse.
        assertEquals(listOf("Check the chain", 0, 1200), listOf(reminder.title, reminder.afterDistance, reminder.createdAtDistance))
    }

    // A part's distance reminders fall due with its bike's odometer, except on a retired part;
    // performing one from the part restarts it through the parent bike and records it in the part.
    @Test
    fun partRemindersFollowTheBikeOdometerUnlessRetired() {
        val activity = startApp()
        val bike = addBike(activity)
        addOdometerReading(bike, 100)
        // Destructuring needs the bike to have at least two parts; sortedParts fixes which one
        // becomes the retired part.
        val (part, retiredPart) = bike.sortedParts()
        for (each in listOf(part, retiredPart)) {
            BRFragmentManager.openReminder(each)
            settle()
            // The first recommended task of each part's template is added, giving each part
            // exactly one reminder started at 100.
            row(shown(activity), R.id.recommendationList, each.partTemplate()!!.distanceTasks[0].title)
                    .findViewById<View>(R.id.btnAdd).performClick()
        }
        // The part is retired after its reminder exists, so the reminder itself is unchanged and
        // only the retired flag differs.
        RealmService.executeInTransaction { retiredPart.retired = true }
        // Riding from 100 to 5100 adds 5000 on the bike's odometer, which the parts' reminders
        // count against.
        addOdometerReading(bike, 5100)
        val reminder = part.distanceBasedReminders.single()
        assertTrue(reminder.isActive)
        // dueDistance is what is left of the interval: afterDistance − 5000, negative once the
        // part has gone past it.
        assertEquals(reminder.afterDistance - 5000, reminder.dueDistance)
        // The retired part's reminder stays inactive even though the same 5000 was ridden.
        assertFalse(retiredPart.distanceBasedReminders.single().isActive)

        BRFragmentManager.openReminder(part)
        settle()
        // reminder.title is the template task title, used to find its row in the part's reminder
        // list.
        row(shown(activity), R.id.distanceReminderList, reminder.title!!).findViewById<View>(R.id.front_layout).performClick()
        // Performing from the part's screen takes the current reading from the parent bike, here
        // 5100.
        started(activity, DistanceReminderActivity::class.java).findViewById<View>(R.id.btnPerformedTask).performClick()
        // After restarting at 5100 nothing has been ridden since, so dueDistance equals the full
        // afterDistance.
        assertEquals(listOf(5100, reminder.afterDistance), listOf(reminder.createdAtDistance, reminder.dueDistance))
        assertFalse(reminder.isActive)
        // The history entry is recorded on the part, not on the bike.
        assertEquals(reminder.title, part.maintenanceHistories.single().getTitle())
    }

    // Job 4: a date reminder is created in months, moved to a past start date (so it is due),
    // edited to weeks, then performed, which restarts it today and records the task.
    @Test
    fun dateReminderIsCreatedEditedRedatedAndPerformed() {
        val activity = startApp()
        val bike = addBike(activity)
        val screen = openBikeReminders(activity)

        screen.view!!.findViewById<View>(R.id.btnAddDateReminder).performClick()
        var detail = started(activity, DateReminderActivity::class.java)
        detail.findViewById<EditText>(R.id.txtTaskName).setText("Bleed the brakes")
        // Two presses take the interval from its starting value to 3, as the assertions below
        // show.
        detail.findViewById<View>(R.id.btnPlus).performClick()
        detail.findViewById<View>(R.id.btnPlus).performClick()
        // The month radio button sets intervalType to 1; the week button later sets it to 0.
        detail.findViewById<View>(R.id.radioButtonMonth).performClick()
        // btnChangeDate opens the date picker that pickDate then fills in and confirms.
        detail.findViewById<View>(R.id.btnChangeDate).performClick()
        pickDate(2020, Calendar.JANUARY, 10)
        val start = day(2020, Calendar.JANUARY, 10)
        // The description combines count, unit and start date, and is refreshed as soon as the
        // date is picked.
        assertEquals("Every 3 Months, beginning on ${start.asLongDateFormat()}",
                text(detail.window.decorView, R.id.lblIntervalDescription))
        detail.findViewById<View>(R.id.btnSaveDateReminder).performClick()
        settle()
        val reminder = bike.dateBasedReminders.single()
        // targetDate stores the chosen start date itself; the due date is derived from it and the
        // interval.
        assertEquals(listOf(3, 1, start), listOf(reminder.interval, reminder.intervalType, reminder.targetDate))
        // A start in 2020 plus three months is long past, so the reminder is due as soon as it is
        // saved.
        assertTrue(reminder.isActive)
        val dueRow = row(screen, R.id.dateReminderList, "Bleed the brakes")
        // The row shows the due date from the 10 January start and 3-month interval, expected as 9
        // April 2020.
        assertEquals(day(2020, Calendar.APRIL, 9).asLongDateFormat(), text(dueRow, R.id.lblText2))

        dueRow.findViewById<View>(R.id.front_layout).performClick()
        detail = started(activity, DateReminderActivity::class.java)
        // Reopening a due reminder shows the overdue warning.
        assertTrue(detail.findViewById<View>(R.id.lblWarning).isShown)
        detail.findViewById<View>(R.id.radioButtonWeek).performClick()
        // Minus lowers the interval from 3 to 2, now counted in weeks.
        detail.findViewById<View>(R.id.btnMinus).performClick()
        detail.findViewById<View>(R.id.btnSaveDateReminder).performClick()
        // The saved interval and type are checked before settle, straight after the save click.
        assertEquals(listOf(2, 0), listOf(reminder.interval, reminder.intervalType))
        settle()
        // Two weeks from 10 January is exactly 14 days later, 24 January.
        assertEquals(day(2020, Calendar.JANUARY, 24).asLongDateFormat(),
                text(row(screen, R.id.dateReminderList, "Bleed the brakes"), R.id.lblText2))

        row(screen, R.id.dateReminderList, "Bleed the brakes").findViewById<View>(R.id.front_layout).performClick()
        detail = started(activity, DateReminderActivity::class.java)
        detail.findViewById<View>(R.id.btnPerformedDateTask).performClick()
        settle()
        assertFalse(reminder.isActive)
        // Performing resets targetDate to the current time; the one-minute margin allows for the
        // test's own running time.
        assertTrue(reminder.targetDate!!.time > System.currentTimeMillis() - 60000)
        assertEquals("Bleed the brakes", bike.maintenanceHistories.single().getTitle())
        // With a fresh start date and a two-week interval the reminder is no longer due, so its
        // badge is hidden.
        assertFalse(row(screen, R.id.dateReminderList, "Bleed the brakes").findViewById<View>(R.id.lblBadge).isShown)
    }

    // Job 5: the delete area of a row removes that reminder, from the store and from the screen.
    @Test
    fun reminderIsDeletedFromItsRow() {
        val activity = startApp()
        val bike = addBike(activity)
        val screen = openBikeReminders(activity)
        val task = PartTemplateFactory.bikePartTemplate!!.distanceTasks[0]
        // One reminder of each kind is created so that both lists have a row to delete.
        row(screen, R.id.recommendationList, task.title).findViewById<View>(R.id.btnAdd).performClick()
        screen.view!!.findViewById<View>(R.id.btnAddDateReminder).performClick()
        val detail = started(activity, DateReminderActivity::class.java)
        detail.findViewById<EditText>(R.id.txtTaskName).setText("Check the tires")
        // Only a title is entered; the date reminder is saved with the activity's default interval
        // and start.
        detail.findViewById<View>(R.id.btnSaveDateReminder).performClick()
        settle()

        // delete_layout is the area behind the row's front_layout; tapping it removes the reminder
        // with no confirmation step.
        row(screen, R.id.distanceReminderList, task.title).findViewById<View>(R.id.delete_layout).performClick()
        settle()
        row(screen, R.id.dateReminderList, "Check the tires").findViewById<View>(R.id.delete_layout).performClick()
        settle()

        assertEquals(listOf(0, 0), listOf(bike.distanceBasedReminders.size, bike.dateBasedReminders.size))
        // Both ListViews end up with no children, so the rows were removed from the screen and not
        // only from the store.
        assertEquals(listOf(0, 0), listOf(R.id.distanceReminderList, R.id.dateReminderList)
                .map { screen.view!!.findViewById<ListView>(it).childCount })
    }

    // Job 7: the help item of the more menu opens the help page of each reminder screen.
    @Test
    fun helpOpensFromTheReminderScreens() {
        val activity = startApp()
        addBike(activity)
        val screen = openBikeReminders(activity)

        // btnMore opens a popup menu; clickPopupItem then taps its help entry by id.
        screen.view!!.findViewById<View>(R.id.btnMore).performClick()
        clickPopupItem(R.id.menuHelp)
        assertHelpShows(activity, "Reminders")

        // Each detail activity has its own more menu, and its help page is opened from there.
        screen.view!!.findViewById<View>(R.id.btnAddDistanceReminder).performClick()
        started(activity, DistanceReminderActivity::class.java).findViewById<View>(R.id.btnMore).performClick()
        clickPopupItem(R.id.menuHelp)
        assertHelpShows(activity, "Distance Based Reminder")

        screen.view!!.findViewById<View>(R.id.btnAddDateReminder).performClick()
        started(activity, DateReminderActivity::class.java).findViewById<View>(R.id.btnMore).performClick()
        clickPopupItem(R.id.menuHelp)
        assertHelpShows(activity, "Date Based Reminder")
    }

    /**
     * Takes the next launched activity, so it must run right after the help tap; only the first
     * words of the help text are compared.
     */
    private fun assertHelpShows(from: Activity, heading: String) {
        val help = started(from, HelpActivity::class.java)
        // lblHelpText must begin with the screen's heading, e.g. "Reminders" for the list screen.
        assertTrue(text(help.window.decorView, R.id.lblHelpText).startsWith(heading))
    }

    // Job 6: history_button lists the bike's maintenance history; an entry is added, edited (title,
    // comment, odometer, date) from its row, and deleted from its row.
    @Test
    fun maintenanceHistoryEntryIsAddedEditedAndDeleted() {
        val activity = startApp()
        val bike = addBike(activity)
        // The reading of 800 becomes the prefilled odometer of a new history entry.
        addOdometerReading(bike, 800)
        shown(activity).view!!.findViewById<View>(R.id.history_button).performClick()
        settle()
        val screen = shown(activity) as MaintenanceHistoryFragment
        val list = screen.view!!.findViewById<RecyclerView>(R.id.maintenanceHistoryList)

        screen.view!!.findViewById<View>(R.id.btnAddHistory).performClick()
        var detail = started(activity, MaintenanceHistoryActivity::class.java)
        // The odometer field starts with the bike's latest reading, as a string.
        assertEquals("800", text(detail.window.decorView, R.id.txtOdometer))
        detail.findViewById<EditText>(R.id.txtTitle).setText("New brake pads")
        detail.findViewById<EditText>(R.id.txtComment).setText("Front and rear")
        detail.findViewById<EditText>(R.id.txtOdometer).setText("810")
        detail.findViewById<View>(R.id.btnChangeDate).performClick()
        pickDate(2021, Calendar.MAY, 3)
        // Saving writes the title, comment, odometer and picked date into the history entry and
        // finishes the activity.
        detail.findViewById<View>(R.id.btnSaveHistory).performClick()
        assertTrue(detail.isFinishing)
        settle()
        val history = bike.maintenanceHistories.single()
        val date = day(2021, Calendar.MAY, 3)
        // getOdometer returns text, so the edited value is compared as "810", and the date as
        // midnight of 3 May 2021.
        assertEquals(listOf("New brake pads", "Front and rear", "810", date),
                listOf(history.getTitle(), history.getComment(), history.getOdometer(), history.getDate()))
        assertEquals("New brake pads", text(list.getChildAt(0), R.id.lblText1))
        // The second row label joins the long date, "@", the odometer with "mi", then the comment
        // on a new line.
        assertEquals("${date.asLongDateFormat()} @ 810mi\nFront and rear", text(list.getChildAt(0), R.id.lblText2))

        list.getChildAt(0).findViewById<View>(R.id.front_layout).performClick()
        detail = started(activity, MaintenanceHistoryActivity::class.java)
        // Reopening from the row loads the stored comment back into the form.
        assertEquals("Front and rear", text(detail.window.decorView, R.id.txtComment))
        detail.findViewById<EditText>(R.id.txtTitle).setText("Brake pads")
        detail.findViewById<View>(R.id.btnSaveHistory).performClick()
        settle()
        // Editing only the title leaves the previously picked date in place.
        assertEquals(listOf("Brake pads", date), listOf(history.getTitle(), history.getDate()))
        assertEquals("Brake pads", text(list.getChildAt(0), R.id.lblText1))

        list.getChildAt(0).findViewById<View>(R.id.delete_layout).performClick()
        settle()
        assertEquals(0, bike.maintenanceHistories.size)
        // The history leaves both the bike's list and the recycler view.
        assertEquals(0, list.childCount)
    }

    // A history row bound to a photo, then at once (as a fast scroll does) to a history without
    // one, is not given the first photo once it is decoded.
    @Test
    fun historyRowRecycledBeforeItsPhotoLoadsShowsNoOtherPhoto() {
        val activity = startApp()
        val bike = addBike(activity)
        // A 60×40 bitmap is compressed to PNG bytes so the stored photo is a real image that can
        // be decoded.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        RealmService.executeInTransaction {
            // Dates of 3 and 2 May put "With photo" at position 0 and "Without photo" at position
            // 1, newer first, as the assertion after the rebind confirms.
            for ((title, date) in listOf("With photo" to day(2021, Calendar.MAY, 3), "Without photo" to day(2021, Calendar.MAY, 2))) {
                val history = RealmService.Factory.createMaintenanceHistory()
                history.setTitle(title)
                history.setDate(date)
                // Only the first history gets a photo, so any bitmap on the recycled row can only
                // come from it.
                if (title == "With photo") history.getPhotos().add(RealmService.Factory.createBikePhoto(png.toByteArray()))
                bike.addMaintenanceHistoryObject(history)
            }
        }
        shown(activity).view!!.findViewById<View>(R.id.history_button).performClick()
        settle()
        val list = shown(activity).view!!.findViewById<RecyclerView>(R.id.maintenanceHistoryList)
        val adapter = list.adapter as MaintenanceHistoryListRecyclerViewAdapter
        // View holders are created and bound by hand so one holder can be rebound before its first
        // photo has finished loading.
        val row = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(row, 0)
        // Rebinding at once stands in for a fast scroll reusing the holder for another entry.
        adapter.bindViewHolder(row, 1)
        assertEquals("Without photo", row.lblText1.text.toString())
        val other = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(other, 0)
        // A second holder bound to the photo entry acts as a signal: once its bitmap shows, the
        // same photo's decoding has completed.
        waitFor { (other.imageView.drawable as? BitmapDrawable)?.bitmap != null }
        // The recycled holder, now showing an entry without a photo, must not have received the
        // decoded bitmap.
        assertNull((row.imageView.drawable as? BitmapDrawable)?.bitmap)
    }

    // Job 6, photos: btnHistory on a part; photos come from the gallery, or from the camera once
    // the device has one and the permission is granted; a tap zooms, a long press deletes.
    @Test
    fun historyPhotosComeFromGalleryOrCameraAndAreZoomedAndDeleted() {
        val activity = startApp()
        val bike = addBike(activity)
        shown(activity).view!!.findViewById<View>(R.id.parts_button).performClick()
        settle()
        val partRow = shown(activity).view!!.findViewById<RecyclerView>(R.id.partsRecyclerView).getChildAt(0)
        val part = bike.parts.single { it.name == text(partRow, R.id.txtPartName) }
        // btnHistory opens the history screen for that part, with the part's name in the toolbar.
        partRow.findViewById<View>(R.id.btnHistory).performClick()
        settle()
        val screen = shown(activity) as MaintenanceHistoryFragment
        assertEquals(part.name, screen.view!!.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title)
        screen.view!!.findViewById<View>(R.id.btnAddHistory).performClick()
        val detail = started(activity, MaintenanceHistoryActivity::class.java)
        // Adding a history creates its entry straight away, so its photo list can be held and
        // watched before anything is saved.
        val photos = part.maintenanceHistories.single().getPhotos()
        val photoList = detail.findViewById<RecyclerView>(R.id.photosRecyclerView)

        detail.findViewById<View>(R.id.btnAddPhoto).performClick()
        // With no camera feature reported yet, the add button starts the gallery pick directly
        // with no choice dialog.
        val pick = shadowOf(detail).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val uri = Uri.parse("content://media/external/images/media/7")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The shadow content resolver returns the PNG bytes for the picked URI, so the activity
        // can read the image back.
        shadowOf(detail.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        // receiveResult delivers the pick to the activity's onActivityResult with the URI as the
        // result data.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle()
        assertEquals(1, photos.size)

        val app = RuntimeEnvironment.getApplication()
        // Reporting a camera and granting the permission makes the add button offer a choice of
        // source first.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        detail.findViewById<View>(R.id.btnAddPhoto).performClick()
        // Item 1 of the choice dialog is the camera option, which starts ACTION_IMAGE_CAPTURE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val capture = shadowOf(detail).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        shadowOf(detail).receiveResult(capture.intent, Activity.RESULT_OK,
                Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        settle()
        assertEquals(2, photos.size)
        // The photo recycler's adapter reports both photos, matching the model list.
        assertEquals(2, photoList.adapter!!.itemCount)

        photoList.getChildAt(0).performClick()
        // Tapping a photo starts PhotoZoomActivity; only the launched class is checked.
        assertEquals(PhotoZoomActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        val first = photos[0]
        // A long press opens a popup whose first item deletes that photo.
        photoList.getChildAt(0).performLongClick()
        clickPopupItem()
        settle()
        assertEquals(1, photos.size)
        // The photo at index 0 is the one removed, and the adapter drops it as well.
        assertFalse(photos.contains(first))
        assertEquals(1, photoList.adapter!!.itemCount)

        // finish() takes the detail activity away, and the history list row then shows the
        // remaining photo as its thumbnail.
        detail.finish()
        val thumbnail = screen.view!!.findViewById<RecyclerView>(R.id.maintenanceHistoryList).getChildAt(0)
                .findViewById<View>(R.id.imageView)
        assertTrue(thumbnail.isShown)
        thumbnail.performClick()
        // peek does not remove the intent, and waitFor allows for the zoom screen being started
        // only after the thumbnail's photo has loaded.
        waitFor { shadowOf(activity).peekNextStartedActivity()?.component?.className == PhotoZoomActivity::class.java.name }
    }
}
