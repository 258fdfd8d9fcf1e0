package taldarel.application.messages.channels

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import taldarel.model.MessengerChannel
import taldarel.model.MessengerChannelContainer
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessengerChannelsViewModel(var didSelectChannel: (MessengerChannel) -> Unit) : ViewModel() {

	private val api: PtdAPI = NetworkProvider.ptdApi()

	var loading: MutableLiveData<Int> = MutableLiveData()
	private val _channels = MutableLiveData<List<MessengerChannel>>()
	val channels: LiveData<List<MessengerChannel>> = _channels

	fun setChannels(channels: List<MessengerChannel>) {
		_channels.value = channels
	}

	fun fetchChannels(complete: (Result<Boolean>) -> Unit) {
		loading.value = View.VISIBLE
		api.getMessengerChannels().enqueue(object : Callback<MessengerChannelContainer> {
			override fun onFailure(call: Call<MessengerChannelContainer>, t: Throwable) {
				loading.value = View.GONE
				complete(Result.failure(t))
			}

			override fun onResponse(
				call: Call<MessengerChannelContainer>,
				response: Response<MessengerChannelContainer>
			) {
				if (response.isSuccessful) {
					setChannels(response.body()?.channels ?: listOf())
					loading.value = View.GONE
				} else {
					loading.value = View.GONE
					complete(Result.failure(Exception(response.message())))
				}
			}


		})
	}
}
