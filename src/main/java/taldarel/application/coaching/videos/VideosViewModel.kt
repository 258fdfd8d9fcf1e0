/*
 * Loads the coaching videos for the stored trainer and client identifiers and feeds them into the
 * shared attachment list logic. fetchItems reads the identifiers, enqueues the API call and, on
 * success, retypes each returned attachment as a video, caches the list in items and passes it to
 * the callback. Selection is forwarded to the lambda supplied at construction.
 */
package taldarel.application.coaching.videos

import taldarel.application.coaching.itemList.AttachmentViewModel
import taldarel.model.Attachment
import taldarel.model.AttachmentType
import taldarel.networking.NetworkProvider
import taldarel.store.UserPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideosViewModel(var didSelectAttachment: (Attachment) -> Unit) : AttachmentViewModel() {
	override val title = "Videos"
	private val api = NetworkProvider.ptdApi()

	/**
	 * Holds the result of the last successful fetch; a null body leaves it empty.
	 */
	override var items = emptyList<Attachment>()

	override fun fetchItems(complete: (Result<List<Attachment>>) -> Unit){
		val ids = UserPreferences().getIdentifiers()

		api.getCoachingVideos(trainer = ids.trainer, client = ids.client).enqueue(object: Callback<List<Attachment>> {
			override fun onFailure(call: Call<List<Attachment>>, t: Throwable) {
				complete(Result.failure(t))
			}

			override fun onResponse(call: Call<List<Attachment>>, response: Response<List<Attachment>>) {
				if(response.isSuccessful) {
					// Every returned attachment is treated as a video
					items = response.body()?.map { Attachment(it.name, AttachmentType.Video.type, it.url, it.body) } ?: emptyList()
					complete(Result.success(items))
				} else {
					// A non-2xx response becomes a failure carrying the HTTP status message.
					complete(Result.failure(Exception(response.message())))
				}
			}
		})
	}

	override fun didSelect(item: Attachment) {
		didSelectAttachment(item)
	}
}
