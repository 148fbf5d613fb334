/*
 * Reified-generic helpers build an explicit Intent for activity type T and let the caller
 * configure it through the init lambda before starting it. The options Bundle is passed only on
 * API levels from Jelly Bean up. All three helpers are private to this file.
 */
package com.miravia.evo.Extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

/**
 * The default requestCode of -1 is negative, so no result is delivered to onActivityResult.
 */
private inline fun <reified T> Activity.launchActivity(requestCode: Int = -1,
                                                       options: Bundle? = null, init: Intent.() -> Unit = {}) {
    val intent = Intent(this, T::class.java)
    intent.init()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        startActivityForResult(intent, requestCode, options)
    else startActivityForResult(intent, requestCode)
}

private inline fun <reified T> Context.launchActivity(options: Bundle? = null, init: Intent.() -> Unit = {}) {
    val intent = Intent(this, T::class.java)
    intent.init()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        startActivity(intent, options)
    else startActivity(intent)
}

private inline fun <reified T> Context.newIntent() = Intent(this, T::class.java)
