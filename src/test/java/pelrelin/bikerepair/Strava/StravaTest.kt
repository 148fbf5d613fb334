package pelrelin.bikerepair.Strava

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.StravaService
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.MainActivity
import pelrelin.bikerepair.UI.TabFragments.MyBikes.BikeViewHolder
import pelrelin.bikerepair.host.StravaServer
import pelrelin.bikerepair.makeBike
import pelrelin.bikerepair.idle
import pelrelin.bikerepair.startApp
import pelrelin.bikerepair.waitFor
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StravaTest {

    /**
     * A new server for each test; its code and token are the only ones it accepts.
     */
    private lateinit var strava: StravaServer
    private lateinit var activity: MainActivity

    @Before
    fun startStrava() {
        strava = StravaServer().start()
    }

    @After
    fun restoreStrava() {
        strava.stop()
        // The static StravaService state would otherwise carry into the next test, which would
        // start already connected or with this test's bikes.
        StravaService.disconnect()
        StravaService.connected = false
        StravaService.accessToken = null
        StravaService.bikes = mutableListOf()
    }

    /**
     * The fragment now in the tab container; it changes with each tab switch or pushed screen.
     */
    private fun screen(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun openMyBikes() {
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_my_bikes
        idle()
    }

    /**
     * Throws unless the shown screen has this button, so My Bikes must be open first.
     */
    private fun header() = screen()!!.view!!.findViewById<View>(R.id.straveConnectButton)

    /** Starts the app again, as after a restart, with Strava connected before. */
    private fun restartWithStravaToken() {
        // The token is stored before the app starts, so the start finds it and fetches the athlete
        // without the sign-in step.
        BRSettings.shared.stravaToken = strava.token
        activity = startApp()
    }

    /**
     * Read from Realm each call, so a waitFor condition sees bikes the sync adds later.
     */
    private fun bikes() = RealmService.getBikes()!!.toList()

    @Test
    fun connectFromMyBikesHeaderExchangesTheRedirectedCodeAndKeepsTheToken() {
        strava.bikes.add(StravaServer.Bike("b1", "Commuter", 1234567.8))
        activity = startApp()
        openMyBikes()

        header().performClick()
        // Pops the intent the click started: the authorize page opened in a browser.
        val authorize = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, authorize.action)
        assertEquals("www.strava.com", authorize.data!!.host)
        // The Strava page sends the browser back with the state it was given and its code.
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse("bikerepairapp://bikerepairapp.strava.auth?state=" +
                authorize.data!!.getQueryParameter("state") + "&code=" + strava.code)).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(MainActivity::class.java.name, activity.packageManager.resolveActivity(redirect, 0)!!.activityInfo.name)
        Robolectric.buildActivity(MainActivity::class.java, redirect).setup()
        // The code exchange runs in the background; the token lands in settings when it is done.
        waitFor { BRSettings.shared.stravaToken != null }
        idle()

        assertEquals(strava.token, BRSettings.shared.stravaToken)
        assertEquals(listOf("Commuter"), StravaService.bikes.map { it.name })
        // My Bikes was told: its header now offers to disconnect.
        header().performClick()
        // The second click asks to disconnect instead of opening the authorize page again.
        assertEquals(activity.getString(R.string.DisconnectStrava), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun disconnectFromMyBikesHeaderForgetsTheToken() {
        strava.bikes.add(StravaServer.Bike("b1", "Commuter", 1234567.8))
        restartWithStravaToken()
        // The start with a stored token has synced and saved b1 as a bike.
        waitFor { bikes().any { it.stravaId == "b1" } }
        openMyBikes()

        header().performClick()
        // Confirming the dialog disconnects.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        assertFalse(StravaService.connected)
        assertNull(BRSettings.shared.stravaToken)
        header().performClick()
        // Once disconnected, the header opens the authorize page again.
        assertEquals("www.strava.com", shadowOf(activity).nextStartedActivity.data!!.host)
    }

    @Test
    fun stravaIconOfABikeLinksItToAStravaBikeAndTakesItsOdometer() {
        strava.bikes.add(StravaServer.Bike("b1", "Commuter", 1234567.8))
        // The app is started once so that Realm is ready before makeBike writes to it.
        activity = startApp()
        val bike = makeBike("Commuter")
        restartWithStravaToken()
        waitFor { StravaService.connected }
        openMyBikes()
        val list = screen()!!.view!!.findViewById<RecyclerView>(R.id.bikesRecyclerView)
        (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as BikeViewHolder }
                .first { it.lblTitle.text.toString() == "Commuter" }.bikeImage.performClick()
        idle()
        val link = screen()!!.view!!.findViewById<TextView>(R.id.lblLinkStrava)
        assertEquals(activity.getString(R.string.Taptolinkwith), link.text.toString())

        screen()!!.view!!.findViewById<View>(R.id.strava_image).performClick()
        // Item 0 is the only Strava bike, b1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        idle()

        assertEquals("b1", bike.stravaId)
        // 1234567.8 m is 1234.5678 km, kept as whole kilometres: 1234.
        assertEquals(1234, bike.lastOdometerReading())
        assertTrue(bike.sortedOdometerReadings().first()!!.getAddedByStrava())
        assertEquals(activity.getString(R.string.Linkedwith), link.text.toString())
    }

    @Test
    fun atStartLinkedBikesTakeStravaOdometerAndNewStravaBikesAreAdded() {
        strava.bikes.add(StravaServer.Bike("b1", "Road", 1234567.8))
        strava.bikes.add(StravaServer.Bike("b2", "Gravel", 567890.0))
        strava.bikes.add(StravaServer.Bike("b3", "Track", 100000.0))
        activity = startApp()
        // 1000 km is behind Strava's 1234, so it gets replaced.
        val road = makeBike("My road bike") { it.stravaId = "b1"; it.addOdometerReading(1000, Date(), false, false) }
        // An odometer ahead of Strava's is left as it is.
        val track = makeBike("Track") { it.stravaId = "b3"; it.addOdometerReading(150, Date(), false, false) }
        restartWithStravaToken()
        waitFor { bikes().any { it.stravaId == "b2" } }

        assertEquals(1234, road.lastOdometerReading())
        assertTrue(road.sortedOdometerReadings().first()!!.getAddedByStrava())
        assertEquals(150, track.lastOdometerReading())
        val gravel = bikes().single { it.stravaId == "b2" }
        assertEquals("Gravel", gravel.name)
        // 567890 m is 567.89 km, so 567.
        assertEquals(567, gravel.lastOdometerReading())
        // Road and Track keep their links to b1 and b3 and are not added again; only b2 is new.
        assertEquals(3, bikes().size)
    }

    @Test
    fun redirectWithAForeignStateAnErrorOrARefusedCodeDoesNotConnect() {
        // Holds StravaService.connected as it was each time the callback ran.
        val done = mutableListOf<Boolean>()
        // Returns whether handleURI accepted the redirect and started an exchange.
        fun redirect(query: String) = StravaService.handleURI(Uri.parse("bikerepairapp://bikerepairapp.strava.auth?$query")) { done.add(StravaService.connected) }

        // Each authorizeURL call makes a state, and only such a state is accepted back.
        var state = Uri.parse(StravaService.authorizeURL()).getQueryParameter("state")
        // Turned down at once, so the callback is not called.
        assertFalse(redirect("state=forged&code=${strava.code}"))
        assertFalse(redirect("state=$state&error=access_denied"))
        state = Uri.parse(StravaService.authorizeURL()).getQueryParameter("state")
        // State and code are well formed, so it is accepted, but the server answers the code with
        // 400.
        assertTrue(redirect("state=$state&code=wrong"))
        waitFor { done.isNotEmpty() }
        // The callback ran once, with no connection.
        assertEquals(listOf(false), done)
        assertNull(StravaService.accessToken)
        // A redirect is good for one exchange only.
        assertFalse(redirect("state=$state&code=${strava.code}"))
    }

    @Test
    fun athleteWhoPrefersFeetGetsBikeDistancesInMiles() {
        // 16093.4 m truncates to 16 km, and 16 / 1.609 is about 9.94 miles, which truncates to 9.
        val athlete = JSONObject("""{"measurement_preference":"feet","bikes":[{"id":"b1","name":"Road","distance":16093.4}]}""")
        assertTrue(StravaService.loadDataFromResponse(athlete))
        // 16 whole kilometres, as miles.
        assertEquals(9, StravaService.bikes.single().distance)
    }
}
