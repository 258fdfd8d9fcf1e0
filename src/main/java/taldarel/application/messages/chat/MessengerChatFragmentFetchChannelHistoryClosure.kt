/*
 * Handles a channel history fetch: on success the messages are appended to the adapter, and only
 * then does the view model start; on failure a loading error is shown.
 */
package taldarel.application.messages.chat

import taldarel.model.Message
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

internal class MessengerChatFragmentFetchChannelHistoryClosure(private val fragment: MessengerChatFragment) : (Result<List<Message>>) -> Unit {

    override fun invoke(result: Result<List<Message>>) {
        if (result.isSuccess) {
            result.getOrNull()?.let { fragment.adapter.addToEnd(it, true) }
            fragment.viewModel.start()
        } else {
            // No dialog is shown when the fragment has no activity; the block passed in runs
            // fetchChannelHistory again.
            fragment.activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) { fragment.fetchChannelHistory() } }
        }
    }
}
