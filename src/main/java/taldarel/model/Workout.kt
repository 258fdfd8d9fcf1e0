/*
 * Workout holds exercise sections and builds from exercise_sequence an ordered, per-section view
 * in which each entry is a copy() of a section exercise, numbered by how often it has repeated.
 * addResults writes into the section exercises themselves, so only views built afterwards carry
 * those results.
 */
package taldarel.model

import java.io.Serializable

data class Workout(var id : Int,
                   var workout_number : Int,
                   var title : String,
                   var note: String,
                   var exercise_sequence : List<Int>,
                   private val sections: List<WorkoutSection>) : Serializable {

    val totalExercises get() = sections.sumBy { it.exercises.size }

    val totalCircuits get() = sections.sumBy{it.totalCircuits}

    private fun exercise(id: Int): Exercise? {
        // The first section holding a matching detail_id wins; ids not found in any section are
        // skipped by the caller.
        val section = sections.firstOrNull { it.exercises.any { e -> e.detail_id==id } }
        return section?.exercise(id)?.copy()
    }

    fun getWorkoutSections() = sections.filter { it.exercises.isNotEmpty() }

    fun allExercises() = sections.flatMap{it.exercises}

    fun getSectionExercises(): Map<Int, List<Exercise>> {
        val list = mutableListOf<Exercise>()
        exercise_sequence.forEach {
            val exercise = exercise(it)
            if (exercise!=null) {
                // Sequence [5, 7, 5] gives set_index 1, 1, 2.
                val setsBefore = list.count { e -> e.detail_id == exercise.detail_id }
                exercise.set_index = setsBefore + 1
                list.add(exercise)
            }
        }
        // Keys are section_position values in ascending order.
        return list.groupBy { it.section_position }.toSortedMap()
    }

    val sectionExercises: Map<Int, List<Exercise>> @JvmName("sectionExercisesValue") get() = getSectionExercises()

    /**
     * Adding in the exercise results and descriptions
     */
    fun addResults(results: Map<String, ExerciseResult>, descriptions: List<String>) {
        sections.forEach { section->
            section.exercises.forEach {
                // Result keys are exercise_id as text; a missing key stores null.
                it.exResults = results[it.exercise_id.toString()]
                // description is an index into descriptions.
                it.exDescription = descriptions[it.description]
            }
        }
    }
}
