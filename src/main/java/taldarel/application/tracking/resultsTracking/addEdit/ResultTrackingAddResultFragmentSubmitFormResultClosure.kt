/*
 * Handles a form submission result: on failure, and only while the fragment has an activity, shows
 * an error dialog whose callback resubmits through submitForm; success is ignored.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class ResultTrackingAddResultFragmentSubmitFormResultClosure(private val fragment: ResultTrackingAddResultFragment) : (Result<Boolean>) -> Unit
{
    override fun invoke(result: Result<Boolean>)
    {
        if(result.isFailure)
        {
            this.fragment.activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) { this.fragment.submitForm() } }
        }
    }
}
