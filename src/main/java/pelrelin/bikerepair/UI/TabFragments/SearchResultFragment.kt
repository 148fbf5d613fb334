/*
 * Shows search results grouped by category, under a collapsing header with a back arrow. The
 * caller sets query or results before the view is built. If results is already set, the list fills
 * at once. Otherwise a background job searches, stores the list in results, and then hands it to
 * the adapter on the UI thread.
 */
package pelrelin.bikerepair.UI.TabFragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Repairs.Category
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Commom.BRSearchService
import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.removeAccents
import pelrelin.bikerepair.R
import pelrelin.bikerepair.UI.BaseActivity

import com.pelrelin.bikerepair.UI.BRFragmentManager

import kotlinx.android.synthetic.main.fragment_search_result.*

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext
import kotlinx.coroutines.experimental.android.UI

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

class SearchResultFragment : Fragment() {

    /**
     * Kept across view recreation, so once it is filled, a later onViewCreated shows it without
     * searching again.
     */
    var results: List<Category>? = null
    var query = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        headerLayout.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title = getString(R.string.searchResultTitle)
        // The image file name joins the short bike type with a fixed suffix, and context!!
        // requires the fragment to be attached.
        headerLayout.findViewById<ImageView>(R.id.headerImage).setImageBitmap(Utils.getBitmapForHeaderImage("${BRSettings.shared.shortBikeType()}_search_results_header.jpg", context!!))

        headerLayout.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left_24dp)
        headerLayout.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            BRFragmentManager.goBack()
        }

        // The cast throws if the host is not a BaseActivity.
        val baseActivity = activity as BaseActivity

        if(results != null) {
            searchResultRecyclerView.layoutManager = LinearLayoutManager(searchResultRecyclerView.context)
            searchResultRecyclerView.adapter = SearchResultRecyclerViewAdapter(results!!)
        } else {
            // Paired with the showLoadingDialog(false) call on the UI thread once the search
            // returns.
            Utils.showLoadingDialog(true, baseActivity, baseActivity.getString(R.string.initSearch))
            // Searching runs on a single-thread pool off the main thread; results is set there,
            // then read back on the UI thread. The activity stands for the context there, since
            // the fragment loses its own when the user leaves before the search ends.
            val searching = newFixedThreadPoolContext(1, "searching")
            // invokeOnCompletion closes the one-thread pool whether the job ends normally or with
            // an exception.
            launch(searching) {
                val service = BRSearchService()
                // The query is stripped of accents and split on single spaces, so "brake pad" is
                // searched as the two terms "brake" and "pad".
                results = service.search(query.removeAccents().split(" "), baseActivity)
                // The raw query is logged, not the split terms.
                AnalysticsService.logSearchTerm(query, baseActivity)

                launch(UI) {
                    Utils.showLoadingDialog(false, baseActivity)

                    // The synthetic lookup gives null once this fragment's view is gone, so the
                    // adapter is set only while the layout exists; results still keeps the list.
                    if(searchResultRecyclerView != null) {
                        searchResultRecyclerView.layoutManager = LinearLayoutManager(searchResultRecyclerView.context)
                        searchResultRecyclerView.adapter = SearchResultRecyclerViewAdapter(results!!)
                    }
                }
            }.invokeOnCompletion { searching.close() }
        }
    }
}
