/*
 * Binds an incoming photo bubble, loading photoURL into the image and hiding the avatar.
 */
package taldarel.application.messages.chat

import android.view.View
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.utils.DateFormatter
import taldarel.model.Message

class IncomingPhotoMessageViewHolder(itemView: View, payload: Any?) : MessageHolders.IncomingImageMessageViewHolder<Message>(itemView, payload) {
    override fun onBind(message: Message?) {
        super.onBind(message)
        // When photoURL is NOTSET or null, no load runs after super.onBind.
        if (message?.photoURL != "NOTSET") {
            message?.photoURL?.let{
                imageLoader.loadImage(this.image, it, null)
            }
        }

        time?.let {
            time.text = DateFormatter.format(message?.createdAt, DateFormatter.Template.TIME)
        }
        userAvatar.visibility = View.GONE
    }
}
