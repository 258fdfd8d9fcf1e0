/*
 * Binds an incoming group text bubble: the time is shown as time of day, the sender's initials are
 * added and the avatar is hidden.
 */
package taldarel.application.messages.chat

import android.view.View
import android.widget.TextView
import com.taldarel.ptd.R
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.utils.DateFormatter
import taldarel.model.Message

class IncomingGroupTextMessageViewHolder(itemView: View, payload: Any?) : MessageHolders.IncomingTextMessageViewHolder<Message>(itemView, payload) {

    override fun onBind(message: Message?) {
        super.onBind(message)

        time?.let {
            time.text = DateFormatter.format(message?.createdAt, DateFormatter.Template.TIME)
        }

        // The layout must contain messageUserInitials, and a null message shows blank initials.
        itemView.findViewById<TextView>(R.id.messageUserInitials).text = message?.initials ?: ""
        userAvatar.visibility = View.GONE
    }
}
