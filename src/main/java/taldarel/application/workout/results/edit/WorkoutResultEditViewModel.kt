/*
 * Edits or deletes one set's stored exercise result through the remote API, using trainer and
 * client identifiers from UserPreferences and the exercise's detail_id. Both operations set
 * `saving` to VISIBLE before the request is enqueued and back to GONE on every outcome, so a bound
 * progress indicator shows only while a request is in flight. Callers get a Result<Boolean>:
 * success(true) for a 2xx response, an Exception with the HTTP message for other statuses, or the
 * transport Throwable on failure.
 */
package taldarel.application.workout.results.edit

import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import okhttp3.ResponseBody

import taldarel.model.Exercise
import taldarel.model.ExerciseResult
import taldarel.model.ResultRecord
import taldarel.model.ResultSet
import taldarel.model.ResultTrackingPostResult
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both requests use exercise.detail_id; deleteRecord identifies the record by date together with
 * set.set_number.
 */
class WorkoutResultEditViewModel(val exercise:   Exercise,
                                 val entry:      ExerciseResult,
                                 val set:        ResultSet,
                                 val setNumber:  Int,
                                 val date:       String,
                                 var onDismiss:  () -> Unit): ViewModel() {

    private val api: PtdAPI = NetworkProvider.ptdApi()
    /**
     * Holds a View visibility constant, starting at GONE, so a layout can bind it straight to a
     * view's visibility.
     */
    var saving      = MutableLiveData(GONE)

    fun saveRecord(record:          ResultRecord,
                   complete:        (Result<Boolean>) -> Unit) {
        // Identifiers are read afresh on each call, so the values currently stored are the ones
        // sent.
        val identifiers = UserPreferences().identifiers
        // Assigning `value` rather than posting works here because Retrofit on Android delivers
        // enqueue callbacks on the main thread.
        saving.value    = VISIBLE
        api.exerciseResultsEditRecord(identifiers.trainer,
            identifiers.client, exercise.detail_id, record)
                .enqueue(object : Callback<ResultTrackingPostResult> {
                    override fun onResponse(call:   Call<ResultTrackingPostResult>,
                                            response: Response<ResultTrackingPostResult>) {
                        // isSuccessful means an HTTP 2xx status; the returned
                        // ResultTrackingPostResult body is not read, so callers only ever learn
                        // `true`.
                        if (response.isSuccessful) {
                            saving.value = GONE
                            complete(Result.success(true))
                        } else {
                            saving.value = GONE
                            complete(Result.failure(Exception(response.message())))
                        }
                    }

                    // Covers failures with no HTTP response, such as no connection or a timeout;
                    // the Throwable is passed on unchanged.
                    override fun onFailure(call: Call<ResultTrackingPostResult>, t: Throwable) {
                        saving.value = GONE
                        complete(Result.failure(t))
                    }
                })
    }

    /**
     * Sends no body: the record to remove is addressed by the exercise detail_id, date and set
     * number.
     */
    fun deleteRecord(complete: (Result<Boolean>) -> Unit) {
        val identifiers = UserPreferences().identifiers
        saving.value    = VISIBLE
        api.exerciseResultsDeleteRecord(identifiers.trainer,
            identifiers.client, exercise.detail_id, date, set.set_number)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        saving.value = GONE
                        complete(Result.success(true))
                    } else {
                        saving.value = GONE
                        complete(Result.failure(Exception(response.message())))
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    saving.value = GONE
                    complete(Result.failure(t))
                }
            })
    }
}
