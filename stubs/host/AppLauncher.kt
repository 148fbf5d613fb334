// Host stand-in: Robolectric plays the device. Starts the app as a launcher would (BikeRepairApp, then
// MainActivity), prints the texts on screen and saves a picture of it to target/screen.png. The device
// allows coarse location and is in Montreal, where the weather stand-in (WeatherServer) has light rain,
// so the Home tab shows the weather and the outfit for it.
// Run: mvn -B test -Dtest=AppLauncher
package pelrelin.bikerepair.host

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import pelrelin.bikerepair.R
import pelrelin.bikerepair.UI.MainActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h843dp-port-xhdpi")
class AppLauncher {

    @Test
    fun start() {
        val weather = WeatherServer().start()
        weather.places[Pair(45.5, -73.6)] = WeatherServer.Conditions(288.15, 4.0, 250.0, "light rain", rain = 1.2)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = Location(LocationManager.NETWORK_PROVIDER)
        location.latitude = 45.5
        location.longitude = -73.6
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The weather arrives from a background fetch.
        val weatherInfo = activity.findViewById<TextView>(R.id.lbl_home_weather_info)
        val end = System.currentTimeMillis() + 10000
        while (weatherInfo.text.startsWith(activity.getString(R.string.MustTurnOnLocation)) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        weather.stop()

        val root = activity.window.decorView
        printTexts(root)

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target", "screen.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved to ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
