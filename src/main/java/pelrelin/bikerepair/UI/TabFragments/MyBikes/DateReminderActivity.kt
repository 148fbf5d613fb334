/*
 * Edits one date-based reminder that another screen places in
 * BRFragmentManager.dateReminderActivityObj. onCreate takes that object and clears the slot,
 * loadData fills the form from it, and bindActionEvents wires the buttons. Each change to the
 * interval, its unit or the start date goes through updateDataLabels, which rebuilds the labels
 * and the next-reminder preview from the widgets. The date picker writes the start date to Realm
 * at once, while title, interval and unit are stored only by the save button, which also refreshes
 * reminder status for all bikes.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.app.DatePickerDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.PopupMenu
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Commom.asLongDateFormat
import pelrelin.bikerepair.Commom.asReadableText
import pelrelin.bikerepair.Commom.dateWithNoTime
import pelrelin.bikerepair.Commom.timeIntervalSinceNow
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDate
import pelrelin.bikerepair.Realm.RealmService
import com.pelrelin.bikerepair.UI.BRFragmentManager
import kotlinx.android.synthetic.main.activity_date_reminder.*
import java.util.Calendar
import java.util.Date

class DateReminderActivity : AppCompatActivity() {

    /**
     * Set once in onCreate from the shared handoff slot. After the null check there, the rest of
     * the class reads it with !! as non-null.
     */
    var dateReminder: BRBikeReminderDate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val context = this
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it. This happens only on normal-size screens.
        if (Utils.screenIsNormal(context)) setTheme(R.style.AppTheme)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_reminder)

        // On large or bigger screens the root layout is narrowed to 450 dp, and a visible close
        // button is added that finishes the activity.
        if (Utils.screenIsLargeOrPlus(context)) {
            val layoutParams = dateReminderLayout.layoutParams
            layoutParams.width = Utils.dpToPx(context, 450)
            dateReminderLayout.layoutParams = layoutParams
            closeButton.visibility = View.VISIBLE
            closeButton.setOnClickListener { finish() }
        }

        // Taking the object and then nulling the slot means a later onCreate of this activity,
        // such as after recreation, finds null and finishes, unless the slot has been set again.
        dateReminder = BRFragmentManager.dateReminderActivityObj
        BRFragmentManager.dateReminderActivityObj = null

        if (dateReminder == null) {
            finish()
            return
        }

        // A null or empty title hides the performed button. The help text describes that button as
        // appearing once a reminder has been created.
        if (dateReminder?.title.isNullOrEmpty()) {
            btnPerformedDateTask.visibility = View.INVISIBLE
        }

        // The form is filled before listeners are bound, so setting the radio buttons in loadData
        // does not fire the checked-change listener's vibration.
        loadData()
        bindActionEvents()

        if (dateReminder!!.title.isNullOrEmpty()) {
            txtTaskName.requestFocus()
        }
    }

    /**
     * Wires every control. Edits to the interval, its unit and the start date refresh the preview
     * through updateDataLabels.
     */
    private fun bindActionEvents() {
        btnMore.visibility = View.VISIBLE
        btnMore.setOnClickListener { v ->
            Utils.vibrate(context = this)
            val wrapper = ContextThemeWrapper(v.context, R.style.AppTheme)
            val popup = PopupMenu(wrapper, v)
            popup.menuInflater.inflate(R.menu.menu_help, popup.menu)
            popup.setOnMenuItemClickListener { item: MenuItem? ->
                Utils.vibrate(context = this)
                if (item!!.itemId == R.id.menuHelp) {
                    //Log screen view
                    AnalysticsService.logSimpleContentViewName("Date Reminder Help", context = this)

                    BRFragmentManager.displayHelp(helpText())
                }
                true
            }

            popup.show()
        }

        btnMinus.setOnClickListener { v ->

            Utils.vibrate(context = v.context)

            // toInt throws if the field does not hold a plain integer.
            var interval = txtInterval.text.toString().toInt()
            interval -= 1

            // A decrement from 1 yields 0 and is clamped back to 1. Only a real change adds this
            // second vibration on top of the one above.
            if (interval <= 0) {
                interval = 1
            } else {
                Utils.vibrate(context = v.context)
            }

            txtInterval.text = interval.toString()

            updateDataLabels()
        }

        btnPlus.setOnClickListener { v ->

            var interval = txtInterval.text.toString().toInt()
            interval += 1

            // Upper bound is 12: pressing plus at 12 gives 13, which is clamped back to 12 with no
            // vibration.
            if (interval > 12) {
                interval = 12
            } else {
                Utils.vibrate(context = v.context)
            }

            txtInterval.text = interval.toString()

            updateDataLabels()
        }

        intervalTypeSelector.setOnCheckedChangeListener { v, checkedId ->
            Utils.vibrate(context = v.context)
            updateDataLabels()
        }

        btnSaveDateReminder.setOnClickListener { v ->

            Utils.vibrate(context = v.context)

            // Only title, interval and unit are written here. The start date was already stored by
            // the date picker.
            RealmService.executeInTransaction {
                dateReminder!!.title = txtTaskName.text.toString()
                dateReminder!!.interval = txtInterval.text.toString().toInt()
                // 0 = weeks, 1 = months
                dateReminder!!.intervalType = if (radioButtonWeek.isChecked) 0 else 1
            }

            // Runs after the transaction so the status check sees the newly saved interval.
            RealmService.refreshReminderStatusForAllBikes()

            //Log operation
            AnalysticsService.logCustomEventName("Bike Reminder Date saved", context = this)

            finish()
        }

        btnPerformedDateTask.setOnClickListener { v ->

            Utils.vibrate(context = v.context)

            RealmService.executeInTransaction {
                // The interval restarts from the current moment, including the time of day,
                // whereas the date picker stores dates with the time stripped.
                dateReminder!!.targetDate = Date()
                dateReminder!!.isActive = false


                // Defaults to 0 when the reminder has no data source parent; in that case the
                // history entry is built but never attached, since addMaintenanceHistoryObject is
                // only called through the null-safe owner.
                var lastOdoReading = 0
                // The owner is looked up inside the same transaction that adds the history entry
                // to it.
                val owner = dateReminder!!.dataSourceParent()

                if (owner != null) {
                    lastOdoReading = owner.lastOdometerReading()
                }

                //Create maintenance history entry
                val history = RealmService.Factory.createMaintenanceHistory()
                // The history title is the reminder's stored title, not unsaved text still in
                // txtTaskName.
                history.setTitle(dateReminder!!.title)
                history.setDate(Date())
                // The odometer is stored as text, so it is "0" when there is no owner.
                history.setOdometer(lastOdoReading.toString())

                owner?.addMaintenanceHistoryObject(history)
            }

            finish()
        }

        btnChangeDate.setOnClickListener { v ->

            Utils.vibrate(context = v.context)

            Utils.hideKeyboard(this)

            // The picker opens on the stored target date, or on today when none is set. Calendar
            // months are zero-based, matching what DatePickerDialog expects.
            val c = Calendar.getInstance()
            if(dateReminder?.targetDate != null)
                c.time = dateReminder?.targetDate!!

            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            // The listener's year and month parameters shadow the outer values. They carry the
            // picked date, with the month again zero-based.
            DatePickerDialog(this, DatePickerDialog.OnDateSetListener{ view, year, month, dayOfMonth ->
                val newDate = Utils.dateFrom(year, month, dayOfMonth)

                RealmService.executeInTransaction {
                    // Stored immediately, not on save, so leaving without saving still keeps the
                    // new start date.
                    dateReminder?.targetDate = dateWithNoTime(newDate)
                }

                updateDataLabels()
            }, year, month, day).show()
        }
    }

    /**
     * The overdue warning is decided once, from the stored reminder. Later edits on this screen do
     * not show or hide it again.
     */
    fun loadData() {
        val date = dateReminder!!.nextReminderDate()

        // A negative interval since now means the next reminder date is already in the past.
        if (timeIntervalSinceNow(date) < 0) {
            lblWarning.text = "${getString(R.string.OverDue)} ${asReadableText(date)}"
        } else {
            lblWarning.visibility = View.GONE
        }

        txtTaskName.setText(dateReminder!!.title)
        txtInterval.text = dateReminder!!.interval.toString()


        // Stored type 0 selects weeks; any other value selects months.
        if (dateReminder!!.intervalType == 0) {
            radioButtonWeek.isChecked = true
            radioButtonMonth.isChecked = false
        } else {
            radioButtonWeek.isChecked = false
            radioButtonMonth.isChecked = true
        }

        updateDataLabels()
    }

    /**
     * Reads the widgets rather than the stored reminder, so it previews unsaved edits. For
     * example, an interval of 2 uses the plural unit labels, while 1 uses the singular ones.
     */
    fun updateDataLabels() {
        val interval = txtInterval.text.toString().toInt()
        val type = if (radioButtonWeek.isChecked) 0 else 1

        if (interval > 1) {
            radioButtonWeek.text = getString(R.string.IntervalTypeWeeks).capitalize()
            radioButtonMonth.text = getString(R.string.IntervalTypeMonths).capitalize()
        } else {
            radioButtonWeek.text = getString(R.string.IntervalTypeWeek).capitalize()
            radioButtonMonth.text = getString(R.string.IntervalTypeMonth).capitalize()
        }


        // A missing target date falls back to now for the preview only; nothing is stored.
        val targetDate = dateReminder!!.targetDate ?: Date()
        lblIntervalDescription.text = String.format(getString(R.string.ReminderBegin), intervalAsString(interval, type), asLongDateFormat(targetDate))

        // The next date comes from the model's static helper, given the start date, interval and
        // type (0 weeks, 1 months).
        val nextTargetDate = BRBikeReminderDate.getNextTargetDate(targetDate, interval, type)
        lblNextReminderDescription.text = String.format(getString(R.string.NextReminder), asLongDateFormat(nextTargetDate))
    }

    /**
     * Builds the text from the radio buttons' current labels, so it must run after
     * updateDataLabels has set them. For example, interval 3 with months selected gives "3"
     * followed by the month button's text.
     */
    fun intervalAsString(interval: Int, type: Int): String {
        var intervalTypeStr = radioButtonWeek.text

        if (type == 1) {
            intervalTypeStr = radioButtonMonth.text
        }

        return "$interval $intervalTypeStr"
    }

    /**
     * Returns HTML for BRFragmentManager.displayHelp. The Spanish check runs first, then French.
     */
    fun helpText(): String {
        if (BikeRepairApp.isSpanishLocal()) {
            return  "<p><strong>Remider basado en la fecha</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Cada vez que abres la aplicación, verifica si los recordatorios basados en la fecha se deben al comparar la fecha de hoy con la fecha del \"Proximo recordatorio\".</li>\n" +
                    "<li>Toque el icono de calendario para elegir la fecha de inicio del intervalo.</li>\n" +
                    "<li>Use los botones más, menos, semanas y meses para cambiar el intervalo de tiempo. La fecha del \"Proximo recordatorio\" se ajustará en consecuencia.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Esta tarea ha sido realizada</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Una vez que se crea un recordatorio, habrá un botón llamado \"Esta tarea ha sido realizada\".</li>\n" +
                    "<li>Obviamente, puedes realizar la tarea en cualquier momento, incluso cuando no es realmente debido.</li>\n" +
                    "<li>Este botón restablecerá la fecha de \"comenzar\" con la fecha de hoy y también eliminará el estado \"Hace falta\".</li>\n" +
                    "<li>Esta acción crea automáticamente una entrada en el \"Historial de mantenimiento\".</li>\n" +
                    "</ul>"
        } else if (BikeRepairApp.isFrenchLocal()) {
            return "<p><strong>Rappel basé sur la date</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Chaque fois que vous ouvrez l'application, elle vérifie si les rappels basés sur la date sont dus en comparant la date du jour à la date du \"prochain rappel\".</li>\n" +
                    "<li>Appuyez sur l'icône du calendrier pour choisir la date de début de l'intervalle.</li>\n" +
                    "<li>Utilisez les boutons plus, moins, semaines et mois pour modifier l’intervalle de temps. La date du \"prochain rappel\" sera ajustée en conséquence.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>J'ai effectué cette tâche</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Une fois le rappel créé, un bouton intitulé \"J'ai effectué cette tâche\" apparaîtra.</li>\n" +
                    "<li>De toute évidence, vous pouvez effectuer un tâche à tout moment, même si elle n’est pas vraiment due.</li>\n" +
                    "<li>Ce bouton réinitialisera la date \"débutant le\" avec la date du jour et supprimera également le statut \"Dû\".</li>\n" +
                    "<li>Cette action crée automatiquement une entrée dans \"Historique d'entretien\".</li>\n" +
                    "</ul>"
        } else {
            // English text for any locale that is neither Spanish nor French.
            return "<p><strong>Date Based Reminder</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Every time you open the app, it checks if date based reminders are due by comparing today's date with the \"Next Reminder\" date.</li>\n" +
                    "<li>Tap the calendar icon to choose the beginning date of the interval.</li>\n" +
                    "<li>Use the plus, minus, weeks and months buttons to change the interval of time. \"Next Reminder\" date will adjust accordingly.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>I perform this task</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Once a reminder is created, there will be a button called \"I perform this task\".</li>\n" +
                    "<li>Obviously you can perform the task anytime, even when it's not really due.</li>\n" +
                    "<li>This button will reset the \"beginning\" date with today's date and will also remove the \"Due\" status.</li>\n" +
                    "<li>This action automatically creates an entry in the \"Maintenance History\".</li>\n" +
                    "</ul>"
        }
    }
}
