// A small stand-in for ChatKit's MessagesListAdapter (com.stfalcon.chatkit), written from the PTD app's calls.
package com.stfalcon.chatkit.messages

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.commons.models.IMessage

/**
 * The messages of a chat, newest first (index 0 is shown at the bottom of a MessagesList).
 * Messages whose user id is [senderId] are outgoing; [holders] tells which holder and layout show each one.
 */
class MessagesListAdapter<MESSAGE : IMessage>(
    private val senderId: String,
    private val holders: MessageHolders,
    private val imageLoader: ImageLoader
) : RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder<*>>() {

    private val items = mutableListOf<MESSAGE>()
    private var onMessageClickListener: OnMessageClickListener<MESSAGE>? = null
    private var recyclerView: RecyclerView? = null

    fun setOnMessageClickListener(listener: OnMessageClickListener<MESSAGE>) {
        onMessageClickListener = listener
    }

    /** Adds a new message below the others (at index 0), scrolling to it when [scroll]. */
    fun addToStart(message: MESSAGE, scroll: Boolean) {
        items.add(0, message)
        notifyItemInserted(0)
        if (scroll) recyclerView?.scrollToPosition(0)
    }

    /** Adds older messages above the others; [reverse] when they come oldest first. */
    fun addToEnd(messages: List<MESSAGE>, reverse: Boolean) {
        if (messages.isEmpty()) return
        val start = items.size
        items.addAll(if (reverse) messages.asReversed() else messages)
        notifyItemRangeInserted(start, messages.size)
    }

    /** Replaces the message with the same id and shows it again; false when there is none. */
    fun update(message: MESSAGE): Boolean {
        val index = items.indexOfFirst { it.getId() == message.getId() }
        if (index < 0) return false
        items[index] = message
        notifyItemChanged(index)
        return true
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = holders.getViewType(items[position], senderId)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolders.BaseMessageViewHolder<*> =
        holders.createHolder(parent, viewType)

    override fun onBindViewHolder(holder: MessageHolders.BaseMessageViewHolder<*>, position: Int) {
        val message = items[position]
        @Suppress("UNCHECKED_CAST")
        val messageHolder = holder as MessageHolders.BaseMessageViewHolder<MESSAGE>
        messageHolder.attach(imageLoader)
        messageHolder.itemView.setOnClickListener { onMessageClickListener?.onMessageClick(message) }
        messageHolder.onBind(message)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    interface OnMessageClickListener<MESSAGE : IMessage> {
        fun onMessageClick(message: MESSAGE)
    }
}
