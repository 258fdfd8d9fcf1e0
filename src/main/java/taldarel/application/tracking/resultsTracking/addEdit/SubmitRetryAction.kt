package taldarel.application.tracking.resultsTracking.addEdit

class SubmitRetryAction(private val handler: ResultTrackingEditResultFragmentSubmitFormClosure2) : () -> Unit {
    override fun invoke() {
        handler.fragment.submitForm()
    }
}
