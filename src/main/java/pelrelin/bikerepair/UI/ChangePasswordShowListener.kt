package pelrelin.bikerepair.UI

import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Raises the soft keyboard once the dialog is on screen. Only the first password field is passed
 * in.
 */
class ChangePasswordShowListener(private val txtPassword: EditText) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val imm = txtPassword.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // SHOW_FORCED raises the keyboard as soon as the dialog shows, for the first new-password
        // field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}
