package pelrelin.bikerepair.UI

import android.support.v7.app.AppCompatActivity

/**
 * Common type of the app's own screens: the tab host (MainActivity) and SettingsActivity. Fragments
 * and the My Bikes tasks cast their host to it, so a tab fragment must be shown in one.
 */
open class BaseActivity : AppCompatActivity()
