/*
 * Retry action for a failed save that resubmits the form through the handler's fragment.
 */
package taldarel.application.tracking.resultsTracking.addEdit

class SubmitRetryAction(private val handler: ResultTrackingEditResultFragmentSubmitFormResultClosure) : () -> Unit {
    override fun invoke() {
        handler.fragment.submitForm()
    }
}
