// A small stand-in for KFormMaster's FormNumberEditTextElement (com.thejuki.kformmaster), written from the PTD app's calls.
package com.thejuki.kformmaster.model

import android.text.InputType

/** A number field: whole numbers only when [numbersOnly], otherwise decimals with a sign. */
class FormNumberEditTextElement(tag: Int = -1) : BaseFormEditTextElement(tag) {

    var numbersOnly: Boolean = false

    var isNumbersOnly: Boolean
        get() = numbersOnly
        @JvmName("setIsNumbersOnly") set(value) {
            numbersOnly = value
        }

    @JvmName("setNumbersOnlyFn")
    fun setNumbersOnly(numbersOnly: Boolean) {
        this.numbersOnly = numbersOnly
    }

    override fun inputType(): Int =
        if (numbersOnly) InputType.TYPE_CLASS_NUMBER
        else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
}
