/*
 * Chains two pickers: once a date is chosen, a 12-hour time dialog opens preset to startHour and
 * startMinute, and the combined date and time goes to the fragment's moveEvent.
 */
package taldarel.application.schedule.day

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker

import java.util.Calendar

internal class ScheduleDayFragmentPickDateTimeClosure(
    private val fragment: ScheduleDayFragment,
    private val startHour: Int,
    private val startMinute: Int
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(picker: DatePicker, year: Int, month: Int, day: Int) =
        TimePickerDialog(
            fragment.requireContext(),
            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                val pickedDateTime = Calendar.getInstance().apply {
                    set(year, month, day, hourOfDay, minute)
                }

                // Month is zero-based in both DatePicker and Calendar; seconds and milliseconds
                // keep current-time values.
                fragment.moveEvent(pickedDateTime.time)
            },
            startHour,
            startMinute,
            false
        ).show()
}
