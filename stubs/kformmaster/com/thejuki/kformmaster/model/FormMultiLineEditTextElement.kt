// A small stand-in for KFormMaster's FormMultiLineEditTextElement (com.thejuki.kformmaster), written from the PTD app's calls.
package com.thejuki.kformmaster.model

import android.text.InputType

/** A text field of up to maxLines lines. */
class FormMultiLineEditTextElement(tag: Int = -1) : BaseFormEditTextElement(tag) {
    override fun inputType(): Int =
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
}
