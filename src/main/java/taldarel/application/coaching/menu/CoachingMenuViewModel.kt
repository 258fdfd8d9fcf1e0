/*
 * Keeps the coaching menu's fixed list of categories and runs a server search over the trainer's
 * and client's coaching attachments, publishing matches through LiveData. Each search cancels the
 * one still running, so only the newest request is left to report. A successful response without a
 * body publishes an empty list. An unsuccessful status or a failed call leaves the earlier results
 * on screen.
 */
package taldarel.application.coaching.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import taldarel.model.Attachment
import taldarel.model.CoachingMenuItem
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CoachingMenuViewModel(
    var didSelectMenuItem: (CoachingMenuItem) -> Unit,
    var didSelectAttachment: (Attachment) -> Unit
): ViewModel() {

    val menuItems = listOf(CoachingMenuItem.Videos, CoachingMenuItem.Pdfs, CoachingMenuItem.Spreadsheets, CoachingMenuItem.TextDocs)
    private val _results = MutableLiveData<List<Attachment>>()
    val results: LiveData<List<Attachment>> = _results
    /**
     * Holds the latest search so the next call to search can cancel it.
     */
    private var call: Call<List<Attachment>>? = null

    private val api = NetworkProvider.ptdApi()

    fun setResults(results: List<Attachment>) {
        _results.value = results
    }

    fun search(term: String) {
        val prefs = UserPreferences()
        val identifiers = prefs.identifiers

        // Stopping the earlier request keeps a slow answer for an older term from replacing the
        // results of the newer one.
        call?.cancel()

        // coachingSearch can return null here; in that case nothing is sent and call becomes null.
        call = api.coachingSearch(identifiers.trainer, identifiers.client, term)?.apply {
            enqueue(object : Callback<List<Attachment>> {
                override fun onResponse(call: Call<List<Attachment>>, response: Response<List<Attachment>>) {
                    if (response.isSuccessful) {
                        val results = response.body() ?: emptyList()
                        setResults(results)
                    }
                }

                override fun onFailure(call: Call<List<Attachment>>, t: Throwable) {

                }

            })
        }



    }
}
