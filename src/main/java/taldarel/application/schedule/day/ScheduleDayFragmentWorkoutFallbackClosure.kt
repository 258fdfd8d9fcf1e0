package taldarel.application.schedule.day

/**
 * Fallback when the selected event's workout can't be loaded: nothing to do.
 */
internal object ScheduleDayFragmentWorkoutFallbackClosure : () -> Unit {
    /**
     * Leaves the screen unchanged, and no error is shown.
     */
    override fun invoke() {
    }
}
