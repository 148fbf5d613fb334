package pelrelin.bikerepair

import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import pelrelin.bikerepair.UI.MainActivity

/** Starts the app as its launcher does and lets the main looper run what the start posted. */
fun startApp(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return activity
}

fun idle() = ShadowLooper.idleMainLooper()

/** Runs the main looper until condition holds, for work the app hands to background threads. */
fun waitFor(timeoutMillis: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    idle()
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
        idle()
    }
}
