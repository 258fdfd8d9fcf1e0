// A small stand-in for KFormMaster's FormPickerDateTimeElement (com.thejuki.kformmaster), written from the PTD app's calls.
package com.thejuki.kformmaster.model

import android.app.TimePickerDialog
import android.content.Context
import java.util.Calendar

/** A date and time: a tap opens a date dialog, then a time dialog; shown and sent as dateFormat writes it. */
class FormPickerDateTimeElement(tag: Int = -1) : FormPickerDateElement(tag) {

    override fun pickedDate(context: Context, calendar: Calendar) {
        TimePickerDialog(context, { _, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            value = calendar.time
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
            android.text.format.DateFormat.is24HourFormat(context)).show()
    }
}
