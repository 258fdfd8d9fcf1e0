/*
 * Fetches the coaching spreadsheets of the stored trainer and client from the PTD API, keeps them
 * in items and reports them to the caller. Selecting an item forwards it unchanged to
 * didSelectAttachment.
 */
package taldarel.application.coaching.spreadsheets

import kotlin.Result
import taldarel.application.coaching.itemList.AttachmentViewModel
import taldarel.model.Attachment
import taldarel.model.AttachmentType
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpreadsheetsViewModel(
    var didSelectAttachment: (Attachment) -> Unit): AttachmentViewModel() {

    override val title = "Spreadsheets"

    /**
     * Empty until the first successful fetch; error statuses and failures leave the previous list
     * in place.
     */
    override var items: List<Attachment> = listOf()

    private val api = NetworkProvider.ptdApi()


    override fun fetchItems(complete: (Result<List<Attachment>>) -> Unit) {

        val prefs = UserPreferences()
        val identifiers = prefs.identifiers

        api.getCoachingSpreadsheets(identifiers.trainer, identifiers.client).enqueue(object : Callback<List<Attachment>> {

            override fun onResponse(call: Call<List<Attachment>>, response: Response<List<Attachment>>) {
                if(response.isSuccessful) {
                    // Each received attachment is rebuilt with the spreadsheet type, whatever type
                    // the server sent, keeping its name, url and body. A missing body gives an
                    // empty list.
                    items = response.body()?.map {
                        Attachment(it.name, AttachmentType.Spreadsheet.type, it.url, it.body) }
                        ?: emptyList()
                    complete(Result.success(items))
                } else {
                    complete(Result.failure(Exception(response.message())))
                }
            }

            override fun onFailure(call: Call<List<Attachment>>, t: Throwable) {

                complete(Result.failure(t))

            }
        })
    }

    override fun didSelect(item: Attachment) {
        didSelectAttachment(item)
    }
}
