// A small stand-in for ChatKit's ImageLoader (com.stfalcon.chatkit), written from the PTD app's calls.
package com.stfalcon.chatkit.commons

import android.widget.ImageView

/** Loads a picture from a url into a view; the app hands one (ChatImageLoader) to MessagesListAdapter. */
interface ImageLoader {
    fun loadImage(imageView: ImageView, url: String?, payload: Any?)
}
