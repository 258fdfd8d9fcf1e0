/*
 * Binds an incoming video bubble. While the thumbnail is NOTSET it shows a spinner; otherwise it
 * loads the thumbnail and shows a play icon. It also sets the time and hides the avatar.
 */
package taldarel.application.messages.chat

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.taldarel.ptd.R
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.utils.DateFormatter
import taldarel.model.Message

class IncomingVideoMessageViewHolder(itemView: View, payload: Any?) : MessageHolders.IncomingImageMessageViewHolder<Message>(itemView, payload) {

    lateinit var loading: ProgressBar
    lateinit var play: ImageView

    /**
     * super.onBind is not called, so this method sets every view it needs itself.
     */
    override fun onBind(message: Message?) {
        loading = itemView.findViewById(R.id.videoProgressBar)
        // Both views are reset on each bind because holders are reused across messages.
        loading.visibility = View.INVISIBLE

        play = itemView.findViewById(R.id.playIcon)
        play.visibility = View.INVISIBLE

        // A null message gives a null URL, which is not NOTSET. That case takes the else branch:
        // no load runs and the play icon shows.
        if (message?.videoThumbURL == "NOTSET") {
            loading.visibility = View.VISIBLE
            play.visibility = View.INVISIBLE
        } else {
            loading.visibility = View.INVISIBLE
            message?.videoThumbURL?.let{
                imageLoader.loadImage(this.image, it, null)
            }

            play.visibility = View.VISIBLE
        }

        time?.let {
            time.text = DateFormatter.format(message?.createdAt, DateFormatter.Template.TIME)
        }

        userAvatar.visibility = View.GONE
    }
}
