/*
 * Binds an incoming one-to-one text bubble, showing the time as time of day and hiding the avatar.
 */
package taldarel.application.messages.chat

import android.view.View
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.utils.DateFormatter
import taldarel.model.Message

class IncomingTextMessageViewHolder(itemView: View, payload: Any?) : MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, payload) {
    override fun onBind(message: Message?) {
        super.onBind(message)

        // When time is null, the time write is skipped.
        time?.let {
            time.text = DateFormatter.format(message?.createdAt, DateFormatter.Template.TIME)
        }

        userAvatar.visibility = View.GONE
    }
}
