package taldarel.application.schedule.week

/**
 * Fallback when the selected event's form can't be loaded: nothing to do.
 */
internal object ScheduleWeekFragmentFormFallbackClosure : () -> Unit {
    /**
     * Leaves the screen unchanged, and no error is shown.
     */
    override fun invoke() {
    }
}
