/*
 * Holds the exercise whose instructions are shown, with no behaviour.
 */
package taldarel.application.workout.instructions

import androidx.lifecycle.ViewModel

import taldarel.model.Exercise

class WorkoutInstructionsViewModel(
    val exercise: Exercise
) : ViewModel() {

}
