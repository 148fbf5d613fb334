/*
 * Forwards Realm upload progress to every callback in RealmService.progressListeners and records
 * the sync state for Crashlytics. Each callback receives false for upload, a flag that is true
 * only while bytes remain, and a value. The work runs on the UI dispatcher, so callbacks may touch
 * views.
 */
package pelrelin.bikerepair.Realm

import com.crashlytics.android.Crashlytics
import io.realm.Progress
import io.realm.ProgressListener
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

public class UploadProgressListener : ProgressListener {
    override fun onChange(progress: Progress?) {
        launch(UI) {
            if (progress != null) {
                // With nothing transferable the upload counts as idle, and the division below
                // never sees a zero denominator.
                if (progress.transferableBytes == 0L) {
                    Crashlytics.setString("REALM-STATUS", "")
                    RealmService.progressListeners.map {
                        it.value(false, false, 0.0)
                    }
                }
                else {
                    // The Double conversion keeps the fraction: 300 of 1200 bytes gives 25.0,
                    // where Long division would give 0.
                    val percentage = (progress.transferredBytes / progress.transferableBytes.toDouble()) * 100.0
                    if (percentage < 100.0) {
                        Crashlytics.setString("REALM-STATUS", "UPLOADING")
                        RealmService.progressListeners.map {
                            it.value(false, true, percentage)
                        }
                    }
                    else {
                        Crashlytics.setString("REALM-STATUS", "")
                        RealmService.progressListeners.map {
                            it.value(false, false, 1.0)
                        }
                    }
                }
            }
            else {
                Crashlytics.setString("REALM-STATUS", "")
                RealmService.progressListeners.map {
                    it.value(false, false, 0.0)
                }
            }
        }
    }
}
