/*
 * Pairs a list of schedule events with one flag saying whether the user may move them.
 */
package taldarel.model

data class ScheduleEvents(
    val user_can_move_events: Boolean,
    val events: List<ScheduleEvent>
)
