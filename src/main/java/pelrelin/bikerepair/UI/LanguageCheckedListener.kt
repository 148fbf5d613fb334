package pelrelin.bikerepair.UI

import android.widget.RadioGroup

import pelrelin.bikerepair.Commom.BRClothesFactory
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

import com.crashlytics.android.Crashlytics

/**
 * Stores the chosen language, reloads the data whose names and texts are read in that language and
 * restarts the app on a new MainActivity so every screen shows it.
 */
class LanguageCheckedListener(private val activity: SettingsActivity) : RadioGroup.OnCheckedChangeListener {
    /**
     * Runs on every change of the checked radio. Checking an item in code after this listener is
     * attached also stores the language and restarts the app.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        Utils.vibrate(activity)
        // Any checked id other than French or Spanish is stored as English, as loadData reads it.
        when (checkedId) {
            R.id.settingFrancais -> {
                BRSettings.shared.language = BikeRepairApp.FRENCH_LOCAL
                // The Crashlytics key attaches the chosen language to later crash reports.
                Crashlytics.setString("LANGUAGE", "FRENCH")
            }
            R.id.settingSpanish -> {
                BRSettings.shared.language = BikeRepairApp.SPANISH_LOCAL
                Crashlytics.setString("LANGUAGE", "SPANISH")
            }
            else -> {
                BRSettings.shared.language = BikeRepairApp.DEFAULT_LOCAL
                Crashlytics.setString("LANGUAGE", "ENGLISH")
            }
        }

        // Repair texts and clothes names are read in the stored language when loaded, so both are
        // loaded again.
        RepairsDataFactory.changeLanguage(activity)
        BRClothesFactory.reset(activity)

        // restartApp applies the language to the resources and starts MainActivity over the
        // existing screens.
        (activity.application as BikeRepairApp).restartApp(activity)
    }
}
