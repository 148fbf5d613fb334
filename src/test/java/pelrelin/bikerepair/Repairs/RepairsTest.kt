/*
 * Robolectric tests that drive the Repairs tab as a user would: they start the app, select the
 * Repairs tab, tap category and item rows, and read back toolbar titles and the visible texts of
 * rows. Helper functions find the fragment in fragment_container and flatten a view tree into its
 * shown texts. They also fake a finger tap on a ListView row with a down and up motion event, then
 * run the main looper. Tests that switch the language rely on the @After method to put the default
 * language back and reload the repair data, so later tests see English texts. Tests with the
 * xlarge-land qualifier check that step photos open in a side pane of MainActivity instead of a
 * separate activity.
 */
package pelrelin.bikerepair.Repairs

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory
import pelrelin.bikerepair.R
import pelrelin.bikerepair.UI.DisplaySteps.DisplayStepImageFragment
import pelrelin.bikerepair.UI.DisplaySteps.DisplayStepsActivity
import pelrelin.bikerepair.UI.DisplaySteps.DisplayStepsFragment
import pelrelin.bikerepair.UI.MainActivity
import pelrelin.bikerepair.UI.TabFragments.Repairs.CategoryItemDetailsFragment
import pelrelin.bikerepair.UI.TabFragments.Repairs.CategoryItemsFragment
import pelrelin.bikerepair.clickPopupItem
import pelrelin.bikerepair.idle
import pelrelin.bikerepair.startApp

