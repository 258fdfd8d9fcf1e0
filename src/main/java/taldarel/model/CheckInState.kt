package taldarel.model

/*
  Check-in state of a schedule or habit event; type is the checked_in_as /
  checkin_as value
 */
enum class CheckInState(val type: String) {
    Yes("yes"),
    No("no"),
    Missed("missed")
}
