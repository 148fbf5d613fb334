package pelrelin.bikerepair.UI.TabFragments.MyBikes

import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.UI.BaseActivity

/**
 * Does not set the migrated flag, so migration is attempted again next time.
 */
fun MyBikesFragment.reportMigrationError(baseAct: BaseActivity, error: Exception, completionBlock: () -> Unit) {
    // Hide loading dialog
    Utils.showLoadingDialog(false, baseAct)

    // Show error to user
    Utils.alertDialogOK("Error", error.localizedMessage, this.context!!)

    // Run the completion callback
    completionBlock()
}
