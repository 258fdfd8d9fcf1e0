/*
 * Loads the assessments of the trainer and client held in UserPreferences from the PTD API and
 * passes them to a completion callback as a Result. Selection is not handled here but passed out
 * through the didSelectAssessment callback.
 */
package taldarel.application.assessments.list

import androidx.lifecycle.ViewModel
import kotlin.Result
import taldarel.model.Assessment
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AssessmentsViewModel(var didSelectAssessment: (Assessment) -> Unit) : ViewModel() {

    private val api: PtdAPI = NetworkProvider.ptdApi()

    fun fetchItems(complete: (Result<List<Assessment>>) -> Unit) {
        val identifiers = UserPreferences().identifiers

        api.getAssessments(identifiers.trainer, identifiers.client).enqueue(object : Callback<List<Assessment>> {
            override fun onResponse(call: Call<List<Assessment>>, response: Response<List<Assessment>>) {
                if (response.isSuccessful) {
                    // A successful response with no body counts as an empty list, not a failure.
                    complete(Result.success(response.body() ?: listOf()))
                } else {
                    // HTTP error statuses become a failure carrying only the status message;
                    // network and parsing errors arrive in onFailure with their own Throwable.
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<List<Assessment>>, t: Throwable) {
                complete(Result.failure(t))
            }
        })
    }
}
