// A small stand-in for ChatKit's MessagesList (com.stfalcon.chatkit), written from the PTD app's calls.
package com.stfalcon.chatkit.messages

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.stfalcon.chatkit.commons.models.IMessage

/** The list of a chat: a RecyclerView that shows a MessagesListAdapter newest at the bottom. */
class MessagesList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    /** Sets the adapter with a bottom-up vertical layout (it replaces any layout manager set before). */
    fun <MESSAGE : IMessage> setAdapter(adapter: MessagesListAdapter<MESSAGE>) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        super.setAdapter(adapter)
    }
}
