/*
 * Binds an outgoing chat photo. After the base binding, it shows a progress spinner while the
 * photo URL is still the "NOTSET" placeholder; otherwise it loads the photo through the inherited
 * image loader. It then rewrites the time label with a seen marker.
 */
package taldarel.application.messages.chat

import android.view.View
import android.widget.ProgressBar

import com.taldarel.ptd.R
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.utils.DateFormatter

import taldarel.model.Message

class OutgoingPhotoMessageViewHolder(itemView: View, payload: Any?) : MessageHolders.OutcomingImageMessageViewHolder<Message>(itemView, payload) {
    lateinit var loading: ProgressBar

    override fun onBind(message: Message?) {
        super.onBind(message)

        // The spinner is looked up on each bind and reset, so a recycled row never keeps the
        // previous message's spinner state.
        this.loading = itemView.findViewById(R.id.photosProgressBar)
        loading.visibility = View.INVISIBLE

        if (message?.photoURL == "NOTSET") {
            loading.visibility = View.VISIBLE
        } else {
            loading.visibility = View.INVISIBLE
            val imageURL = message?.photoURL
            if (imageURL != null) {
                imageLoader.loadImage(image, imageURL, null)
            }
        }

        if (time != null) {
            // A null message or null seenBy counts as zero. Only two or more entries give the
            // check mark, so a seenBy of size 1 shows "Not seen yet."
            if ((message?.seenBy?.size ?: 0) > 1) {
                time.text = String.format("%s %s", "\u2713", DateFormatter.format(message?.createdAt, DateFormatter.Template.TIME))
            } else {
                time.text = String.format("%s Not seen yet.", DateFormatter.format(message?.createdAt, DateFormatter.Template.TIME))
            }
        }
    }
}
