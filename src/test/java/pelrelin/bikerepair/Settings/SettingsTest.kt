/*
 * Robolectric tests of the settings screen and of what its choices change elsewhere in the app,
 * with native graphics so bitmaps hold real pixels for comparison. Tests start MainActivity with
 * startApp, open SettingsActivity from the intent its settings button records, then click controls
 * and check BRSettings.shared, RealmService and the other tabs. Account tests go through the
 * login, register and change-password dialogs with fillDialog, and use waitFor for results that
 * arrive asynchronously. alertMessage waits past any loading dialog to read the alert that
 * follows. The @After method logs out, drops the "SETTINGS" progress listener, and reloads repairs
 * and clothes when a test changed the language or temperature unit.
 */
package pelrelin.bikerepair.Settings

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.method.PasswordTransformationMethod
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import io.realm.Progress
import io.realm.ProgressListener
import io.realm.SyncSession
import io.realm.SyncUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import pelrelin.bikerepair.Commom.BRClothesFactory
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.HelpActivity
import pelrelin.bikerepair.UI.MainActivity
import pelrelin.bikerepair.UI.SettingsActivity
import pelrelin.bikerepair.findView
import pelrelin.bikerepair.clickPopupItem
import pelrelin.bikerepair.idle
import pelrelin.bikerepair.startApp
import pelrelin.bikerepair.waitFor
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {

    /**
     * The application context is what the data factories are reloaded with in restore.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * main is set by openSettings or by a test; tab() uses it, so it must be set before a tab is
     * selected.
     */
    private lateinit var main: MainActivity

    @After
    fun restore() {
        // Logging out keeps a login made by one test from carrying into the next.
        RealmService.logout()
        RealmService.progressListeners.remove("SETTINGS")
        // Repairs and clothes loaded in another language or unit are loaded again as the next test has them.
        if (BRSettings.shared.language != BikeRepairApp.DEFAULT_LOCAL || BRSettings.shared.preferCelcius) {
            BRSettings.shared.language = BikeRepairApp.DEFAULT_LOCAL
            BRSettings.shared.preferCelcius = false
            RepairsDataFactory.changeLanguage(app)
            BRClothesFactory.reset(app)
            // Waiting for all 10 outfits keeps the next test from starting on a half-reloaded
            // clothes list.
            waitFor { BRClothesFactory.outfits.size == 10 }
        }
    }

    /** Start → Home's settings button → Settings. */
    private fun openSettings(): SettingsActivity {
        main = startApp()
        main.findViewById<View>(R.id.headerLayout).findViewById<View>(R.id.image_settings_button).performClick()
        // The settings button only records an intent, so SettingsActivity is built from it here.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        return settings
    }

    private fun tab(id: Int) {
        // Selecting the item switches the tab, and idling lets its fragment attach.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        idle()
    }

    /**
     * The header drawable is cast to BitmapDrawable, so another drawable type fails the test with
     * a ClassCastException.
     */
    private fun headerBitmap(root: View): Bitmap =
            (root.findViewById<View>(R.id.headerLayout).findViewById<ImageView>(R.id.headerImage).drawable as BitmapDrawable).bitmap

    /** Fills the login (or change password) dialog on screen and taps its positive button. */
    private fun fillDialog(first: String, second: String) {
        // The latest dialog is whichever of the login, register or change-password dialogs was
        // opened last; in the change-password dialog the two fields hold the new password and its
        // repeat.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.txtUsername)!!.setText(first)
        dialog.findViewById<EditText>(R.id.txtPassword)!!.setText(second)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun register(settings: SettingsActivity, username: String, password: String) {
        settings.findViewById<Button>(R.id.btnRegister).performClick()
        fillDialog(username, password)
        // The login button reading the logout text is taken as the sign that registering
        // succeeded.
        waitFor { settings.findViewById<Button>(R.id.btnRealmLogin).text == settings.getString(R.string.RealmLogout) }
    }

    /** The message of the alert the app shows (after its loading dialog, if any); the alert is closed. */
    private fun alertMessage(): String {
        // ProgressDialog is an AlertDialog too, so it is excluded to get past the loading dialog.
        // The check is false while no alert exists yet.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && it !is android.app.ProgressDialog } ?: false }
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        // The alert is dismissed before its message is returned, so the next call waits for a
        // newer alert.
        alert.dismiss()
        return shadowOf(alert).message.toString()
    }

    /**
     * The names come from whichever realm RealmService now uses; !! fails the test if getBikes
     * returns null.
     */
    private fun bikeNames() = RealmService.getBikes()!!.map { it.name }

    @Test
    fun unitsFeedbackOdometerRemovalAndSparePartsAreStoredAndTheTabsFollow() {
        val settings = openSettings()
        // Each click flips its control, so the three false values below show those switches were
        // on.
        settings.findViewById<RadioButton>(R.id.settingKM).performClick()
        settings.findViewById<RadioButton>(R.id.settingCelcius).performClick()
        settings.findViewById<Switch>(R.id.switchHapticFeedback).performClick()
        settings.findViewById<Switch>(R.id.switchOdoRemoval).performClick()
        settings.findViewById<Switch>(R.id.switchEnableSparePart).performClick()
        assertTrue(BRSettings.shared.preferKPH)
        assertTrue(BRSettings.shared.preferCelcius)
        assertFalse(BRSettings.shared.enableHapticFeedback)
        assertFalse(BRSettings.shared.autoRemovalOdometer)
        assertFalse(BRSettings.shared.enableSpareParts)

        // What to wear shows Celsius (once the clothes are loaded again), My Bikes leaves out the spare parts
        waitFor { BRClothesFactory.outfits.size == 10 }
        settings.finish()
        tab(R.id.navigation_what_to_wear)
        // The rating4 label shows its range in Celsius once the clothes are reloaded with the new
        // unit.
        assertEquals("10-15°", main.findViewById<RadioButton>(R.id.rating4).text.toString())
        tab(R.id.navigation_my_bikes)
        // With spare parts off the bikes list holds two items.
        assertEquals(2, main.findViewById<RecyclerView>(R.id.bikesRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun preferredBikeTypeChangesTheHeadersAndTheSparePartsIcon() {
        val settings = openSettings()
        settings.findViewById<RadioButton>(R.id.settingPreferMTB).performClick()
        idle()
        // The MTB choice is stored as 1.
        assertEquals(1, BRSettings.shared.prefferedBikeType)
        // Both headers change, the one in settings and the one in the main activity behind it,
        // compared pixel by pixel with sameAs.
        assertTrue(headerBitmap(settings.window.decorView).sameAs(Utils.getBitmapForHeaderImage("mtb_settings_header.jpg", settings)))
        assertTrue(headerBitmap(main.window.decorView).sameAs(Utils.getBitmapForHeaderImage("mtb_home_header.jpg", main)))

        val stream = ByteArrayOutputStream()
        // The MTB spare parts icon is encoded as JPEG at quality 100 to get the bytes the
        // inventory bike's photo should hold.
        Utils.getBitmapForCategoryIcon("spare_parts_mtb.jpg", settings)!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val inventory = RealmService.getInventoryBike()!!
        // This waits because the photo is updated asynchronously; it then compares the bytes
        // exactly.
        waitFor { inventory.mainPhoto()!!.photoData!!.contentEquals(stream.toByteArray()) }
    }

    @Test
    fun languageIsStoredAndTheAppRestartsInIt() {
        val settings = openSettings()
        settings.findViewById<RadioButton>(R.id.settingFrancais).performClick()
        assertEquals(BikeRepairApp.FRENCH_LOCAL, BRSettings.shared.language)

        val restart = shadowOf(settings).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TOP, tested with a bitwise and.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // main is rebuilt from the restart intent, so the later tab() call acts on the restarted
        // activity.
        main = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        idle()
        // the app's own labels follow: Home's, and the settings opened from it
        assertTrue(texts(main.window.decorView).contains("Météo actuelle"))
        main.findViewById<View>(R.id.headerLayout).findViewById<View>(R.id.image_settings_button).performClick()
        val french = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(texts(french.window.decorView).contains("Langue"))
        tab(R.id.navigation_repairs)
        val categories = main.findViewById<RecyclerView>(R.id.categoriesRecyclerView)
        assertTrue(texts(categories.getChildAt(0)).contains("Pneus et roues"))
    }

    @Test
    fun registeringCopiesTheLocalBikesToTheServerAndSwitchesTheAppToIt() {
        main = startApp()
        // A named bike and a spare part on the inventory bike are created on the device before any
        // account exists.
        RealmService.executeInTransaction {
            RealmService.Factory.createBike(true).name = "Commuter"
            RealmService.getInventoryBike()!!.parts.add(RealmService.Factory.createPart().apply { name = "Spare chain" })
        }
        // The part count of the first bike is kept to check that the copy to the server loses no
        // parts.
        val partCount = RealmService.getBikes()!![0]!!.parts.size
        // My Bikes offers the server on a first visit, and "Yes" opens the settings over it
        tab(R.id.navigation_my_bikes)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()

        // Registering logs the new user in, copies the device's bikes to the synced realm, and
        // switches RealmService to it.
        register(settings, "rider", "secret")
        assertTrue(RealmService.isUserLoggedIn())
        assertTrue(RealmService._isUsingSyncRealm)
        assertEquals("rider", BRSettings.shared.serverUsername)
        assertEquals(listOf("Commuter"), bikeNames())
        assertEquals(partCount, RealmService.getBikes()!![0]!!.parts.size)
        // This waits because the inventory bike's parts reach the synced realm after the bikes do.
        waitFor { RealmService.getInventoryBike()?.parts?.map { it.name } == listOf("Spare chain") }
        // While logged in, the register button changes a password instead and the forgot-password
        // button is hidden.
        assertEquals(settings.getString(R.string.ChangePassword), settings.findViewById<Button>(R.id.btnRegister).text)
        assertTrue(settings.findViewById<TextView>(R.id.lblServerSyncExplantion).text.endsWith("\n[rider]"))
        assertEquals(View.GONE, settings.findViewById<View>(R.id.btnForgotPassword).visibility)
        // My Bikes now lists the synced bikes
        RealmService.executeInTransaction { RealmService.Factory.createBike(false).name = "Gravel" }
        // Idling lets the bikes list update with the bike created in the synced realm.
        idle()
        assertTrue(texts(main.findViewById(R.id.bikesRecyclerView)).contains("Gravel"))

        // logging out goes back to the bikes on the device
        settings.findViewById<Button>(R.id.btnRealmLogin).performClick()
        // Logging out returns to the device's realm, which still holds only the bike made before
        // registering.
        assertFalse(RealmService.isUserLoggedIn())
        assertEquals(listOf("Commuter"), bikeNames())
        assertFalse(RealmService._isUsingSyncRealm)
        assertEquals(settings.getString(R.string.RealmLogin), settings.findViewById<Button>(R.id.btnRealmLogin).text)
    }

    @Test
    fun wrongPasswordTakenNameAndEmptyFieldsAreRefused() {
        val settings = openSettings()
        register(settings, "rider", "secret")
        // The first click logs out the new user and the second opens the login dialog.
        settings.findViewById<Button>(R.id.btnRealmLogin).performClick()

        settings.findViewById<Button>(R.id.btnRealmLogin).performClick()
        fillDialog("rider", "wrong")
        assertEquals(settings.getString(R.string.invalidLoginCredential), alertMessage())

        settings.findViewById<Button>(R.id.btnRegister).performClick()
        fillDialog("rider", "other")
        // Registering a name that is already taken is refused with its own message.
        assertEquals(settings.getString(R.string.invalidRegisterCredential), alertMessage())

        settings.findViewById<Button>(R.id.btnRealmLogin).performClick()
        fillDialog("rider", "")
        // An empty password is refused before any login attempt, and nobody is logged in after.
        assertEquals(settings.getString(R.string.UserNamePasswordEmpty), alertMessage())
        assertFalse(RealmService.isUserLoggedIn())
    }

    @Test
    fun changedPasswordIsTheOneToLogInWith() {
        val settings = openSettings()
        register(settings, "rider", "secret")
        // While logged in, the register button opens the change-password dialog.
        settings.findViewById<Button>(R.id.btnRegister).performClick()
        // both new-password fields mask what is typed
        val fields = listOf(R.id.txtUsername, R.id.txtPassword).map { ShadowDialog.getLatestDialog().findViewById<EditText>(it)!! }
        assertTrue(fields.all { it.transformationMethod is PasswordTransformationMethod })
        // The two fields differ in their last letters, so the change is refused.
        fillDialog("new-secret", "new-secrte")
        assertEquals(settings.getString(R.string.passwordsDoNotMatch), alertMessage())

        settings.findViewById<Button>(R.id.btnRegister).performClick()
        fillDialog("new-secret", "new-secret")
        assertEquals(settings.getString(R.string.passwordChanged), alertMessage())

        // The first click logs out and the second opens the login dialog.
        settings.findViewById<Button>(R.id.btnRealmLogin).performClick()
        settings.findViewById<Button>(R.id.btnRealmLogin).performClick()
        fillDialog("rider", "secret")
        // The old password is refused after the change.
        assertEquals(settings.getString(R.string.invalidLoginCredential), alertMessage())
        settings.findViewById<Button>(R.id.btnRealmLogin).performClick()
        fillDialog("rider", "new-secret")
        waitFor { RealmService.isUserLoggedIn() }
    }

    @Test
    fun syncLabelShowsTheTransferWhileItRuns() {
        val settings = openSettings()
        val label = settings.findViewById<TextView>(R.id.lblServerStatus)
        // a second account on the device follows its own realm
        register(settings, "rider", "secret")
        // The logout lets the second register create another account on the same device.
        settings.findViewById<Button>(R.id.btnRealmLogin).performClick()
        register(settings, "second", "secret")
        // every transfer of the stand-in server is complete at once
        RealmService.executeInTransaction { RealmService.Factory.createBike(false).name = "Gravel" }
        idle()
        // With every transfer complete, the status label is hidden.
        assertEquals(View.GONE, label.visibility)

        // a quarter transferred, as the session reports it to its download then upload listener
        val session = SyncUser.currentUser().allSessions().single()
        // Reflection reads the session's private "listeners" field, so the test depends on that
        // field name inside Realm.
        val registrations = SyncSession::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(session) as List<*>
        // A Progress of 512 transferred out of 2048 bytes is 25%, built through its non-public
        // constructor.
        val progress = Progress::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                .apply { isAccessible = true }.newInstance(512L, 2048L)
        // Each registration's listener gets the same progress, and the label is read after each
        // one, or "" when it is hidden.
        val shown = registrations.map { registration ->
            (registration!!.javaClass.getDeclaredField("listener").apply { isAccessible = true }.get(registration) as ProgressListener).onChange(progress)
            idle()
            if (label.visibility == View.VISIBLE) label.text.toString() else ""
        }
        // The order expected is that of the registrations: download first, then upload.
        assertEquals(listOf("Downloading 25%", "Uploading 25%"), shown)
    }

    @Test
    fun forgotPasswordContactFacebookVersionAndHelp() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.btnForgotPassword).performClick()
        val forgot = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, forgot.action)
        // Forgot password opens a mail intent with a password-change subject and a body that
        // starts with the username field.
        assertTrue(forgot.dataString!!.startsWith("mailto:contact@mail.example?subject=Request%20Password%20Change&body=Username%3A"))

        settings.findViewById<View>(R.id.emailLayout).performClick()
        val contact = shadowOf(settings).nextStartedActivity
        assertTrue(contact.dataString!!.startsWith("mailto:contact@mail.example?subject=Bike%20Repair%20App&body="))

        settings.findViewById<View>(R.id.facebookLayout).performClick()
        // The page opens in a dialog whose WebView is found by searching the dialog's view tree.
        val page = findView(ShadowDialog.getLatestDialog().window!!.decorView, WebView::class.java)!!
        assertTrue(page.isShown)
        assertEquals("http://www.social.example/page/", shadowOf(page).lastLoadedUrl)
        ShadowDialog.getLatestDialog().dismiss()

        assertEquals("Bike Repair 7.0", settings.findViewById<TextView>(R.id.lblAppVersion).text.toString())

        settings.findViewById<View>(R.id.headerLayout).findViewById<View>(R.id.btnMore).performClick()
        // Popup item 0 of the header's More menu opens HelpActivity.
        clickPopupItem { position, _ -> position == 0 }
        val help = Robolectric.buildActivity(HelpActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertTrue(help.findViewById<TextView>(R.id.lblHelpText).text.startsWith("Distance"))
    }

    /**
     * Unlike the helper in the repairs tests, this one keeps every TextView's text, shown or not,
     * empty or not.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
