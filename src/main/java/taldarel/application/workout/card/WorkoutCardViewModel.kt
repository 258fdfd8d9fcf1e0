/*
 * Android ViewModel that pairs an Exercise with a WorkoutExerciseViewModel and gives each instance
 * its own id.
 */
package taldarel.application.workout.card

import androidx.lifecycle.ViewModel
import java.util.UUID
import taldarel.application.workout.WorkoutExerciseViewModel
import taldarel.model.Exercise

class WorkoutCardViewModel(
    var exerciseViewModel: WorkoutExerciseViewModel,
    var exercise: Exercise
) : ViewModel() {

    /**
     * Generated fresh per instance, so cards for the same exercise still get distinct ids.
     */
    var id = UUID.randomUUID().toString()

}
