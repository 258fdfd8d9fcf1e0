package taldarel.model

import com.stfalcon.chatkit.messages.MessageHolders

/*
This class checks the type of content in the messages
 */
class ChatContentChecker : MessageHolders.ContentChecker<Message> {

    /**
     * This function checks if the content exists and
     * if the content type is video
     */
    override fun hasContentFor(message: Message?, type: Byte): Boolean {

        return when (type) {
            CONTENT_TYPE_VIDEO -> message != null && !message.videoThumbURL.isNullOrEmpty() && !message.videoURL.isNullOrEmpty()
            else -> false
        }
    }

    companion object {
        var CONTENT_TYPE_VIDEO: Byte = 10
    }
}
