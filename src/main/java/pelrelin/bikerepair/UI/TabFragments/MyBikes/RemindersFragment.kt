/*
 * Shows the distance-based and date-based reminders of one ReminderParent, plus its distance task
 * recommendations, under a collapsing header. The caller must assign objWithReminders before the
 * view is created. onViewCreated fills the header, binds each Realm list to a fresh adapter and
 * registers change listeners that rebuild that adapter on every change; onDestroyView removes
 * those listeners again. The two add buttons create a reminder inside a Realm transaction, attach
 * it to the parent and then open its detail screen, while the overflow menu shows localized HTML
 * help built by helpText.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.Toolbar
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRListViewExpanded
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDate
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDistance
import pelrelin.bikerepair.Realm.Model.ReminderParent
import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager

import io.realm.RealmList

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

/**
 * Holds no saved state of its own, so after recreation objWithReminders is null and the screen
 * stays unbound until a caller sets it again.
 */
class RemindersFragment : Fragment() {
    /**
     * Must be set before onViewCreated runs; every binding below reads it.
     */
    var objWithReminders: ReminderParent? = null
    /**
     * Kept as fields, not locals, so onDestroyView can reach the same live lists and detach the
     * listeners added to them.
     */
    var distanceReminders: RealmList<BRBikeReminderDistance>? = null
    var dateReminders: RealmList<BRBikeReminderDate>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reminders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a parent object the inflated layout is left as is: no header, lists or button
        // handlers are set up.
        if (objWithReminders == null) {
            return
        }

        getView()!!.findViewById<View>(R.id.headerLayout)
                .findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
                .title = objWithReminders!!.title()

        // The asset name is built from the bike type, so a shortBikeType() of "road" loads
        // "road_reminder_header.jpg".
        getView()!!.findViewById<View>(R.id.headerLayout)
                .findViewById<ImageView>(R.id.headerImage).setImageBitmap(
                Utils.getBitmapForHeaderImage(
                        BRSettings.shared.shortBikeType() + "_reminder_header.jpg", context!!))

