/*
 * Holds the data for adding one workout result and posts a record to the API for the stored
 * trainer and client and the exercise's detail_id. saving reflects request progress as a View
 * visibility constant: VISIBLE while the call is pending and GONE once it ends, whatever the
 * outcome. On a successful response, a non-null saved record triggers the workout model's
 * workoutResultAdded callback and updates the exercise's last result before complete receives
 * success.
 */
package taldarel.application.workout.results.add

import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import taldarel.application.workout.WorkoutExerciseViewModel
import taldarel.application.workout.WorkoutViewModel
import taldarel.model.ResultRecord
import taldarel.model.ResultTrackingPostResult
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WorkoutResultAddViewModel(var model: WorkoutExerciseViewModel,
                                var workoutModel: WorkoutViewModel,
                                var cardId: String?,
                                var field: Int): ViewModel() {

    private val api: PtdAPI = NetworkProvider.ptdApi()

    var saving = MutableLiveData<Int>()

    init {
        saving.value = View.GONE
    }

    fun saveRecord(record: ResultRecord, complete: (Result<Boolean>) -> Unit) {

        val ids = UserPreferences().identifiers

        saving.value = View.VISIBLE

        api.exerciseResultsAddRecord(
            ids.trainer,
            ids.client,
            model.exercise.detail_id,
            record).enqueue(object : Callback<ResultTrackingPostResult> {
            override fun onResponse(call: Call<ResultTrackingPostResult>, response: Response<ResultTrackingPostResult>) {
                if (response.isSuccessful) {
                    val result = response.body()
                    saving.value = View.GONE
                    result?.let {
                        it.saved?.let { saved ->
                            workoutModel.workoutResultAdded?.invoke()
                            model.updateLastResult(saved, cardId)
                        }
                    }
                    // Success is reported even when the body or its saved field is null; in that
                    // case only the model updates are skipped.
                    complete(Result.success(true))
                } else {
                    saving.value = View.GONE
                    // A response that is not successful becomes a failure carrying the HTTP status
                    // message, and the models are left unchanged.
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<ResultTrackingPostResult>, t: Throwable) {
                saving.value = View.GONE
                // Network or conversion errors pass the throwable through unchanged.
                complete(Result.failure(t))
            }
        })
    }
}
