/*
 * Wraps the two Retrofit calls for one assessment video, using the trainer and client identifiers
 * from UserPreferences together with testId and sheetId. Both calls are queued asynchronously and
 * report a Result to the callback they are given. A non-success HTTP response becomes a failure
 * carrying the response message, and a transport error passes its Throwable through. A successful
 * fetch stores the body in video, so video can be read only after a fetch has succeeded.
 */
package taldarel.application.assessments.video

import androidx.lifecycle.ViewModel

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import taldarel.model.AssessmentVideo
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AssessmentVideoViewModel(testId: String, sheetId: String): ViewModel() {

    /**
     * Reading this before a successful fetch throws UninitializedPropertyAccessException.
     */
    lateinit var video: AssessmentVideo
    /**
     * Both ids are read when each request is made, so a change affects the next call and the
     * upload file name.
     */
    var testId = testId
    var sheetId = sheetId

    private val api: PtdAPI = NetworkProvider.ptdApi()

    fun fetchAssessmentVideo(complete: (result: Result<AssessmentVideo>) -> Unit) {
        // Identifiers are read again on every call rather than cached.
        val identifiers = UserPreferences().getIdentifiers()

        api.getAssessmentsVideo(identifiers.trainer, identifiers.client, testId, sheetId)
            .enqueue(object: Callback<AssessmentVideo> {
                override fun onResponse(call: Call<AssessmentVideo>, response: Response<AssessmentVideo>) {
                    if (response.isSuccessful) {

                        response.body()?.also {
                            // The view model stores the video before calling complete, so the
                            // callback can read viewModel.video.
                            video = it
                            complete(Result.success(video))
                        }
                    } else {
                        complete(Result.failure(Exception(response.message())))
                    }
                }

                override fun onFailure(call: Call<AssessmentVideo>, t: Throwable) {
                    complete(Result.failure(t))
                }
            })
    }

    fun uploadAssessmentVideo(video: MultipartBody.Part, complete: (result: Result<Boolean>) -> Unit) {
        val identifiers = UserPreferences().getIdentifiers()

        // This call passes sheetId before testId, the reverse of the fetch call, so each call must
        // follow its own PtdAPI method's parameter order.
        api.uploadAssessmentVideo(identifiers.trainer, identifiers.client, sheetId, testId, video)
            .enqueue(object: Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        // The response body is ignored; success is reported only as true.
                        complete(Result.success(true))
                    } else {
                        complete(Result.failure(Exception(response.message())))
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    complete(Result.failure(t))
                }
            })
    }

}
