package pelrelin.bikerepair

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.MainActivity

/** Starts the app as its launcher does and lets the main looper run what the start posted. */
fun startApp(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return activity
}

/**
 * This runs only what is already posted to the main looper. Work posted later from other threads
 * needs waitFor.
 */
fun idle() = ShadowLooper.idleMainLooper()

/** Runs the main looper until condition holds, for work the app hands to background threads. */
fun waitFor(timeoutMillis: Long = 10000, condition: () -> Boolean) {
    // The loop polls every 20 ms and runs the main looper each round, so results that background
    // work posts to it get handled. After timeoutMillis (10 s by default) the test fails with an
    // AssertionError.
    val end = System.currentTimeMillis() + timeoutMillis
    idle()
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
        idle()
    }
}

/** The first view of the type in the tree under view, depth first. */
fun <T : View> findView(view: View, type: Class<T>): T? = when {
    type.isInstance(view) -> type.cast(view)
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findView(view.getChildAt(it), type) }.firstOrNull()
    else -> null
}

/** Taps the first item that matches in the popup menu shown last: PopupMenu draws its list in a window of its own. */
fun clickPopupItem(matches: (position: Int, item: MenuItem) -> Boolean) {
    idle()
    // The popup's list is in the popup window shown last, not among the activity's views.
    val list = findView(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, ListView::class.java)!!
    val position = (0 until list.adapter.count).first { matches(it, list.adapter.getItem(it) as MenuItem) }
    list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
    idle()
}

/** A bike as the app adds one, with the template parts, under the name and with what block sets. */
fun makeBike(name: String, block: (BRBike) -> Unit = {}): BRBike {
    var bike: BRBike? = null
    // Realm writes need a transaction. block runs inside the same one, so its changes are written
    // together with the bike.
    RealmService.executeInTransaction {
        bike = RealmService.Factory.createBike(true)
        bike!!.name = name
        block(bike!!)
    }
    return bike!!
}
