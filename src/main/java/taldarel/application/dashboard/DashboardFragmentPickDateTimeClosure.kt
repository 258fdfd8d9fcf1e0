/*
 * Chains a date picker to a time picker: after a date is chosen, a 12-hour time dialog opens at
 * the start time, and the combined moment goes to the fragment's moveEvent.
 */
package taldarel.application.dashboard

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker

import java.util.Calendar

internal class DashboardFragmentPickDateTimeClosure(
    private val fragment: DashboardFragment,
    private val startHour: Int,
    private val startMinute: Int
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        TimePickerDialog(
            fragment.requireContext(),
            TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                val pickedCalendar = Calendar.getInstance()
                // Seconds and milliseconds keep the current clock's values.
                pickedCalendar.set(year, month, day, hour, minute)
                fragment.moveEvent(pickedCalendar.time)
            },
            startHour,
            startMinute,
            false
        ).show()
    }
}
