package pelrelin.bikerepair.UI

import android.Manifest
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView

import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

/**
 * Explains why the weather on the Home tab needs the coarse location before the system asks for
 * it. Opened by HomeFragment only while the permission is not granted.
 */
class LocationPermissionActivity : AppCompatActivity() {

    /**
     * This is the only request made here, so the result handler does not tell requests apart.
     */
    private val LOCATION_PERMISSION_REQUEST = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)

        findViewById<TextView>(R.id.lblPermissionExplanation).setText(R.string.locationPermissionExplanation)

        findViewById<Button>(R.id.btnAllowPermission).setOnClickListener {
            Utils.vibrate(it.context)
            // Recorded when the system dialog is requested, whatever the user answers in it.
            BRSettings.shared.hasBeenAskedForLocalizationAccess = true
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_PERMISSION_REQUEST)
        }

        findViewById<Button>(R.id.btnNotNow).setOnClickListener {
            Utils.vibrate(it.context)
            // Not now requests nothing and leaves hasBeenAskedForLocalizationAccess unchanged.
            finish()
        }
    }

    /**
     * MainActivity checks the permission again in onResume, so no result is passed back from here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Granted or refused, the screen has done its job.
        finish()
    }
}
