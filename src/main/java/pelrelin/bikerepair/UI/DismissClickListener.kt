/*
 * Dismisses whichever dialog it is attached to when any button is clicked.
 */
package pelrelin.bikerepair.UI

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
