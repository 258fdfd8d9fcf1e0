/*
 * Serializable workout section holding its exercises, with helpers that query that list.
 */
package taldarel.model

import java.io.Serializable

data class WorkoutSection(var id: Int,
                     var section_number : Int,
                     var workout_number: Int,
                     var title : String,
                     var note : String,
                     var exercises : List<Exercise>) : Serializable {

    /**
     * Counts only exercises marked Circuit.Start, giving zero for an empty list.
     */
    val totalCircuits get() = exercises.count { it.circuit == Circuit.Start }

    /**
     * Matches on detail_id rather than id, returning the first hit or null.
     */
    fun exercise(id: Int) = exercises.firstOrNull{it.detail_id==id}
}
