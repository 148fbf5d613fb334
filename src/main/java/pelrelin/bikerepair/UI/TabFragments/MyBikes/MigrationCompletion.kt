package pelrelin.bikerepair.UI.TabFragments.MyBikes

import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.UI.BaseActivity

/**
 * Order matters: the flag is set before the callback so the callback sees the migration as done.
 */
fun completeMigration(baseAct: BaseActivity, completionBlock: () -> Unit) {

    // NORMAL FLOW

    // Hide loading dialog
    Utils.showLoadingDialog(false, baseAct)

    // Update the flag to remember we have checked for migration
    BRSettings.shared.isPreviousVersionDataMigrated = true;

    // Run the completion callback
    completionBlock()
}
