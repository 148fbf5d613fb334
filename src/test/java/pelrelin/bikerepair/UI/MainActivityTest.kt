/*
 * Robolectric tests of MainActivity's bottom navigation. Each tab puts its own fragment into
 * fragment_container. Back after a tab switch leaves the app from the new tab instead of going
 * back to a screen pushed on the old one. A search result opened after the activity is destroyed
 * must not throw.
 */
package pelrelin.bikerepair.UI

import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import com.pelrelin.bikerepair.UI.BRFragmentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pelrelin.bikerepair.R
import pelrelin.bikerepair.UI.TabFragments.HomeFragment
import pelrelin.bikerepair.UI.TabFragments.MyBikes.MyBikesFragment
import pelrelin.bikerepair.UI.TabFragments.Repairs.CategoryItemsFragment
import pelrelin.bikerepair.UI.TabFragments.Repairs.RepairsCategoriesFragment
import pelrelin.bikerepair.UI.TabFragments.WhatToWear.WhatToWearFragment
import pelrelin.bikerepair.findView
import pelrelin.bikerepair.idle
import pelrelin.bikerepair.startApp

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnHomeAndEachTabShowsItsScreen() {
        val activity = startApp()
        // A lambda, so each call reads the fragment now in the container after a switch.
        val container = { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) }
        assertTrue(container() is HomeFragment)

        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        val tabs = listOf(R.id.navigation_repairs to RepairsCategoriesFragment::class.java,
                R.id.navigation_my_bikes to MyBikesFragment::class.java,
                R.id.navigation_what_to_wear to WhatToWearFragment::class.java,
                R.id.navigation_home to HomeFragment::class.java)
        for ((item, screen) in tabs) {
            navigation.selectedItemId = item
            idle()
            assertEquals(screen, container()!!.javaClass)
            assertTrue(container()!!.view!!.isShown)
        }
        // Cycling News has no screen, so its item is not shown
        val items = findView(navigation, BottomNavigationMenuView::class.java)!!
        // Of the menu's item views, four are visible: the four tabs above.
        assertEquals(4, (0 until items.childCount).count { items.getChildAt(it).isShown })
    }

    @Test
    fun backAfterATabSwitchLeavesTheAppFromThatTab() {
        val activity = startApp()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.selectedItemId = R.id.navigation_repairs
        idle()
        // The first category row pushes its items screen into the container.
        activity.findViewById<RecyclerView>(R.id.categoriesRecyclerView).getChildAt(0).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is CategoryItemsFragment)

        navigation.selectedItemId = R.id.navigation_my_bikes
        idle()
        activity.onBackPressed()
        idle()
        // Only My Bikes is left in the container; the pushed category screen did not come back.
        assertEquals(listOf(MyBikesFragment::class.java),
                activity.supportFragmentManager.fragments.filter { it.id == R.id.fragment_container }.map { it.javaClass })
        // Back finished the activity instead of popping a screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aClosedAppIsNotUsedByLaterCalls() {
        val app = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // Takes the activity through to destroyed before the call below.
        app.pause().stop().destroy()
        // with no live activity the search logs and returns
        BRFragmentManager.openSearchResult("chain")
        idle()
    }
}
