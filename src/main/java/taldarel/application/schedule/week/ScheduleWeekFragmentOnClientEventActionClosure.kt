/*
 * A shared dialog click listener that ignores whichever button was pressed and does nothing.
 */
package taldarel.application.schedule.week

import android.content.DialogInterface

internal object ScheduleWeekFragmentOnClientEventActionClosure : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface?, which: Int) {
    // Intentionally does nothing
  }
}