import com.pelrelin.bikerepair.UI.BRFragmentManager

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RepairsTest {

    @After
    fun englishAgain() {
        // The reload only runs when a test changed the language, so most tests skip it.
        if (BRSettings.shared.language != BikeRepairApp.DEFAULT_LOCAL) {
            BRSettings.shared.language = BikeRepairApp.DEFAULT_LOCAL
            // The language is set first and the data reloaded after, the same order the French and
            // Spanish test uses, so the reload reads the restored setting.
            RepairsDataFactory.changeLanguage(RuntimeEnvironment.getApplication())
        }
    }

    /**
     * This is the fragment now in fragment_container, so after each navigation it is the newest
     * screen; the !! makes a test fail at once if nothing is shown.
     */
    private fun shown(activity: MainActivity): Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    /**
     * The title is read from whichever fragment is shown, so it tells which category or item a tap
     * opened.
     */
    private fun title(activity: MainActivity) = shown(activity).view!!.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title.toString()

    /**
     * Depth first in child order, this keeps only TextViews that are shown and hold text, so a
     * row's list matches what a user sees. For example, a row with a title and a hidden subtitle
     * yields just the title.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown && v.text.isNotEmpty()) listOf(v.text.toString()) else listOf()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    /**
     * The lookup goes through the shown fragment, so the id must belong to the current screen.
     */
    private fun list(activity: MainActivity, id: Int) = shown(activity).view!!.findViewById<ListView>(id)

    /**
     * Only the ListView's child views are taken, that is the rows laid out right now, which on a
     * long list can be fewer than the adapter's items.
     */
    private fun rows(activity: MainActivity, id: Int) = list(activity, id).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }

    /**
     * Each row's texts are joined with " | ", e.g. a row with a description and a step button
     * reads "No spare tube? Patch the punctured one. | Show the steps".
     */
    private fun rowTexts(activity: MainActivity, id: Int) = rows(activity, id).map { texts(it).joinToString(" | ") }

    /**
     * This taps the first row whose joined text contains the given text. When no row matches,
     * indexOfFirst returns -1 and getChildAt(-1) gives null, so touch fails the test.
     */
    private fun tapRow(activity: MainActivity, id: Int, text: String) =
            touch(list(activity, id), rowTexts(activity, id).indexOfFirst { it.contains(text) })

    /** A finger's tap on a row of the list. */
    private fun touch(list: ListView, row: Int) {
        // The tap lands at the horizontal centre of the list.
        val x = list.width / 2f
        // The vertical centre of the row is in list coordinates, e.g. a row with top 120 and
        // height 60 is tapped at y = 150.
        val y = list.getChildAt(row).top + list.getChildAt(row).height / 2f
        val t = SystemClock.uptimeMillis()
        // The events are dispatched to the list itself, so its own click handling runs, including
        // header rows that ignore taps.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event comes 50 ms after the down at the same point, so the list reads a click and
        // not a drag or long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Advancing the main looper by one second runs the posted click callbacks and fragment
        // transactions before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Start → Repairs tab → category row → guide or tip row. */
    private fun openItem(category: String, item: String, tip: Boolean = false): MainActivity {
        // This helper returns the MainActivity so tests can keep inspecting and tapping the opened
        // item.
        val activity = startApp()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_repairs
        // Idling lets the tab's fragment be attached before its RecyclerView is looked up.
        idle()
        // The category cell is picked by its text and not its position, so a change in the order
        // of categories does not break the helper.
        val categories = shown(activity).view!!.findViewById<RecyclerView>(R.id.categoriesRecyclerView)
        (0 until categories.childCount).map { categories.getChildAt(it) }.first { texts(it).contains(category) }.performClick()
        idle()
        // The tip flag chooses which of the two lists on the category screen holds the row.
        tapRow(activity, if (tip) R.id.categorylistTips else R.id.categorylistGuides, item)
        return activity
    }

    /**
     * This returns the btnStepButton of the first detail row whose shown texts include the text;
     * first throws NoSuchElementException when no row matches.
     */
    private fun stepButton(activity: MainActivity, text: String) =
            rows(activity, R.id.categoryItemDetaillist).first { texts(it).contains(text) }.findViewById<View>(R.id.btnStepButton)

    @Test
    fun browseCategoriesThenGuidesAndTips() {
        val activity = startApp()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_repairs
        idle()
        // Idling above lets the category cells be laid out as children here.
        val categories = shown(activity).view!!.findViewById<RecyclerView>(R.id.categoriesRecyclerView)
        // the data's last category (NO_SECTION) is left out of the list
        assertEquals(listOf("Tires & Wheels", "Chain & Gears", "Rim Brakes", "Disc Brakes"),
                (0 until categories.childCount).map { texts(categories.getChildAt(it)).single() })

        // Cell 0 is "Tires & Wheels", as the list check above shows.
        categories.getChildAt(0).performClick()
        idle()
        assertTrue(shown(activity) is CategoryItemsFragment)
        assertEquals("Tires & Wheels", title(activity))
        // Section headers and items share one list, so rows 0 and 2 are headers and rows 1 and 3
        // are guides.
        assertEquals(listOf("Tires", "Fix a flat tire", "Wheels", "True a wheel"), rowTexts(activity, R.id.categorylistGuides))
        // Row 0 is checked to be a header by its HeaderName view and not only by its text.
        assertNotNull(rows(activity, R.id.categorylistGuides)[0].findViewById(R.id.HeaderName))
        assertEquals(listOf("Tire loses air overnight", "Wheel wobbles when spinning"), rowTexts(activity, R.id.categorylistTips))

        // a section header takes no tap; an item opens
        touch(list(activity, R.id.categorylistGuides), 0)
        // The screen is still the category list, which shows the header tap opened nothing.
        assertTrue(shown(activity) is CategoryItemsFragment)
        touch(list(activity, R.id.categorylistGuides), 1)
        assertTrue(shown(activity) is CategoryItemDetailsFragment)
        assertEquals("Fix a flat tire", title(activity))
    }

    @Test
    fun guideShowsItsCellsLinkAndRelatedTips() {
        val activity = openItem("Tires & Wheels", "Fix a flat tire")
        // The detail rows follow the guide's cells in order; a plain step button row shows only
        // its label, while the alternate one shows its description and label.
        assertEquals(listOf("Tools", "Tire levers, a spare tube or patch kit, and a pump.",
                "Remove the wheel, lever one side of the tire off the rim, pull out the tube and find what caused the puncture before fitting a new tube.",
                "Show the steps", "No spare tube? Patch the punctured one. | Show the steps",
                "More about tires: https://en.wikipedia.org/wiki/Bicycle_tire"), rowTexts(activity, R.id.categoryItemDetaillist))
        // The last row's cell_title holds one URL span, and calling its onClick stands in for a
        // tap on the link.
        val link = rows(activity, R.id.categoryItemDetaillist).last().findViewById<TextView>(R.id.cell_title)
        link.urls.single().onClick(link)
        // The started activity is read from the shadow's queue, because Robolectric records the
        // intent without launching it.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        assertTrue(shown(activity).view!!.findViewById<View>(R.id.lbl_related_tips_header).isShown)
        // The guide's related tips list has exactly one row here.
        assertEquals(listOf("Tire loses air overnight"), rowTexts(activity, R.id.relatedTipsList))
        tapRow(activity, R.id.relatedTipsList, "Tire loses air overnight")
        assertEquals("Tire loses air overnight", title(activity))
        // a tip without related tips hides that section; its step rows name the guide they lead to
        assertTrue(!shown(activity).view!!.findViewById<View>(R.id.lbl_related_tips_header).isShown)
        // Rows 2 and 3 both show the target guide's name, and only row 3 is checked for an icon
        // below.
        assertEquals(listOf("Likely causes", "A small puncture, a loose valve core or worn rim tape.", "FIX A FLAT TIRE", "FIX A FLAT TIRE"),
                rowTexts(activity, R.id.categoryItemDetaillist))
        assertTrue(rows(activity, R.id.categoryItemDetaillist)[3].findViewById<ImageView>(R.id.id_icon).isShown)
        // tapRow takes the first matching row, so this taps row 2.
        tapRow(activity, R.id.categoryItemDetaillist, "FIX A FLAT TIRE")
        assertEquals("Fix a flat tire", title(activity))
    }

    @Test
    fun tipRowsOpenGuidesAndCategories() {
        // DISPLAY_SUBJECT opens a guide, which shows a step button with icon and description
        var activity = openItem("Tires & Wheels", "Wheel wobbles when spinning", tip = true)
        // A tip's step row opens the guide it names.
        tapRow(activity, R.id.categoryItemDetaillist, "TRUE A WHEEL")
        assertEquals("True a wheel", title(activity))
        // Row 1 of "True a wheel" is a step button cell with an icon; its drawable must be loaded
        // and its description and label both shown.
        val iconRow = rows(activity, R.id.categoryItemDetaillist)[1]
        assertNotNull(iconRow.findViewById<ImageView>(R.id.id_icon).drawable)
        assertEquals(listOf("Watch the gap between rim and brake pad while you spin the wheel.", "Show the steps"), texts(iconRow))

        // a STEP_BUTTON of a tip may name a category; the brake types open ID_BRAKES or ID_DISK_BRAKE
        activity = openItem("Rim Brakes", "Brakes feel weak", tip = true)
        tapRow(activity, R.id.categoryItemDetaillist, "DISC BRAKES")
        assertEquals("Disc Brakes", title(activity))
        // Back pops the category and returns to the tip; idling lets the pop complete before the
        // rows are read again.
        activity.onBackPressed()
        idle()
        // Row 1 of the tip holds both brake-type buttons, so it is looked up again after each
        // back.
        val brakeTypes = rows(activity, R.id.categoryItemDetaillist)[1]
        brakeTypes.findViewById<View>(R.id.id_v_brake).performClick()
        idle()
        assertEquals("Rim Brakes", title(activity))
        activity.onBackPressed()
        idle()
        rows(activity, R.id.categoryItemDetaillist)[1].findViewById<View>(R.id.id_disk_brake).performClick()
        idle()
        assertEquals("Disc Brakes", title(activity))
    }

    @Test
    fun itemShowsInFrenchAndSpanish() {
        // The language is set, and then the data reloaded in it; the @After method undoes both.
        BRSettings.shared.language = BikeRepairApp.FRENCH_LOCAL
        RepairsDataFactory.changeLanguage(RuntimeEnvironment.getApplication())
        var activity = openItem("Pneus et roues", "Réparer une crevaison")
        assertEquals("Réparer une crevaison", title(activity))
        assertEquals("Outils", rowTexts(activity, R.id.categoryItemDetaillist)[0])

        BRSettings.shared.language = BikeRepairApp.SPANISH_LOCAL
        RepairsDataFactory.changeLanguage(RuntimeEnvironment.getApplication())
        activity = openItem("Neumáticos y ruedas", "Reparar un pinchazo")
        assertEquals("Herramientas", rowTexts(activity, R.id.categoryItemDetaillist)[0])
    }

    /**
     * Among the activity's fragments this finds the single DisplayStepImageFragment whose
     * userVisibleHint is true, i.e. the pager's current page. single throws if no page, or more
     * than one, claims to be visible.
     */
    private fun visiblePage(activity: android.support.v4.app.FragmentActivity) =
            activity.supportFragmentManager.fragments.filterIsInstance<DisplayStepImageFragment>().single { it.userVisibleHint }.view!!

    @Test
    fun stepButtonsPageThroughTheStepsAndAlternateSteps() {
        val activity = openItem("Tires & Wheels", "Fix a flat tire")
        // On a normal screen the step button starts DisplayStepsActivity instead of showing a
        // pane.
        stepButton(activity, "Show the steps").performClick()
        var intent = shadowOf(activity).nextStartedActivity
        assertEquals(DisplayStepsActivity::class.java.name, intent.component!!.className)
        // The steps activity is built from the captured intent, since a started activity is only
        // recorded and not run.
        var steps = Robolectric.buildActivity(DisplayStepsActivity::class.java, intent).setup().get()
        idle()
        var pager = steps.findViewById<ViewPager>(R.id.photoPager)
        // The guide's steps become four pages.
        assertEquals(4, pager.adapter!!.count)
        assertNotNull((visiblePage(steps).findViewById<ImageView>(R.id.imageView)).drawable)
        // The info button of the visible page shows an AlertDialog with the step's text, read as
        // the latest dialog.
        visiblePage(steps).findViewById<View>(R.id.infoButton).performClick()
        assertEquals("Open the brake if needed and remove the wheel.",
                shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).message.toString())
        // Index 3 is the last of the four pages; idling lets the pager update which page is
        // visible.
        pager.currentItem = 3
        idle()
        visiblePage(steps).findViewById<View>(R.id.infoButton).performClick()
        assertTrue(shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).message.startsWith("Slightly inflate the new tube"))

        stepButton(activity, "No spare tube? Patch the punctured one.").performClick()
        intent = shadowOf(activity).nextStartedActivity
        // The alternate button passes its own subject as the categoryId extra, which gives a
        // two-page set below.
        assertEquals("G_FIX_FLAT_ALT", intent.getStringExtra("categoryId"))
        steps = Robolectric.buildActivity(DisplayStepsActivity::class.java, intent).setup().get()
        idle()
        pager = steps.findViewById<ViewPager>(R.id.photoPager)
        assertEquals(2, pager.adapter!!.count)
        assertNotNull((visiblePage(steps).findViewById<ImageView>(R.id.imageView)).drawable)
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun onLargeLandscapeStepsShowBesideTheGuide() {
        val activity = openItem("Tires & Wheels", "Fix a flat tire")
        stepButton(activity, "Show the steps").performClick()
        idle()
        // No activity is started in this layout; the steps open in the imageFragmentContainer pane
        // of the same activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        val pane = activity.supportFragmentManager.findFragmentById(R.id.imageFragmentContainer) as DisplayStepsFragment
        assertTrue(pane.view!!.isShown)
        assertEquals(4, pane.view!!.findViewById<ViewPager>(R.id.photoPager).adapter!!.count)
        assertNotNull((visiblePage(activity).findViewById<ImageView>(R.id.imageView)).drawable)

        // going back closes the pane
        activity.onBackPressed()
        idle()
        // Back removes the pane fragment itself, not just its view.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.imageFragmentContainer))
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun onLargeLandscapeTheHomeTabClosesTheSteps() {
        val activity = openItem("Tires & Wheels", "Fix a flat tire")
        stepButton(activity, "Show the steps").performClick()
        idle()
        // Selecting the Home tab is enough to remove the steps pane.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_home
        idle()
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.imageFragmentContainer))
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun onLargeLandscapeTheStepsOpenInTheActivityGiven() {
        val first = startApp()
        val second = startApp()
        // The call is given first explicitly, and only first gets the pane, even though second was
        // started later.
        BRFragmentManager.OpenStepsPhotosAsActivity("G_FIX_FLAT", first)
        idle()
        assertTrue(first.supportFragmentManager.findFragmentById(R.id.imageFragmentContainer) is DisplayStepsFragment)
        assertNull(second.supportFragmentManager.findFragmentById(R.id.imageFragmentContainer))
    }

    @Test
    fun shareAGuideFromItsMenu() {
        val activity = openItem("Tires & Wheels", "Fix a flat tire")
        // The More button opens a popup whose item 0 shares the guide.
        shown(activity).view!!.findViewById<View>(R.id.btnMore).performClick()
        clickPopupItem { position, _ -> position == 0 }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent in EXTRA_INTENT; its EXTRA_TEXT ends with the
        // category and item names joined by "->".
        val text = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is passed as the failure message, so a mismatch prints the actual shared text.
        assertTrue(text, text.endsWith("Tires & Wheels->Fix a flat tire"))
    }

    @Test
    fun aCellWithoutSubjectShowsItsErrorText() {
        val activity = openItem("Tires & Wheels", "Fix a flat tire")
        // the guide's HEADER cell has no SubjectId in the data; shown as a step button it must not crash
        val guide = RepairsDataFactory.getCategoryItemForId("G_FIX_FLAT")!!
        // The copy keeps only the guide's first cell, retyped as a step button, with no category,
        // so nothing but that cell is shown.
        val item = guide.copy(id = "NO_SUBJECT", details = listOf(guide.details!![0].copy(cellType = "DISPLAY_STEP_BUTTON")), category = null)
        // The item is opened directly through BRFragmentManager, bypassing the category list.
        BRFragmentManager.openCategoryItemDetails(item)
        idle()
        assertEquals(listOf("ERROR GuideID is null"), rowTexts(activity, R.id.categoryItemDetaillist))
    }

    @Test
    fun aStepButtonNamingACategoryShowsTheCategoryName() {
        val activity = openItem("Tires & Wheels", "Fix a flat tire")
        val guide = RepairsDataFactory.getCategoryItemForId("G_FIX_FLAT")!!
        // The copied cell names a category id as its guideId instead of a guide.
        val step = guide.details!![0].copy(cellType = "DISPLAY_STEP_BUTTON", guideId = "ID_DISK_BRAKE")
        BRFragmentManager.openCategoryItemDetails(guide.copy(id = "CATEGORY_SUBJECT", details = listOf(step), category = null))
        idle()
        assertEquals(listOf("DISC BRAKES"), rowTexts(activity, R.id.categoryItemDetaillist))
    }
}
