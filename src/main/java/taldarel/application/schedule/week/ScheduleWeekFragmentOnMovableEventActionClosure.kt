/*
 * A shared dialog click listener that takes no action for any button pressed.
 */
package taldarel.application.schedule.week

import android.content.DialogInterface

internal object ScheduleWeekFragmentOnMovableEventActionClosure : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface?, which: Int) {
    // Intentionally does nothing
  }
}
