/*
 * Shows the maintenance histories of one reminder parent in a recycler list, newest first, under a
 * collapsing header that carries the parent's title and an image chosen by the bike type setting.
 * onCreateView inflates the layout. onViewCreated then fills the header, builds the list from a
 * live sorted query and registers a listener that redraws the list when that query changes. The
 * add button creates a history in a transaction, attaches it to the parent and opens its detail
 * screen. onDestroyView removes the listeners from the stored query.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikeMaintenanceHistory
import pelrelin.bikerepair.Realm.Model.ReminderParent
import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager

import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.RealmResults
import io.realm.Sort

import kotlinx.android.synthetic.main.fragment_maintenance_history.*

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

/**
 * Shows the maintenance history of [objWithReminders], newest first.
 */
class MaintenanceHistoryFragment : Fragment() {

    /**
     * Must be set before the view is created; if it is null at that point, the header, list and
     * listener are all left unset.
     */
    var objWithReminders: ReminderParent? = null
    /**
     * Holds the live query that backs the adapter, so the listener on it can be removed when the
     * view goes away.
     */
    var histories: RealmResults<BRBikeMaintenanceHistory>? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_maintenance_history, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (objWithReminders != null) {

            (headerLayout.findViewById(R.id.collapsing_toolbar) as CollapsingToolbarLayout).title = objWithReminders!!.title();


            // The asset name is the short bike type followed by a suffix, so a type value of X
            // loads "X_maintenance_header.jpg".
            headerLayout.findViewById<ImageView>(R.id.headerImage).setImageBitmap(Utils.getBitmapForHeaderImage(BRSettings.shared.shortBikeType()+"_maintenance_header.jpg", context!!));

            headerLayout.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left_24dp);

            headerLayout.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                BRFragmentManager.goBack();
            }


            // Sorting on the date field descending puts the newest history first, and Realm keeps
            // these results updated as records change.
            histories = objWithReminders!!.maintenanceHistories().sort("date", Sort.DESCENDING)
            maintenanceHistoryList.layoutManager = LinearLayoutManager(context)
            maintenanceHistoryList.adapter = MaintenanceHistoryListRecyclerViewAdapter(histories!!)

            val dividerItemDecoration = DividerItemDecoration(maintenanceHistoryList.getContext(), DividerItemDecoration.VERTICAL);

            dividerItemDecoration.setDrawable(activity!!.getDrawable(R.drawable.list_divider));

            maintenanceHistoryList.addItemDecoration(dividerItemDecoration)

            if (histories != null) {

                histories!!.addChangeListener (object : OrderedRealmCollectionChangeListener<RealmResults<BRBikeMaintenanceHistory>> {
                    override fun onChange(results: RealmResults<BRBikeMaintenanceHistory>, set: OrderedCollectionChangeSet?) {
                        // Rebuild the list on any change while the view is still there

                        if (maintenanceHistoryList != null) {

                            // A fresh adapter over the same results replaces the old one instead
                            // of applying the change set, so the whole list redraws on every
                            // change.
                            maintenanceHistoryList.adapter = MaintenanceHistoryListRecyclerViewAdapter(histories!!)

                        }
                    }
                })

            }


        }


        btnAddHistory.setOnClickListener {
            Utils.vibrate(it.context);

            var newHistory : BRBikeMaintenanceHistory? = null;

            // newHistory is assigned inside the block and read once the block returns, to open the
            // detail screen.
            RealmService.executeInTransaction {

                newHistory = RealmService.Factory.createMaintenanceHistory();
                // A new history starts with the parent's last odometer reading, stored as text.
                newHistory!!.setOdometer(objWithReminders?.lastOdometerReading().toString())

                if (objWithReminders != null) {
                    objWithReminders!!.addMaintenanceHistoryObject(newHistory!!);
                }
            }

            BRFragmentManager.openMaintenanceHistoryDetail(newHistory!!);
        }

    }

    /**
     * The listener added in onViewCreated is on results made for that view, so it goes with it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Each created view builds its own query, so listeners left on an old one would keep
        // firing after its view is gone.
        histories?.removeAllChangeListeners()
    }

}
