// A small stand-in for ChatKit's DateFormatter (com.stfalcon.chatkit), written from the PTD app's calls.
package com.stfalcon.chatkit.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats message dates by a template; a missing date gives "". */
object DateFormatter {

    enum class Template(val pattern: String) {
        TIME("HH:mm"),
    }

    @JvmStatic
    fun format(date: Date?, template: Template): String {
        if (date == null) return ""
        return SimpleDateFormat(template.pattern, Locale.getDefault()).format(date)
    }
}
