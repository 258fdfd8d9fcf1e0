/*
 * Loads clients through PtdAPI and publishes them as listItems. loading holds View.VISIBLE while a
 * request runs and View.GONE afterwards. didSelectClient is a callback that the fragment invokes
 * once a client is chosen.
 */
package taldarel.application.settings.clientSelect

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import taldarel.model.User
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClientSelectViewModel(var didSelectClient: () -> Unit) : ViewModel() {

  // public properties
  var loading = MutableLiveData<Int>()
  val listItems: LiveData<List<User>>
    get() = _listItems

  fun setListItems(listItems: List<User>) {
    _listItems.value = listItems
  }

  // private properties
  private val _listItems = MutableLiveData<List<User>>()
  private val api: PtdAPI = NetworkProvider.ptdApi()

  /**
   * complete is called only on failure, with either the HTTP message or the thrown error; a
   * success just updates listItems.
   */
  fun fetchClients(complete: (Result<Boolean>) -> Unit) {
    // LiveData.value must be set on the main thread, and Retrofit delivers Android callbacks
    // there.
    loading.value = View.VISIBLE
    api.getClients().enqueue(object : Callback<List<User>> {
      override fun onResponse(call: Call<List<User>>, response: Response<List<User>>) {
        if (response.isSuccessful) {
          // A successful response with no body becomes an empty list.
          setListItems(response.body() ?: listOf())
          loading.value = View.GONE
        } else {
          loading.value = View.GONE
          complete(Result.failure(Exception(response.message())))
        }
      }

      override fun onFailure(call: Call<List<User>>, t: Throwable) {
        loading.value = View.GONE
        complete(Result.failure(t))
      }

    })
  }

}
