/*
 * Loads result-tracking entries from the API for the trainer and client ids stored in preferences,
 * and exposes them as LiveData for the list screen. It also holds a loading flag whose value is a
 * View visibility constant. fetchListItems sets loading to visible and enqueues the request. On
 * success it publishes the entries and hides the indicator; errors are reported through the
 * complete callback instead.
 */
package taldarel.application.tracking.resultsTracking.list

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlin.Result
import taldarel.model.ResultTracking
import taldarel.model.ResultTrackingResponse
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultsTrackingListViewModel(

    // ViewModel actions
    var didSelectResult: (ResultTracking) -> Unit

) : ViewModel() {

    private val api: PtdAPI = NetworkProvider.ptdApi()

    var loading = MutableLiveData<Int>()

    // Model data
    private val _listItems = MutableLiveData<List<ResultTracking>>()
    val listItems: LiveData<List<ResultTracking>> = _listItems
    fun setListItems(listItems: List<ResultTracking>) {
        _listItems.value = listItems
    }

    fun fetchListItems(complete: (Result<Boolean>) -> Unit) {

        // The ids are read from preferences on each call, so a change takes effect on the next
        // fetch.
        val identifiers = UserPreferences().identifiers

        loading.value = View.VISIBLE

        api.getResultsTracking(trainerId = identifiers.trainer, userId = identifiers.client).enqueue(object:
            Callback<ResultTrackingResponse> {

            override fun onResponse(call: Call<ResultTrackingResponse>, response: Response<ResultTrackingResponse>) {

                if (response.isSuccessful) {
                    // A successful response with no body publishes an empty list.
                    val items = response.body()?.items ?: emptyList()
                    setListItems(items)
                    loading.value = View.GONE
                } else {
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<ResultTrackingResponse>, error: Throwable) {
                complete(Result.failure(error))
            }
        })
    }
}
