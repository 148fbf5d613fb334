package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import android.widget.Toast

import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.BaseActivity

import com.crashlytics.android.Crashlytics

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import org.json.JSONArray

/**
 * Runs on the caller's thread; every UI step is posted back with launch(UI), and every path hides
 * the loading dialog.
 */
fun MyBikesFragment.exportBikes(dataBackupEmailFilename: String, baseAct: BaseActivity) {

    try {

        val realm = RealmService.getRealmForLocalThread()

        val allbikes = RealmService.getAllBikesAsJSON(realm)

        // Indent of 2 spaces per level makes the backup file human-readable.
        val allbikesStr = JSONArray(allbikes).toString(2)

        val file = File(dataBackupEmailFilename)

        val fw = FileWriter(file)

        val bw = BufferedWriter(fw)

        bw.write(allbikesStr)

        // Closing flushes the buffer; without it the attached file could be empty or truncated.
        bw.close()

        launch(UI) {

            val builder = StrictMode.VmPolicy.Builder()

            StrictMode.setVmPolicy(builder.build())

            val subject = baseAct.getString(R.string.BikeRepairBackup) ?: ""

            val emailIntent = Intent(Intent.ACTION_SEND)

            emailIntent.type = "plain/text"

            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject)

            // Shares the raw file path, so the file must stay readable by the receiving app.
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file))

            emailIntent.putExtra(Intent.EXTRA_TEXT, "")

            val title = baseAct.getString(R.string.sendingBackupFile) ?: ""

            baseAct.startActivity(Intent.createChooser(emailIntent, title))

            Utils.showLoadingDialog(false, baseAct)

        }

    }
    catch (e: OutOfMemoryError) {
        Crashlytics.logException(e)
        launch(UI) {
            Utils.showLoadingDialog(false, baseAct)
            // context!! throws if the fragment is detached by the time this runs.
            Utils.alertDialogOK(getString(R.string.app_name), getString(R.string.errorDownloading), context!!)
        }
    }
    catch (e: Exception) {
        Crashlytics.logException(e)
        launch(UI) {
            Utils.showLoadingDialog(false, baseAct)
            Toast.makeText(context!!, e.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }

}
