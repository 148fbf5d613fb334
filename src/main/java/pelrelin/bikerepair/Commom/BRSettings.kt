/*
 * Holds the app's user preferences as properties backed by Preferences delegates, each with a
 * default, reached through one shared instance in the companion. It also has helpers that turn
 * stored values into text and a persisted visit counter that decides when to prompt for server
 * registration. BikeRepairApp.onCreate calls Preferences.init before it first reads any of these.
 */
package pelrelin.bikerepair.Commom

class BRSettings  : Preferences(){

    companion object {
        var shared : BRSettings = BRSettings()
        val BROADCAST_SETTINGS_CHANGED = "com.bikerepair.settingsChanged"
    }

    var preferCelcius : Boolean by booleanPref()
    var preferKPH : Boolean by booleanPref()
    /**
     * 0 stands for road and 1 for mtb, as shortBikeType maps them.
     */
    var prefferedBikeType : Int by intPref(0)
    var respondedToBikeType : Boolean by booleanPref(false)
    var language : String? by stringPref()
    var stravaToken : String? by stringPref()
    var autoRemovalOdometer : Boolean by booleanPref(true)
    var enableHapticFeedback : Boolean by booleanPref(true)
    var enableSpareParts : Boolean by booleanPref(true)
    var serverUsername : String? by stringPref()
    var partGridByDefault : Boolean by booleanPref(false)
    var showAllTaskReminder : Boolean by booleanPref(false)
    var hasBeenAskedForLocalizationAccess : Boolean by booleanPref(false)
    var hasBeenAskedForStorageAccess : Boolean by booleanPref(false)
    var disclaimerAgreed : Boolean by booleanPref(false)
    var hasSeenMessageForNewServerSync : Boolean by booleanPref(false)

    var isPreviousVersionDataMigrated : Boolean by booleanPref(false)

    var hasBeenInMyBikesAndNotRegisterToServerCount : Int by intPref(0)

    /**
     * Raises the persisted counter on every call and returns true only when it reaches 1, 20, 40
     * or 60. For example, the first call on a fresh install goes from 0 to 1 and returns true, the
     * 21st call returns false, and every call after the 60th returns false.
     */
    fun mustAskForServerRegistration() : Boolean {
        hasBeenInMyBikesAndNotRegisterToServerCount++
        if (hasBeenInMyBikesAndNotRegisterToServerCount == 60) {
            return true
        }

        if (hasBeenInMyBikesAndNotRegisterToServerCount == 40) {
            return true
        }

        if (hasBeenInMyBikesAndNotRegisterToServerCount == 20) {
            return true
        }

        if (hasBeenInMyBikesAndNotRegisterToServerCount == 1) {
            return true
        }

        return false
    }

    fun shortBikeType() : String {
        // Any value other than 0 or 1 falls back to "road".
        when(prefferedBikeType) {
            0 -> return "road"
            1 -> return "mtb"
            else -> return "road"
        }
    }

    fun preferedDistanceUnitAsText() : String {
        if (preferKPH) {
            return "km"
        } else {
            return "mi"
        }
    }

    fun preferedTemperatureUnitAsText() : String {
        if (preferCelcius) {
            return "°C"
        } else {
            return "°F"
        }
    }
}
