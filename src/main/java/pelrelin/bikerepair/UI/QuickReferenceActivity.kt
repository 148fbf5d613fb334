/*
 * Builds a fixed quick-reference screen for bike repairs, all inside onCreate. It picks the theme
 * and toolbar icon for the screen size, fills a list of QuickRef entries from string resources and
 * language-specific image names, sets a header image chosen by bike type, and hands the list to a
 * RecyclerView. The order matters: the theme is set before the layout is inflated, and views are
 * looked up only after setContentView.
 */
package pelrelin.bikerepair.UI

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

class QuickReferenceActivity : AppCompatActivity() {

    /**
     * Filled only in onCreate, before it is passed to the adapter.
     */
    private val quickRefList: MutableList<QuickRef> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme runs before super.onCreate so it applies to the views inflated below; in large
        // landscape mode no theme is set here and the activity keeps its declared theme.
        if(!Utils.isLandscapeLargeMode(this)) {
            setTheme(R.style.AppTheme)
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_reference)

        AnalysticsService.logCustomEventName("Quick Reference Viewed", this)

        // Large landscape narrows the screen to 500 dp, converted to pixels by Utils.dpToPx, and
        // shows a close icon; otherwise a back chevron is shown. Both icons use the same finish()
        // handler set at the end.
        if(Utils.isLandscapeLargeMode(this)) {
            val quickRefLayout: View = findViewById(R.id.quickReferenceLayout)
            val parms = quickRefLayout.layoutParams
            parms.width = Utils.dpToPx(this, 500)
            quickRefLayout.layoutParams = parms

            val header = findViewById<View>(R.id.headerLayout)
            val collapsingToolbar = header.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
            val toolbar = collapsingToolbar.findViewById<Toolbar>(R.id.toolbar)
            toolbar.setNavigationIcon(R.drawable.ic_close_24dp)
        } else {
            val header = findViewById<View>(R.id.headerLayout)
            val collapsingToolbar = header.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
            val toolbar = collapsingToolbar.findViewById<Toolbar>(R.id.toolbar)
            toolbar.setNavigationIcon(R.drawable.ic_chevron_left_24dp)
        }

        // French is checked before Spanish, so "fr" wins if both checks are true; any other locale
        // falls back to "en".
        var lang = "en"

        if(BikeRepairApp.isFrenchLocal()) {
            lang = "fr"
        } else if(BikeRepairApp.isSpanishLocal()) {
            lang = "es"
        }

        // Entries carry either an image name (third argument) or a description (fourth), and the
        // other stays null.
        val pedalRemovalText = getString(R.string.quickRefRemovingPedalsText)
        quickRefList.add(QuickRef(getString(R.string.quickRefRemovingPedals), "pedal_part", null, pedalRemovalText ))

        // With lang "es" this yields "QuickRefBarrelAdjuster_es.jpg".
        val barrelAdjImage = "QuickRefBarrelAdjuster_$lang.jpg"
        quickRefList.add(QuickRef(getString(R.string.quickRefDeraiBrakesAdjust), "barreladjuster", barrelAdjImage))

        // The H-screw and L-screw texts are joined by a newline into one description.
        var rearDerailleurText = "${getString(R.string.quickRefRearDerailleurHScrew)}\n"
        rearDerailleurText += getString(R.string.quickRefRearDerailleurLScrew)
        quickRefList.add(QuickRef(getString(R.string.quickRefRearDerailleur), "rearderailleur", null, rearDerailleurText ))

        var frontDerailleurText = "${getString(R.string.quickRefFrontDerailleurHScrew)}\n"
        frontDerailleurText += getString(R.string.quickRefFrontDerailleurLScrew)
        quickRefList.add(QuickRef(getString(R.string.quickRefFrontDerailleur), "frontderailleur", null, frontDerailleurText))

        val wrappingHandlebarText = getString(R.string.quickRefWrappingHandlebarText)
        quickRefList.add(QuickRef(getString(R.string.quickRefWrappingHandlebar), "bartape", null ,wrappingHandlebarText ))

        val removingBBText = getString(R.string.quickRefRemovingBBText)
        quickRefList.add(QuickRef(getString(R.string.quickRefRemovingBB), "bottom_bracket", null ,removingBBText ))

        val chainLengthImage = "QuickRefChainLenght_$lang.jpg"
        quickRefList.add(QuickRef(getString(R.string.quickRefNewChainLength), "chain", chainLengthImage))

        val header = findViewById<View>(R.id.headerLayout)
        val collapsingToolbar = header.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        collapsingToolbar.title = getString(R.string.quickRefTitle)
        val headerImage = header.findViewById<ImageView>(R.id.headerImage)

        // The name is whatever shortBikeType() returns, followed by "_quick_reference_header.jpg".
        val headerImageName = BRSettings.shared.shortBikeType() + "_quick_reference_header.jpg"
        headerImage.setImageBitmap(Utils.getBitmapForHeaderImage(headerImageName, this))

        val recyclerView = findViewById<RecyclerView>(R.id.quickReferenceRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = QuickRefRecyclerViewAdapter(quickRefList)

        val horizontalDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(horizontalDecoration)

        val toolbar = collapsingToolbar.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }

    }

    /**
     * One row: a title, an icon name, and optionally an image file name or a description text;
     * every entry built in onCreate sets exactly one of the two.
     */
    data class QuickRef(
            var title: String,
            var icon: String,
            var image: String? = null,
            var description: String? = null)
}
