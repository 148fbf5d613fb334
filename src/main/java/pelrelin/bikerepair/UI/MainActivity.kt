package pelrelin.bikerepair.UI

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.Toolbar
import android.view.View

import pelrelin.bikerepair.Commom.BRClothesFactory
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory
import pelrelin.bikerepair.Commom.StravaService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext

/**
 * The start screen and tab host. The bottom navigation switches the tab fragments in
 * fragment_container through BRFragmentManager; on large landscape screens the detail screens open
 * in imageFragmentContainer beside it.
 */
class MainActivity : BaseActivity() {

    companion object {
        /**
         * BRClothesFactory.loadInitialData appends, and BRClothesFactory.reset reloads by itself
         * after a language change, so the clothes are loaded once per process.
         */
        private var clothesLoaded = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Must come before the title is set below, since supportActionBar is null until a toolbar
        // is set.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Part templates load themselves on first use (PartTemplateFactory), and the repairs data
        // once per language.
        RealmService.start(this)
        RepairsDataFactory.loadRepairsData(this)
        if (!clothesLoaded) {
            BRClothesFactory.loadInitialData(this)
            clothesLoaded = true
        }

        // The layout must contain imageFragmentContainer in every configuration, or this line
        // throws. The container is shown only in large landscape mode.
        findViewById<View>(R.id.imageFragmentContainer).visibility = if (Utils.isLandscapeLargeMode(this)) View.VISIBLE else View.GONE

        // The cached tab fragments belong to the MainActivity this one replaces, if any, so they
        // are dropped and built again for this one.
        BRFragmentManager.reset()

        if (savedInstanceState == null) {
            BRFragmentManager.placeHomeInContainer(R.id.fragment_container, this)
            // The tag recorded here picks the navigation item checked below, so it is set before
            // that lookup.
            BRFragmentManager.lastTabFragmentUsedTag = BRFragmentManager.HOME_FRAGMENT_TAG
        } else {
            // The fragment manager restored the fragments; only the recorded activity is renewed.
            BRFragmentManager.lastActivityUsed = this
        }

        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        // Cycling News has no screen, so its item is hidden; the design library 27 draws hidden
        // items all the same, so the item is taken out of the bar.
        navigation.menu.removeItem(R.id.navigation_cycling_news)
        // Checking the item directly does not call the listener, so the shown tab is not replaced.
        // The tab titles are the navigation item titles.
        val tabItem = navigation.menu.findItem(BRFragmentManager.resIdForTabName(BRFragmentManager.lastTabFragmentUsedTag))
        tabItem.isChecked = true
        supportActionBar?.title = tabItem.title

        navigation.setOnNavigationItemSelectedListener { item ->
            Utils.vibrate(this)
            // A tab shows alone: the screens opened over the tab left behind are closed first.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            BRFragmentManager.switchTab(this, tabNameForResId(item.itemId))
            // Returning true marks the tapped item as the checked one.
            true
        }

        connectStrava()
    }

    /**
     * Hands a location fix to the Home tab, which fetches the weather for it while it shows.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // A fix that arrives while homeFragment is null is dropped, not kept for later.
            BRFragmentManager.homeFragment?.updateLocation(location.longitude, location.latitude, null)
        }
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String?) {}
        override fun onProviderDisabled(provider: String?) {}
    }

    /**
     * Without the coarse location the Home tab keeps its location button, which opens
     * LocationPermissionActivity; once granted, the last known fix is handed on when the window
     * shows the tab, or else the next fix.
     */
    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Checked on every resume, so a grant made in LocationPermissionActivity is picked up
            // when this screen comes back.
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (location != null) {
                window.decorView.post { locationListener.onLocationChanged(location) }
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Asks for a single fix, delivered on the main thread's looper because the looper
                // argument is null. With the provider off nothing is requested, and Home gets no
                // fix.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null)
            }
        }
    }

    /**
     * Strava reconnects at start with the kept token, once per process; the Strava authorization
     * page redirects to bikerepairapp://bikerepairapp.strava.auth (the manifest's filter) with the
     * code to exchange for one. Either way stravaRefreshed follows on this thread.
     */
    private fun connectStrava() {
        val token = BRSettings.shared.stravaToken
        if (!StravaService.connected && token != null) {
            launch(newFixedThreadPoolContext(1, "bgStravaStart")) {
                StravaService.fetchBikes(token)
                launch(UI) { stravaRefreshed() }
            }
        }
        // Only an intent that carries a URI, as the Strava redirect does, reaches handleURI. A
        // plain launch skips it.
        intent.data?.let { StravaService.handleURI(it, { stravaRefreshed() }) }
    }

    /**
     * Once connected the token is kept, Strava bikes missing from My Bikes are added and linked
     * bikes take Strava's odometer; My Bikes then refreshes its Strava header.
     */
    private fun stravaRefreshed() {
        if (StravaService.connected) {
            // Written only when connected, so a failed refresh leaves the stored token as it was.
            BRSettings.shared.stravaToken = StravaService.accessToken
            RealmService.createOneEntryForEachStravaBike(StravaService.bikes)
            RealmService.updateBikeOdometerFromStravaBikes(StravaService.bikes)
        }
        // Sent whether or not the connection worked, so receivers refresh after a failure too.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(StravaService.BROADCAST_TAG))
    }

    /**
     * Back first closes the screens opened over a tab, then leaves the app.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Back stack entries come only from screens opened over a tab, since selecting a tab
            // clears the stack.
            BRFragmentManager.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Reverse of BRFragmentManager.resIdForTabName; any other id gives the home tab.
     */
    private fun tabNameForResId(resId: Int): String {
        return when (resId) {
            R.id.navigation_repairs -> BRFragmentManager.REPAIRS_FRAGMENT_TAG
            R.id.navigation_my_bikes -> BRFragmentManager.MYBIKES_FRAGMENT_TAG
            // This id cannot come from the bar, because its item is removed in onCreate.
            R.id.navigation_cycling_news -> BRFragmentManager.NEWS_FRAGMENT_TAG
            R.id.navigation_what_to_wear -> BRFragmentManager.WHATTOWEAR_FRAGMENT_TAG
            else -> BRFragmentManager.HOME_FRAGMENT_TAG
        }
    }
}
