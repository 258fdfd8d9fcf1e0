// A small stand-in for KFormMaster's FormSingleLineEditTextElement (com.thejuki.kformmaster), written from the PTD app's calls.
package com.thejuki.kformmaster.model

import android.text.InputType

/** A text field of one line. */
class FormSingleLineEditTextElement(tag: Int = -1) : BaseFormEditTextElement(tag) {
    override fun inputType(): Int = InputType.TYPE_CLASS_TEXT
}
