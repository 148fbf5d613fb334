/*
 * onClick checks the two fields, shows a loading dialog and asks RealmService to change the
 * password. The callback hides the dialog and shows either a success alert, logged to analytics,
 * or the server's error. Each failed check shows its own alert and sends nothing.
 */
package pelrelin.bikerepair.UI

import android.content.DialogInterface
import android.widget.EditText

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.RealmService

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

/**
 * Changes the logged-in user's password to the one typed twice in the dialog.
 */
class ChangePasswordPositiveListener(private val activity: SettingsActivity,
                                     private val txtPassword: EditText,
                                     private val txtPasswordAgain: EditText) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val password = txtPassword.text.toString()
        val passwordAgain = txtPasswordAgain.text.toString()

        // Both fields must be filled and match; otherwise the password is not sent and an alert
        // is shown.
        if (password.isNotEmpty() && passwordAgain.isNotEmpty()) {
            // The empty check comes first, so two empty fields get the empty-fields alert and are
            // never compared. "abc" and "abd" reach this point and get the mismatch alert.
            if (password == passwordAgain) {
                // The loading dialog cannot be cancelled, so it stays until the callback hides it.
                Utils.showLoadingDialog(true, activity, activity.getString(R.string.RealmConnecting))

                RealmService.changePassword(password) { error ->
                    // changePassword calls back on its own worker thread; the dialogs need the UI
                    // thread.
                    launch(UI) {
                        // The dialog is hidden before any alert, whatever the outcome;
                        // showLoadingDialog(false) dismisses whichever loading dialog is shown.
                        Utils.showLoadingDialog(false, activity)

                        if (error == null) {
                            AnalysticsService.logCustomEventName("Server Changed Password Success", activity)
                            Utils.alertDialogOK(activity.getString(R.string.ChangePassword), activity.getString(R.string.passwordChanged), activity)
                        } else {
                            // An error without its own message falls back to its exception's
                            // localized message.
                            if (error.errorMessage == null) {
                                Utils.alertDialogOK(activity.getString(R.string.app_name), error.exception.localizedMessage, activity)
                            } else {
                                Utils.alertDialogOK(activity.getString(R.string.app_name), error.errorMessage, activity)
                            }
                        }
                    }
                }
            } else {
                Utils.alertDialogOK(activity.getString(R.string.ChangePassword), activity.getString(R.string.passwordsDoNotMatch), activity)
            }
        } else {
            Utils.alertDialogOK(activity.getString(R.string.ChangePassword), activity.getString(R.string.UserNamePasswordEmpty), activity)
        }
    }
}
