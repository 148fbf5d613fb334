/*
 * Offers the complete version. On tap it logs an analytics event and opens the app's store
 * listing, and on large screens it shows as a fixed-size box.
 */
package pelrelin.bikerepair.UI

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R

class GetCompleteVersion : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme must be set before super.onCreate so it applies when the window is created;
        // large screens keep the theme they already have.
        if (!Utils.screenIsLargeOrPlus(this)) {
            //apply AppTheme only on screens smaller than large
            setTheme(R.style.AppTheme)

        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_complete_version)

        // The root view's size is fixed at 450 by 700 dp, converted to pixels for the device
        // density by Utils.dpToPx.
        if (Utils.screenIsLargeOrPlus(this)) {
            val layout = findViewById<View>(R.id.getCompleteVersionLayout)
            val params = layout.layoutParams
            params.width = Utils.dpToPx(this, 450)
            params.height = Utils.dpToPx(this, 700)
            layout.layoutParams = params
        }

        val unlockCompleteBtn = findViewById<Button>(R.id.btnUnlock)
        unlockCompleteBtn.setOnClickListener {
            AnalysticsService.logCustomEventName("Purchase Complete Button Tapped", this@GetCompleteVersion)

            // If no activity handles the market scheme, the same listing opens as a web address; a
            // failure there is not caught.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.repairapp")))
            } catch (anf: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.repairapp")))
            }
        }
    }



}
