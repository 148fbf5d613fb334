/*
 * Application subclass that sets up the app at startup. It initialises the preferences store,
 * crash reporting and analytics, and on first run picks a language from the device locale. It
 * records the current settings as Crashlytics keys and forces metric units outside the US until
 * the disclaimer is agreed. It then applies the chosen language to the app's resources. The
 * companion keeps the running instance as a global context and holds the language codes. It also
 * has helpers that reapply the locale on start, on configuration change and on restart, and that
 * report screen rotation.
 */
package pelrelin.bikerepair.Commom

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.Surface
import android.view.WindowManager
import android.webkit.WebView

import pelrelin.bikerepair.R
import pelrelin.bikerepair.UI.MainActivity

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.facebook.appevents.AppEventsLogger

import io.fabric.sdk.android.Fabric

import java.util.Locale

class BikeRepairApp : Application() {

    override fun onCreate() {
        super.onCreate()

        // Comes before every BRSettings read in this method.
        Preferences.init(this)

        Fabric.with(this, Crashlytics(), Answers())
        AppEventsLogger.activateApp(this)

        // getContext returns null until this assignment, and the updateLanguage call at the end of
        // onCreate depends on it.
        instance = this

        // Runs only while no language has been stored, so a later choice is never overwritten.
        if (BRSettings.shared.language == null) {
            val config = this.resources.configuration
            // Uses the locale list on Android N and newer and the older single locale field below
            // that.
            val loc = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                config.locales.get(0)
            else
                config.locale

            // The language name is case-sensitive and written in the device's own language. For
            // example, "español" contains "esp" and "français" contains "fran". Any other name
            // keeps "en".
            val deviceLang = loc.displayLanguage
            var setServer = DEFAULT_LOCAL

            Crashlytics.setString("LANGUAGE","ENGLISH")

            if (deviceLang.contains("esp")) {
                setServer = SPANISH_LOCAL
                Crashlytics.setString("LANGUAGE","SPANISH")
            } else if (deviceLang.contains("fran")) {
                setServer = FRENCH_LOCAL
                Crashlytics.setString("LANGUAGE","FRENCH")
            }

            BRSettings.shared.language = setServer
        }

        // Any bike type other than 0 is logged as MTB.
        Crashlytics.setString("BIKE_TYPE",if (BRSettings.shared.prefferedBikeType == 0) "ROAD" else "MTB")
        Crashlytics.setString("TEMPERATURE",BRSettings.shared.preferedTemperatureUnitAsText())
        Crashlytics.setString("DISTANCE",BRSettings.shared.preferedDistanceUnitAsText())

        // This runs on every launch until the disclaimer is agreed. On a device whose default
        // country is not the US, it sets Celsius and km again each time, even if the user picked
        // other units before agreeing.
        if (!BRSettings.shared.disclaimerAgreed && Locale.getDefault().getISO3Country() != "USA") {
            BRSettings.shared.preferCelcius = true
            BRSettings.shared.preferKPH = true
        }

        BikeRepairApp.updateLanguage(getContext()!!)
    }

    /**
     * Reapplies the chosen language after a system configuration change, such as a rotation or a
     * change of device language.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        BikeRepairApp.updateLanguage(getContext()!!)
    }

    fun restartApp(fromActivity: Activity) {
        BikeRepairApp.updateLanguage(getContext()!!)
        val mStartActivity = Intent(fromActivity, MainActivity::class.java)
        // CLEAR_TOP closes the activities above an existing MainActivity, and NEW_TASK lets the
        // launch start a task.
        mStartActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Called after startActivity, so the transition applies to this launch.
        fromActivity.startActivity(mStartActivity)
        fromActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
    }

    companion object {

        private var instance: BikeRepairApp? = null

        var DEFAULT_LOCAL = "en";
        var FRENCH_LOCAL = "fr";
        var SPANISH_LOCAL = "es";

        /**
         * Uses "en" when no language has been stored.
         */
        fun updateLanguage(context: Context) {
            val lang = BRSettings.shared.language
            updateLanguage(context, lang ?: DEFAULT_LOCAL)
        }

        fun updateLanguage(ctx: Context, lang: String) {
            // Creating a WebView can reset the resources locale, so one is created and destroyed
            // before the locale is set.
            val webView = WebView(ctx)
            webView.destroy()
            val cfg = Configuration()
            // An empty code falls back to the device's default locale.
            if (!TextUtils.isEmpty(lang))
                cfg.locale = Locale(lang)
            else
                cfg.locale = Locale.getDefault()
            ctx.resources.updateConfiguration(cfg, null)
        }

        /**
         * Based on rotation alone, so a device that is naturally landscape reports false at
         * ROTATION_0.
         */
        fun isLandscape(): Boolean {
            return getScreenRotation() != Surface.ROTATION_0
                    && getScreenRotation() != Surface.ROTATION_180
        }

        fun getScreenRotation(): Int {
            val wm = getContext()!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            return display.rotation
        }

        /**
         * Returns null until onCreate has run.
         */
        fun getContext() : Context? {
            return instance
        }

        /**
         * Compares the stored language without regard to case and returns "en" for any other
         * value.
         */
        fun getLangCode() : String {
            if (isSpanishLocal()) {
                return SPANISH_LOCAL
            } else if (isFrenchLocal()) {
                return FRENCH_LOCAL
            } else {
                return DEFAULT_LOCAL
            }
        }

        fun isFrenchLocal() : Boolean {
            // Throws if no language is stored; onCreate stores one on first run.
            return BRSettings.shared.language!!.equals(FRENCH_LOCAL, true)
        }

        fun isSpanishLocal() : Boolean {
            return BRSettings.shared.language!!.equals(SPANISH_LOCAL, true)
        }

    }
}
