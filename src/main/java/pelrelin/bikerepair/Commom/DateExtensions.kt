package pelrelin.bikerepair.Commom

import android.text.format.DateUtils

import java.util.Calendar
import java.util.Date

// Each helper is called both as an extension and as a plain function; the plain forms carry
// another JVM name because both compile to the same signature.

fun Date.addDays(n: Int): Date {
    // The calendar uses the default time zone and locale.
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Adding to DAY_OF_YEAR rolls over into the next month or year, and a negative n goes back;
    // the clock time is kept across daylight-saving changes.
    calendar.add(Calendar.DAY_OF_YEAR, n)
    return calendar.time
}

@JvmName("addDaysTo")
fun addDays(d: Date, n: Int): Date {
    return d.addDays(n)
}

fun Date.asLongDateFormat(): String {
    return Utils.longDateFormatAsString(this)
}

@JvmName("asLongDateFormatOf")
fun asLongDateFormat(d: Date): String {
    return d.asLongDateFormat()
}

/**
 * Relative to today by whole days, e.g. "Yesterday" or "3 days ago"; past a week it gives the
 * date.
 */
fun Date.asReadableText(): String {
    return DateUtils.getRelativeTimeSpanString(this.time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString()
}

@JvmName("asReadableTextOf")
fun asReadableText(d: Date): String {
    return d.asReadableText()
}

/**
 * The same day at midnight.
 */
fun dateWithNoTime(d: Date): Date {
    val calendar = Calendar.getInstance()
    calendar.time = d
    // Uses HOUR_OF_DAY, not HOUR, so afternoon times are cleared too; this is midnight in the
    // default time zone.
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}

/**
 * Seconds from now to d: negative when d is in the past.
 */
fun timeIntervalSinceNow(d: Date): Double {
    // Dividing by 1000.0 keeps fractions, e.g. 1500 ms gives 1.5.
    return (d.time - System.currentTimeMillis()) / 1000.0
}
