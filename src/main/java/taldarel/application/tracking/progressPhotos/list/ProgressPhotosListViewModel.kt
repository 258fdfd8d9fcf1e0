/*
 * Loads and deletes the progress photos of the stored trainer and client. Each call enqueues a
 * Retrofit request and maps its outcome to a Result for the caller. Three callbacks for selecting
 * a photo, adding one and comparing several are held here for the screen.
 */
package taldarel.application.tracking.progressPhotos.list

import androidx.lifecycle.ViewModel
import kotlin.Result
import taldarel.model.ProgressPhoto
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProgressPhotosListViewModel(
    var didSelectPhoto: (ProgressPhoto) -> Unit,
    var didSelectAddPhoto: () -> Unit,
    var didSelectComparePhotos: (List<ProgressPhoto>) -> Unit
) : ViewModel() {

    private val api: PtdAPI = NetworkProvider.ptdApi()

    /**
     * Empty or missing bodies on success give an empty list. HTTP errors fail with the status
     * message, and transport errors fail with their throwable.
     */
    fun fetchItems(complete: (Result<List<ProgressPhoto>>) -> Unit) {
        val identifiers = UserPreferences().identifiers

        api.getProgressPhotos(identifiers.trainer, identifiers.client).enqueue(object : Callback<List<ProgressPhoto>> {
            override fun onResponse(call: Call<List<ProgressPhoto>>, response: Response<List<ProgressPhoto>>) {
                if (response.isSuccessful) {
                    complete(Result.success(response.body() ?: listOf()))
                } else {
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<List<ProgressPhoto>>, t: Throwable) {
                complete(Result.failure(t))
            }
        })
    }

    /**
     * Deletes one photo by id for the current trainer and client.
     */
    fun deleteProgressPhoto(id: Int, complete: (Result<Boolean>) -> Unit) {
        val identifiers = UserPreferences().identifiers

        api.deleteProgressPhoto(identifiers.trainer, identifiers.client, id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Any 2xx status counts as deleted and reports true. The response body is not
                // read.
                if (response.isSuccessful) {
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
