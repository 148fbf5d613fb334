/*
 * Shows clothing suggestions for each temperature rating. onViewCreated sets up the header and its
 * share menu, calls updateUI, and then registers a local broadcast receiver that reruns updateUI
 * whenever settings change; onDestroyView unregisters it. updateUI labels eight rating radio
 * buttons and ties their selection to loading that rating's outfits. When the current weather maps
 * to a rating, updateUI also preselects it. loadData hands a list of outfits to the suggestions
 * RecyclerView through SuggestionRecyclerViewAdapter.
 */
package pelrelin.bikerepair.UI.TabFragments.WhatToWear

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRClothesFactory
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.weatherAPI.WeatherService
import kotlinx.android.synthetic.main.fragment_what_to_wear.*
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

class WhatToWearFragment : Fragment() {

    /**
     * Rerunning updateUI after a settings change refreshes the temperature unit shown in the
     * filter title. Any other action is ignored.
     */
    val broadCastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            if (intent?.action == BRSettings.BROADCAST_SETTINGS_CHANGED){
                updateUI()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_what_to_wear, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalysticsService.logSimpleContentViewName("Clothes Suggestion Viewed", context!!)

        headerLayout.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title = getString(R.string.whatToWear)
        headerLayout.findViewById<ImageView>(R.id.headerImage).setImageBitmap(
            Utils.getBitmapForHeaderImage("both_what_to_wear_header.jpg", context!!))

        headerLayout.findViewById<AppCompatImageButton>(R.id.btnMore).visibility = View.VISIBLE
        // Each tap vibrates and builds a new popup menu. The ContextThemeWrapper applies AppTheme
        // to the menu.
        headerLayout.findViewById<AppCompatImageButton>(R.id.btnMore).setOnClickListener { v ->

            Utils.vibrate(context!!)
            val wrapper = ContextThemeWrapper(v.context, R.style.AppTheme)
            val popupMenu = PopupMenu(wrapper, v)
            popupMenu.menuInflater.inflate(R.menu.menu_share_only, popupMenu.menu)

            popupMenu.setOnMenuItemClickListener { item ->
                Utils.vibrate(context!!)

                when (item.itemId) {

                    R.id.shareMenuItem -> {
                        val text = getString(R.string.shareClothing)
                        Utils.shareFeature(text, context!!)
                    }
                }
                true
            }
            popupMenu.show()
        }

        updateUI()

        // The receiver is registered after the first updateUI and paired with the unregister in
        // onDestroyView, so broadcasts reach updateUI only while the synthetic views exist.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(broadCastReceiver,
            IntentFilter( BRSettings.BROADCAST_SETTINGS_CHANGED))
    }

    /**
     * Needs the fragment's view, because the buttons and lists are synthetic view properties. Also
     * needs at least eight entries in temperatureRatings, which are read at indexes 0 to 7.
     */
    fun updateUI(){

        lblFilterTitle.text = getString(R.string.filterByTemperature) + " (" + BRSettings.shared.preferedTemperatureUnitAsText() + ")"

        val ratings = BRClothesFactory.temperatureRatings

        // Keeps the radio button ids in the same order as temperatureRatings, so a checked id maps
        // back to its rating by position: checking rating3 gives index 2, which is ratings[2].
        val ratingControls = arrayListOf<Int>()

        rating1.text = BRClothesFactory.getRatingTitle(ratings[0], true)
        ratingControls.add(R.id.rating1)

        rating2.text = BRClothesFactory.getRatingTitle(ratings[1], true)
        ratingControls.add(R.id.rating2)

        rating3.text = BRClothesFactory.getRatingTitle(ratings[2], true)
        ratingControls.add(R.id.rating3)

        rating4.text = BRClothesFactory.getRatingTitle(ratings[3], true)
        ratingControls.add(R.id.rating4)

        rating5.text = BRClothesFactory.getRatingTitle(ratings[4], true)
        ratingControls.add(R.id.rating5)

        rating6.text = BRClothesFactory.getRatingTitle(ratings[5], true)
        ratingControls.add(R.id.rating6)

        rating7.text = BRClothesFactory.getRatingTitle(ratings[6], true)
        ratingControls.add(R.id.rating7)

        rating8.text = BRClothesFactory.getRatingTitle(ratings[7], true)
        ratingControls.add(R.id.rating8)

        // This listener is installed before the preselection below, so ratingGroup.check also
        // fires it whenever the checked id changes.
        ratingGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            val index = ratingControls.indexOf(checkedId)
            val rating = BRClothesFactory.temperatureRatings[index]
            val outfits = BRClothesFactory.getOutfitsByRating(rating.temperatureRatingId)
            loadData(outfits)
        }

        // Without current weather, or when no rating matches its temperature, all outfits are
        // shown and no button is checked.
        if (WeatherService.currentWeather != null) {
            val weather = WeatherService.currentWeather!!
            val temperature = weather.main.temp
            val rating = BRClothesFactory.getTemperatureRatingForKelvin(temperature)
            if (rating != null) {
                val outfits = BRClothesFactory.getOutfitsByRating(rating.temperatureRatingId)
                loadData(outfits)
                // temperatureRatingId is used as the position in ratingControls, so id 0 checks
                // rating1 and id 7 checks rating8.
                ratingGroup.check(ratingControls[rating.temperatureRatingId])
            } else {
                val outfits = BRClothesFactory.outfits
                loadData(outfits)
            }
        }else{
            val outfits = BRClothesFactory.outfits
            loadData(outfits)
        }

    }

    fun loadData(outfits: List<BRClothesFactory.Outfit>) {

        suggestionsRecyclerView.addItemDecoration(DividerItemDecoration(suggestionsRecyclerView.context, DividerItemDecoration.VERTICAL).apply {
            setDrawable (activity!!.getDrawable(R.drawable.list_divider)!!)
        })

        // The layout manager and adapter are replaced on every call, so the list shows exactly the
        // outfits passed in.
        suggestionsRecyclerView.layoutManager = LinearLayoutManager(context)
        suggestionsRecyclerView.adapter = SuggestionRecyclerViewAdapter(outfits)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadCastReceiver)
    }
}
