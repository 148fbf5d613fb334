package pelrelin.bikerepair.Commom

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Html
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import pelrelin.bikerepair.R

import java.text.DateFormat
import java.util.Calendar
import java.util.Date

object Utils {

    /**
     * The one loading dialog of the app: showing a new one first dismisses the previous one, and
     * hiding dismisses whichever is shown, whatever context is passed.
     */
    private var loadingDialog: ProgressDialog? = null

    // Feedback, dialogs, keyboard, sharing

    /**
     * Does nothing when haptic feedback is turned off in the settings. The duration is in
     * milliseconds.
     */
    fun vibrate(context: Context, duration: Int = 10) {
        if (!BRSettings.shared.enableHapticFeedback) {
            return
        }
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists only from API 26 on; older versions take the bare duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(duration.toLong())
        }
    }

    /**
     * ctx must be an activity context, because the dialog is shown in its window.
     */
    fun showLoadingDialog(show: Boolean, ctx: Context, message: String? = null) {
        // The previous dialog is dismissed before a new one is built, so at most one is held; show
        // = false only dismisses.
        loadingDialog?.dismiss()
        loadingDialog = null

        if (show) {
            val dialog = ProgressDialog(ctx)
            dialog.setMessage(message)
            dialog.setCancelable(false)
            // Not cancelable, so it stays until showLoadingDialog(false, ...) is called.
            dialog.show()
            loadingDialog = dialog
        }
    }

    fun alertDialogOK(title: String, message: String?, ctx: Context) {
        AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialogOk, null)
                .show()
    }

    /**
     * Hides the keyboard opened for the focused view of the activity; with no focused view, or a
     * context that is not an activity, nothing happens.
     */
    fun hideKeyboard(ctx: Context) {
        val focusedView = (ctx as? Activity)?.currentFocus ?: return
        val inputManager = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }

    fun showKeyboard(v: EditText) {
        // Focus comes first, because showSoftInput only works for the focused view.
        v.requestFocus()
        val inputManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * The message may hold html line breaks (<br>); it is sent as the plain text they render to.
     */
    fun shareFeature(message: String, ctx: Context) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        // fromHtml also turns entities such as &amp; into characters and drops other tags.
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message).toString())
        // A null title lets the system show its default chooser heading.
        ctx.startActivity(Intent.createChooser(sendIntent, null))
    }

    // Screen size and layout

    fun dpToPx(ctx: Context, dp: Int): Int {
        // toInt truncates: 3 dp at density 1.5 gives 4.5, so 4 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), ctx.resources.displayMetrics).toInt()
    }

    private fun screenSize(ctx: Context): Int {
        // screenLayout also carries other flags; the mask keeps only the size bits.
        return ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }

    fun screenIsLargeOrPlus(ctx: Context): Boolean {
        // The size constants rise from small to xlarge, so >= LARGE includes xlarge, and an
        // undefined size counts as not large.
        return screenSize(ctx) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Phone-sized screens: small ones count as normal, so this is the opposite of
     * screenIsLargeOrPlus.
     */
    fun screenIsNormal(ctx: Context): Boolean {
        return screenSize(ctx) <= Configuration.SCREENLAYOUT_SIZE_NORMAL
    }

    fun screenIsLarge(ctx: Context): Boolean {
        return screenSize(ctx) == Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun screenIsXLarge(ctx: Context): Boolean {
        return screenSize(ctx) == Configuration.SCREENLAYOUT_SIZE_XLARGE
    }

    fun screenIsLanscape(ctx: Context): Boolean {
        return ctx.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * A large or extra-large screen held in landscape, where a side pane is shown beside the tab.
     */
    fun isLandscapeLargeMode(ctx: Context): Boolean {
        return screenIsLargeOrPlus(ctx) && screenIsLanscape(ctx)
    }

    // Image loading (assets; safe to call off the UI thread)

    fun getBitmapForHeaderImage(name: String, ctx: Context): Bitmap? {
        return getAssetBitmap("headers/", name, ctx)
    }

    fun getBitmapForCategoryIcon(name: String, ctx: Context): Bitmap? {
        return getAssetBitmap("category_icons/", name, ctx)
    }

    fun getBitmapForCategoryItemIcon(name: String, ctx: Context): Bitmap? {
        return getAssetBitmap("item_icons/", name, ctx)
    }

    fun getBitmapForMiscImage(name: String, ctx: Context): Bitmap? {
        return getAssetBitmap("misc/", name, ctx)
    }

    /**
     * Names without an extension are PNG files, e.g. "security" reads "security.png"; a missing or
     * undecodable file gives null.
     */
    private fun getAssetBitmap(folder: String, name: String, ctx: Context): Bitmap? {
        // Any dot counts as an extension, so a name like "a.b" is opened unchanged.
        val fileName = if (name.contains('.')) name else "$name.png"
        try {
            ctx.assets.open(folder + fileName).use {
                // use closes the stream even on this early return.
                return BitmapFactory.decodeStream(it)
            }
        } catch (e: Exception) {
            return null
        }
    }

    // Device and dates

    fun isNetworkAvailable(ctx: Context): Boolean {
        val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network.
        return networkInfo != null && networkInfo.isConnected
    }

    fun longDateFormatAsString(d: Date): String {
        // The long style in the default locale, so wording and order follow the device language.
        return DateFormat.getDateInstance(DateFormat.LONG).format(d)
    }

    /**
     * month0 counts from 0 (January), as the date pickers give it; the time is midnight.
     */
    fun dateFrom(year: Int, month0: Int, day: Int): Date {
        val calendar = Calendar.getInstance()
        // clear() drops the time fields, which leaves midnight. set is lenient, so day 32 rolls
        // over into the next month.
        calendar.clear()
        calendar.set(year, month0, day)
        return calendar.time
    }

    fun hasCamera(): Boolean {
        // Any camera counts, front or back.
        return BikeRepairApp.getContext()!!.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }
}
