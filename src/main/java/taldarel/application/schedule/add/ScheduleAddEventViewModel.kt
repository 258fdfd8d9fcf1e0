/*
 * Sends a new client schedule event to the server and reports the outcome through a callback.
 * Trainer and client identifiers are read from user preferences at each call, and the request is
 * enqueued asynchronously with Retrofit. The saving LiveData is set to VISIBLE while the request
 * runs. onDismiss is only held here, for the fragment to call after a successful save.
 */
package taldarel.application.schedule.add

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import okhttp3.ResponseBody
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScheduleAddEventViewModel(var onDismiss: () -> Unit) : ViewModel() {
    private val api: PtdAPI = NetworkProvider.ptdApi()
    /**
     * Holds a View visibility constant, and it goes back to GONE only on a successful response, so
     * after an HTTP error or network failure it stays VISIBLE.
     */
    var saving: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = View.GONE }

    /**
     * The date arrives already formatted by the caller; complete receives success(true) for a
     * successful response, otherwise a failure.
     */
    fun saveClientEvent(date: String, title: String, note: String, complete: (Result<Boolean>) -> Unit) {
        val identifiers = UserPreferences().identifiers
        saving.value = View.VISIBLE
        api.scheduleAddClientEvent(
            identifiers.trainer,
            identifiers.client,
            date,
            title,
            note
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    saving.value = View.GONE
                    complete(Result.success(true))
                } else {
                    // An unsuccessful status becomes an Exception whose message is the HTTP reason
                    // phrase.
                    complete(Result.failure<Boolean>(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                complete(Result.failure(t))
            }
        })
    }
}
