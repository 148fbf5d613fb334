/*
 * Works out the app-specific external folder for a language and lists which localized image files
 * are missing from it. BRDownloadManager uses this list to decide whether storage access and a
 * download are needed.
 */
package pelrelin.bikerepair.Commom

import com.crashlytics.android.Crashlytics
import java.io.File

object BRFileFactory {

    /**
     * Returns an empty string, after logging, when there is no context or no external folder.
     */
    fun getDirectoryPath(folderName: String): String {
        try {
            val context = BikeRepairApp.getContext()!!
            return context.getExternalFilesDir(folderName)!!.path
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
        return ""
    }

    fun filesToDownload(imageNames: List<String>, languageCode: String): List<String> {

        val allMissingImages = mutableListOf<String>()
        // Only the French and Spanish locales get downloads; any other app locale yields an empty
        // list, whatever languageCode is passed.
        if (!BikeRepairApp.isFrenchLocal() && !BikeRepairApp.isSpanishLocal()) {
            return allMissingImages
        }

        val fileExtension = "_" + languageCode + ".jpg"
        val folderName = languageCode.toUpperCase()
        val directoryPath = BRFileFactory.getDirectoryPath(folderName)

        for (imageName in imageNames) {
            // For example, image "brake" with code "fr" becomes "brake_fr.jpg", looked up in
            // folder "FR".
            val fileName = imageName + fileExtension

            val file = File(directoryPath, fileName)
            if (!file.exists()) {
                allMissingImages += fileName
            }
        }

        return allMissingImages
    }
}
