package taldarel.shared.helpers

// Call-style forms of the Int extensions (IntExt.kt)

fun stopwatchFormat(value: Int): String = value.stopwatchFormat()

fun timerFormat(value: Int): String = value.timerFormat()

fun intervalFormat(value: Int): String = value.intervalFormat()
