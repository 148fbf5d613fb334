/*
 * Shows and edits the app's preferences: distance and temperature units, preferred bike type,
 * language, haptic feedback, odometer auto-removal, spare parts, and the sync server account.
 * onCreate builds the header, shows the server controls, registers a progress listener with
 * RealmService, fills every control from BRSettings.shared, and only then attaches listeners. Each
 * listener writes its value straight back to BRSettings.shared, and the unit, bike type and
 * spare-part handlers also send a local broadcast. The listener registered under "SETTINGS" lives
 * in a map that RealmService shares, so onDestroy must remove it.
 */
package pelrelin.bikerepair.UI

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRClothesFactory
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.R

import com.crashlytics.android.Crashlytics

import kotlinx.android.synthetic.main.activity_settings.*

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

/**
 * One screen whose controls and the shared BRSettings instance are kept in step by loadData at
 * start and by the listeners from bindActionEvents afterwards.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme must run before super.onCreate and setContentView, or the views would already
        // be inflated with the default theme; on large screens the manifest theme is kept.
        if (!Utils.screenIsLargeOrPlus(this)) {
            setTheme(R.style.AppTheme)
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)


        AnalysticsService.logSettingContentView("Settings", this)

        // The screen size is checked a second time here because the layout width and navigation
        // icon also depend on it, and they can only be set once the views exist.
        val largeOrPlus = Utils.screenIsLargeOrPlus(this)
        if (largeOrPlus) {



            val lp = settingsLayout.layoutParams
            // On large or bigger screens the settings panel is held to a fixed 550 dp width and
            // the header shows a close icon; on smaller screens the layout keeps its own width and
            // a back chevron is shown.
            lp.width = Utils.dpToPx(this, 550)

            settingsLayout.setLayoutParams(lp)

            headerLayout.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_close_24dp)

        } else {

            headerLayout.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left_24dp)

        }

        headerLayout.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).setTitle(getString(R.string.Preferences))

        // The header image file name is built from the current bike type, so it must be rebuilt
        // whenever the preferred bike type changes, as the bike selector listener does.
        headerLayout.findViewById<ImageView>(R.id.headerImage).setImageBitmap(Utils.getBitmapForHeaderImage(BRSettings.shared.shortBikeType() + "_settings_header.jpg", this))

        // The navigation button only finishes the activity; nothing is saved here because every
        // control writes BRSettings.shared the moment it changes.
        headerLayout.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        headerLayout.findViewById<AppCompatImageButton>(R.id.btnMore).visibility = View.VISIBLE
        // The "more" button starts hidden in the layout and is made visible only on this screen.
        headerLayout.findViewById<AppCompatImageButton>(R.id.btnMore).setOnClickListener( OnMoreClickListener(this))


        // Server controls are set up before the progress listener is registered, so the sign-in
        // labels are right before any sync status appears.
        updateUIServerControls()


        startListeningForRealmProgress()


        // loadData must run before bindActionEvents: checking a radio button or switch in code
        // fires its change listener, so with listeners already attached, just opening the screen
        // would vibrate, rewrite settings, broadcast and reset the clothing factory.
        loadData()
        bindActionEvents()


    }

    /**
     * Copies the current settings into the controls; it only reads BRSettings.shared and changes
     * no stored value.
     */
    fun loadData() {

        if (BRSettings.shared.preferKPH) {
            distance_selector.check(R.id.settingKM)
        } else {
            distance_selector.check(R.id.settingMile)
        }

        if (BRSettings.shared.preferCelcius) {
            temperature_selector.check(R.id.settingCelcius)
        } else {
            temperature_selector.check(R.id.settingFaraneight)
        }

        // Only 0 (road) and 1 (MTB) are mapped; any other stored value leaves the bike selector
        // with no button checked.
        when (BRSettings.shared.prefferedBikeType) {
            0 -> bikePreferSelector.check(R.id.settingPreferRoad)

            1 -> bikePreferSelector.check(R.id.settingPreferMTB)
        }

        // French is tested before Spanish, and anything else shows English as checked.
        if (BikeRepairApp.isFrenchLocal()) {
            language_selector.check(R.id.settingFrancais)
        } else if (BikeRepairApp.isSpanishLocal()) {
            language_selector.check(R.id.settingSpanish)
        } else {
            language_selector.check(R.id.settingEng)
        }

        switchHapticFeedback.isChecked = BRSettings.shared.enableHapticFeedback

        switchOdoRemoval.isChecked = BRSettings.shared.autoRemovalOdometer

        switchEnableSparePart.isChecked = BRSettings.shared.enableSpareParts


        // The label shows the app name with fixed version text, not the installed package version
        // that the email handlers read.
        lblAppVersion.text = getString(R.string.app_name) + " 7.0"


    }

    /**
     * Attaches one handler to each control; every handler writes BRSettings.shared at once, and
     * those for distance, temperature, bike type and spare parts also broadcast the change.
     */
    fun bindActionEvents() {
        distance_selector.setOnCheckedChangeListener { group, checkedId ->
            Utils.vibrate(this)
            // Any checked id other than settingKM, including a cleared group, stores miles.
            BRSettings.shared.preferKPH = checkedId == R.id.settingKM

            broadcastSettingChanged()

            // Records the chosen unit as a Crashlytics custom key, so crash reports carry the
            // user's current distance setting.
            Crashlytics.setString("DISTANCE", BRSettings.shared.preferedDistanceUnitAsText())
        }


        temperature_selector.setOnCheckedChangeListener { group, checkedId ->
            Utils.vibrate(this)
            BRSettings.shared.preferCelcius = checkedId == R.id.settingCelcius
            // The clothing factory is reset before the broadcast is sent, so receivers that react
            // to the broadcast see clothing data rebuilt for the new temperature unit.
            BRClothesFactory.reset(this)

            broadcastSettingChanged()

            Crashlytics.setString("TEMPERATURE", BRSettings.shared.preferedTemperatureUnitAsText())
        }


        bikePreferSelector.setOnCheckedChangeListener { group, checkedId ->
            Utils.vibrate(this)
            // A checked id that matches neither button leaves prefferedBikeType unchanged, but the
            // header, broadcast and flags below still run.
            when (checkedId) {
                R.id.settingPreferRoad -> {
                    BRSettings.shared.prefferedBikeType = 0
                }
                R.id.settingPreferMTB -> {
                    BRSettings.shared.prefferedBikeType = 1
                }
            }

            headerLayout.findViewById<ImageView>(R.id.headerImage).setImageBitmap(Utils.getBitmapForHeaderImage(BRSettings.shared.shortBikeType() + "_settings_header.jpg", this))


            broadcastSettingChanged()

            // Marks that the user has chosen a bike type, whichever one it is.
            BRSettings.shared.respondedToBikeType = true

            // The spare part icon depends on the bike type, so it is refreshed after each change.
            RealmService.updateSparePartIcon(context = this)


            Crashlytics.setString("BIKE_TYPE", if (BRSettings.shared.prefferedBikeType == 0) "ROAD" else "MTB")
        }

        // Language changes go to a separate listener class that receives this activity.
        language_selector.setOnCheckedChangeListener(LanguageCheckedListener(this))

        // The haptic and odometer switches only store their value; no broadcast is sent for them.
        switchHapticFeedback.setOnCheckedChangeListener { buttonView, isChecked ->
            Utils.vibrate(this)
            BRSettings.shared.enableHapticFeedback = isChecked
        }

        switchOdoRemoval.setOnCheckedChangeListener { buttonView, isChecked ->
            Utils.vibrate(this)
            BRSettings.shared.autoRemovalOdometer = isChecked
        }

        switchEnableSparePart.setOnCheckedChangeListener { buttonView, isChecked ->
            Utils.vibrate(this)
            BRSettings.shared.enableSpareParts = isChecked

            // Other screens decide whether to show spare parts, so this switch broadcasts like the
            // unit selectors.
            broadcastSettingChanged()
        }

        btnRealmLogin.setOnClickListener(RealmLoginClickListener(this))


        // One button serves two actions: when signed in it opens the change-password dialog,
        // otherwise the login dialog in register mode; both need the network, checked first.
        btnRegister.setOnClickListener {
            Utils.vibrate(this)
            if (!Utils.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.MustBeConnected), Toast.LENGTH_LONG).show()
            } else {

                if (RealmService.isUserLoggedIn()) {
                    popChangePasswordDialog()
                    AnalysticsService.logCustomEventName("Server Changed Password", this)
                } else {
                    AnalysticsService.logCustomEventName("Server Changed Password", this)
                    popLoginDialog(true)
                }
            }
        }

        btnForgotPassword.setOnClickListener {
            Utils.vibrate(this)
            if (!Utils.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.MustBeConnected), Toast.LENGTH_LONG).show()
            } else {

                // Builds an email to request a password change, prefilled with the username and
                // the Android and app versions so the request can be matched to an account.
                AnalysticsService.logSimpleContentViewName("BR Server-Forgot Password", this)
                val intent = Intent(Intent.ACTION_SENDTO)

                val versionAndroid = Build.VERSION.RELEASE
                val pinfo = packageManager.getPackageInfo(packageName, 0)
                val versionName = pinfo.versionName

                var usernameBlank = true
                if (!BRSettings.shared.serverUsername.isNullOrBlank()) {
                    usernameBlank = false
                }

                // With no stored username the body starts with the localized "username" label and
                // a colon for the user to fill in; with a username such as "rider1" it starts with
                // "[rider1]".
                val username = if (usernameBlank) getString(
                    R.string.username) + ":" else "[" + BRSettings.shared.serverUsername + "]"


                // Uri.encode percent-encodes the subject and body so spaces, newlines and brackets
                // survive inside the mailto query string.
                intent.data = Uri.parse("mailto:contact@mail.example" + // only email apps should handle this
                        "?subject=" + Uri.encode("Request Password Change") +
                        "&body=" + Uri.encode(username +
                        "\n\n\n________________________________\nAndroid: " + versionAndroid + "\n" + getString( R.string.app_name) + ": " + versionName))
                startActivity(intent)
            }

        }


        facebookLayout.setOnClickListener {
            AnalysticsService.logSettingContentView("Facebook", this)
            // The page is loaded into a WebView created in code and shown as the only view of an
            // AlertDialog, so it opens inside the app rather than in a browser.
            val webview = WebView(this)
            webview.loadUrl("http://www.social.example/page/")
            AlertDialog.Builder(this).setView(webview).show()

        }

        // Same email form as the password request, but with a general subject and no username
        // line; it does not check the network first.
        emailLayout.setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO)

            val versionAndroid = Build.VERSION.RELEASE
            val pinfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = pinfo.versionName



            intent.data = Uri.parse("mailto:contact@mail.example" + // only email apps should handle this
                    "?subject=" + Uri.encode("Bike Repair App") +
                    "&body=" + Uri.encode("\n\n\n________________________________\nAndroid: " + versionAndroid + "\n" + getString( R.string.app_name) +  ": " + versionName))
            startActivity(intent)
        }


    }

    /**
     * Hides the status label, then registers a callback that RealmService calls with direction,
     * visibility and a percentage.
     */
    fun startListeningForRealmProgress() {

        lblServerStatus.visibility = View.GONE


        // Assigning to the "SETTINGS" key replaces any earlier callback under that key, so at most
        // one settings screen listens at a time; onDestroy removes it again.
        RealmService.progressListeners["SETTINGS"] = { isDownloading: Boolean, shouldShow: Boolean, progress: Double ->


            lblServerStatus.visibility = View.VISIBLE

            if (!shouldShow) {
                // When shouldShow is false the label ends up hidden, even though it was made
                // visible a moment before.
                lblServerStatus.visibility = View.GONE
            } else {


                if (isDownloading) {
                    // "%.0f" rounds the percentage to a whole number, so a progress of 42.6
                    // appears as the downloading text followed by " 43%".
                    lblServerStatus.text = getString(R.string.SyncStatusDownloading) + String.format(" %.0f", progress ) + "%"
                } else {
                    lblServerStatus.text = getString(R.string.SyncStatusUploading) + String.format(" %.0f", progress) + "%"

                }

            }



        }


    }


    /**
     * Shows a username/password dialog; createUser switches the title and positive button to
     * register wording, and both modes pass the fields to LoginClickListener.
     */
    fun popLoginDialog(createUser: Boolean) {

        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_username_password, null)
        val txtUsername = dialogView.findViewById<EditText>(R.id.txtUsername)
        // A stored username is prefilled so a returning user only has to type the password; a null
        // or empty one leaves the field blank.
        if (!BRSettings.shared.serverUsername.isNullOrEmpty()) {
            txtUsername.setText(BRSettings.shared.serverUsername)
        }

        val txtPassword = dialogView.findViewById<EditText>(R.id.txtPassword)

        val builder = AlertDialog.Builder(this)

        builder.setTitle(R.string.RealmLogin)
        var btnTitle : String = getString(R.string.dialogOk)
        // The register title set here overwrites the login title set just above.
        if (createUser) {
            builder.setTitle(R.string.RealmRegister)
            btnTitle = getString(R.string.RealmRegister)
            AnalysticsService.logCustomEventName("Server Register", this)
        } else {
            AnalysticsService.logCustomEventName("Server Login", this)
        }

        builder.setMessage(R.string.enterCredential)
        builder.setView(dialogView)

        builder.setPositiveButton(btnTitle, LoginClickListener(this, txtUsername, txtPassword, createUser))


        builder.setNegativeButton(R.string.cancel, DismissClickListener)

        val dialog = builder.create()

        // The show listener is set on the built dialog, since the fields only exist inside the
        // dialog view once it is shown.
        dialog.setOnShowListener(LoginDialogShowListener(txtUsername, txtPassword))

        // toggleSoftInput flips the keyboard's current state instead of forcing it hidden, so what
        // the user sees after dismissal depends on whether the keyboard was up.
        dialog.setOnDismissListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }

        // SOFT_INPUT_STATE_UNSPECIFIED leaves keyboard visibility to the system when the dialog
        // window opens.
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
        dialog.show()


    }

    /**
     * Sets button labels and explanation text from the sign-in state; call it again after login or
     * logout, since nothing else refreshes these controls.
     */
    fun updateUIServerControls() {

        btnForgotPassword.setText(R.string.forgotPassword)

        if (RealmService.isUserLoggedIn()) {

            btnRealmLogin.setText(R.string.RealmLogout)



            // A signed-in user has no need to recover a password, so the forgot-password button is
            // hidden and the register button becomes change-password.
            btnForgotPassword.visibility = View.GONE

            btnRegister.setText(R.string.ChangePassword)

            lblServerSyncExplantion.setText(R.string.BikeRepairServerExplanationWhenLogIn)
            // The username is appended in brackets on its own line only when it is not null; an
            // empty string would still add "[]".
            if (BRSettings.shared.serverUsername != null) {
                lblServerSyncExplantion.text = lblServerSyncExplantion.text.toString() + "\n[" + BRSettings.shared.serverUsername + "]"
            }
        } else {

            btnRealmLogin.setText(R.string.RealmLogin)



            btnForgotPassword.visibility = View.VISIBLE

            btnRegister.setText(R.string.RealmRegister)

            lblServerSyncExplantion.setText(R.string.BikeRepairServerExplanation)


        }
    }


    /**
     * Reuses the username/password layout: the username field and its wrapper become the first
     * new-password entry and the password field the confirmation.
     */
    fun popChangePasswordDialog() {

        val builder = AlertDialog.Builder(this)


        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_username_password, null)
        val txtPassword = dialogView.findViewById<EditText>(R.id.txtUsername)
        val txtPasswordWrapper = dialogView.findViewById<TextInputLayout>(R.id.usernameWrapper)
        txtPasswordWrapper.hint = getString(R.string.NewPassword)
        // The reused username field is switched to password input so the first new password is
        // masked like the second.
        txtPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        val txtPasswordAgain = dialogView.findViewById<EditText>(R.id.txtPassword)
        val txtPasswordAgainWrapper = dialogView.findViewById<TextInputLayout>(R.id.PasswordWrapper)
        txtPasswordAgainWrapper.hint = getString(R.string.NewPasswordAgain)


        builder.setMessage(R.string.ChangePassword)
        builder.setView(dialogView)

        // Both password fields go to ChangePasswordPositiveListener, which receives the activity
        // and the two fields.
        builder.setPositiveButton(R.string.Change, ChangePasswordPositiveListener(this, txtPassword, txtPasswordAgain))

        builder.setNegativeButton(R.string.cancel, DismissClickListener)
        val dialog = builder.create()
        // Only the first password field is passed to the show listener.
        dialog.setOnShowListener(ChangePasswordShowListener(txtPassword))
        dialog.setOnDismissListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
        dialog.show()
    }

    /**
     * Sends the settings-changed action through LocalBroadcastManager, so only receivers
     * registered in this app's process get it.
     */
    private fun broadcastSettingChanged() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(BRSettings.BROADCAST_SETTINGS_CHANGED))
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the progress callback so RealmService stops calling into a destroyed activity
        // and no longer holds a reference to it.
        RealmService.progressListeners.remove("SETTINGS")
    }


    /**
     * Returns help as HTML text in the current language; French is checked first, then Spanish,
     * and every other locale gets English.
     */
    fun helpText(): String {
        if (BikeRepairApp.isFrenchLocal()) {
            return "<p><strong>Distance</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Cela ne change que le nom de l'unité de distance. Aucune conversion n'est appliquée. Ex: 400km deviendra 400mi.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Type de vélo préféré</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Cela indique à l'application quelles images afficher dans les en-têtes.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Suppression automatique des lectures d'odomètre</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Si vous faites souvent du vélo, il y aura beaucoup de lectures d'odomètre au fil du temps. Pour éviter de nombreux enregistrements inutiles, l'application ne conserve que les 15 derniers. Elle conserve également le premier que vous avez entré.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Activer la fonction des Pièces de rechange</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Au cas où vous ne voudriez pas d'une liste de pièces de rechange que vous possédez, vous pouvez la désactiver pour que l'icône n'apparaisse pas comme l'un de vos vélos. Ne vous inquiétez pas, il ne sera pas supprimé de la liste, il la masquera simplement.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Activer le retour haptique</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Cela activera / désactivera la petite vibration lors des touchés d'éléments dans l'application.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Synchronisation sur notre serveur</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Lors de l'utilisation de notre serveur, l'application priorisera toujours d'abord le mode hors connexion.</li>\n" +
                    "<li>Connecté ou non à Internet, vos données seront toujours disponibles.</li>\n" +
                    "<li>La synchronisation se produit lorsque vous êtes connecté et rien ne sera perdu.</li>\n" +
                    "<li>Si vous avez ajouté des vélos avant d’utiliser notre serveur, vos données seront automatiquement copiées sur notre serveur.</li>\n" +
                    "<li>La synchronisation fonctionne également avec vos appareils iOS.</li>\n" +
                    "</ul>"
        }
        // Reached only when the French check failed, so Spanish text is never chosen for a French
        // locale.
        if (BikeRepairApp.isSpanishLocal()) {
            return "<p><strong>Distancia</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Esto solo cambia el nombre de la unidad de distancia. No se aplica ninguna conversión. Ej: 400km se convertirán en 400mi.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Tipo de bicicleta preferido</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Esto le dice a la aplicación qué imágenes mostrar en los encabezados.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Eliminación automática de las lecturas del odómetro</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Si va en bicicleta a menudo, habrá muchas lecturas de odómetro a lo largo del tiempo. Para evitar demasiados registros inútiles, la aplicación solo conservará los últimos 15. También mantendrá el primero que ingresaste.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Habilitar inventario de piezas repuesto</strong></p>\n" +
                    "<ul>\n" +
                    "<li>En caso de que no le importe la lista de piezas de repuesto que posee, puede apagarla para que el icono no se muestre como una de sus bicicletas. No se preocupe, no eliminará la lista, simplemente la ocultará.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Habilitar retroalimentación háptica</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Esto activará / desactivará la pequeña vibración al grabar elementos en la aplicación.</li>\n" +
                    "</ul>\n" +
                    "<p><strong>Sincronización de servidor de Bici Repair</strong></p>\n" +
                    "<ul>\n" +
                    "<li>Al usar nuestro servidor, la aplicación siempre priorizará la conexión sin conexión primero.</li>\n" +
                    "<li>Conectado o no a internet, sus datos siempre estarán disponibles.</li>\n" +
                    "<li>La sincronización se produce cuando está conectado y no se perderá nada.</li>\n" +
                    "<li>Si agregó bicicletas antes de usar nuestro servidor, sus datos se migrarán automáticamente.</li>\n" +
                    "<li>La sincronización también funciona con tus dispositivos iOS.</li>\n" +
                    "</ul>"
        }

        // English is the fallback for every locale that is neither French nor Spanish.
        return "<p><strong>Distance</strong></p>\n" +
                "<ul>\n" +
                "<li>This only change the name of the distance unit. No conversion is applied. Ex: 400km will become 400mi.</li>\n" +
                "</ul>\n" +
                "<p><strong>Preferred bike type</strong></p>\n" +
                "<ul>\n" +
                "<li>This tell the app what images to display in the headers.</li>\n" +
                "</ul>\n" +
                "<p><strong>Automatic removal of odometer readings</strong></p>\n" +
                "<ul>\n" +
                "<li>If you bike often there is going to be a lot of odometer readings over the time. To avoid too many useless records, the app will only keeps the last 15. It will also keep the first one you entered.</li>\n" +
                "</ul>\n" +
                "<p><strong>Enable Spare Parts Inventory</strong></p>\n" +
                "<ul>\n" +
                "<li>In case you don't care about a list of spare parts you own, you can turn it off so the icon will not show up as one of your bikes. Don't worry it will not delete the list, it will just hide it.</li>\n" +
                "</ul>\n" +
                "<p><strong>Enable Haptic Feedback</strong></p>\n" +
                "<ul>\n" +
                "<li>This will turn on/off the small vibration when taping items in the app.</li>\n" +
                "</ul>\n" +
                "<p><strong>Bike Repair Server Sync</strong></p>\n" +
                "<ul>\n" +
                "<li>When using our server the app will always prioritize offline first.</li>\n" +
                "<li>Connected or not to the internet, your data will always be available.</li>\n" +
                "<li>Synchronization occurs when you are connected and nothing will be lost.</li>\n" +
                "<li>If you added bikes before using our server your data will be migrated automatically.</li>\n" +
                "<li>The synchronization also work with your iOS devices.</li>\n" +
                "</ul>"
    }


}