        getView()!!.findViewById<View>(R.id.headerLayout)
                .findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
                .findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left_24dp)

        getView()!!.findViewById<View>(R.id.headerLayout)
                .findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
                .findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { BRFragmentManager.goBack() }

        // The more button is made visible here, so the shared header layout decides its default
        // visibility on other screens.
        getView()!!.findViewById<View>(R.id.headerLayout)
                .findViewById<AppCompatImageButton>(R.id.btnMore).visibility = View.VISIBLE

        // Each tap builds a new PopupMenu from menu_help under AppTheme.
        getView()!!.findViewById<View>(R.id.headerLayout)
                .findViewById<AppCompatImageButton>(R.id.btnMore).setOnClickListener {
            Utils.vibrate(it.context)
            val popup = PopupMenu(ContextThemeWrapper(it.context, R.style.AppTheme), it)
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.menu_help, popup.menu)
            // Returns true for every item, so any menu click counts as handled even when it is not
            // menuHelp.
            popup.setOnMenuItemClickListener {
                Utils.vibrate(context!!)
                if (it.itemId == R.id.menuHelp) {
                    AnalysticsService.logSimpleContentViewName(
                            "Reminder Help", context!!)
                    BRFragmentManager.displayHelp(helpText())
                }
                return@setOnMenuItemClickListener true
            }
            popup.show()
        }

        // The adapter gets a toList() copy, so it does not follow later list changes; the listener
        // below handles them by setting a whole new adapter.
        distanceReminders = objWithReminders!!.distanceBasedReminders()
        getView()!!.findViewById<BRListViewExpanded>(R.id.distanceReminderList)
                .setAdapter(DistanceReminderListAdapter(view.context, distanceReminders!!.toList(),
                        objWithReminders!!))
        // Calls getView()!! whenever Realm reports a change, which stays valid only because
        // onDestroyView removes this listener along with the view.
        distanceReminders?.addChangeListener { list, _ ->
            getView()!!.findViewById<BRListViewExpanded>(R.id.distanceReminderList)
                    .setAdapter(DistanceReminderListAdapter(view.context, list.toList(),
                            objWithReminders!!))
        }

        // Same pattern as the distance list: a copied snapshot adapter, replaced wholesale on each
        // change.
        dateReminders = objWithReminders!!.dateBasedReminders()
        getView()!!.findViewById<BRListViewExpanded>(R.id.dateReminderList)
                .setAdapter(DateReminderListAdapter(view.context, dateReminders!!.toList()))
        dateReminders?.addChangeListener { list, _ ->
            getView()!!.findViewById<BRListViewExpanded>(R.id.dateReminderList)
                    .setAdapter(DateReminderListAdapter(view.context, list.toList()))
        }

        // Recommendations are read once and get no change listener, so they only refresh when the
        // view is created again.
        val recommendations = objWithReminders!!.distanceTaskRecommendations()

        // With no recommendations both the heading and the list are hidden, not just left empty.
        if (recommendations.size == 0) {
            getView()!!.findViewById<TextView>(R.id.lblReminderRecommendation).visibility = View.GONE
            getView()!!.findViewById<BRListViewExpanded>(R.id.recommendationList).visibility = View.GONE
        } else {
            getView()!!.findViewById<BRListViewExpanded>(R.id.recommendationList)
                    .setAdapter(RecommendationListAdapter(view.context, recommendations,
                            objWithReminders!!))
        }

        // newReminder is declared outside the transaction block so the object created inside it is
        // still reachable after the commit, when the detail screen is opened.
        getView()!!.findViewById<ImageButton>(R.id.btnAddDistanceReminder).setOnClickListener {
            Utils.vibrate(it.context)
            var newReminder: BRBikeReminderDistance? = null
            RealmService.executeInTransaction {
                newReminder = RealmService.Factory.createReminderDistance()
                // Stores the parent's last odometer reading as the reading at which this reminder
                // was created.
                newReminder!!.createdAtDistance = objWithReminders!!.lastOdometerReading()

                // The add happens inside the same transaction as the creation, so the parent's
                // list changes here and the distance listener above rebuilds the list.
                objWithReminders?.addDistanceBasedReminderObject(newReminder!!)
            }

            // Runs after executeInTransaction returns, so the detail screen gets a reminder that
            // is already attached to the parent.
            BRFragmentManager.openDistanceReminderDetail(newReminder!!)
        }

        getView()!!.findViewById<ImageButton>(R.id.btnAddDateReminder).setOnClickListener {
            Utils.vibrate(it.context)
            var newReminder: BRBikeReminderDate? = null
            RealmService.executeInTransaction {
                newReminder = RealmService.Factory.createReminderDate()
                // Starts every new date reminder with an interval of 1 and intervalType 0; the
                // detail screen opened below is where these can be changed.
                newReminder!!.interval = 1
                newReminder!!.intervalType = 0

                objWithReminders?.addDateBasedReminderObject(newReminder!!)
            }

            BRFragmentManager.openDateReminderDetail(newReminder!!)
        }
    }

    /**
     * Removing all listeners here keeps them from firing against a destroyed view, since each one
     * dereferences getView().
     */
    override fun onDestroyView() {
        super.onDestroyView()
        distanceReminders?.removeAllChangeListeners()
        dateReminders?.removeAllChangeListeners()
    }

    /**
     * Returns HTML passed to BRFragmentManager.displayHelp; Spanish is checked first, then French,
     * and any other locale gets English.
     */
    fun helpText():String {
        if (BikeRepairApp.isSpanishLocal()) {
            return "<p><strong>Recordatorios</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Son tareas que desea realizar en su bicicleta después de una distancia determinada o después de un cierto período de tiempo.</li>\n" +
                    "<li>Cuando se venzan, obtendrán una insignia roja y aparecerá un icono de advertencia en la pestaña Inicio.</li>\n" +
                    "<li>Pase a la izquierda en un recordatorio para eliminarlo.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Recordatorios basados en la distancia</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Aparecerán como se debe después de agregar una lectura del odómetro que exceda la distancia requerida para ello.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Recordatorios basados en fecha</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Aparecerán como vencidos si se ha pasado la fecha establecida.</li>\n" +
                    "</ul>"
        } else if (BikeRepairApp.isFrenchLocal()) {
            // French text, chosen only when the Spanish check above is false.
            return "<p><strong>Rappels</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Ce sont des tâches que vous souhaitez effectuer sur votre vélo après une distance donnée ou après un certain temps.</li>\n" +
                    "<li>À leur échéance, ils recevront un badge rouge et une icône d'avertissement apparaîtra sur l'onglet Accueil.</li>\n" +
                    "<li>Glisser sur la gauche un rappel pour le supprimer.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Rappel basé sur la distance</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Ils apparaîtront comme \"dû\" après avoir ajouté une lecture d'odomètre qui dépasse la distance requise.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Rappel basé sur la date</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Ils apparaîtront comme \"dû\" si la date fixée a été dépassée.</li>\n" +
                    "</ul>"
        } else {
            // English text, the fallback for every locale not matched above.
            return "<p><strong>Reminders</strong></p>\n" +
                    "<ul>\n" +
                    "<li>They are tasks that you want to perform on your bike after a given distance or after a certain period of time.</li>\n" +
                    "<li>When they become due, they will get a red badge and a warning icon will appear on the Home tab.</li>\n" +
                    "<li>Swipe left on a reminder to delete it.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Distance Based Reminders</strong></p>\n" +
                    "<ul>\n" +
                    "<li>They will appear as due after adding a odometer reading that exceeds the distance required for it.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Date Based Reminders</strong></p>\n" +
                    "<ul>\n" +
                    "<li>They will appear as due if the date set has been passed.<br /><br /></li>\n" +
                    "</ul>"
        }
    }
}
