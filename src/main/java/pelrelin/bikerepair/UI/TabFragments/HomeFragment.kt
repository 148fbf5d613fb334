/*
 * Runs the home tab: it inflates the layout, wires the header's settings and overflow buttons, the
 * search box, the quick-reference and glossary buttons and a one-time bike type chooser, and
 * drives two cards from shared singletons. The download card asks BRFileFactory which image files
 * are missing for the current language and passes them to BRDownloadManager. It installs this
 * fragment's progress and completion lambdas as the manager's callbacks and detaches them when a
 * run ends or the view goes away. The weather card is fed from outside through updateLocation,
 * which stores the coordinates, fetches from WeatherService and renders its current and forecast
 * data plus an outfit suggestion. One local broadcast receiver is registered in onViewCreated and
 * unregistered in onDestroyView; it re-checks downloads after a storage permission change and
 * redraws the header after a settings change.
 */
package pelrelin.bikerepair.UI.TabFragments

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.app.requireView
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRClothesFactory
import pelrelin.bikerepair.Commom.BRDownloadManager
import pelrelin.bikerepair.Commom.BRFileFactory
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Controls.CircularProgressBar
import pelrelin.bikerepair.Controls.SegmentedGroup
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.Glossary.GlossaryActivity
import pelrelin.bikerepair.UI.LocationPermissionActivity
import pelrelin.bikerepair.UI.QuickReferenceActivity
import pelrelin.bikerepair.UI.SettingsActivity
import pelrelin.bikerepair.UI.StoragePermissionActivity
import pelrelin.bikerepair.UI.TabFragments.WhatToWear.ClotheTypeRecyclerViewAdapter
import pelrelin.bikerepair.weatherAPI.WeatherData
import pelrelin.bikerepair.weatherAPI.WeatherService

import com.pelrelin.bikerepair.UI.BRFragmentManager

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

/**
 * Keeps only the last coordinates as its own state, so a view rebuilt on the same fragment
 * instance can ask for weather again; everything else is read from the views or from shared
 * singletons.
 */
class HomeFragment : Fragment() {

    /**
     * Last coordinates passed to updateLocation. 0.0 means no fix yet, and onViewCreated replays
     * them only when both are non-zero.
     */
    private var _latitude: Double = 0.0
    private var _longitude: Double = 0.0

    /**
     * Installed on BRDownloadManager as the completion callback. It recounts the missing files and
     * hides the download card only when none remain, so a failed or partial run leaves the card
     * showing, with its button ready to download again. The error argument is not read. Both
     * callbacks are always detached afterwards, so the manager keeps no reference to this fragment.
     */
    val downloadCompletionBlock = { error: String? ->
        val files = BRFileFactory.filesToDownload(RepairsDataFactory.imageNames(), BikeRepairApp.getLangCode())
        if (files.isEmpty()) {
            // requireView() needs a live view; onDestroyView detaches this block whenever
            // BRDownloadManager reports a download still running.
            val downloadSection = requireView().findViewById<CardView>(R.id.downloadSection)
            downloadSection.visibility = View.GONE
        } else {
            // Files are still missing, so the button goes from Cancel back to Download and the
            // progress ring is hidden, ready for a retry.
            requireView().findViewById<Button>(R.id.btnDownload).text = this.getString(R.string.download)
            requireView().findViewById<ConstraintLayout>(R.id.downloadProgressSection).visibility = View.GONE
        }
        BRDownloadManager.progressBlock = null
        BRDownloadManager.completionBlock = null
    }

