/*
 * Handles the login or register button of the server dialog. After checking that both fields are
 * filled, it reads all local bikes as JSON on a one-thread background context and then logs in, or
 * creates the user when createUser is set, through RealmService. On success it stores the
 * username, broadcasts the realm source change and copies the captured bikes into the synced realm
 * on a second one-thread context. On failure it shows an alert. Each context is closed when its
 * coroutine completes, and a loading dialog covers each phase.
 */
package pelrelin.bikerepair.UI

import android.content.DialogInterface
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.widget.EditText
import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.RealmService
import io.realm.ErrorCode
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext

class LoginClickListener(private val activity: SettingsActivity,
                         private val txtUsername: EditText,
                         private val txtPassword: EditText,
                         private val createUser: Boolean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val username = txtUsername.text.toString()
        val password = txtPassword.text.toString()

        // Both fields must be non-empty. Otherwise no coroutine starts and only the alert in the
        // else branch is shown.
        if(username.isNotEmpty() && password.isNotEmpty()) {
            Utils.showLoadingDialog(true, activity, activity.getString(R.string.RealmConnecting))
            // This is a dedicated single thread, closed by the invokeOnCompletion after the
            // launch, so the local realm is opened and read on that one thread.
            val realmContext = newFixedThreadPoolContext(1, "realmConnect")

            launch(realmContext) {
                val localRealm = RealmService.getRealmForLocalThread()
                // The bikes are captured before login so that the migration step below can copy
                // them into the synced realm.
                val allBikes = RealmService.getAllBikesAsJSON(localRealm)

                RealmService.login(username, password, createUser) { error ->
                    Utils.showLoadingDialog(false, activity)

                    // A null error means the login or registration succeeded. The first loading
                    // dialog has already been hidden in both cases.
                    if (error == null) {
                        if (createUser) {
                            AnalysticsService.logCustomEventName("Server Registration Success", activity)
                        } else {
                            AnalysticsService.logCustomEventName("Server Login Success", activity)
                        }

                        BRSettings.shared.serverUsername = username
                        // As RealmService.start does for the realm it opens, so the local spare parts
                        // have an inventory to go to in the synced realm.
                        RealmService.addSparePartInventoryIfNeeded(activity)

                        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(RealmService.REALM_SOURCE_CHANGED_TAG))

                        Utils.showLoadingDialog(true, activity, activity.getString(R.string.RealmMigratingData))

                        val migrateContext = newFixedThreadPoolContext(1, "migrateLocalToSyncRealm")
                        // Migration runs on its own single-thread context, separate from the
                        // connect one, and outlives the connect coroutine, which has ended by now.
                        GlobalScope.launch(migrateContext) {
                            RealmService.migrateLocalToSyncRealm(allBikes)

                            AnalysticsService.logCustomEventName("Server Migrating Data Success", activity)

                            // Control switches to the UI context because updateUIServerControls
                            // and the loading dialog both work on views.
                            launch(UI) {
                                activity.updateUIServerControls()

                                Utils.showLoadingDialog(false, activity)
                            }
                        }.invokeOnCompletion { migrateContext.close() }
                    } else {
                        // Invalid credentials get a message that matches the action attempted. Any
                        // other error shows the error's own message, or the exception's localized
                        // message when the error carries none.
                        if(error.errorCode == ErrorCode.INVALID_CREDENTIALS) {
                            if(createUser) {
                                Utils.alertDialogOK(activity.getString(R.string.app_name), activity.getString(R.string.invalidRegisterCredential), activity)
                            } else {
                                Utils.alertDialogOK(activity.getString(R.string.app_name), activity.getString(R.string.invalidLoginCredential), activity)
                            }
                        } else {
                            if(error.errorMessage == null) {
                                Utils.alertDialogOK(activity.getString(R.string.app_name), error.exception.localizedMessage, activity)
                            } else {
                                Utils.alertDialogOK(activity.getString(R.string.app_name), error.errorMessage, activity)
                            }
                        }
                    }
                }
            }.invokeOnCompletion { realmContext.close() }
        } else {
            Utils.alertDialogOK(activity.getString(R.string.RealmRegister), activity.getString(R.string.UserNamePasswordEmpty), activity)
        }
    }
}
