/*
 * Downloads a list of named files from an S3 bucket picked by language code into an app-specific
 * external folder, reporting progress and completion through optional callbacks on the UI thread.
 * initWith must run before startDownload, since the language code it stores names both the local
 * folder (upper case) and the bucket (prefixed, lower case). startDownload creates the folder,
 * then fetches the files one after another on a background thread. cancelDownload only raises a
 * flag that the loop checks after each file. needStorageAccess uses BRFileFactory to decide
 * whether storage permissions are still needed before a download.
 */
package pelrelin.bikerepair.Commom

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory
import com.cloudrail.si.CloudRail
import com.crashlytics.android.Crashlytics
import com.cloudrail.si.services.AmazonS3
import com.cloudrail.si.types.Bucket
import java.io.File
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext
import kotlinx.coroutines.experimental.android.UI

object BRDownloadManager {

    /**
     * Set to true just before the background loop starts and back to false when it ends;
     * cancelDownload acts only while it is true.
     */
    var isDownloading: Boolean = false
        set(value) {
            field = value
        }

    var currentProgress = 0.0
        set(value) {
            field = value
        }

    /**
     * Raised by cancelDownload and reset at every start; the loop reads it only after a file is
     * written, so the file in progress always finishes.
     */
    private var _mustStopDownloading = false

    private var _languageCode = ""

    /**
     * progressBlock receives the fraction of files done; completionBlock receives an error
     * message, or an empty string when nothing failed.
     */
    var progressBlock: ((Double)->Unit)? = null
    var completionBlock: ((String) -> Unit)? = null


    fun initWith(context: Context, languageCode: String) {
        CloudRail.setAppKey("YOUR_CLOUDRAIL_APP_KEY")
        this._languageCode = languageCode
    }

    fun cancelDownload() {
        if (this.isDownloading) {
            this._mustStopDownloading = true
        }
    }

    fun startDownload(context: Context, fileNames: List<String>) {

        // For language code "fr" the local folder is "FR" and the bucket is "bikerepair-fr".
        val folderName = this._languageCode.toUpperCase()
        // The !! throws when getExternalFilesDir returns null, as it does when external storage is
        // unavailable.
        val directoryPath = context.getExternalFilesDir(folderName)!!.path
        val error = this.createDirectoryIfNeeded(directoryPath)
        if (error != null) {
            this.completionBlock?.invoke(error)
            return
        }
        // Held as a Double so the progress division is fractional; an empty list skips the loop,
        // so no progress is posted and completion gets an empty string.
        val nbTotalFiles = fileNames.size.toDouble()
        val service = AmazonS3(context, "YOUR_AWS_ACCESS_KEY_ID",
                "YOUR_AWS_SECRET_ACCESS_KEY", "us-west-2")

        // This first report runs on the caller's thread, before any background work.
        this.progressBlock?.invoke(0.0)

        this._mustStopDownloading = false
        this.isDownloading = true

        // A single-thread context, so files are fetched strictly one at a time, in list order.
        launch(newFixedThreadPoolContext(1, "downloadS3Files")) {
            val bucket = Bucket()
            bucket.name = "bikerepair-" + _languageCode.toLowerCase()
            var downloadsCount = 0.0
            // A file that can't be had (no valid CloudRail key, S3 unreachable) ends the run with
            // its message.
            var error = ""
            for (fileName in fileNames) {
                try {
                    val stream = service.downloadFile(fileName, bucket)
                    stream.toFile(directoryPath + "/" + fileName)
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                    error = e.message ?: e.toString()
                    break
                }
                // Counted before the cancel check, so a cancelled run counts the file it just
                // wrote but posts no progress for it.
                downloadsCount++

                if (_mustStopDownloading) {
                    break
                }
                // Progress is reported on the UI thread
                launch(UI) {
                    if (progressBlock != null) {
                        // For example, with 3 of 4 files done the progress is 3 / 4 = 0.75.
                        this@BRDownloadManager.currentProgress = downloadsCount / nbTotalFiles
                        progressBlock?.invoke(this@BRDownloadManager.currentProgress)
                    }
                }
            }
            // This is reached on normal completion, after a cancel and after a failed file; the
            // completion block then receives the failure's message, or else an empty string.
            this@BRDownloadManager.isDownloading = false
            // The count logged is the size of the requested list, however many files were actually
            // written.
            AnalysticsService.logDownloadedPhotoCount(fileNames.size, context)

            launch(UI) {
                this@BRDownloadManager.completionBlock?.invoke(error)
            }
        }
    }

    /**
     * Returns true only when the language is not the default, at least one image is missing, the
     * API level is 23 or higher, and at least one of the two storage permissions is not granted.
     */
    fun needStorageAccess(context: Context): Boolean {

        val isEnglish = (BikeRepairApp.getLangCode() == BikeRepairApp.DEFAULT_LOCAL)
        if (isEnglish) {
            return false
        }

        val filesNames = BRFileFactory.filesToDownload(RepairsDataFactory.imageNames(), BikeRepairApp.getLangCode())
        if (filesNames.isEmpty()) {
            return false
        }

        if (Build.VERSION.SDK_INT >= 23) {
            val reqs = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            val nbAlreadyGranted = reqs.count { requer -> ActivityCompat.checkSelfPermission(context, requer) == PackageManager.PERMISSION_GRANTED }
            // For example, with write granted and read denied, 1 != 2, so access is still needed.
            return nbAlreadyGranted != reqs.size
        }
        // Below API 23 permissions are granted at install, so no request is needed.
        return false
    }


    /**
     * Returns null when the directory exists or was created; otherwise it returns the mkdirs
     * message or the exception's message.
     */
    fun createDirectoryIfNeeded(path: String): String? {
        try {
            val file = File(path)
            if (!file.exists()) {
                val successful = file.mkdirs()
                if (!successful) {
                    return "Could not create directory from mkdirs: " + path
                }
            }
        } catch (e: Exception) {
            return e.message
        }
        return null
    }
}
