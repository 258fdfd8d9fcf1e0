/*
 * Holds a habit's text fields, its scheduled events and an optional next event.
 */
package taldarel.model

data class Habit(
val id:String,
val title:String,
val note:String,
    val scheduled_events:List<HabitEvent>,
    val next:HabitEvent?
)
