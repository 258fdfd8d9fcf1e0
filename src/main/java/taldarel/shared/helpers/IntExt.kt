/*
 * Turns integer counts into zero-padded clock strings.
 */
package taldarel.shared.helpers

fun Int.stopwatchFormat(): String {
    // input is in centiseconds
    val mins = (this / 100 / 60) % 60
    // For 12345 centiseconds, 123 whole seconds gives mins 2, secs 3 and centisecs 45, so the
    // result is "02:03.45". Minutes wrap at 60.
    val secs = (this / 100) % 60
    val centisecs = this % 100
    return String.format("%02d:%02d.%02d", mins, secs, centisecs)
}

fun Int.timerFormat(): String {
    val secs = this % 60
    val mins = (this / 60) % 60
    // Hours are not wrapped, so 3725 gives "01:02:05".
    val hours = this / 3600
    return String.format("%02d:%02d:%02d", hours, mins, secs)
}

fun Int.intervalFormat(): String {
    // Hours are dropped, so 3725 gives "02:05".
    val mins = (this / 60) % 60
    val secs = (this % 60)
    return String.format("%02d:%02d",  mins, secs)
}
