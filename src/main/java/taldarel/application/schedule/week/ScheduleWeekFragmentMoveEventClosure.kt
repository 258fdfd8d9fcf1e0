/*
 * Handles a move result: success does nothing, and failure shows a saving error dialog whose retry
 * calls moveEvent with the stored date.
 */
package taldarel.application.schedule.week

import java.util.Date
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class ScheduleWeekFragmentMoveEventClosure(
  private val fragment: ScheduleWeekFragment,
  private val date: Date
) : (Result<*>) -> Unit {
  override fun invoke(result: Result<*>) {
    result.onFailure {
      // Nothing is shown when the fragment has no activity.
      fragment.activity?.let { activity ->
        ErrorDialog.displayError(
          activity, ErrorType.Saving
        ) { fragment.moveEvent(date) }
      }
    }
  }
}
