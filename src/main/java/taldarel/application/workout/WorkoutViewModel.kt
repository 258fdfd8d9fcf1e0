/*
 * Builds one view model per exercise in a workout and turns the workout's sections into two flat
 * display lists, each a section header followed by its exercises. One list holds card models and
 * the other holds the exercise models themselves. Both lists look models up by detail_id in
 * exerciseModels, so they share the same instances. It also checks the client in to the linked
 * schedule event over the network and reports success or failure through a callback.
 */
package taldarel.application.workout

import android.util.Log
import androidx.lifecycle.ViewModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import taldarel.application.workout.card.WorkoutCardViewModel
import taldarel.model.CheckInState
import taldarel.model.Exercise
import taldarel.model.ScheduleEvent
import taldarel.model.Workout
import taldarel.model.WorkoutSection
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

class WorkoutViewModel(
    val workout: Workout,
    val event: ScheduleEvent?,
    var didSelectPastResults: (Exercise) -> Unit,
    var didSelectVideo: (Exercise) -> Unit,
    var didSelectInstructions: (Exercise) -> Unit,
    var didSelectCardAddResult: (WorkoutExerciseViewModel, String?, Int) -> Unit,
    var didSelectListAddResult: (WorkoutExerciseViewModel, String?, Int) -> Unit
) : ViewModel() {

    var workoutResultAdded: (() -> Unit)? = null

    private val api = NetworkProvider.ptdApi()

    var exerciseModels = listOf<WorkoutExerciseViewModel>()

    /**
     * This init block sits below the exerciseModels declaration on purpose: placed above it, the
     * empty-list initializer would run afterwards and wipe the built models.
     */
    init {
        createExerciseModels()
    }

    val sections: List<WorkoutSection>
        get() = workout.getWorkoutSections()

    val sectionExercises: Map<Int, List<Exercise>>
        get() = workout.sectionExercises

    private fun createExerciseModels() {
        exerciseModels = workout.allExercises().map { exercise ->
            WorkoutExerciseViewModel(exercise)
        }
    }


    /**
     * Exercises here come from workout.sectionExercises keyed by section_number, so a section with
     * no entry adds only its header.
     */
    private fun createExerciseCardList(): List<Any> {
        val items = mutableListOf<Any>()
        this.sections.forEach { section ->
            items.add(section)
            this.sectionExercises[section.section_number]?.forEach { exercise ->
                val model = this.exerciseModel(exercise.detail_id)
                val cardModel = WorkoutCardViewModel(model, exercise)
                items.add(cardModel)
            }
        }
        return items
    }

    /**
     * Unlike the card list, this takes exercises from each section's own exercises list.
     */
    private fun createSectionExerciseList(): List<Any> {
        val items = mutableListOf<Any>()
        this.sections.forEach { section ->
            items.add(section)
            section.exercises.forEach { exercise ->
                val model = this.exerciseModel(exercise.detail_id)
                items.add(model)
            }
        }
        return items
    }


    /**
     * Each list is built on first access and is not rebuilt if the workout changes later.
     */
    val cardSections by lazy { createExerciseCardList() }

    val listSections by lazy { createSectionExerciseList() }

    fun exerciseModel(detailID: Int): WorkoutExerciseViewModel {
        // Throws NoSuchElementException when no model matches, and with duplicate detail_ids the
        // first match in allExercises order wins.
        return this.exerciseModels.filter { it.exercise.detail_id == detailID }.first()
    }

    fun checkin(complete: (Boolean) -> Unit) {

        // The local copy allows a smart cast. A null event returns without ever calling complete.
        val event = this.event
        if (event == null) {
            return
        }

        val identifiers = UserPreferences().identifiers
        api.scheduleEventCheckin(
            identifiers.trainer,
            identifiers.client,
            event.id,
            CheckInState.Yes.type).enqueue(object :
            Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Any non-2xx status counts as a failed check-in.
                if (response.isSuccessful) {
                    complete(true)
                }
                else {
                    Log.i("schedule check in", response.message())
                    complete(false)
                }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.i("schedule check in", t.message ?: "")
                complete(false)
            }
        })
    }

}
