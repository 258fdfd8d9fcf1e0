/*
 * Backs the editor for one set of a result tracking entry. It saves or deletes a record through
 * the API and exposes a visibility value that the layout can bind to show progress. Both
 * operations read the trainer and client identifiers from user preferences, switch saving to
 * VISIBLE, and enqueue an asynchronous Retrofit call. A successful response hides the indicator
 * and runs saveComplete, while a failure goes to the caller's complete callback, so saveComplete
 * has to be assigned before a request finishes for success to reach anyone.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import okhttp3.ResponseBody

import taldarel.model.ResultRecord
import taldarel.model.ResultSet
import taldarel.model.ResultTracking
import taldarel.model.ResultTrackingPostResult
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultTrackingEditResultViewModel(val entry: ResultTracking, val set: ResultSet, val setNumber: Int,
                                        val date: String, var onDismiss: () -> Unit): ViewModel() {
    private val api: PtdAPI = NetworkProvider.ptdApi()
    /**
     * Holds a View visibility constant rather than a flag, so a layout can bind it directly; init
     * starts it at GONE.
     */
    var saving: MutableLiveData<Int>
    /**
     * Shared success hook for both save and delete; while it is null a success only hides the
     * indicator.
     */
    var saveComplete: (() -> Unit)? = null

    init {
        saving = MutableLiveData()
        saving.value = View.GONE
    }

    fun saveRecord(record: ResultRecord, complete: (Result<Boolean>) -> Unit) {
         val userIdentifiers = UserPreferences().identifiers
        saving.value = View.VISIBLE
        // The record is sent as the body against entry.id. Retrofit on Android delivers these
        // callbacks on the main thread, which is why saving.value can be set directly.
        api.resultTrackingItemEditRecord(userIdentifiers.trainer, userIdentifiers.client, entry.id, record).enqueue(object : Callback<ResultTrackingPostResult> {
            override fun onFailure(call: Call<ResultTrackingPostResult>, t: Throwable) {
                complete(Result.failure(t))
            }

            override fun onResponse(call: Call<ResultTrackingPostResult>, response: Response<ResultTrackingPostResult>) {
                if (response.isSuccessful) {
                    saving.value = View.GONE
                    saveComplete?.let { it() }
                } else {
                    // A non-2xx status lands here and carries only the HTTP reason phrase as the
                    // error message.
                    complete(Result.failure(Exception(response.message())))
                }
            }
        })
    }

    fun deleteRecord(complete: (Result<Boolean>) -> Unit) {
        val userIdentifiers     = UserPreferences().identifiers
        saving.value            = View.VISIBLE
        // Delete is addressed by the entry, the date and set.set_number rather than by a record
        // object.
        api.resultTrackingItemDeleteRecord(userIdentifiers.trainer, userIdentifiers.client, entry.id, date, set.set_number).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                complete(Result.failure(t))
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if(response.isSuccessful) {
                    saving.value = View.GONE
                    saveComplete?.let { it() }
                } else {
                    complete(Result.failure(Exception(response.message())))
                }
            }
        })
    }
}
