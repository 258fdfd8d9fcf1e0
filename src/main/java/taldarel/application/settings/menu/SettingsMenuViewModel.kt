/*
 * Uploads a profile image through the API with Retrofit's asynchronous enqueue and reports the
 * outcome to a caller callback as a Kotlin Result. While the call runs, loading holds
 * View.VISIBLE, and every path resets it to View.GONE before the callback runs.
 */
package taldarel.application.settings.menu

import android.util.Log
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import okhttp3.MultipartBody
import okhttp3.RequestBody

import taldarel.model.UserImageResponse
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsMenuViewModel(var didSelectLogout: () -> Unit) : ViewModel() {
    private val api: PtdAPI = NetworkProvider.ptdApi()
    /**
     * Holds a View visibility constant for a progress indicator; it is written through value,
     * which relies on Retrofit delivering callbacks on the main thread.
     */
    var loading = MutableLiveData<Int>()


    fun uploadProfileImage(file: MultipartBody.Part, mimeType: RequestBody, complete: (Result<String>) -> Unit) {
        loading.value = View.VISIBLE
        this.api.uploadProfileImage(file).enqueue(object: Callback<UserImageResponse> {
            override fun onResponse(call: Call<UserImageResponse>, response: Response<UserImageResponse>) {
                if (response.isSuccessful) {
                    loading.value = View.GONE
                    // A successful response with no body or no image_url still succeeds, with an
                    // empty string as the URL.
                    complete(Result.success(response.body()?.image_url ?: ""))
                } else {
                    Log.i("uploadProfileImage","!isSuccessful")
                    loading.value = View.GONE
                    // HTTP error statuses land here with the server's status message; network and
                    // parsing errors go to onFailure instead.
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<UserImageResponse>, t: Throwable) {
                Log.i("uploadProfileImage","failed")
                loading.value = View.GONE
                complete(Result.failure(t))
            }
        })
    }
}
