/*
 * Loads programs and runs program searches for the stored trainer and client identifiers through a
 * Retrofit API, publishing outcomes as LiveData. fetchPrograms sorts its response into listItems,
 * switches loading between View.VISIBLE and View.GONE, and reports success or failure to its
 * caller. search fills results independently and never touches loading. Both read the identifiers
 * from UserPreferences afresh on each call.
 */
package taldarel.application.programs.list

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import taldarel.model.ProgramListItem
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProgramsViewModel(var didSelectProgram: (item: ProgramListItem) -> Unit): ViewModel() {

    private val api: PtdAPI = NetworkProvider.ptdApi()
    /**
     * Holds only the latest search request, so search can cancel it before starting another.
     */
    private var call: Call<List<ProgramListItem>>? = null

    var loading = MutableLiveData<Int>()
    private val _listItems = MutableLiveData<List<ProgramListItem>>()
    val listItems: LiveData<List<ProgramListItem>>
        get() = _listItems

    private val _results = MutableLiveData<List<ProgramListItem>>()
    val results: LiveData<List<ProgramListItem>>
        get() = _results

    init {
        loading.setValue(View.GONE)
    }

    fun setListItems(listItems: List<ProgramListItem>) {
        // Orders by first_live_date ascending; sortedBy is stable, so equal dates keep server
        // order.
        _listItems.value = listItems.sortedBy { it.first_live_date }
    }

    fun setResults(results: List<ProgramListItem>) {
        _results.value = results
    }

    fun fetchPrograms(complete: (Result<Boolean>) -> Unit) {
        val identifiers = UserPreferences().identifiers
        loading.setValue(View.VISIBLE)
        api.getPrograms(identifiers.trainer, identifiers.client)
        .enqueue(object : Callback<List<ProgramListItem>> {
            override fun onResponse(call: Call<List<ProgramListItem>>, response: Response<List<ProgramListItem>>) {
                if (response.isSuccessful) {
                    // A successful response with no body is published as an empty list.
                    setListItems(response.body().orEmpty())
                    loading.setValue(View.GONE)
                    complete(Result.success(true))
                } else {
                    loading.setValue(View.GONE)
                    // HTTP error statuses fail with the response message, separate from the
                    // transport failures below.
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<List<ProgramListItem>>, t: Throwable) {
                loading.setValue(View.GONE)
                complete(Result.failure(t))
            }
        })
    }

    fun search(term: String) {
        val identifiers = UserPreferences().identifiers
        // A cancelled call still ends in onFailure, which is empty, so superseded searches never
        // overwrite results.
        call?.cancel()
        call = api.programSearch(identifiers.trainer, identifiers.client, term, "")
        call?.enqueue(object : Callback<List<ProgramListItem>> {
            override fun onResponse(call: Call<List<ProgramListItem>>, response: Response<List<ProgramListItem>>) {
                if (response.isSuccessful) {
                    // Unsuccessful responses leave the previous results in place.
                    setResults(response.body().orEmpty())
                }
            }
            override fun onFailure(call: Call<List<ProgramListItem>>, t: Throwable) {
            }
        })
    }
}
