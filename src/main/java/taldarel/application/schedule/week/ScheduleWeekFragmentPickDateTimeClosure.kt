/*
 * Once a date is picked, opens a 12-hour time picker preset to startHour and startMinute, then
 * passes the combined date and time to the fragment's moveEvent.
 */
package taldarel.application.schedule.week

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker
import java.util.Calendar

internal class ScheduleWeekFragmentPickDateTimeClosure(
  private val fragment: ScheduleWeekFragment,
  private val startHour: Int,
  private val startMinute: Int
) : DatePickerDialog.OnDateSetListener {
  override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
    TimePickerDialog(
      fragment.requireContext(),
      { _, hourOfDay, minute ->
        val moved = Calendar.getInstance().apply {
          set(year, month, day, hourOfDay, minute)
        }.time
        fragment.moveEvent(moved)
      },
      startHour,
      startMinute,
      false
    ).show()
  }
}
