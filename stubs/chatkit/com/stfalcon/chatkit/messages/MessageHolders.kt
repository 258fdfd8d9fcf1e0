// A small stand-in for ChatKit's MessageHolders (com.stfalcon.chatkit), written from the PTD app's calls:
// which holder class and item layout show which kind of message, and the holder base classes the app extends.
package com.stfalcon.chatkit.messages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.commons.models.MessageContentType
import com.stfalcon.chatkit.utils.DateFormatter

/**
 * Holder classes and item layouts (layout ids of the app) for text, image and registered content messages,
 * each in an incoming and an outgoing variant. Holders are made by reflection through their (View, Any?)
 * constructor; the views they fill are looked up by id name in the app's item layouts:
 * messageTime, messageUserAvatar (incoming), image (image messages), and when present messageText, bubble, imageOverlay.
 */
class MessageHolders {

    private class HolderConfig(val holder: Class<out BaseMessageViewHolder<*>>, val layout: Int)

    private class ContentTypeConfig(
        val type: Byte,
        val incoming: HolderConfig,
        val outcoming: HolderConfig,
        val checker: ContentChecker<*>
    )

    private var incomingText: HolderConfig? = null
    private var outcomingText: HolderConfig? = null
    private var incomingImage: HolderConfig? = null
    private var outcomingImage: HolderConfig? = null
    private val contentTypes = mutableListOf<ContentTypeConfig>()

    fun setIncomingTextConfig(holder: Class<out BaseMessageViewHolder<out IMessage>>, layout: Int): MessageHolders {
        incomingText = HolderConfig(holder, layout)
        return this
    }

    fun setOutcomingTextConfig(holder: Class<out BaseMessageViewHolder<out IMessage>>, layout: Int): MessageHolders {
        outcomingText = HolderConfig(holder, layout)
        return this
    }

    fun setIncomingImageHolder(holder: Class<out BaseMessageViewHolder<out MessageContentType.Image>>, layout: Int): MessageHolders {
        incomingImage = HolderConfig(holder, layout)
        return this
    }

    fun setOutcomingImageConfig(holder: Class<out BaseMessageViewHolder<out MessageContentType.Image>>, layout: Int): MessageHolders {
        outcomingImage = HolderConfig(holder, layout)
        return this
    }

    /** Messages for which [contentChecker] answers true for [type] are shown by these holders. */
    fun <TYPE : MessageContentType> registerContentType(
        type: Byte,
        incomingHolder: Class<out BaseMessageViewHolder<TYPE>>, incomingLayout: Int,
        outcomingHolder: Class<out BaseMessageViewHolder<TYPE>>, outcomingLayout: Int,
        contentChecker: ContentChecker<TYPE>
    ): MessageHolders {
        contentTypes.add(ContentTypeConfig(type, HolderConfig(incomingHolder, incomingLayout),
            HolderConfig(outcomingHolder, outcomingLayout), contentChecker))
        return this
    }

    // view type = kind * 2 + (1 when outgoing); kinds: text, image, then the registered content types in order
    internal fun getViewType(message: IMessage, senderId: String): Int {
        val outcoming = message.getUser().getId() == senderId
        var kind = KIND_TEXT
        if (message is MessageContentType.Image && message.getImageUrl() != null) {
            kind = KIND_IMAGE
        } else if (message is MessageContentType) {
            val index = contentTypes.indexOfFirst { config ->
                @Suppress("UNCHECKED_CAST")
                (config.checker as ContentChecker<IMessage>).hasContentFor(message, config.type)
            }
            if (index >= 0) kind = KIND_CONTENT + index
        }
        return kind * 2 + if (outcoming) 1 else 0
    }

    internal fun createHolder(parent: ViewGroup, viewType: Int): BaseMessageViewHolder<*> {
        val outcoming = viewType % 2 == 1
        val config = when (val kind = viewType / 2) {
            KIND_TEXT -> if (outcoming) outcomingText else incomingText
            KIND_IMAGE -> if (outcoming) outcomingImage else incomingImage
            else -> contentTypes[kind - KIND_CONTENT].let { if (outcoming) it.outcoming else it.incoming }
        }
        checkNotNull(config) { "MessageHolders: no holder set for view type $viewType" }
        val view = LayoutInflater.from(parent.context).inflate(config.layout, parent, false)
        return config.holder.getDeclaredConstructor(View::class.java, Any::class.java).newInstance(view, null)
    }

