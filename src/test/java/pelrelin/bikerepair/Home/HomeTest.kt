/*
 * Robolectric tests of the Home tab and the screens it opens: weather and outfit suggestions
 * served by a local WeatherServer, the bike type prompt, search, quick reference and glossary, the
 * header menu, What to wear, and French step photos. Each test starts the app with startApp and
 * drives views directly. It calls idle after UI actions and waitFor on conditions that background
 * work sets. Settings, weather and loaded repairs and clothes are shared singletons, so restore
 * puts them back after every test. failOnCrash turns exceptions raised in main thread tasks into
 * test failures.
 */
package pelrelin.bikerepair.Home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import io.realm.SyncUser
import pelrelin.bikerepair.Commom.BRClothesFactory
import pelrelin.bikerepair.Commom.BRDownloadManager
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.PhotoZoomActivity
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikePart
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.DisplaySteps.DisplayStepsActivity
import pelrelin.bikerepair.UI.Glossary.GlossaryActivity
import pelrelin.bikerepair.UI.HelpActivity
import pelrelin.bikerepair.UI.LocationPermissionActivity
import pelrelin.bikerepair.UI.MainActivity
import pelrelin.bikerepair.UI.QuickReferenceActivity
import pelrelin.bikerepair.UI.ResultItemRecyclerViewAdapter
import pelrelin.bikerepair.UI.SettingsActivity
import pelrelin.bikerepair.UI.StoragePermissionActivity
import pelrelin.bikerepair.UI.TabFragments.Repairs.CategoryItemDetailsFragment
import pelrelin.bikerepair.UI.TabFragments.SearchResultFragment
import pelrelin.bikerepair.host.WeatherServer
import pelrelin.bikerepair.clickPopupItem
import pelrelin.bikerepair.idle
import pelrelin.bikerepair.startApp
import pelrelin.bikerepair.waitFor
import pelrelin.bikerepair.weatherAPI.WeatherService
import com.pelrelin.bikerepair.UI.BRFragmentManager
import java.io.File

