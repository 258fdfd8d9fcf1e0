/*
 * Formats Dates and parses Strings with SimpleDateFormat patterns in Locale.ENGLISH, so day names,
 * month names and AM/PM do not follow the device language. Each call builds its own formatter, so
 * no formatter is shared between calls. The two parsers use the same patterns as serverDate and
 * serverDateTime.
 */
package taldarel.shared.helpers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ----- Date to String -----

fun Date.serverDate(): String {
    val dateFormatter = SimpleDateFormat("E d MMM yy", Locale.ENGLISH)
    return dateFormatter.format(this)
}

fun Date.serverDateTime(): String {
    val dateFormatter = SimpleDateFormat("E MMM d yyyy h:mm:ss a", Locale.ENGLISH)
    return dateFormatter.format(this)
}

fun Date.longDate(): String {
    val dateFormatter = SimpleDateFormat("E, d MMM yyyy", Locale.ENGLISH)
    return dateFormatter.format(this)
}

fun Date.shortDate(): String {
    val dateFormatter = SimpleDateFormat("d MMM yyyy", Locale.ENGLISH)
    return dateFormatter.format(this)
}

fun Date.longDateTime(): String {
    val dateFormatter = SimpleDateFormat("E d MMM, h:mm a", Locale.ENGLISH)
    return dateFormatter.format(this)
}

// TODO: Add preference for 24h time

fun Date.chartDate(): String {
    // Day and month are unpadded and slash-separated.
    val dateFormatter = SimpleDateFormat("d/M", Locale.ENGLISH)
    return dateFormatter.format(this)
}

fun Date.chartDateSimple(): String {
    // This gives six zero-padded digits, in day, month, year order.
    val dateFormatter = SimpleDateFormat("ddMMyy", Locale.ENGLISH)
    return dateFormatter.format(this)
}

// ----- String to Date -----

fun String.strServerDate(): Date? {
    val dateFormatter = SimpleDateFormat("E d MMM yy", Locale.ENGLISH)
    // DateFormat.parse throws ParseException rather than returning null when the text does not
    // match the pattern.
    return dateFormatter.parse(this)
}

fun String.strServerDateTime(): Date? {
    val dateFormatter = SimpleDateFormat("E MMM d yyyy h:mm:ss a", Locale.ENGLISH)
    return dateFormatter.parse(this)
}
