// A small stand-in for KFormMaster's FormPickerDateElement (com.thejuki.kformmaster), written from the PTD app's calls.
package com.thejuki.kformmaster.model

import android.app.DatePickerDialog
import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** A date: a tap opens a date dialog; the value is shown and sent (valueAsString) as [dateFormat] writes it. */
open class FormPickerDateElement(tag: Int = -1) : BaseFormElement<Date>(tag) {

    var dateValue: Date?
        get() = value
        set(date) {
            value = date
        }

    @JvmName("setDateValueFn")
    fun setDateValue(dateValue: Date?) {
        value = dateValue
    }

    var dateFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        set(format) {
            field = format
            displayValue()
        }

    @JvmName("setDateFormatFn")
    fun setDateFormat(dateFormat: DateFormat) {
        this.dateFormat = dateFormat
    }

    override val valueAsString: String
        get() = value?.let { dateFormat.format(it) } ?: ""

    override fun onRowClick(context: Context) {
        super.onRowClick(context)
        val calendar = Calendar.getInstance()
        calendar.time = value ?: Date()
        DatePickerDialog(context, { _, year, month, day ->
            calendar.set(year, month, day)
            pickedDate(context, calendar)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** The date dialog was answered: [calendar] holds the picked day. */
    internal open fun pickedDate(context: Context, calendar: Calendar) {
        value = calendar.time
    }
}
