/*
 * Holds one results-tracking entry for a detail screen. fetchResultItem loads the entry from the
 * API, and setResult publishes it through LiveData. The loading value drives a progress
 * indicator's visibility. The axis properties turn stored preferences into record indices checked
 * against the current result, so they fall back until the entry arrives.
 */
package taldarel.application.tracking.resultsTracking.detail

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kotlin.Result

import taldarel.model.ResultSet
import taldarel.model.ResultTracking
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultTrackingDetailViewModel(
    val parentResult: ResultTracking,
    val didSelectAddResult: () -> Unit,
    val didSelectEditResult: (results: ResultTracking, recordSet: ResultSet, index: Int?, type: String) -> Unit,
    val didSelectResultOptions: (viewModel: ResultTrackingDetailViewModel) -> Unit,
    var onDismiss: () -> Unit
) : ViewModel() {

    /**
     * One API client is created per view model instance and used for each fetch.
     */
    private val api: PtdAPI = NetworkProvider.ptdApi()

    /**
     * Holds a View visibility constant. It starts as GONE and is set to VISIBLE when a fetch
     * begins.
     */
    var loading: MutableLiveData<Int> = MutableLiveData()

    init {
        loading.value = View.GONE
    }

    private val _result = MutableLiveData<ResultTracking>()
    val result: LiveData<ResultTracking> = _result
    val parent: ResultTracking = parentResult
    var recordIndexLeft: Int
        get() {
            val index = UserPreferences().resultsLeftAxis
            // The stored index is clamped against the recordsets count. For example, stored 3 with
            // 2 record sets gives 0, and with no result yet the count is 0.
            return if (index >= (result.value?.recordsets?.size ?: 0)) {
                0
            } else {
                index
            }
        }
        set(value) {
            UserPreferences().resultsLeftAxis = value
        }

    val recordIndexRight: Int?
        get() {
            val rightValue = UserPreferences().resultsRightAxis
            //check to see if we should show it
            if (rightValue == -1 || rightValue == recordIndexLeft) return null

            // Returns null when the stored value is unset (-1), equals the left axis, or is not
            // below the columnsSorted count. For example, stored 2 with 2 columns gives null.
            if (rightValue < (result.value?.columnsSorted?.size ?: 0)) {
                return rightValue
            } else {
                return null
            }
        }


    val title get() = parentResult.name

    fun fetchResultItem(complete: (result: Result<Boolean>) -> Unit) {
        val identifiers = UserPreferences().identifiers

        loading.value = View.VISIBLE

        api.getResultsTrackingItem(
            identifiers.trainer,
            identifiers.client,
            parentResult.id
        ).enqueue(object : Callback<ResultTracking> {
            override fun onResponse(
                call: Call<ResultTracking>,
                response: Response<ResultTracking>
            ) {
                // Failures pass the response message or the throwable to complete.
                if (response.isSuccessful) {
                    response.body()?.let {
                        setResult(it)
                    }
                    loading.value = View.GONE
                } else {
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<ResultTracking>, t: Throwable) {
                complete(Result.failure(t))
            }
        })

    }

    /**
     * Assigns the LiveData value directly, so it must run on the main thread.
     */
    fun setResult(result: ResultTracking) {
        _result.value = result
    }

    /**
     * Persists the index, and recordIndexRight re-reads it on each access.
     */
    fun setRecordIndexRight(index: Int) {
        UserPreferences().resultsRightAxis = index
    }
}
