/*
 * Holds the tracked item and the save state for the add-result screen, and posts a new record to
 * the API using Retrofit's asynchronous enqueue. saving carries a View visibility value for a
 * progress indicator and is set visible when a save starts. A successful response hides it and
 * calls saveComplete, while HTTP errors and network failures are passed to the complete callback
 * instead.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import taldarel.model.ResultRecord
import taldarel.model.ResultTracking
import taldarel.model.ResultTrackingPostResult
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultTrackingAddResultViewModel(val item: ResultTracking, var onDismiss : () -> Unit) : ViewModel()
{
    /**
     * Optional; if it is unset, a successful save only hides the indicator.
     */
    var saveComplete: (() -> Unit)? = null
    private val api: PtdAPI = NetworkProvider.ptdApi()
    var saving = MutableLiveData<Int>().apply { value = View.GONE }

    fun saveRecord(record: ResultRecord, complete: (result: Result<Boolean>) -> Unit)
    {
        // Trainer and client identifiers are read from stored preferences on each save.
        val defaults = UserPreferences()
        val identifiers = defaults.identifiers

        this.saving.value = View.VISIBLE
        this.api.resultTrackingItemAddRecord(identifiers.trainer, identifiers.client, this.item.id, record)
            .enqueue(object : Callback<ResultTrackingPostResult> {

                override fun onResponse(call: Call<ResultTrackingPostResult>, response: Response<ResultTrackingPostResult>)
                {
                    if (response.isSuccessful)
                    {
                        saving.value = View.GONE
                        saveComplete?.invoke()
                    }
                    else
                    {
                        complete(Result.failure(Exception(response.message())))
                    }
                }

                override fun onFailure(call: Call<ResultTrackingPostResult>, t: Throwable)
                {
                    complete(Result.failure(t))
                }
            })
    }
}
