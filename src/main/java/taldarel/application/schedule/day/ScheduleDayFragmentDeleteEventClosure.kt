/*
 * Handles the result of deleting an event: success is ignored, and on failure, if the fragment
 * still has an activity, it shows a delete error dialog whose retry calls deleteEvent again.
 */
package taldarel.application.schedule.day

import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class ScheduleDayFragmentDeleteEventClosure(private val fragment: ScheduleDayFragment) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        if (result.isFailure) {
            fragment.activity?.let {
                ErrorDialog.displayError(
                    it,
                    ErrorType.Delete
                ) { fragment.deleteEvent() }
            }
        }
    }
}
