// A small stand-in for ChatKit's MessageInput (com.stfalcon.chatkit), written from the PTD app's calls.
package com.stfalcon.chatkit.messages

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

/**
 * The input row of a chat: an attachment button (shown once an AttachmentsListener is set), a text field and a
 * send button, enabled while there is text. Sending hands the text to the InputListener and clears the field
 * when the listener accepts it.
 */
class MessageInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private val attachmentButton = ImageButton(context)
    private val input = EditText(context)
    private val sendButton = ImageButton(context)
    private var inputListener: InputListener? = null
    private var attachmentsListener: AttachmentsListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        attachmentButton.setImageResource(android.R.drawable.ic_input_add)
        attachmentButton.visibility = GONE
        attachmentButton.setOnClickListener { attachmentsListener?.onAddAttachments() }

        input.maxLines = 5
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                sendButton.isEnabled = !s.isNullOrEmpty()
            }
        })

        sendButton.setImageResource(android.R.drawable.ic_menu_send)
        sendButton.isEnabled = false
        sendButton.setOnClickListener {
            val text = input.text.toString()
            if (inputListener?.onSubmit(text) == true) input.setText("")
        }

        addView(attachmentButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(input, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(sendButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setInputListener(listener: InputListener) {
        inputListener = listener
    }

    fun setAttachmentsListener(listener: AttachmentsListener) {
        attachmentsListener = listener
        attachmentButton.visibility = VISIBLE
    }

    interface InputListener {
        /** Called with the typed text; return true to clear the field. */
        fun onSubmit(input: CharSequence): Boolean
    }

    interface AttachmentsListener {
        fun onAddAttachments()
    }
}
