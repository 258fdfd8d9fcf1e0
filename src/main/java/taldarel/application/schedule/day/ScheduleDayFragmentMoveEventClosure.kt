/*
 * Handles the result of moving an event: success is ignored, and on failure, if the fragment still
 * has an activity, it shows a saving error dialog whose retry calls moveEvent with the same stored
 * date.
 */
package taldarel.application.schedule.day

import java.util.Date

import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class ScheduleDayFragmentMoveEventClosure(
    private val fragment: ScheduleDayFragment,
    private val date: Date
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        if (result.isFailure) {
            fragment.activity?.let {
                ErrorDialog.displayError(it,
                    ErrorType.Saving
                ) { fragment.moveEvent(date) }
            }
        }
    }
}
