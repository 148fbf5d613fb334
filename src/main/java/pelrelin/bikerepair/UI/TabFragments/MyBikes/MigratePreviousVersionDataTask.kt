package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.widget.Toast

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.MigrationService
import pelrelin.bikerepair.UI.BaseActivity

import com.crashlytics.android.Crashlytics

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

/** Runs the migration of the data based on a previous local bikes */
internal class MigratePreviousVersionDataTask(
    private val fragment: MyBikesFragment,
    private val migration: MigrationService,
    private val baseAct: BaseActivity,
    private val completionBlock: () -> Unit
) {

    /** Runs the migration of the data based on a previous local bikes */
    fun run() {
        // The success log and the completion block run only if the migration returns without
        // throwing, so a failed migration never calls completionBlock.
        try {
            migration.migratePreviousVersion()
            AnalysticsService.logSimpleContentViewName("Migrating previous version data completed", fragment.context!!)
            // back on the UI thread once the migration is done
            launch(UI) {
                completionBlock()
            }
        }
        catch (e: Exception) {
            // Any exception is logged and shown as a toast instead of being rethrown, so run()
            // itself does not throw migration errors to its caller.
            Crashlytics.logException(e)
            // report the failure on the UI thread
            launch(UI) {
                Toast.makeText(baseAct, e.localizedMessage, Toast.LENGTH_LONG).show()
            }
        }
    }
}