    /**
     * Takes progress as a fraction and shows it as a percentage. For example, 0.375 becomes 37.5
     * on the ring and "38%" on the label, since %.0f rounds to no decimals. downloadFiles also
     * calls it directly with currentProgress when it rejoins a running download.
     */
    val downloadProgressBlock: ((progress:Double)->Unit) = { progress ->
        val progressBar = requireView().findViewById<CircularProgressBar>(R.id.downloadProgressBar)
        val progressValue = progress * 100
        progressBar.setProgress(progressValue.toFloat())
        val progressLabel = requireView().findViewById<TextView>(R.id.lblProgressDownload)
        progressLabel.text = "${String.format("%.0f", progressValue)}%"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Default text shown until a location arrives: the prompt to turn on location followed by
        // the usage explanation. updateLocation and updateUICurrentWeatherData overwrite it later.
        val lblHomeWeatherInfo: TextView = requireView().findViewById(R.id.lbl_home_weather_info)
        lblHomeWeatherInfo.text = this.getString(R.string.MustTurnOnLocation) + "\n" +
        this.getString(R.string.NSLocationUsageDescription)

        // When the fragment outlives its view, the stored coordinates let the new view request
        // weather without waiting for a new fix.
        if(_latitude != 0.0 && _longitude != 0.0){
            updateLocation(_longitude, _latitude, null)
        }

        // The toolbar sits inside the included header layout, so it is looked up through
        // headerLayout first.
        val collapsingToolbarLayout: CollapsingToolbarLayout = requireView().findViewById<View>(R.id.headerLayout)
            .findViewById(R.id.collapsing_toolbar)
        collapsingToolbarLayout.title = getString(R.string.tab_home)
        // The header picture depends on the preferred bike type; see updateHeaderImage.
        updateHeaderImage()

        val settingHeaderButton: AppCompatImageButton = requireView().findViewById<View>(R.id.headerLayout)
            .findViewById(R.id.image_settings_button)
        settingHeaderButton.visibility = View.VISIBLE
        settingHeaderButton.setOnClickListener {
            Utils.vibrate(it.context)
            val settingsIntent = Intent(activity, SettingsActivity::class.java)
            // Started from the fragment with request code 1, so any result is routed to this
            // fragment's onActivityResult.
            startActivityForResult(settingsIntent, 1)
        }

        val overflowMenuHeader: AppCompatImageButton = requireView().findViewById<View>(R.id.headerLayout)
            .findViewById(R.id.btnMore)
        overflowMenuHeader.visibility = View.VISIBLE
        overflowMenuHeader.setOnClickListener {
            Utils.vibrate(this.context!!)
            // The popup gets a context wrapped in AppTheme, so the menu takes the app theme's
            // styling.
            val wrapper = ContextThemeWrapper(it.context, R.style.AppTheme)
            val popup = PopupMenu(wrapper, it)
            popup.menuInflater.inflate(R.menu.menu_home_tab, popup.menu)
            popup.setOnMenuItemClickListener {
                    item ->
                val appPackageName = this.context!!.packageName
                Utils.vibrate(this.context!!)
                when (item.itemId) {
                    // Tries the store app's market link first. If no activity handles it, the code
                    // falls back to the web store page for the same package. The analytics event
                    // is logged after either path.
                    R.id.menuRateTheApp -> {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName"))
                            startActivity(intent)
                        }
                        AnalysticsService.logSimpleContentViewName("Home Rate App", this.context!!)
                    }
                    R.id.menuSendFeedback -> {

                        // Collects the Android release and the app's versionName for the mail
                        // body. Uri.encode percent-encodes the newlines and separator, so they
                        // survive inside the mailto URI.
                        val versionNumber = Build.VERSION.RELEASE
                        val pInfo = this.context!!.packageManager.getPackageInfo(appPackageName, 0)
                        val appVersionName = pInfo.versionName

                        // ACTION_SENDTO with a mailto: URI offers only apps that handle mail.
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.data = Uri.parse("mailto:contact@mail.example?subject=Feedback%20Bike%20Repair%20App&body=" + Uri.encode("\n\n\n________________________________\n" + "Android: " + versionNumber + "\n" + this.getString(R.string.app_name) + ": " + appVersionName))
                        // Without a mail app there is nothing to send the feedback with.
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }
                        AnalysticsService.logSimpleContentViewName("Home Send Feedback", this.context!!)
                    }
                    R.id.menuShare -> {
                        AnalysticsService.logSimpleContentViewName("Home Share App", this.context!!)
                        val shareMessage = getString(R.string.shareAppText)
                        Utils.shareFeature(shareMessage, this.context!!)
                    }
                    // The help shown is the HTML returned by helpText, in the current app
                    // language.
                    R.id.menuHelp -> {
                        AnalysticsService.logSimpleContentViewName("Home Help", this.context!!)
                        BRFragmentManager.displayHelp(helpText())
                    }
                }
                // Returns true for every item, including unknown ids, so the click always counts
                // as handled.
                return@setOnMenuItemClickListener true
            }
            popup.show()
        }

        val mainScroll: NestedScrollView = requireView().findViewById(R.id.home_main_scroll)
        mainScroll.parent.requestChildFocus(mainScroll, mainScroll);

        val btnQuickReferences = requireView().findViewById<Button>(R.id.btnHomeQuickRef)
        btnQuickReferences.setOnClickListener {
            Utils.vibrate(it.context)
            val hostActivity = activity!!
            // Started on the host activity with a negative request code, which Android treats like
            // startActivity: no result comes back.
            hostActivity.startActivityForResult(Intent(hostActivity, QuickReferenceActivity::class.java), -1)
        }

        val btnGlossary = requireView().findViewById<Button>(R.id.btnGlossary)
        btnGlossary.setOnClickListener {
            Utils.vibrate(it.context)
            val hostActivity = activity!!
            hostActivity.startActivityForResult(Intent(hostActivity, GlossaryActivity::class.java), -1)
        }

        val btnDownload = requireView().findViewById<Button>(R.id.btnDownload)
        // One button toggles both ways. While BRDownloadManager is downloading, a tap cancels and
        // restores the idle look. Otherwise it first sends the user to StoragePermissionActivity
        // when the host activity still needs storage access, and downloads only when it does not.
        btnDownload.setOnClickListener {
            if(BRDownloadManager.isDownloading){
                BRDownloadManager.cancelDownload()
                val buttonDownload = requireView().findViewById<Button>(R.id.btnDownload)
                buttonDownload.text = this.getString(R.string.download)
                val progressSection = requireView().findViewById<ConstraintLayout>(R.id.downloadProgressSection)
                progressSection.visibility = View.GONE
            }else{
                if (BRDownloadManager.needStorageAccess(this@HomeFragment.activity!!)) {
                    val hostActivity = activity!!
                    // StoragePermissionActivity reports its outcome with
                    // BROADCAST_PERMISSION_CHANGED. broadCastReceiver answers that by running
                    // manageDownloads again.
                    hostActivity.startActivityForResult(Intent(hostActivity, StoragePermissionActivity::class.java), -1)
                } else {
                    downloadFiles()
                }
            }
        }
        // Sets the card's visibility and may start a download at once; see manageDownloads.
        manageDownloads()
        // The permission-change filter is added only while files are missing. The settings filter
        // below goes on the same receiver, and the single unregisterReceiver in onDestroyView
        // drops both.
        if(this.needToDownloadFiles()){
            LocalBroadcastManager.getInstance(this.context!!).registerReceiver(broadCastReceiver, IntentFilter(StoragePermissionActivity.BROADCAST_PERMISSION_CHANGED))
        }

        val btnActiviateLocation = requireView().findViewById<Button>(R.id.btnActiviateLocation)
        btnActiviateLocation.setOnClickListener {
            // Opens LocationPermissionActivity only while coarse location is not granted; once it
            // is granted, the tap does nothing here.
            if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
                val locationIntent = Intent(activity!!, LocationPermissionActivity::class.java)
                activity!!.startActivity(locationIntent)
            }
        }

        val homeSearchView = requireView().findViewById<SearchView>(R.id.homeSearchView)
        homeSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Typing does nothing; only a submitted query opens results.
            override fun onQueryTextChange(newText: String): Boolean {
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                Utils.vibrate(this@HomeFragment.context!!)
                // Opens the results through BRFragmentManager, then hides the keyboard.
                BRFragmentManager.openSearchResult(query)
                Utils.hideKeyboard(this@HomeFragment.context!!)
                return true
            }

        })

        // choose bike type segment
        if(!BRSettings.shared.respondedToBikeType){

            // Shown only until the first answer. respondedToBikeType records that answer, so later
            // views hide the chooser.
            val choseTypeLayout = requireView().findViewById<ConstraintLayout>(R.id.bikeTypeLayout)
            choseTypeLayout.visibility = View.VISIBLE

            val segmentedGroup = requireView().findViewById<SegmentedGroup>(R.id.bikePreferSelector)
            segmentedGroup.setOnCheckedChangeListener { group, checkedId ->
                when(checkedId){
                    R.id.settingPreferRoad -> {
                        // settingPreferRoad stores 0 and settingPreferMTB stores 1. Any other id
                        // leaves the stored type unchanged, but the answer still counts as given
                        // below.
                        BRSettings.shared.prefferedBikeType = 0
                    }
                    R.id.settingPreferMTB -> {
                        BRSettings.shared.prefferedBikeType = 1
                    }
                    else -> {

                    }
                }
                // After storing the choice, the code refreshes the header image and spare-part
                // icons for the new type. It then hides the chooser and marks it answered, so it
                // is not offered again.
                updateHeaderImage()
                RealmService.updateSparePartIcon(group.context)
                val choseTypeLayout = requireView().findViewById<ConstraintLayout>(R.id.bikeTypeLayout)
                choseTypeLayout.visibility = View.GONE
                BRSettings.shared.respondedToBikeType = true
            }
        }else{
            val choseTypeLayout = requireView().findViewById<ConstraintLayout>(R.id.bikeTypeLayout)
            choseTypeLayout.visibility = View.GONE
        }

        // Settings changes redraw the header for the whole life of this view, whether or not the
        // permission filter was added above.
        LocalBroadcastManager.getInstance(this.context!!).registerReceiver(broadCastReceiver, IntentFilter(BRSettings.BROADCAST_SETTINGS_CHANGED))
    }

    /**
     * Builds the file name from the short bike type, so a short type X loads "X_home_header.jpg"
     * through Utils. broadCastReceiver calls this again when settings change.
     */
    fun updateHeaderImage(){
        val imageHeader: ImageView = requireView().findViewById<View>(R.id.headerLayout)
            .findViewById(R.id.headerImage)
        val imageName = BRSettings.shared.shortBikeType() + "_home_header.jpg"
        imageHeader.setImageBitmap(Utils.getBitmapForHeaderImage(imageName, this.context!!))
    }

    /**
     * Resets the button to Download, then shows the card only when files are missing. A download
     * starts at once when storage access is not needed and the user was already asked, or on
     * Android before M, where permissions are granted at install. Otherwise the button stays
     * visible for the user to start the download.
     */
    fun manageDownloads(){
        val buttonDownload = requireView().findViewById<Button>(R.id.btnDownload)
        buttonDownload.text = this.getString(R.string.download)
        if(needToDownloadFiles()){
            val downloadSection = requireView().findViewById<CardView>(R.id.downloadSection)
            downloadSection.visibility = View.VISIBLE
            if(!BRDownloadManager.needStorageAccess(this@HomeFragment.activity!!) && BRSettings.shared.hasBeenAskedForStorageAccess){
                downloadFiles()
            }else{
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    downloadFiles()
                }else{
                    val buttonDownload = requireView().findViewById<Button>(R.id.btnDownload)
                    buttonDownload.visibility = View.VISIBLE
                }
            }
        }else{
            val downloadSection = requireView().findViewById<CardView>(R.id.downloadSection)
            downloadSection.visibility = View.GONE
        }
    }

    /**
     * The default locale never downloads. Any other language needs a download when BRFileFactory
     * reports at least one RepairsDataFactory image missing for that language code.
     */
    fun needToDownloadFiles():Boolean{
        if(BikeRepairApp.getLangCode() == BikeRepairApp.DEFAULT_LOCAL) { return false }
        val files = BRFileFactory.filesToDownload(RepairsDataFactory.imageNames(), BikeRepairApp.getLangCode())
        return !files.isEmpty()
    }

    /**
     * Uses the same guards as needToDownloadFiles, so a call with nothing missing leaves the UI
     * untouched.
     */
    fun downloadFiles() {
        if (BikeRepairApp.getLangCode() == BikeRepairApp.DEFAULT_LOCAL) { return }
        val files = BRFileFactory.filesToDownload(RepairsDataFactory.imageNames(), BikeRepairApp.getLangCode())
        if (files.isEmpty()) { return }

        val buttonDownload = requireView().findViewById<Button>(R.id.btnDownload)
        buttonDownload.text = this.getString(R.string.cancel)

        // Prepares the manager for this activity and language before the callbacks are installed
        // and the run starts.
        BRDownloadManager.initWith(this@HomeFragment.activity!!, BikeRepairApp.getLangCode())

        val progressSection = requireView().findViewById<ConstraintLayout>(R.id.downloadProgressSection)
        progressSection.visibility = View.VISIBLE

        // The callbacks are set on every call, so a view recreated during a running download takes
        // over its progress and completion.
        BRDownloadManager.progressBlock = downloadProgressBlock
        BRDownloadManager.completionBlock = downloadCompletionBlock

        // A running download is not restarted. The ring is filled at once from currentProgress
        // instead of waiting for the next progress callback.
        if(!BRDownloadManager.isDownloading){
            BRDownloadManager.startDownload(this.activity!!, files)
        }else{
            downloadProgressBlock(BRDownloadManager.currentProgress)
        }
    }

    /**
     * GONE removes the spinner's space rather than leaving a blank gap.
     */
    fun showLoading(show: Boolean){
        if(show){
            requireView().findViewById<ProgressBar>(R.id.loadingWeatherProgressBar)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<ProgressBar>(R.id.loadingWeatherProgressBar)?.visibility = View.GONE
        }
    }

    /**
     * Called from outside with a fix or a message. A non-null message replaces the weather text
     * and stops the spinner. If the cache holds both current and forecast data, they are shown at
     * once while a fresh fetch runs; its callback then redraws the card or shows an error.
     */
    fun updateLocation(longitude: Double, latitude: Double, message: String?){
        // While the fragment is not visible, nothing happens, not even storing the coordinates.
        if(!this.isVisible) { return }
        _longitude = longitude
        _latitude = latitude

        if(message != null){
            val lblHomeWeatherInfo: TextView = requireView().findViewById(R.id.lbl_home_weather_info)
            lblHomeWeatherInfo.text = message
            showLoading(false)
            return
        }
        // Both zero means no fix, so nothing is fetched; the stored zeros also keep onViewCreated
        // from replaying.
        if(longitude == 0.0 && latitude == 0.0){ return }
        if (WeatherService.currentWeather != null && WeatherService.forecastWeather != null) {
            updateUICurrentWeatherData()
        }
        showLoading(true)
        WeatherService.fetchWeatherForCoordinate(longitude, latitude) {
            // The fetch can finish after the fragment is hidden or its view is gone. Returning
            // then keeps requireView from being reached.
            if(!this.isVisible) { return@fetchWeatherForCoordinate }
            showLoading(false)
            if (WeatherService.currentWeather != null && WeatherService.forecastWeather != null) {
                updateUICurrentWeatherData()
            }else {
                requireView().findViewById<TextView>(R.id.clotheSuggestionTitle).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.suggestedClothes).visibility = View.GONE
                // Without a network, the text asks for a connection and the location button is
                // hidden. With a network, the fetch failed for another reason and a generic error
                // is shown. The clothes list is hidden in both cases.
                if(!Utils.isNetworkAvailable(this.context!!)){
                    val lblHomeWeatherInfo: TextView = requireView().findViewById(R.id.lbl_home_weather_info)
                    lblHomeWeatherInfo.text = getString(R.string.MustBeConnected)
                    val btnActiviateLocation = requireView().findViewById<Button>(R.id.btnActiviateLocation)
                    btnActiviateLocation.visibility = View.GONE
                }else{
                    val lblHomeWeatherInfo: TextView = requireView().findViewById(R.id.lbl_home_weather_info)
                    lblHomeWeatherInfo.text = getString(R.string.ErrorLoadingWeatherData)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Callbacks are detached here only while a download runs; when a run ends, the completion
     * block clears them itself.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if(BRDownloadManager.isDownloading){
            BRDownloadManager.progressBlock = null
            BRDownloadManager.completionBlock = null
        }
        // The context is still attached here, because onDestroyView runs before the fragment
        // detaches. This one call removes every filter registered for the receiver.
        LocalBroadcastManager.getInstance(this.context!!).unregisterReceiver(broadCastReceiver)
    }

    /**
     * Needs both currentWeather and forecastWeather to be non-null; every caller checks that
     * first. It builds three lines: current temperature, description and wind; the next-hour
     * maximum; and the sunset time.
     */
    private fun updateUICurrentWeatherData() {
        val wind = this.getString(R.string.Wind)
        val rainfall = this.getString(R.string.Rainfall)
        val snowfall = this.getString(R.string.Snowfall)
        val nextHour = this.getString(R.string.NextHour)

        val current = WeatherService.currentWeather!!
        val currentDesc = "${current.temperatureDescription()} ${current.weatherDescription()} $wind ${current.windSpeedDescription()}"
        val forecast = WeatherService.forecastWeather!!

        val lblForecast1 = forecast.temperatureMaxDescription()
        var rain = ""
        if(forecast.rain.threeHour > 0){
            rain =  " $rainfall  ${forecast.rainFallVolumeOver3HoursAsTextWithUnits()}"
        }
        var snow = ""
        if(forecast.snow.threeHour > 0){
            snow = " $snowfall  ${forecast.snowFallVolumeOver3HoursAsTextWithUnits()}"
        }

        // Rain or snow text is added only when its three-hour volume is above zero. With both
        // above zero, rain comes before snow; with neither, only the label and the maximum remain.
        val lblForecast = if(forecast.rain.threeHour > 0 && forecast.snow.threeHour > 0){
            "$nextHour $lblForecast1 $rain $snow"
        }else if(forecast.snow.threeHour > 0){
            "$nextHour $lblForecast1 $snow"
        }else if(forecast.rain.threeHour > 0){
            "$nextHour $lblForecast1 $rain"
        }else{
            "$nextHour $lblForecast1"
        }

        val lblSunset = "${this.getString(R.string.sunsetAt)} ${current.sunset()}"
        val lblHomeWeatherInfo: TextView = requireView().findViewById(R.id.lbl_home_weather_info)
        lblHomeWeatherInfo.text = "$currentDesc\n$lblForecast\n$lblSunset"
        // A weather result means location works, so the activate button is hidden and the clothes
        // suggestion is shown.
        requireView().findViewById<Button>(R.id.btnActiviateLocation).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.clotheSuggestionTitle).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.suggestedClothes).visibility = View.VISIBLE

        loadSuggestedClothes(WeatherService.currentWeather!!)
    }

    /**
     * Maps the current temperature, in Kelvin, to a rating, then lists the clothes types of the
     * first outfit for that rating horizontally. With no rating or no outfits, the list keeps
     * whatever adapter it had before.
     */
    fun loadSuggestedClothes(weatherData: WeatherData){
        val rating = BRClothesFactory.getTemperatureRatingForKelvin(weatherData.main.temp)
        if(rating != null) {
            val outFits = BRClothesFactory.getOutfitsByRating(rating.temperatureRatingId)
            if (outFits.size > 0) {
                val clotheView = requireView().findViewById<RecyclerView>(R.id.suggestedClothes)
                clotheView.layoutManager = LinearLayoutManager(clotheView.context, LinearLayoutManager.HORIZONTAL, false)
                clotheView.adapter = ClotheTypeRecyclerViewAdapter(outFits[0].clothesType)
            }
        }
    }

    /**
     * Shared by both registrations; it dispatches on the intent action and ignores a null intent
     * or any other action.
     */
    val broadCastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            when (intent?.action) {
                StoragePermissionActivity.BROADCAST_PERMISSION_CHANGED -> {
                    this@HomeFragment.manageDownloads()
                }
                BRSettings.BROADCAST_SETTINGS_CHANGED -> {
                    this@HomeFragment.updateHeaderImage()
                }
            }

        }
    }

    /**
     * Returns HTML help in French, Spanish or, by default, English, chosen by the locale checks in
     * BikeRepairApp. The reminder distance reads 600 km when preferKPH is set and 400 mi
     * otherwise. The 28-day window is fixed text.
     */
    fun helpText():String{
        var typicallyTravelDistance = "400 mi"
        if(BRSettings.shared.preferKPH){
            typicallyTravelDistance ="600 km"
        }
        return if(BikeRepairApp.isFrenchLocal()) {
            "<p><strong>Recherche</strong></p>\n" + "<ul>\n" + "<li>La recherche examine le texte de tous les Guides de réparation et de tous les Trucs et Astuces.</li>\n" + "<li>Il essaie également de trouver une correspondance dans le nom de vos pièces de rechange et de leurs attributs.</li>\n" + "<li>Malheureusement, il est impossible de trouver une correspondance dans le texte à l'intérieur des photos.</li>\n" + "<li>Si vous avez entré 2 termes de recherche, comme \" Remplacer la chaîne \", tous les termes doivent être présents pour être considérés comme une correspondance.</li>\n" + "</ul>\n" + "<p><strong>Météo actuelle</strong></p>\n" + "<ul>\n" + "<li>Nous utilisons les informations météorologiques de <a href=\"https://openweathermap.org/\">" + " https://openweathermap.org/</a></" + " li></li>\n" + "<li>Vous devez nous donner accès à votre emplacement pour le faire fonctionner.</li>\n" + "</ul>\n" + "<p><strong>Rappels de tâche</strong></p>\n" + "<ul>\n" + "<li>Vous pouvez appuyer sur le nom du vélo ou sur n'importe quelle tâche pour en voir les détails.</li>\n" + "<li>\"Montrer à venir\" affiche la liste des rappels qui seront dus dans moins de " + "$typicallyTravelDistance ou dans les 28 prochains jours.</li>\n" + "<li>\"Montrer tout\" affiche tous les rappels pour tous les vélos.</li>\n" + "</ul>"
        }else if(BikeRepairApp.isSpanishLocal()) {
            "<p><strong>Búsqueda</strong></p>\n" + "<ul>\n" + "<li>La búsqueda se ve en el texto de todas las guías de reparación y consejos.</li>\n" + "<li>También intenta encontrar una coincidencia en el nombre de sus Repuestos y sus atributos.</li>\n" + "<li>Desafortunadamente, no puede encontrar una coincidencia en el texto dentro de las fotos.</li>\n" + "<li>Si ingresó 2 términos de búsqueda, como \"Reemplazar cadena\", todos los términos deben estar presentes para ser considerados una coincidencia.</li>\n" + "</ul>\n" + "<p><strong>El tiempo actual</strong></p>\n" + "<ul>\n" + "<li>Usamos la información meteorológica de <a href=\"https://openweathermap.org/\">" + " https://openweathermap.org/</a></li>\n" + "<li>Necesitas darnos acceso a tu ubicación para que funcione.</li>\n" + "</ul>\n" + "<p><strong>Recordatorios de tareas</strong></p>\n" + "<ul>\n" + "<li>Puedes tocar el nombre de la bicicleta o cualquier tarea para ver sus detalles.</li>\n" + "<li>\"Mostrar el próximo\" muestra la lista de recordatorios que vencerán en menos de " + "$typicallyTravelDistance o en los próximos 28 días.</li>\n" + "<li>\"Mostrar todo\" muestra todos los recordatorios para todas las bicicletas.</li>\n" + "</ul>"
        }else{
            "<p><strong>Search</strong></p>\n" + "<ul>\n" + "<li>The search looks in the text of all repair guides and tips.</li>\n" + "<li>It also tries to find a match in your Spare Parts name and their attributes.</li>\n" + "<li>Unfortunetaly it can't find a match in the text inside steps photos.</li>\n" + "<li>If you entered 2 search terms, like \"Replace chain\", all the terms must be present in order to be considered a match.</li>\n" + "</ul>\n" + "<p><strong>Current Weather</strong></p>\n" + "<ul>\n" + "<li>We use the weather information from <a href=\"https://openweathermap.org/\">" + "https://openweathermap.org/</a></li>\n" + "<li>You need to give us access to your location in order to have it working.</li>\n" + "</ul>\n" + "<p><strong>Task Reminders</strong></p>\n" + "<ul>\n" + "<li>You can tap on the bike name or any task to see their detail.</li>\n" + "<li>\"Show Upcoming\" displays the list of reminders that will be due in less than " + "$typicallyTravelDistance or within the next 28 days.</li>\n" + "<li>\"Show All\" display all reminders for all bikes.</li>\n" + "</ul>"
        }
    }
}
