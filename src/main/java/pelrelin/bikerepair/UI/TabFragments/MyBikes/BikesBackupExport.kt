/*
 * Serializes bikes to an indented JSON array, writes it to the given file path and offers that
 * file in a share chooser. Both public functions hand the private exporter a lambda that produces
 * the JSON objects. The exporter runs that lambda, writes the file, then starts the chooser in a
 * UI coroutine. Success and both failure paths dismiss the loading dialog, and failures are logged
 * to Crashlytics.
 */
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
import org.json.JSONObject

fun MyBikesFragment.exportBikes(dataBackupEmailFilename: String, baseAct: BaseActivity) {
    exportBikesAsJSON(dataBackupEmailFilename, baseAct) {
        // The realm is fetched inside the lambda, so it belongs to whichever thread the exporter
        // runs the lambda on.
        val realm = RealmService.getRealmForLocalThread()

        RealmService.getAllBikesAsJSON(realm)
    }
}

/**
 * Exports the one bike with bikeId, as the bike detail's download does.
 */
fun downloadBikeBackup(bikeId: String?, dataBackupEmailFilename: String, baseAct: BaseActivity) {
    exportBikesAsJSON(dataBackupEmailFilename, baseAct) {
        // A null bikeId becomes an empty id, and listOfNotNull turns a missing bike into an empty
        // list, which exports as "[]".
        listOfNotNull(RealmService.getBike(bikeId ?: "")?.asJSONObject())
    }
}

private fun exportBikesAsJSON(dataBackupEmailFilename: String, baseAct: BaseActivity, bikes: () -> List<JSONObject>) {

    try {

        val allbikes = bikes()

        // The argument 2 indents each nesting level by two spaces.
        val allbikesStr = JSONArray(allbikes).toString(2)

        val file = File(dataBackupEmailFilename)

        val fw = FileWriter(file)

        val bw = BufferedWriter(fw)

        bw.write(allbikesStr)

        bw.close()

        launch(UI) {

            val builder = StrictMode.VmPolicy.Builder()

            StrictMode.setVmPolicy(builder.build())

            val subject = baseAct.getString(R.string.BikeRepairBackup) ?: ""

            val emailIntent = Intent(Intent.ACTION_SEND)

            emailIntent.type = "plain/text"

            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject)

            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file))

            emailIntent.putExtra(Intent.EXTRA_TEXT, "")

            val title = baseAct.getString(R.string.sendingBackupFile) ?: ""

            baseAct.startActivity(Intent.createChooser(emailIntent, title))

            Utils.showLoadingDialog(false, baseAct)

        }

    }
    catch (e: OutOfMemoryError) {
        // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; it gets an
        // alert dialog rather than a toast.
        Crashlytics.logException(e)
        launch(UI) {
            Utils.showLoadingDialog(false, baseAct)
            Utils.alertDialogOK(baseAct.getString(R.string.app_name), baseAct.getString(R.string.errorDownloading), baseAct)
        }
    }
    catch (e: Exception) {
        Crashlytics.logException(e)
        launch(UI) {
            Utils.showLoadingDialog(false, baseAct)
            Toast.makeText(baseAct, e.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }

}
