/*
 * Edits or deletes one food diary entry through the remote API and reports each outcome
 * asynchronously. The view model holds the entry and a dismiss callback. saveFoodDiaryEntry sends
 * either a photo upload or a plain multipart form, and deleteFoodDiaryEntry removes the entry by
 * its id. Both read trainer and client identifiers from stored preferences on each call. On an
 * HTTP success they call onDismiss before passing success to the caller's completion handler.
 */
package taldarel.application.tracking.foodDiary.edit

import androidx.lifecycle.ViewModel

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import taldarel.model.FoodDiaryEntry
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FoodDiaryEditMealViewModel(val entry: FoodDiaryEntry, var onDismiss: () -> Unit): ViewModel() {
    private val api: PtdAPI = NetworkProvider.ptdApi()
    fun saveFoodDiaryEntry(
        date: String,
        name: String,
        description: String,
        photo: MultipartBody.Part?,
        complete: (Result<Boolean>) -> Unit
    ) {
        // Identifiers are read fresh on every save, so a change in stored preferences applies to
        // the next request.
        val identifiers = UserPreferences().getIdentifiers()
        // With a photo, name and description travel as separate text/plain parts beside the photo
        // part; without one, they become two fields of a single form body.
        if (photo != null)
        {
            api.foodDiaryEditEntryPhoto(identifiers.trainer, identifiers.client, entry.id, date, name.toRequestBody("text/plain".toMediaType()), description.toRequestBody("text/plain".toMediaType()), photo)
                .enqueue(object: Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        // Retrofit reports a non-2xx status here rather than in onFailure, so it
                        // becomes a failure carrying the HTTP status message, and onDismiss is not
                        // called.
                        if (response.isSuccessful) {
                            onDismiss()
                            complete(Result.success(true))
                        } else {
                            complete(Result.failure(Exception(response.message())))
                        }
                    }

                    // A network or conversion error arrives here, and the Throwable is passed on
                    // unchanged.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        complete(Result.failure(t))
                    }
                })
        }
        else
        {
            // An empty description still adds its field; name "Lunch" with description "" gives
            // two parts, the second empty.
            val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("name", name).addFormDataPart("description", description).build()
            api.foodDiaryEditEntry(identifiers.trainer, identifiers.client, entry.id, date, body)
                .enqueue(object: Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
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

    /**
     * Delete follows the same order as save: dismiss first, then report success.
     */
    fun deleteFoodDiaryEntry(complete: (Result<Boolean>) -> Unit) {
        val identifiers = UserPreferences().getIdentifiers()
        api.deleteFoodDiaryEntry(identifiers.trainer, identifiers.client, entry.id).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.isSuccessful) {
                    onDismiss()
                    complete(Result.success(true))
                }
                else
                    complete(Result.failure(Exception(response.message())))
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                complete(Result.failure(t))
            }

        })
    }
}
