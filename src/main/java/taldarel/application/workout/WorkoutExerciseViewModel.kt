/*
 * Tracks one exercise during a workout. lastResult starts from the exercise's stored latest
 * record. Each updateLastResult call counts a set, republishes the result, and keeps it by card
 * id.
 */
package taldarel.application.workout

import androidx.lifecycle.ViewModel

import taldarel.model.Exercise
import taldarel.model.ResultRecord
import taldarel.shared.helpers.MultiObserver

class WorkoutExerciseViewModel(val exercise: Exercise) : ViewModel() {

    val lastResult = MultiObserver<ResultRecord?>().apply {
        value = exercise.exResults?.latest_record
    }
    var setCount: Int = 0

    var cardResults = hashMapOf<String, ResultRecord>()

    fun updateLastResult(result: ResultRecord, cardId: String?) {
        // The first call yields set_number 1 and the second yields 2, whatever number the incoming
        // record had.
        setCount += 1
        lastResult.value = ResultRecord(
            date = result.date,
            note = result.note,
            note_id = result.note_id,
            records = result.records,
            set_number = setCount
        )
        if (cardId != null) {
            cardResults[cardId] = result
        }
    }

}
