/*
 * Handles the result of moving an event: a failure shows a saving error dialog with a callback
 * that calls fragment.moveEvent with the same stored date.
 */
package taldarel.application.dashboard

import java.util.Date

import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class DashboardFragmentMoveEventClosure(
    private val fragment: DashboardFragment,
    private val date: Date
) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        if (result.isFailure) {
            // If the fragment has no activity, the failure is ignored.
            fragment.activity?.let {
                ErrorDialog.displayError(
                    it,
                    ErrorType.Saving
                ) {
                    fragment.moveEvent(date)
                }
            }
        }
    }

}
