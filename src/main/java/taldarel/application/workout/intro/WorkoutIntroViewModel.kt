/*
 * Holds the intro screen's workout and the callbacks run on start and close.
 */
package taldarel.application.workout.intro

import androidx.lifecycle.ViewModel
import taldarel.model.Workout

class WorkoutIntroViewModel(
    val item: Workout,
    var didSelectStartWorkout: (() -> Unit),
    var didSelectClose: (() -> Unit),
): ViewModel()
