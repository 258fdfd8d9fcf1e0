/*
 * Binds an outgoing text message with the base holder, then replaces its time label. Two or more
 * seenBy entries put a check mark before the time; otherwise "Not seen yet." follows it.
 */
package taldarel.application.messages.chat

import android.view.View

import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.utils.DateFormatter

import taldarel.model.Message

class OutgoingTextMessageViewHolder(itemView: View, payload: Any?) : MessageHolders.OutcomingTextMessageViewHolder<Message>(itemView, payload) {

    override fun onBind(message: Message?) {
        super.onBind(message)

        // The label is only rewritten when the layout provides a time view.
        if (time != null) {
            if ((message?.seenBy?.size ?: 0) > 1) {
                time.text = String.format("%s %s", "\u2713", DateFormatter.format(message?.createdAt, DateFormatter.Template.TIME))
            } else {
                time.text = String.format("%s Not seen yet.", DateFormatter.format(message?.createdAt, DateFormatter.Template.TIME))
            }
        }
    }
}
