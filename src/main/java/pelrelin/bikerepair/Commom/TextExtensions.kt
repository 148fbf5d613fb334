package pelrelin.bikerepair.Commom

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

import java.io.File
import java.io.InputStream
import java.text.Normalizer

/**
 * For example, "Dérailleur" gives "Derailleur".
 */
fun String.removeAccents(): String {
    // NFD splits a letter into its base and combining marks, then the regex drops the marks.
    // Letters without a decomposition, such as ø, stay as they are.
    return Normalizer.normalize(this, Normalizer.Form.NFD).replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
}

@JvmName("removeAccentsOf")
fun removeAccents(s: String): String {
    return s.removeAccents()
}

// Styled text: spannable { size(0.8f, color(c, "text")) + bold("more") }. Each style covers
// the whole text it is given and keeps the styles already on it.

fun spannable(block: () -> SpannableString): CharSequence {
    return block()
}

private fun span(s: CharSequence, what: Any): SpannableString {
    val spannableString = SpannableString(s)
    // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge does not take the style.
    spannableString.setSpan(what, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

fun bold(s: CharSequence): SpannableString {
    return span(s, StyleSpan(Typeface.BOLD))
}

fun size(proportion: Float, s: CharSequence): SpannableString {
    return span(s, RelativeSizeSpan(proportion))
}

fun color(argb: Int, s: CharSequence): SpannableString {
    return span(s, ForegroundColorSpan(argb))
}

operator fun SpannableString.plus(o: SpannableString): SpannableString {
    // concat keeps the spans of both parts.
    return SpannableString(TextUtils.concat(this, o))
}

/**
 * Writes the whole stream to the file at path, replacing it, and closes the stream.
 */
fun InputStream.toFile(path: String) {
    this.use { input ->
        File(path).outputStream().use { input.copyTo(it) }
    }
}