    /** Tells whether a message has the content of a registered type. */
    interface ContentChecker<MESSAGE : IMessage> {
        fun hasContentFor(message: MESSAGE?, type: Byte): Boolean
    }

    /** Base of every message holder: the adapter hands it the image loader, then calls onBind. */
    abstract class BaseMessageViewHolder<MESSAGE : IMessage>(itemView: View, protected val payload: Any?) :
        RecyclerView.ViewHolder(itemView) {

        protected lateinit var imageLoader: ImageLoader

        internal fun attach(imageLoader: ImageLoader) {
            this.imageLoader = imageLoader
        }

        abstract fun onBind(message: MESSAGE?)

        /** The view of the item layout whose id has this name, or null. */
        protected fun <V : View> findViewByName(name: String): V? {
            val id = itemView.resources.getIdentifier(name, "id", itemView.context.packageName)
            return if (id == 0) null else itemView.findViewById(id)
        }

        protected fun <V : View> requireViewByName(name: String): V =
            checkNotNull(findViewByName(name)) { "${javaClass.simpleName}: the item layout has no @id/$name" }
    }

    /** Incoming messages: the time and the sender's avatar (hidden when the sender has none). */
    abstract class BaseIncomingMessageViewHolder<MESSAGE : IMessage>(itemView: View, payload: Any?) :
        BaseMessageViewHolder<MESSAGE>(itemView, payload) {

        protected val time: TextView = requireViewByName("messageTime")
        protected val userAvatar: ImageView = requireViewByName("messageUserAvatar")

        override fun onBind(message: MESSAGE?) {
            time.text = DateFormatter.format(message?.getCreatedAt(), DateFormatter.Template.TIME)
            val avatar = message?.getUser()?.getAvatar()
            if (avatar.isNullOrEmpty()) {
                userAvatar.visibility = View.GONE
            } else {
                userAvatar.visibility = View.VISIBLE
                imageLoader.loadImage(userAvatar, avatar, null)
            }
        }
    }

    /** Outgoing messages: the time. */
    abstract class BaseOutcomingMessageViewHolder<MESSAGE : IMessage>(itemView: View, payload: Any?) :
        BaseMessageViewHolder<MESSAGE>(itemView, payload) {

        protected val time: TextView = requireViewByName("messageTime")

        override fun onBind(message: MESSAGE?) {
            time.text = DateFormatter.format(message?.getCreatedAt(), DateFormatter.Template.TIME)
        }
    }

    open class IncomingTextMessageViewHolder<MESSAGE : IMessage>(itemView: View, payload: Any?) :
        BaseIncomingMessageViewHolder<MESSAGE>(itemView, payload) {

        private val text: TextView? = findViewByName("messageText")

        override fun onBind(message: MESSAGE?) {
            super.onBind(message)
            text?.text = message?.getText()
        }
    }

    open class OutcomingTextMessageViewHolder<MESSAGE : IMessage>(itemView: View, payload: Any?) :
        BaseOutcomingMessageViewHolder<MESSAGE>(itemView, payload) {

        private val text: TextView? = findViewByName("messageText")

        override fun onBind(message: MESSAGE?) {
            super.onBind(message)
            text?.text = message?.getText()
        }
    }

    open class IncomingImageMessageViewHolder<MESSAGE : MessageContentType.Image>(itemView: View, payload: Any?) :
        BaseIncomingMessageViewHolder<MESSAGE>(itemView, payload) {

        protected val image: ImageView = requireViewByName("image")

        override fun onBind(message: MESSAGE?) {
            super.onBind(message)
            if (message != null) imageLoader.loadImage(image, message.getImageUrl(), null)
        }
    }

    open class OutcomingImageMessageViewHolder<MESSAGE : MessageContentType.Image>(itemView: View, payload: Any?) :
        BaseOutcomingMessageViewHolder<MESSAGE>(itemView, payload) {

        protected val image: ImageView = requireViewByName("image")

        override fun onBind(message: MESSAGE?) {
            super.onBind(message)
            if (message != null) imageLoader.loadImage(image, message.getImageUrl(), null)
        }
    }

    private companion object {
        const val KIND_TEXT = 0
        const val KIND_IMAGE = 1
        const val KIND_CONTENT = 2
    }
}
