package pelrelin.bikerepair.UI.TabFragments.MyBikes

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
        // The success log and completeMigration run only if the migration returns without
        // throwing; a failed migration is reported and leaves the migrated flag unset.
        try {
            migration.migratePreviousVersion()
            AnalysticsService.logSimpleContentViewName("Migrating previous version data completed", fragment.context!!)
            // back on the UI thread once the migration is done
            launch(UI) {
                completeMigration(baseAct, completionBlock)
            }
        }
        catch (e: Exception) {
            // Any exception is logged and shown in an alert instead of being rethrown, so run()
            // itself does not throw migration errors to its caller.
            Crashlytics.logException(e)
            // report the failure on the UI thread
            launch(UI) {
                fragment.reportMigrationError(baseAct, e, completionBlock)
            }
        }
    }
}
