/*
 * When the login dialog appears, this forces the soft keyboard up. The input manager comes from
 * the password field's context if a username is already saved, and from the username field's
 * context otherwise.
 */
package pelrelin.bikerepair.UI

import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import pelrelin.bikerepair.Commom.BRSettings

class LoginDialogShowListener(private val txtUsername: EditText, private val txtPassword: EditText) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        var imm = txtUsername.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // With a saved username, use the password field's input manager instead
        val serverUsername = BRSettings.shared.serverUsername
        if(!serverUsername.isNullOrEmpty()){
            imm = txtPassword.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}
