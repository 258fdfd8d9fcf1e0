package taldarel.model

/*
  The kind of a schedule event; type is the ScheduleEvent.type value
 */
enum class ScheduleEventType(val type: String) {
    Program("program"),
    Assessment("assessment"),
    FillForm("fill_form"),
    ViewCoaching("view_coaching"),
    UpdateProgress("update_progress"),
    Habit("habit"),
    Client("client"),
    Event("event"),
    Other("other")
}
