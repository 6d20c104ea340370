/*
 * Formats numbers, checks text for e-mail and HTTP URL shape, shifts a Calendar to another time
 * zone and quotes strings as SQL literals, all as extension functions. The Float variants convert
 * to Double and delegate to the Double variants. Those return null for a null receiver and
 * otherwise pass the value to NumberUtils.toString, and the currency form prefixes the symbol from
 * Preferences.
 */
package com.ralveto.triplog.util

import com.ralveto.triplog.Preferences
import com.ralveto.util.NumberUtils
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Rounds by going through text, for example 3.14159f with size 2 becomes "3.14" and then 3.14f.
 */
fun Float.rounding(size: Int): Float {
    val format = "%.${size}f"
    // Fixed locale so that the decimal separator can be parsed back
    return java.lang.String.format(Locale.US, format, this).toFloat()
}

fun Float?.formatLocal(size: Int): String? {
    this ?: return null
    return this.toDouble().formatLocal(size)
}

fun Float?.formatLocalCurrency(size: Int): String? {
    this ?: return null
    return this.toDouble().formatLocalCurrency(size)
}

fun Double?.formatLocal(size: Int): String? {
    this ?: return null
    return NumberUtils.toString(this.toDouble(),  size)
}

fun Double?.formatLocalCurrency(size: Int): String? {
    this ?: return null
    return Preferences.getCurrencySymbol() + NumberUtils.toString(
        this.toDouble(), size
    )
}

fun CharSequence?.isEmail(): Boolean {
    this ?: return false

    // The pattern is compiled on every call. It accepts letters, digits, underscore, hyphen and
    // dot before the @, then either dotted labels ending in two to four letters or a bracketed
    // numeric form.
    return Pattern.compile("^([a-zA-Z0-9_\\-.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(]?)$")
        .matcher(this).matches()
}

fun CharSequence?.isHttpUrl(): Boolean {
    this?:return false
    return this.matches(Regex( "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~/])+\$"))
}

fun CharSequence?.getHttpUrlName(): String? {
    if (!this.isHttpUrl()) {
        return null
    }
    // Takes everything after the last slash, so a URL ending in a slash yields an empty string.
    return this!!.subSequence(this.lastIndexOf("/") + 1, this.length).toString()
}

fun Calendar.toTimeZoneDate(toTimeZone: TimeZone):Calendar {
    return DateUtils.localeDateToTimeZoneDate(this, toTimeZone)
}

fun String?.formatSqlStr():String?{
    if(this==null){
        return null
    }
    // Double quotes get a backslash and single quotes are doubled before wrapping, so O'Neil
    // becomes 'O''Neil'.
    return "'"+this.replace("\"",  "\\\"").replace("'", "''")+ "'"
}
