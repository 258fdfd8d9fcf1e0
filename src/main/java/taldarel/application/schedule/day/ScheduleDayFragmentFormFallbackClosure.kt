package taldarel.application.schedule.day

/**
 * Fallback when the selected event's form can't be loaded: nothing to do.
 */
internal object ScheduleDayFragmentFormFallbackClosure : () -> Unit {
    /**
     * Leaves the screen unchanged, and no error is shown.
     */
    override fun invoke() {
    }
}
