package taldarel.shared.helpers

import java.util.Date

// Call-style forms of the date extensions (DateExtensions.kt)

fun strServerDate(value: String): Date? = value.strServerDate()

fun strServerDateTime(value: String): Date? = value.strServerDateTime()

fun serverDateTime(date: Date): String = date.serverDateTime()
