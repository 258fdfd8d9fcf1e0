/*
 * Lists the six exercise prescription parameters, each giving a label for display and a path
 * naming the Exercise property that holds its value.
 */
package taldarel.model

sealed class ExerciseParam {
    object Sets : ExerciseParam()
    object Reps : ExerciseParam()
    object Time : ExerciseParam()
    object Tempo : ExerciseParam()
    object Intensity : ExerciseParam()
    object Rest : ExerciseParam()

    val label: String
        get() = when (this) {
            is Sets -> "Sets"
            is Reps -> "Reps"
            is Time -> "Time"
            is Tempo -> "Tempo"
            is Intensity -> "Intensity"
            is Rest -> "Rest"
        }

    val path: String
        get() = when (this) {
            is Sets -> "sets"
            is Reps -> "reps"
            is Time -> "time"
            is Tempo -> "tempo"
            is Intensity -> "intensity"
            is Rest -> "rest"
        }

    companion object {
        /**
         * This list's order sets the order of the parameter summary; a new case must be added here
         * too, or it never appears.
         */
        val allCases: List<ExerciseParam> = listOf(Sets, Reps, Time, Tempo, Intensity, Rest)
    }
}
