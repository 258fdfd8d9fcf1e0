/*
 * Binds an outgoing video message using the image holder layout. It shows a spinner while the
 * thumbnail URL is "NOTSET"; otherwise it loads the thumbnail and shows a play icon over it. It
 * then writes the time label with the same seen rule as the other outgoing holders.
 */
package taldarel.application.messages.chat

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.taldarel.ptd.R
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.utils.DateFormatter

import taldarel.model.Message

class OutgoingVideoMessageViewHolder(itemView: View, payload: Any?) : MessageHolders.OutcomingImageMessageViewHolder<Message>(itemView, payload) {
    lateinit var loading: ProgressBar
    lateinit var play: ImageView

    override fun onBind(message: Message?) {
        // Both views start invisible on each bind, so a recycled row drops the previous message's
        // spinner or play icon.
        this.loading = itemView.findViewById(R.id.videoProgressBar)
        loading.visibility = View.INVISIBLE

        this.play = itemView.findViewById(R.id.playIcon)
        play.visibility = View.INVISIBLE

        if (message?.videoThumbURL == "NOTSET") {
            loading.visibility = View.VISIBLE
            play.visibility = View.INVISIBLE
        } else {
            loading.visibility = View.INVISIBLE
            val imageURL = message?.videoThumbURL
            if (imageURL != null) {
                imageLoader.loadImage(image, imageURL, null)
            }
            // The play icon appears even when the thumbnail URL is null, since only the "NOTSET"
            // case keeps it hidden.
            play.visibility = View.VISIBLE
        }

        if (time != null) {
            // With seenBy of size 2 the label reads the check mark then the time; with size 0, 1
            // or null it reads the time then "Not seen yet."
            if ((message?.seenBy?.size ?: 0) > 1) {
                time.text = String.format("%s %s", "\u2713", DateFormatter.format(message?.createdAt, DateFormatter.Template.TIME))
            } else {
                time.text = String.format("%s Not seen yet.", DateFormatter.format(message?.createdAt, DateFormatter.Template.TIME))
            }
        }
    }
}
