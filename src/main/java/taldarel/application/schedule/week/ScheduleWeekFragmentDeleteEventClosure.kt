/*
 * Handles a delete result: success does nothing, and failure shows a delete error dialog whose
 * retry calls deleteEvent again.
 */
package taldarel.application.schedule.week

import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class ScheduleWeekFragmentDeleteEventClosure(
  private val fragment: ScheduleWeekFragment
) : (Result<*>) -> Unit {
  override fun invoke(result: Result<*>) {
    result.onFailure {
      // Nothing is shown when the fragment has no activity.
      fragment.activity?.let { activity ->
        ErrorDialog.displayError(
          activity, ErrorType.Delete
        ) { fragment.deleteEvent() }
      }
    }
  }
}
