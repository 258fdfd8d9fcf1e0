// A small stand-in for ChatKit's MessageContentType (com.stfalcon.chatkit), written from the PTD app's calls.
package com.stfalcon.chatkit.commons.models

/** Marks a message that may carry content other than text: MessageHolders asks its ContentCheckers about it. */
interface MessageContentType : IMessage {

    /** A message with a picture: shown by the image holders while getImageUrl() is not null. */
    interface Image : IMessage {
        fun getImageUrl(): String?

        /** The property form the app reads (`message.imageUrl`). */
        val imageUrl: String?
            @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("imageUrlProperty") get() = getImageUrl()
    }
}
