package pelrelin.bikerepair.UI

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView

import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

/**
 * Explains why the French and Spanish step photos need storage access before the system asks for
 * it. HomeFragment opens it from the download button and listens for BROADCAST_PERMISSION_CHANGED
 * to decide again whether to download.
 */
class StoragePermissionActivity : AppCompatActivity() {

    companion object {
        val BROADCAST_PERMISSION_CHANGED = "com.bikerepair.permissionChanged"
    }

    /**
     * The request code is not checked in onRequestPermissionsResult, so any permission result
     * closes this activity.
     */
    private val STORAGE_PERMISSION_REQUEST = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)

        findViewById<TextView>(R.id.lblPermissionExplanation).setText(R.string.storagePermissionExplanation)

        findViewById<Button>(R.id.btnAllowPermission).setOnClickListener {
            Utils.vibrate(it.context)
            // HomeFragment.manageDownloads starts the download by itself only once this is set and
            // the access is granted.
            BRSettings.shared.hasBeenAskedForStorageAccess = true
            // Both permissions BRDownloadManager.needStorageAccess checks.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), STORAGE_PERMISSION_REQUEST)
        }

        findViewById<Button>(R.id.btnNotNow).setOnClickListener {
            Utils.vibrate(it.context)
            // Not now leaves hasBeenAskedForStorageAccess as it was and sends no broadcast, so
            // nothing about the download is decided again.
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Sent for either answer; the receiver checks the permission itself.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(BROADCAST_PERMISSION_CHANGED))
        // The activity closes whatever the answer. Asking again means opening it again.
        finish()
    }
}
