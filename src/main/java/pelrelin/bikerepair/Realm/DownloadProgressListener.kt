/*
 * Forwards Realm download progress to every callback in RealmService.progressListeners and records
 * the sync state for Crashlytics. Each callback receives true for download, a flag that is true
 * only while bytes remain, and a value. The work runs on the UI dispatcher, so callbacks may touch
 * views.
 */
package pelrelin.bikerepair.Realm

import com.crashlytics.android.Crashlytics
import io.realm.Progress
import io.realm.ProgressListener
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

public class DownloadProgressListener : ProgressListener  {
    override fun onChange(progress: Progress?) {
        // The whole body, including the null case, is posted to the UI dispatcher, so callbacks
        // never run on Realm's thread.
        launch(UI) {
            if (progress != null) {
                // With nothing transferable the download counts as idle, and the division below is
                // never reached with a zero denominator.
                if (progress.transferableBytes == 0L) {
                    Crashlytics.setString("REALM-STATUS", "")
                    RealmService.progressListeners.map {
                        it.value(true, false, 0.0)
                    }
                }
                else {
                    // The denominator is converted to Double so the result is fractional: 512 of
                    // 2048 bytes gives 25.0, where Long division would give 0.
                    val percentage = (progress.transferredBytes / progress.transferableBytes.toDouble()) * 100.0
                    if (percentage < 100.0) {
                        Crashlytics.setString("REALM-STATUS", "DOWNLOADING")
                        RealmService.progressListeners.map {
                            it.value(true, true, percentage)
                        }
                    }
                    else {
                        Crashlytics.setString("REALM-STATUS", "")
                        RealmService.progressListeners.map {
                            it.value(true, false, 1.0)
                        }
                    }
                }
            }
            else {
                Crashlytics.setString("REALM-STATUS", "")
                RealmService.progressListeners.map {
                    it.value(true, false, 0.0)
                }
            }
        }
    }
}
