/*
 * Holds a trainer list and the callback that TrainerSelectFragment runs after storing a selection.
 */
package taldarel.application.settings.trainerSelect

import androidx.lifecycle.ViewModel

import taldarel.model.Trainer

class TrainerSelectViewModel(var trainers: List<Trainer>, var didSelectTrainer: () -> Unit) : ViewModel() {

}