/**
 * Native graphics give decoded bitmaps real pixels, which the sameAs comparisons with asset images
 * need.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {

    /**
     * The Robolectric application, used to grant permissions, reach shadowed system services and
     * read assets.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only the weather tests set it, and restore stops it only when it is present.
     */
    private var weatherServer: WeatherServer? = null

    /**
     * Runs after every test, because the settings, the weather cache and the loaded repairs and
     * clothes outlive the activity.
     */
    @After
    fun restore() {
        weatherServer?.stop()
        // Cached current and forecast weather are cleared, so the next test does not start from
        // this test's conditions.
        WeatherService.currentWeather = null
        WeatherService.forecastWeather = null
        // Repairs and clothes loaded in another language or unit are loaded again as the next test has them.
        if (BRSettings.shared.language != BikeRepairApp.DEFAULT_LOCAL || BRSettings.shared.preferCelcius) {
            BRSettings.shared.language = BikeRepairApp.DEFAULT_LOCAL
            BRSettings.shared.preferCelcius = false
            RepairsDataFactory.changeLanguage(app)
            BRClothesFactory.reset(app)
            // The reset loads outfits off the main thread. Waiting for all 10, the count What to
            // wear lists before a rating is chosen, keeps the next test from reading a partly
            // loaded list.
            waitFor { BRClothesFactory.outfits.size == 10 }
        }
    }

    /**
     * Follows the whole location flow. Home first asks to turn location on, and its button opens
     * LocationPermissionActivity. Granting coarse location finishes that screen. Back on Home, the
     * weather for the device position shows along with the matching outfit.
     */
    @Test
    fun allowingLocationShowsTheWeatherThereAndTheOutfitForIt() {
        weatherServer = WeatherServer().start()
        // The server answers for this latitude and longitude pair, the same point that
        // setDeviceLocation reports next.
        weatherServer!!.places[Pair(45.5, -73.6)] = WeatherServer.Conditions(293.15, 5.0, 90.0, "light rain", rain = 0.5)
        setDeviceLocation(45.5, -73.6)
        val activity = startApp()
        val info = activity.findViewById<TextView>(R.id.lbl_home_weather_info)
        // Before the permission is granted, the label starts with the message asking to turn
        // location on.
        assertTrue(info.text.startsWith(activity.getString(R.string.MustTurnOnLocation)))

        activity.findViewById<Button>(R.id.btnActiviateLocation).performClick()
        // Robolectric only records started intents, so the permission screen is built from the
        // recorded one and set up by hand.
        val permissionScreen = Robolectric.buildActivity(LocationPermissionActivity::class.java,
                shadowOf(activity).nextStartedActivity).setup().get()
        permissionScreen.findViewById<Button>(R.id.btnAllowPermission).performClick()
        val asked = shadowOf(permissionScreen).lastRequestedPermission.requestedPermissions
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), asked)
        // Granting in the shadow first means a later permission check by the app agrees with the
        // result delivered next.
        shadowOf(app).grantPermissions(*asked)
        // Robolectric does not answer a permission request, so the result is handed to the screen
        // directly.
        permissionScreen.onRequestPermissionsResult(1, asked, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(permissionScreen.isFinishing)
        // Pausing and resuming Home is what happens when the permission screen over it closes; the
        // weather appears after this.
        backTo(activity)

        // The fetch runs off the main thread, so the label is polled until the description
        // arrives.
        waitFor { info.text.contains("light rain") }
        val lines = info.text.split("\n")
        // 293.15 K is 20 °C, shown as 68°F, and 5 m/s of wind is about 11 mph.
        assertEquals("68°F light rain ${activity.getString(R.string.Wind)} 11mph E", lines[0])
        assertEquals("${activity.getString(R.string.NextHour)} 70°F  ${activity.getString(R.string.Rainfall)}  <1 in", lines[1])
        // The sunset time depends on the day the test runs, so only the start of the line is
        // checked.
        assertTrue(lines[2].startsWith(activity.getString(R.string.sunsetAt)))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnActiviateLocation).visibility)
        // 20 °C is the "20 to 25" rating, whose outfit is a jersey, bib shorts and fingerless gloves.
        val clothes = activity.findViewById<RecyclerView>(R.id.suggestedClothes)
        assertTrue(clothes.isShown)
        // The first three suggestion cells must show the names of these clothe types, looked up by
        // id in BRClothesFactory.
        assertEquals(listOf("short_sleeve_jersey", "bib_shorts", "fingerless_gloves").map { BRClothesFactory.getClotheType(it)!!.name },
                (0 until 3).map { clothes.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.clotheTitle).text })

        // What to wear opens on the same rating.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_what_to_wear
        idle()
        // 68°F falls in rating2, the 68-77° button in the Fahrenheit labels checked in the What to
        // wear test.
        assertEquals(R.id.rating2, activity.findViewById<RadioGroup>(R.id.ratingGroup).checkedRadioButtonId)
    }

    /**
     * Home starts a fetch and is replaced by the Repairs tab before the answer is handled. The
     * late answer must not crash on the Home fragment that is gone.
     */
    @Test
    fun weatherThatArrivesAfterLeavingHomeIsLeftAside() {
        weatherServer = WeatherServer().start()
        weatherServer!!.places[Pair(45.5, -73.6)] = WeatherServer.Conditions(293.15, 5.0, 90.0, "light rain")
        val activity = startApp()
        failOnCrash {
            // Home is handed a position directly, so no permission flow is needed to start the
            // fetch.
            BRFragmentManager.homeFragment!!.updateLocation(-73.6, 45.5, null)
            activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_repairs
            // The tab switch runs now, so Home is already gone when the fetch completes.
            activity.supportFragmentManager.executePendingTransactions()
            // A cached forecast shows that the worker side of the fetch is done.
            waitFor { WeatherService.forecastWeather != null }
            Thread.sleep(200)  // the fetch's end is posted to the main thread
            // Runs the posted completion while failOnCrash is still recording crashes.
            idle()
        }
    }

    /**
     * An unknown place ends in the loading error, with the outfit list hidden and the location
     * button still offered. With no network, the label asks to connect and the location button is
     * hidden.
     */
    @Test
    fun weatherThatCannotBeLoadedShowsWhy() {
        weatherServer = WeatherServer().start()  // it knows no place: the service answers "city not found"
        // With the permission granted up front, Home goes straight to fetching.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        setDeviceLocation(10.0, 20.0)
        val activity = startApp()
        val info = activity.findViewById<TextView>(R.id.lbl_home_weather_info)
        waitFor { info.text == activity.getString(R.string.ErrorLoadingWeatherData) }
        // No outfit is suggested without weather.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.suggestedClothes).visibility)
        assertTrue(activity.findViewById<View>(R.id.btnActiviateLocation).isShown)

        // A null active network makes the device look offline; resuming Home makes it check again.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        backTo(activity)
        waitFor { info.text == activity.getString(R.string.MustBeConnected) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnActiviateLocation).visibility)
    }

    /**
     * The prompt shows on first start. Choosing MTB stores type 1, hides the prompt and swaps the
     * header for the MTB picture. A second start no longer shows the prompt because the choice is
     * kept.
     */
    @Test
    fun firstRunAsksForRoadOrMountainBikeOnce() {
        val activity = startApp()
        val prompt = activity.findViewById<View>(R.id.bikeTypeLayout)
        assertTrue(prompt.isShown)
        activity.findViewById<RadioButton>(R.id.settingPreferMTB).performClick()
        idle()
        assertEquals(1, BRSettings.shared.prefferedBikeType)
        assertEquals(View.GONE, prompt.visibility)
        val header = activity.findViewById<View>(R.id.headerLayout).findViewById<ImageView>(R.id.headerImage)
        // sameAs compares pixels, so the header must hold exactly the bitmap Utils builds from the
        // MTB header asset.
        assertTrue(bitmapOf(header).sameAs(Utils.getBitmapForHeaderImage("mtb_home_header.jpg", activity)))

        // A fresh start reads the stored choice.
        assertEquals(View.GONE, startApp().findViewById<View>(R.id.bikeTypeLayout).visibility)
    }

    /**
     * A search for chain lists guide categories first and the spare parts category last. A guide
     * row opens its details screen, and after going back the spare part row opens the photo zoom
     * screen.
     */
    @Test
    fun searchListsGuidesTipsAndSparePartsAndATapOpensThem() {
        val activity = startApp()
        // Realm objects change only inside a transaction. The part goes into the inventory bike so
        // that the search finds a spare part.
        RealmService.executeInTransaction {
            val part = RealmService.Factory.createPart()
            part.name = "Chain 11 speed"
            RealmService.getInventoryBike()!!.parts.add(part)
        }
        // Submitting the query opens the results screen.
        activity.findViewById<SearchView>(R.id.homeSearchView).setQuery("chain", true)
        idle()
        val list = resultsList(activity)
        // Results come from a background search, so the list is polled until its adapter is set.
        waitFor { list.adapter != null }
        idle()

        list.adapter!!.notifyDataSetChanged()  // rows bound again, as when scrolled back
        idle()
        val categories = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // Each category's inner list must hold exactly one decoration after rebinding. The
        // expected value is a list of ones as long as the category list.
        assertEquals(categories.map { 1 }, categories.map { it.findViewById<RecyclerView>(R.id.itemsRecyclerView).itemDecorationCount })
        val names = categories.map { it.findViewById<TextView>(R.id.lblCategoryName).text.toString() }
        assertEquals("Chain & Gears", names.first())
        assertEquals(activity.getString(R.string.spareParts), names.last())
        assertEquals(listOf("Chain 11 speed"), rowsOf(categories.last()).map { it.findViewById<TextView>(R.id.lblDescription).text.toString() })

        // first throws when no row has this text, which fails the test.
        rowsOf(categories.first()).first { it.findViewById<TextView>(R.id.lblDescription).text == "Clean and lube the chain" }.performClick()
        idle()
        val details = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as CategoryItemDetailsFragment
        // The details screen holds the category item of the tapped guide.
        assertEquals("G_CLEAN_CHAIN", details.categoryItem!!.id)

        activity.onBackPressed()
        idle()
        // Going back recreates the results view, so the list is looked up again. Position
        // names.size - 1 is the spare parts category, whose single row is the added part.
        val partRow = rowsOf(resultsList(activity).findViewHolderForAdapterPosition(names.size - 1)!!.itemView).single()
        partRow.performClick()
        assertEquals(PhotoZoomActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Holding the lock on SyncUser keeps the search blocked while the user goes back. Once the
     * lock is released, the search ends on a screen that is gone and must still dismiss its
     * loading dialog. This runs through the home search and then through a results fragment opened
     * directly, the second time under failOnCrash.
     */
    @Test
    fun leavingTheSearchBeforeItEndsClosesItsLoadingDialog() {
        val activity = startApp()
        fun searchThenGoBack(open: () -> Unit) {
            // the search waits at the spare parts' realm until the user has gone back
            synchronized(SyncUser::class.java) {
                // Opening, idling and going back all run while the lock is held, so the search
                // cannot finish before the user leaves.
                open()
                idle()
                activity.onBackPressed()
                idle()
            }
            // With the lock released the search completes, and the latest dialog, its loading
            // dialog, must be hidden.
            waitFor { !ShadowDialog.getLatestDialog().isShowing }
        }
        searchThenGoBack { activity.findViewById<SearchView>(R.id.homeSearchView).setQuery("chain", true) }
        failOnCrash {
            searchThenGoBack {
                // This is the SearchResultFragment of pelrelin.bikerepair.UI, not the one imported
                // from TabFragments, and it is given its query before being shown.
                activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container,
                        pelrelin.bikerepair.UI.SearchResultFragment().apply { query = "chain" }).addToBackStack(null).commit()
            }
        }
    }

    /**
     * A row bound to a part with a photo, then at once rebound to one without, must not receive
     * the first photo when its decoding ends.
     */
    @Test
    fun aPartPhotoDecodedAfterItsRowWasReusedStaysOffTheNewRow() {
        val activity = startApp()
        val photo = app.assets.open("Photo_EN/clean_chain_1_en.jpg").use { it.readBytes() }
        // Parts reach the adapter as JSON, the form asJSONObject gives.
        fun part(name: String, photoData: ByteArray?) = BRBikePart().apply { this.name = name; this.photoData = photoData }.asJSONObject()
        // Chain and Tire carry the asset photo; Tube has none.
        val adapter = ResultItemRecyclerViewAdapter(listOf(part("Chain", photo), part("Tube", null), part("Tire", photo)))
        val parent = FrameLayout(activity)
        // Both holders use view type 0, and the FrameLayout only serves as the parent for
        // inflation.
        val reused = adapter.createViewHolder(parent, 0)
        val other = adapter.createViewHolder(parent, 0)
        adapter.bindViewHolder(reused, 0)
        // Rebinding straight to Tube, before Chain's decoding can end, is the reuse a fast scroll
        // causes.
        adapter.bindViewHolder(reused, 1)
        adapter.bindViewHolder(other, 2)
        // Once the other row has decoded the same photo, Chain's decoding has had the same time to
        // finish.
        waitFor { other.imageIcon.drawable != null }
        // The reused row now shows Tube, which has no photo, so any drawable there would be the
        // stale one.
        assertNull(reused.imageIcon.drawable)
    }

    /**
     * Quick reference lists seven entries, the first with its description visible and the second
     * showing the English barrel adjuster picture. The glossary loads the MTB picture and switches
     * to the road one from its radio button.
     */
    @Test
    fun quickReferenceAndGlossaryOpenFromHome() {
        val activity = startApp()
        activity.findViewById<Button>(R.id.btnHomeQuickRef).performClick()
        val quickRef = Robolectric.buildActivity(QuickReferenceActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        val refs = quickRef.findViewById<RecyclerView>(R.id.quickReferenceRecyclerView)
        assertEquals(7, refs.adapter!!.itemCount)
        val pedals = refs.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(quickRef.getString(R.string.quickRefRemovingPedals), pedals.findViewById<TextView>(R.id.lblQuickRefTitle).text)
        assertTrue(pedals.findViewById<View>(R.id.lblQuickRefDescription).isShown)
        val barrelAdjuster = refs.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.quickRefImage)
        // Compared pixel by pixel with the English asset read through Utils.
        assertTrue(bitmapOf(barrelAdjuster).sameAs(Utils.getBitmapForMiscImage("QuickRefBarrelAdjuster_en.jpg", quickRef)))

        activity.findViewById<Button>(R.id.btnGlossary).performClick()
        val glossary = Robolectric.buildActivity(GlossaryActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The WebView shadow keeps the last HTML loaded with a base URL, which names the picture
        // shown.
        val web = shadowOf(glossary.findViewById<WebView>(R.id.webView))
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("glossary/mtb_bike_glossary.jpg"))
        glossary.findViewById<RadioButton>(R.id.radioROAD).performClick()
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("glossary/road_bike_glossary.jpg"))
    }

    /**
     * Items in the header More menu, by position: 0 opens the store page, 1 writes feedback by
     * mail, 2 shares the app through a chooser and 3 opens help. The gear button opens Settings.
     */
    @Test
    fun homeMenuRatesSendsFeedbackSharesAndHelpsAndSettingsOpen() {
        val activity = startApp()
        val header = activity.findViewById<View>(R.id.headerLayout)
        val more = header.findViewById<View>(R.id.btnMore)

        val rate = chooseFromMenu(activity, more, 0)
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=pelrelin.bikerepair", rate.dataString)

        val feedback = chooseFromMenu(activity, more, 1)
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        // Only the scheme, address and subject are fixed; the body is not checked.
        assertTrue(feedback.dataString!!.startsWith("mailto:contact@mail.example?subject=Feedback%20Bike%20Repair%20App&body="))
        // with no mail app, feedback opens nothing
        shadowOf(app).checkActivities(true)
        more.performClick()
        clickPopupItem { i, _ -> i == 1 }
        assertNull(shadowOf(activity).nextStartedActivity)
        // Turned back off so that the following items are recorded as before.
        shadowOf(app).checkActivities(false)

        val share = chooseFromMenu(activity, more, 2)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the send intent, whose text is the share message.
        assertEquals(activity.getString(R.string.shareAppText),
                share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        val help = Robolectric.buildActivity(HelpActivity::class.java, chooseFromMenu(activity, more, 3)).setup().get()
        // Help opened from Home starts with Search.
        assertTrue(help.findViewById<TextView>(R.id.lblHelpText).text.startsWith("Search"))

        header.findViewById<View>(R.id.image_settings_button).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * What to wear labels its eight ratings in Fahrenheit and lists all 10 outfits before a
     * choice, and rating4 lists two outfits. After switching to Celsius, the same button reads
     * 10-15° and rating8 lists one outfit below -5 °C.
     */
    @Test
    fun whatToWearShowsTheEightRatingsInThePreferredUnitAndTheOutfitsOfTheChosenOne() {
        val activity = startApp()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.selectedItemId = R.id.navigation_what_to_wear
        idle()
        val ratingIds = listOf(R.id.rating1, R.id.rating2, R.id.rating3, R.id.rating4, R.id.rating5, R.id.rating6, R.id.rating7, R.id.rating8)
        // Bounds run from 77°F down to 23°F in steps of 9°F, which is 25 °C down to -5 °C in steps
        // of 5.
        assertEquals(listOf("77°+", "68-77°", "59-68°", "50-59°", "41-50°", "32-41°", "23-32°", "<23°"),
                ratingIds.map { activity.findViewById<RadioButton>(it).text.toString() })
        assertEquals(10, activity.findViewById<RecyclerView>(R.id.suggestionsRecyclerView).adapter!!.itemCount)
        activity.findViewById<RadioButton>(R.id.rating4).performClick()
        idle()
        // 50 to 59°F is 10 to 15 °C, the bounds rating4 shows after the switch.
        assertEquals(listOf("50 to 59°F", "50 to 59°F"), outfitTitles(activity))

        // On What to wear, the first item of the header menu is share.
        val share = chooseFromMenu(activity, activity.findViewById<View>(R.id.headerLayout).findViewById(R.id.btnMore), 0)
        assertEquals(activity.getString(R.string.shareClothing),
                share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // Celsius chosen in Settings (opened from Home), as its temperature selector does it.
        navigation.selectedItemId = R.id.navigation_home
        idle()
        BRSettings.shared.preferCelcius = true
        BRClothesFactory.reset(activity)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(BRSettings.BROADCAST_SETTINGS_CHANGED))
        // Outfits are reloaded in Celsius before the tab is shown again.
        waitFor { BRClothesFactory.outfits.size == 10 }
        navigation.selectedItemId = R.id.navigation_what_to_wear
        idle()
        // rating4 in Celsius: 50°F is 10 °C and 59°F is 15 °C.
        assertEquals("10-15°", activity.findViewById<RadioButton>(R.id.rating4).text.toString())
        activity.findViewById<RadioButton>(R.id.rating8).performClick()
        idle()
        // rating8 is the coldest rating: below 23°F, or -5 °C.
        assertEquals(listOf("Below -5°C"), outfitTitles(activity))
    }

    /**
     * With French chosen, the download section appears. Its button goes through the storage
     * permission screen, then the download starts, fails and leaves the section offered again.
     * Step photos fall back to English unless a French file is present.
     */
    @Test
    fun frenchStepPhotosAskForStorageThenStopAtCloudRailAndTheStepsShowTheEnglishPhotos() {
        BRSettings.shared.language = BikeRepairApp.FRENCH_LOCAL
        val activity = startApp()
        val section = activity.findViewById<View>(R.id.downloadSection)
        val button = activity.findViewById<Button>(R.id.btnDownload)
        assertTrue(section.isShown)

        button.performClick()
        val permissionScreen = Robolectric.buildActivity(StoragePermissionActivity::class.java,
                shadowOf(activity).nextStartedActivity).setup().get()
        permissionScreen.findViewById<Button>(R.id.btnAllowPermission).performClick()
        // The flag is set on tapping allow, before any answer to the request.
        assertTrue(BRSettings.shared.hasBeenAskedForStorageAccess)
        val asked = shadowOf(permissionScreen).lastRequestedPermission.requestedPermissions
        shadowOf(app).grantPermissions(*asked)
        // Every requested permission is answered granted, however many the screen asked for.
        permissionScreen.onRequestPermissionsResult(1, asked, IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })

        // The permission broadcast starts the download (one main-looper task at a time, to see it
        // running); CloudRail refuses the placeholder app key, and the section offers it again.
        val mainLooper = shadowOf(Looper.getMainLooper())
        // Up to 50 main looper tasks run one at a time. any stops at the first one after which the
        // button reads cancel, that is, while the download runs.
        assertTrue((1..50).any { mainLooper.runOneTask(); button.text == activity.getString(R.string.cancel) })
        assertTrue(activity.findViewById<View>(R.id.downloadProgressSection).isShown)
        // The download ends on its own, and the button goes back to download.
        waitFor { !BRDownloadManager.isDownloading && button.text == activity.getString(R.string.download) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.downloadProgressSection).visibility)
        assertTrue(section.isShown)

        // Without the French photo a step shows the English one; with it in FR/, the French one.
        val steps = RepairsDataFactory.getStepsForCategoryId("G_FIX_FLAT")
        // There is no French file yet, so the first step shows its own English photo.
        assertTrue(bitmapOf(firstStepPhoto(activity)).sameAs(englishPhoto(steps[0].imageName)))
        // Step 1's English photo is saved under step 0's French name in the FR directory of
        // external files. Because the two pictures differ, the check below shows which file was
        // read.
        app.assets.open("Photo_EN/${steps[1].imageName}_en.jpg").use { it.copyTo(File(app.getExternalFilesDir("FR"), "${steps[0].imageName}_fr.jpg").outputStream()) }
        // Step 0 now shows step 1's picture, so the French file was used over the English asset.
        assertTrue(bitmapOf(firstStepPhoto(activity)).sameAs(englishPhoto(steps[1].imageName)))
    }

    /**
     * Sets the position as the last known network location, the provider the coarse permission
     * covers.
     */
    private fun setDeviceLocation(latitude: Double, longitude: Double) {
        val location = Location(LocationManager.NETWORK_PROVIDER)
        location.latitude = latitude
        location.longitude = longitude
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location)
    }

    /** Runs block and fails on a crash in a coroutine on the main thread: those go to the thread's handler, not to the test. */
    private fun failOnCrash(block: () -> Unit) {
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        var crash: Throwable? = null
        // Exceptions from main thread tasks run inside block reach this handler; only the last one
        // is kept.
        thread.setUncaughtExceptionHandler { _, e -> crash = e }
        try {
            block()
        } finally {
            // The previous handler comes back even if block itself throws.
            thread.uncaughtExceptionHandler = handler
        }
        // Rethrown only after the handler is restored, so the test fails with the recorded crash.
        crash?.let { throw it }
    }

    /** The activity comes back to the front, as when a screen opened over it closes. */
    private fun backTo(activity: MainActivity) {
        // Pause then resume, the callbacks Home gets when a screen over it closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity)
        idle()
    }

    /**
     * Fails with a cast error if the view holds no bitmap drawable.
     */
    private fun bitmapOf(view: ImageView): Bitmap = (view.drawable as BitmapDrawable).bitmap

    private fun resultsList(activity: MainActivity): RecyclerView {
        // The cast fails the test if the results screen is not the one shown.
        val results = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as SearchResultFragment
        return results.view!!.findViewById(R.id.searchResultRecyclerView)
    }

    private fun rowsOf(category: View): List<View> {
        val items = category.findViewById<RecyclerView>(R.id.itemsRecyclerView)
        // Only laid-out rows have a holder, so !! fails the test for any row off screen.
        return (0 until items.adapter!!.itemCount).map { items.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun outfitTitles(activity: MainActivity): List<String> {
        val suggestions = activity.findViewById<RecyclerView>(R.id.suggestionsRecyclerView)
        return (0 until suggestions.adapter!!.itemCount)
                .map { suggestions.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.ratingTitle).text.toString() }
    }

    /** Opens the popup menu of the anchor and taps its item at the position; gives the screen it starts. */
    private fun chooseFromMenu(activity: MainActivity, anchor: View, position: Int): Intent {
        anchor.performClick()
        clickPopupItem { i, _ -> i == position }
        // nextStartedActivity removes the intent it returns, so each call sees the next one.
        return shadowOf(activity).nextStartedActivity
    }

    private fun firstStepPhoto(activity: MainActivity): ImageView {
        // Starts the steps screen of the flat tire guide. Each call builds a new activity, so the
        // photo files are read as they are at that moment.
        BRFragmentManager.OpenStepsPhotosAsActivity("G_FIX_FLAT", activity)
        val steps = Robolectric.buildActivity(DisplayStepsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        return steps.findViewById(R.id.imageView)
    }

    /**
     * Decodes the English asset for a step's image name, the reference for sameAs.
     */
    private fun englishPhoto(name: String) = app.assets.open("Photo_EN/${name}_en.jpg").use { BitmapFactory.decodeStream(it) }
}
