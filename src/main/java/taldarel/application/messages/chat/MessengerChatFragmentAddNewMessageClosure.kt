/*
 * Posts each new message to the main thread for the fragment's adapter.
 */
package taldarel.application.messages.chat

import android.os.Handler
import android.os.Looper

import taldarel.model.Message

internal class MessengerChatFragmentAddNewMessageClosure(private val fragment: MessengerChatFragment) : (Message) -> Unit {

    override fun invoke(message: Message) {
        // The adapter is only touched from the main thread, whatever thread delivers the message.
        Handler(Looper.getMainLooper()).post { fragment.adapter.addToStart(message, true) }
    }
}
