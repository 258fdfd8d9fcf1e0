/*
 * Uploads a video for this view model's exercise to the trainer and client stored in user
 * preferences, and reports the outcome through a callback. The Retrofit request runs
 * asynchronously, so `complete` is called later with success only for a successful HTTP response,
 * and with a failure for error statuses and for transport errors.
 */
package taldarel.application.workout.video

import android.util.Log

import androidx.lifecycle.ViewModel

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import taldarel.model.Exercise
import taldarel.networking.NetworkProvider
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WorkoutVideoViewModel(val exercise: Exercise) : ViewModel() {

    private val api = NetworkProvider.ptdApi()

    fun uploadWorkoutExerciseVideo(video: MultipartBody.Part, complete: (Result<Boolean>) -> Unit) {
        // Identifiers are read again on every upload, so a trainer or client chosen since the last
        // call is used for this request.
        val identifiers = UserPreferences().identifiers

        val retrofitCall =
            api.uploadWorkoutVideo(identifiers.trainer, identifiers.client, exercise.detail_id, video)

        retrofitCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A response with a non-success status still arrives here rather than in
                // onFailure, so its message is wrapped in an Exception to report a failure.
                if (response.isSuccessful) {
                    complete(Result.success(true))
                } else {
                    Log.i("ptd video 1: ", response.message())
                    complete(Result.failure(Exception(response.message())))

                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Log.i requires a non-null message, hence the empty-string fallback for
                // throwables without one.
                Log.i("ptd video 2: ", t.message ?: "")
                complete(Result.failure(t))
            }

        })
    }


}
