/*
 * Handles the outcome of submitting the form: a failure shows a saving error dialog whose retry
 * action submits again, and a success does nothing here.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

class ResultTrackingEditResultFragmentSubmitFormResultClosure(val fragment: ResultTrackingEditResultFragment) : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {

        // Show retry dialog
        if (result.isFailure) {
            // If the fragment has no activity, no dialog is shown.
            fragment.activity?.let { ErrorDialog.displayError(it, ErrorType.Saving, SubmitRetryAction(this)) }
        }
    }
}
