/*
 * Holds one program list entry, optionally carrying the name and number of a matching workout.
 */
package taldarel.model

data class ProgramListItem(val id: Int,
                     val name: String,
                     val first_live_date: String,
                     val number_of_workouts: Int,
                     val matching_workout_name: String?,
                     val matching_workout_number: Int?) {
    fun isWorkout(): Boolean {
        return matching_workout_name != null;
    }

    /**
     * JvmName keeps this getter from clashing on the JVM with the isWorkout() method.
     */
    val isWorkout: Boolean @JvmName("isWorkoutValue") get() = isWorkout()
}
