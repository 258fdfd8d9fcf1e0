// A small stand-in for KFormMaster (com.thejuki.kformmaster), written from the PTD app's calls:
// the text field shared by the text, text area and number elements.
package com.thejuki.kformmaster.model

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/** An element edited in an EditText: what is typed becomes the value. */
abstract class BaseFormEditTextElement(tag: Int) : BaseFormElement<String>(tag) {

    /** The input type of the field (android.text.InputType flags). */
    internal abstract fun inputType(): Int

    override fun createEditView(context: Context): View {
        val edit = EditText(context)
        edit.inputType = inputType()
        if (maxLines <= 1) {
            edit.setSingleLine(true)
        } else {
            edit.setSingleLine(false)
            edit.maxLines = maxLines
        }
        edit.setText(value ?: "")
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val typed = s?.toString() ?: ""
                if (typed != (value ?: "")) value = typed
            }
        })
        return edit
    }

    override fun displayValue() {
        val edit = editView as? EditText ?: return
        val shown = value ?: ""
        if (edit.text.toString() != shown) edit.setText(shown)
    }
}
