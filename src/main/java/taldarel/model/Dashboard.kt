package taldarel.model

/**
 * This represents the model for the data we need
 * for our dashboard
 */
class Dashboard(
    val today: List<ScheduleEvent>,
    val user_can_move_events: Boolean,
    val events: List<ScheduleEvent>,
    val unread_message_count: Int,
    val user_profile: User,
    val about_trainer: String
) {

}
