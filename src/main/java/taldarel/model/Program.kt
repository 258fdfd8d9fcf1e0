/*
 * Groups a program's workouts with shared results and descriptions, finds a workout by number, and
 * hands the shared data to every workout.
 */
package taldarel.model

data class Program(
    var program_id: Int,
    var title: String,
    var instructions: String,
    var attachments : List<Attachment>,
    var workouts: MutableList<Workout>,

    var descriptions: List<String>,
    var results: Map<String, ExerciseResult>
) {
    fun workout(id: Int): Workout {
        // Throws when no workout has this number; with duplicate numbers, the first in list order
        // is returned.
        return workouts.filter { it.workout_number == id }.first()
    }

    // attaches the program's results to the exercises of every workout
    fun mapResultsToExercises() {
        for ((index,_) in workouts.withIndex()) {
            workouts[index].addResults(results, descriptions)
        }
    }
}
