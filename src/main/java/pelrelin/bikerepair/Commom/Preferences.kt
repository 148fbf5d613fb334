/*
 * Subclasses declare properties delegated to booleanPref, intPref or stringPref. Each delegate
 * reads and writes the private "BRSettings" file under the Kotlin property's name, through the one
 * context kept by the companion.
 */
package pelrelin.bikerepair.Commom

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base of settings kept in SharedPreferences, one key per property name. Instances can be made
 * before init runs: the preferences are looked up on each read or write.
 */
open class Preferences {

    companion object {
        private var context: Context? = null

        fun init(context: Context) {
            // The application context is kept, so no activity is held for the app's lifetime;
            // every instance shares it.
            this.context = context.applicationContext ?: context
        }
    }

    private val prefs: SharedPreferences
        get() = context!!.getSharedPreferences("BRSettings", Context.MODE_PRIVATE)

    fun booleanPref(default: Boolean = false) = object : ReadWriteProperty<Preferences, Boolean> {
        override fun getValue(thisRef: Preferences, property: KProperty<*>) = prefs.getBoolean(property.name, default)
        override fun setValue(thisRef: Preferences, property: KProperty<*>, value: Boolean) {
            // apply() updates the in-memory values at once and writes to disk in the background.
            prefs.edit().putBoolean(property.name, value).apply()
        }
    }

    fun intPref(default: Int) = object : ReadWriteProperty<Preferences, Int> {
        override fun getValue(thisRef: Preferences, property: KProperty<*>) = prefs.getInt(property.name, default)
        override fun setValue(thisRef: Preferences, property: KProperty<*>, value: Int) {
            prefs.edit().putInt(property.name, value).apply()
        }
    }

    fun stringPref() = object : ReadWriteProperty<Preferences, String?> {
        // stringPref has no default: an unset key reads as null.
        override fun getValue(thisRef: Preferences, property: KProperty<*>) = prefs.getString(property.name, null)
        override fun setValue(thisRef: Preferences, property: KProperty<*>, value: String?) {
            prefs.edit().putString(property.name, value).apply()
        }
    }
}
