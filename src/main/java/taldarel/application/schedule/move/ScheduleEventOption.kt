package taldarel.application.schedule.move

/**
 * Each option's type string is the text shown on its dialog row.
 */
enum class ScheduleEventOption(val type: String) {
    Open("Open"),
    Move("Move Event"),
    Notes("View Notes"),
    Cancel("Cancel"),
    Delete("Delete")
}
