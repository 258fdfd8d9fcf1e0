/*
 * Handles the result of deleting an event: a failure shows a delete error dialog with a callback
 * that calls fragment.deleteEvent(), and success does nothing.
 */
package taldarel.application.dashboard

import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class DashboardFragmentDeleteEventClosure(private val fragment: DashboardFragment) :
    (Result<Unit>) -> Unit {

    override fun invoke(result: Result<Unit>) {
        if (result.isFailure) {
            // With no attached activity, no dialog is shown and the failure is dropped.
            fragment.activity?.let {
                ErrorDialog.displayError(it, ErrorType.Delete) {
                    fragment.deleteEvent()
                }
            }
        }
    }
}
