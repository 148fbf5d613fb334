/*
 * Edits one distance-based maintenance reminder that is handed over through a static slot on
 * BRFragmentManager, and lets the user save it or mark its task done. onCreate takes the reminder
 * from that slot and reads the owner's last odometer reading into currentOdoReading. It then calls
 * loadData to fill the views and bindActionEvents to wire the buttons. Saving writes title,
 * interval and start distance in one Realm transaction and then refreshes status for all bikes.
 * Marking the task done resets the start distance, deactivates the reminder and adds a maintenance
 * history entry; both paths finish the activity.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.PopupMenu
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.Model.BRBikePart
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDistance
import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager

import java.util.Date

class DistanceReminderActivity : AppCompatActivity() {

    /**
     * Set only in onCreate. loadData and both button handlers dereference it with !!, so they
     * depend on onCreate having returned early when the handoff slot was empty.
     */
    var distanceReminder:BRBikeReminderDistance? = null
    /**
     * Stays 0 when the reminder has no owner, so the performed-task button would then record 0 as
     * both the new start distance and the history odometer.
     */
    var currentOdoReading:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the theme is in place when setContentView inflates the
        // layout. Screens that are not normal keep the activity's existing theme.
        if(Utils.screenIsNormal(this)){
            setTheme(R.style.AppTheme)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_distance_reminder)

        //Handling large size screens separately
        if (Utils.screenIsLargeOrPlus(this)) {
            // On large screens the root layout is fixed at 450dp, converted to pixels. The close
            // button is made visible only in this branch, and it just finishes the activity.
            val layout = findViewById<ConstraintLayout>(R.id.distanceReminderLayout)
            val layoutParams = layout.layoutParams
            layoutParams.width = Utils.dpToPx(this, 450)
            layout.layoutParams = layoutParams

            findViewById<ImageButton>(R.id.closeButton).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
                finish()
            }
        }

        // The reminder is handed over through BRFragmentManager and cleared there right away
        val reminder = BRFragmentManager.distanceReminderActivityObj
        // Because the slot is emptied here, a later onCreate for the same activity, such as after
        // a configuration change, finds null and finishes at once.
        BRFragmentManager.distanceReminderActivityObj = null
        if (reminder == null) {
            finish()
            return
        }

        distanceReminder = reminder
        // dataSourceParent can return null, in which case currentOdoReading keeps its default of
        // 0.
        val owner = distanceReminder!!.dataSourceParent()
        if (owner != null) {
            currentOdoReading = owner.lastOdometerReading()
        }

        // Both calls need distanceReminder to be set. loadData also decides whether the
        // performed-task button stays visible.
        loadData()
        bindActionEvents()

        val title = distanceReminder!!.title
        // A reminder without a title is treated as new, so focus goes straight to the task name
        // field.
        if (title == null || title.isEmpty()) {
            findViewById<EditText>(R.id.txtTaskName).requestFocus()
        }
    }

    private fun bindActionEvents(){
        findViewById<AppCompatImageButton>(R.id.btnMore).visibility = View.VISIBLE
        findViewById<AppCompatImageButton>(R.id.btnMore).setOnClickListener(View.OnClickListener { v ->
            Utils.vibrate(this@DistanceReminderActivity)
            val wrapper = ContextThemeWrapper(v.context, R.style.AppTheme)

            val popupMenu = PopupMenu(wrapper, v)
            popupMenu.menuInflater.inflate(R.menu.menu_help, popupMenu.menu)
            // The listener returns true for every item, so each click counts as handled, but only
            // menuHelp has an effect: it logs a view and shows helpText.
            popupMenu.setOnMenuItemClickListener({ item ->
                Utils.vibrate(this@DistanceReminderActivity)
                if(item.itemId == R.id.menuHelp) {
                    AnalysticsService.logSimpleContentViewName("Distance Reminder Help", this@DistanceReminderActivity)
                    BRFragmentManager.displayHelp(helpText())
                }
                return@setOnMenuItemClickListener true
            })
            popupMenu.show()
        })

        findViewById<Button>(R.id.btnSaveDistanceReminder).setOnClickListener {
            Utils.vibrate(it.context)

            // The null check lets the transaction run without writing anything if no reminder is
            // set.
            RealmService.executeInTransaction {
                val reminder = distanceReminder
                if (reminder != null) {
                    // The title is stored as typed, including an empty string.
                    reminder.title = findViewById<EditText>(R.id.txtTaskName).text.toString()
                    // An empty or non-numeric field keeps the stored value.
                    reminder.afterDistance = findViewById<EditText>(R.id.txtDistance).text.toString().toIntOrNull() ?: reminder.afterDistance
                    // For example, "abc" or an empty field keeps the old createdAtDistance, while
                    // "250" stores 250.
                    reminder.createdAtDistance = findViewById<EditText>(R.id.txtOdoShowing).text.toString().toIntOrNull() ?: reminder.createdAtDistance
                }
            }
            // Called after the transaction has committed, so the recomputed statuses see the
            // values just saved.
            RealmService.refreshReminderStatusForAllBikes()

            AnalysticsService.logCustomEventName("Bike Reminder Distance saved", this)
            this@DistanceReminderActivity.finish()
        }

        // I Performed this Task
        findViewById<Button>(R.id.btnPerformedTask).setOnClickListener {
            Utils.vibrate(it.context)

            val reminder = distanceReminder
            // The owner is read before the transaction starts, and the same reference is used
            // inside it to attach the history entry.
            val owner = reminder!!.dataSourceParent()
            RealmService.executeInTransaction {
                // The start distance jumps to the current reading. With a reading of 1480 and an
                // interval of 1000, the help text says the reminder is next due past 2480.
                distanceReminder!!.createdAtDistance = currentOdoReading
                distanceReminder!!.isActive = false

                // The history entry gets the reminder's title, the current date and the odometer
                // as a string. Unlike saving, this path logs no analytics event and does not
                // refresh all bikes.
                val history = RealmService.Factory.createMaintenanceHistory()
                history.setTitle(distanceReminder!!.title)
                history.setDate(Date())
                history.setOdometer(currentOdoReading.toString())
                // With no owner, the history object is created but not attached to anything, and
                // no status is refreshed.
                if (owner != null) {
                    owner.addMaintenanceHistoryObject(history)
                    // Only the owning bike is refreshed; for a part, this is its parent bike. A
                    // part without a parent bike is skipped through the safe call.
                    if (owner is BRBike) {
                        owner.refreshRemindersStatus()
                    } else if (owner is BRBikePart) {
                        owner.getParentBike()?.refreshRemindersStatus()
                    }
                }
            }

            this@DistanceReminderActivity.finish()
        }
    }

    fun loadData() {
        // A negative dueDistance means overdue. For example, -120 shows the OverDueBy text
        // followed by "120" and the unit text. Zero or more hides the label.
        if(distanceReminder!!.dueDistance < 0) {
            findViewById<TextView>(R.id.lblWarning).text = getString(R.string.OverDueBy) + " " + Math.abs(distanceReminder!!.dueDistance) + " " + BRSettings.shared.preferedDistanceUnitAsText()
        } else {
            findViewById<TextView>(R.id.lblWarning).visibility = View.GONE
        }


        val distanceUnitText = BRSettings.shared.preferedDistanceUnitAsText()

        findViewById<TextView>(R.id.lblOdometerShowing).text = getString(R.string.BikeMeterCurrentlyShowing) + "\n " + currentOdoReading + " " + distanceUnitText
        // Hides the performed-task button for untitled reminders. Saving finishes the activity, so
        // the button never reappears during this screen's lifetime.
        if (distanceReminder?.title == null || distanceReminder?.title!!.isEmpty()) {
            findViewById<Button>(R.id.btnPerformedTask).visibility = View.GONE
        }

        findViewById<TextView>(R.id.lblDistanceType).text = distanceUnitText
        findViewById<TextView>(R.id.lblDistanceType2).text = distanceUnitText

        findViewById<EditText>(R.id.txtTaskName).setText(distanceReminder?.title)

        // An empty string goes into the field when the value is null, and the save handler then
        // keeps the stored value.
        findViewById<EditText>(R.id.txtDistance).setText(distanceReminder?.afterDistance?.toString() ?: "")
        findViewById<EditText>(R.id.txtOdoShowing).setText(distanceReminder?.createdAtDistance?.toString() ?: "")
    }

    /**
     * Returns HTML for BRFragmentManager.displayHelp, with the preferred distance unit
     * interpolated through $units in the examples.
     */
    fun helpText() : String {
        val units = BRSettings.shared.preferedDistanceUnitAsText()

        // The Spanish check runs first, so it wins if the French check would also pass.
        if (BikeRepairApp.isSpanishLocal()) {
            return "<p><strong>Recordatorio basado en la distancia</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Para que funcione este recordatorio, debe agregar las lecturas del odómetro manualmente o obtenerlas de Strava.</li>\n" +
                    "<li>Se explica mejor con un ejemplo:\n" +
                    "<ul>\n" +
                    "<li>Si desea un recordatorio cada 1000$units, debe ingresar el valor en \"Recordarme cada vez que monto\".</li>\n" +
                    "<li>La próxima lectura del odómetro que se agregue se comparará con el valor de la distancia \"A partir de\". Si la distancia de \"Comenzando en\" fue de 250$units, entonces este recordatorio vencerá cuando se agregue una lectura de odómetro superior a 1250$units.</li>\n" +
                    "</ul>\n" +
                    "</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Esta tarea ha sido realizada</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Una vez que se crea un recordatorio, habrá un botón llamado \"Esta tarea ha sido realizada\".</li>\n" +
                    "<li>Obviamente, puedes realizar la tarea en cualquier momento, incluso cuando no es realmente debido.</li>\n" +
                    "<li>Este botón restablecerá la distancia \"A partir de\" con el valor actual del odómetro de la bicicleta, lo que significa que vencerá 1000$units después de la nueva distancia \"A partir de\".</li>\n" +
                    "<li>Esta acción crea automáticamente una entrada en el \"Historial de mantenimiento\" y también eliminará el estado \"Hace falta\".</li>\n" +
                    "</ul>"
        }

        if (BikeRepairApp.isFrenchLocal()) {
            return "<p><strong>Rappel basé sur la distance</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Pour que ce rappel fonctionne, vous devez ajouter manuellement des relevés d'odomètre ou les obtenir auprès de Strava.</li>\n" +
                    "<li>C'est mieux expliqué avec un exemple:\n" +
                    "<ul>\n" +
                    "<li>Si vous souhaitez un rappel tous les 1000$units, vous devez entrer la valeur dans \"Rappelle-le moi chaque fois que je roule\".</li>\n" +
                    "<li>La prochaine lecture d'odomètre ajoutée sera comparée à la valeur de la distance \"Débutant à\". Si la distance \"Débutant à\" était de 250$units, ce rappel deviendra nécessaire lorsqu'un relevé d'odomètre supérieur à 1250$units sera ajouté.</li>\n" +
                    "</ul>\n" +
                    "</li>\n" +
                    "</ul>\n" +
                    "<p><strong>J'ai effectué cette tâche</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Une fois le rappel créé, un bouton intitulé \"J'ai effectué cette tâche\" apparaîtra.</li>\n" +
                    "<li>De toute évidence, vous pouvez effectuer un tâche à tout moment, même si elle n’est pas vraiment due.</li>\n" +
                    "<li>Ce bouton réinitialisera la distance \"Débutant à\" avec la valeur actuelle de l'odomètre du vélo, ce qui signifie qu’elle sera due 1000$units après la nouvelle distance \"Débutant à\".</li>\n" +
                    "<li>Cette action crée automatiquement une entrée dans \"Historique d'entretien\" et supprime également le statut \"Dû\".</li>\n" +
                    "</ul>"
        }

        // Any locale that is neither Spanish nor French gets the English text.
        return "<p><strong>Distance Based Reminder</strong></p>\n" +
                "<ul>\n" +
                "<li>For this reminder to work, you either need to add odometer readings manually or get them from Strava.</li>\n" +
                "<li>It's better explained with an exemple:\n" +
                "<ul>\n" +
                "<li>If you want a reminder every 1000$units, you must enter the value in \"Remind me every time I ride\".</li>\n" +
                "<li>The next odometer reading being added will be compared to the value of \"Starting At\" distance. If the \"Starting At\" distance was 250$units, then this reminder will become due when an odometer reading greater than 1250$units is added.</li>\n" +
                "</ul>\n" +
                "</li>\n" +
                "</ul>\n" +
                "<p><strong>I perform this task</strong></p>\n" +
                "<ul>\n" +
                "<li>Once a reminder is created, there will be a button called \"I perform this task\".</li>\n" +
                "<li>Obviously you can perform the task anytime, even when it's not really due.</li>\n" +
                "<li>This button will reset the \"Starting At\" distance with the current bike odometer value, meaning it will become due 1000$units after the new \"Starting At\" distance.</li>\n" +
                "<li>This action automatically creates an entry in the \"Maintenance History\" and&nbsp;will also remove the \"Due\" status.</li>\n" +
                "</ul>"
    }
}
