package taldarel.model

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.stfalcon.chatkit.commons.ImageLoader

/*
This class loads the images of the chat (photos, video thumbnails, avatars) from their url
 */
class ChatImageLoader : ImageLoader {
    override fun loadImage(imageView: ImageView, url: String?, payload: Any?) {
        Glide.with(imageView).load(url).into(imageView)
    }
}
