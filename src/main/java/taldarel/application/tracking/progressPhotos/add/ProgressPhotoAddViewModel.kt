/*
 * Uploads one progress photo with the trainer and client ids from UserPreferences and reports the
 * outcome through a Result callback. On a successful response it calls onDismiss before
 * complete(true). A non-successful response becomes a failure carrying the HTTP message, and
 * transport errors are passed through unchanged.
 */
package taldarel.application.tracking.progressPhotos.add

import androidx.lifecycle.ViewModel
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * onDismiss runs only after a successful upload, and always before the completion callback.
 */
class ProgressPhotoAddViewModel(var onDismiss: () -> Unit) : ViewModel() {
    private val api: PtdAPI = NetworkProvider.ptdApi()

    fun saveProgressPhoto(photo: MultipartBody.Part, caption: String, date: String, complete: (Result<Boolean>) -> Unit) {
        // Identifiers are read fresh on every call, not cached in the view model.
        val ids = UserPreferences().identifiers

        api.uploadProgressPhoto(ids.trainer, ids.client, date, caption, photo)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // isSuccessful is true for HTTP codes 200 to 299; any other code, such as 413,
                    // takes the failure branch.
                    if (response.isSuccessful) {
                        onDismiss()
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
