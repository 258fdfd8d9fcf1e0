/*
 * Loads the forms of the trainer and client held in UserPreferences from the PTD API and passes
 * them to a completion callback as a Result. Choosing a form is passed out through didSelectForm.
 */
package taldarel.application.forms.list

import androidx.lifecycle.ViewModel
import kotlin.Result
import taldarel.model.AdminForm
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FormsViewModel(var didSelectForm: (AdminForm) -> Unit) : ViewModel() {

    private val api: PtdAPI = NetworkProvider.ptdApi()

    fun fetchItems(complete: (Result<List<AdminForm>>) -> Unit) {
        val identifiers = UserPreferences().identifiers

        api.getForms(identifiers.trainer, identifiers.client).enqueue(object : Callback<List<AdminForm>> {
            override fun onResponse(call: Call<List<AdminForm>>, response: Response<List<AdminForm>>) {
                if (response.isSuccessful) {
                    // A successful response with no body counts as an empty list rather than a
                    // failure.
                    complete(Result.success(response.body() ?: listOf()))
                } else {
                    // Error statuses carry only the HTTP message; transport and parsing errors
                    // come through onFailure unchanged.
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<List<AdminForm>>, t: Throwable) {
                complete(Result.failure(t))
            }
        })
    }
}
