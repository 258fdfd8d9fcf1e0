package taldarel.application.schedule.week

/**
 * Fallback when the selected event's workout can't be loaded: nothing to do.
 */
internal object ScheduleWeekFragmentWorkoutFallbackClosure : () -> Unit {
    /**
     * Leaves the screen unchanged, and no error is shown.
     */
    override fun invoke() {
    }
}
