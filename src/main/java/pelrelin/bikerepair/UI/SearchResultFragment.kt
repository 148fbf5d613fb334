/*
 * Shows search results grouped by category, under a collapsing header with a back button. If
 * results are already stored when the view is created, they are bound at once. Otherwise a loading
 * dialog appears, and the query is searched and logged on a background thread. The results are
 * then bound on the UI thread. The results stay in the fragment, so a later view of the same
 * fragment skips the search.
 */
package pelrelin.bikerepair.UI

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.requireView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import pelrelin.bikerepair.Commom.BRSearchService
import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Repairs.Category
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Commom.removeAccents
import pelrelin.bikerepair.R

import com.pelrelin.bikerepair.UI.BRFragmentManager

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext
import kotlinx.coroutines.experimental.android.UI

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

/**
 * A simple [Fragment] subclass.
 *
 */
class SearchResultFragment : Fragment()
{
    /**
     * Accents are removed and the query is split on single spaces, so "disc  brake" with two
     * spaces gives three terms, one of them empty.
     */
    var query:String = ""
    /**
     * Null means no search has run yet; once this is filled, onViewCreated binds it directly
     * instead of searching again.
     */
    var results : List<Category>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_repairs_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //defining header image
        requireView().findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title = getString(R.string.reorderParts)
        // A bike type value X gives the asset name X_search_results_header.jpg.
        val resultImageFileName = BRSettings.shared.shortBikeType() + "_search_results_header.jpg"
        requireView().findViewById<View>(R.id.headerLayout).findViewById<ImageView>(R.id.headerImage).setImageBitmap(Utils.getBitmapForHeaderImage(resultImageFileName, context!!))
        requireView().findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left_24dp)
        requireView().findViewById<View>(R.id.headerLayout).findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            BRFragmentManager.goBack()
        }

        //defining parent activity
        val activity = this.activity as BaseActivity

        //showing results, searching first when there are none yet
        if (results != null)
        {
            requireView().findViewById<RecyclerView>(R.id.searchResultRecyclerView).layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.searchResultRecyclerView).context)
            requireView().findViewById<RecyclerView>(R.id.searchResultRecyclerView).adapter = SearchResultRecyclerViewAdapter(results!!)
        }
        else
        {
            // The dialog stays up until the UI coroutine below hides it, after the search returns.
            Utils.showLoadingDialog(true, activity, activity.getString(R.string.homeShowAll))
            // The search runs off the main thread on a single-thread context, with the activity
            // as context, since the fragment loses its own when the user leaves before the end.
            val searching = newFixedThreadPoolContext(1, "searching")
            // The job's completion handler closes the one-thread pool, so each search releases its
            // thread whether the block ends normally or fails.
            launch(searching)
            {
                // Written on the search thread and read later in the UI coroutine, after this
                // assignment.
                this@SearchResultFragment.results = BRSearchService().search(removeAccents(this@SearchResultFragment.query).split(" "), activity)
                AnalysticsService.logSearchTerm(this@SearchResultFragment.query, activity)

                // Views may only be changed on the main thread, so binding switches to the UI
                // context.
                launch(UI) {
                    Utils.showLoadingDialog(false, activity)
                    // The user may have left before the search ended, leaving no view; binding is
                    // skipped then, but the stored results still serve a recreated view.
                    if (this@SearchResultFragment.view?.findViewById<RecyclerView>(R.id.searchResultRecyclerView) != null) {
                        requireView().findViewById<RecyclerView>(R.id.searchResultRecyclerView).layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.searchResultRecyclerView).context)
                        requireView().findViewById<RecyclerView>(R.id.searchResultRecyclerView).adapter = SearchResultRecyclerViewAdapter(results!!)
                    }
                }
             }.invokeOnCompletion { searching.close() }
        }

    }


}
