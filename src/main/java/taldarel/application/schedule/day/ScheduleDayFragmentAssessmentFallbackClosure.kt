package taldarel.application.schedule.day

/**
 * Fallback when the selected event's assessment can't be loaded: nothing to do.
 */
internal object ScheduleDayFragmentAssessmentFallbackClosure : () -> Unit {
    /**
     * Leaves the screen unchanged, and no error is shown.
     */
    override fun invoke() {
    }
}
