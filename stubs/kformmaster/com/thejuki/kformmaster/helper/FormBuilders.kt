// A small stand-in for KFormMaster's form builder DSL (com.thejuki.kformmaster), written from the PTD app's calls.
package com.thejuki.kformmaster.helper

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.thejuki.kformmaster.model.FormButtonElement
import com.thejuki.kformmaster.model.FormImageElement
import com.thejuki.kformmaster.model.FormMultiLineEditTextElement
import com.thejuki.kformmaster.model.FormNumberEditTextElement
import com.thejuki.kformmaster.model.FormPickerDateElement
import com.thejuki.kformmaster.model.FormPickerDateTimeElement
import com.thejuki.kformmaster.model.FormSingleLineEditTextElement

/** Builds a form: [init] adds the elements (in order), then they are shown in [recyclerView]. */
fun form(context: Context, recyclerView: RecyclerView, init: FormBuildHelper.() -> Unit): FormBuildHelper {
    val helper = FormBuildHelper(context, recyclerView)
    helper.init()
    helper.attach()
    return helper
}

/**
 * The same, for a builder passed as `buildForm = ...`. The trailing [overload] parameter only keeps this form
 * apart from the one above (same JVM signature otherwise; a trailing lambda always goes to `init`).
 */
fun form(
    context: Context,
    recyclerView: RecyclerView,
    buildForm: (FormBuildHelper) -> Unit,
    @Suppress("UNUSED_PARAMETER") overload: Unit = Unit
): FormBuildHelper = form(context, recyclerView, init = buildForm)

/** A one-line text field; [keyId] becomes the element's tag. */
fun FormBuildHelper.text(keyId: Int = -1, init: FormSingleLineEditTextElement.() -> Unit): FormSingleLineEditTextElement =
    addFormElement(FormSingleLineEditTextElement(keyId).apply(init))

/** A multi-line text field. */
fun FormBuildHelper.textArea(keyId: Int = -1, init: FormMultiLineEditTextElement.() -> Unit): FormMultiLineEditTextElement =
    addFormElement(FormMultiLineEditTextElement(keyId).apply(init))

/** A number field. */
fun FormBuildHelper.number(keyId: Int = -1, init: FormNumberEditTextElement.() -> Unit): FormNumberEditTextElement =
    addFormElement(FormNumberEditTextElement(keyId).apply(init))

/** A date, picked in a date dialog. */
fun FormBuildHelper.date(keyId: Int = -1, init: FormPickerDateElement.() -> Unit): FormPickerDateElement =
    addFormElement(FormPickerDateElement(keyId).apply(init))

/** A date and time, picked in a date dialog then a time dialog. */
fun FormBuildHelper.dateTime(keyId: Int = -1, init: FormPickerDateTimeElement.() -> Unit): FormPickerDateTimeElement =
    addFormElement(FormPickerDateTimeElement(keyId).apply(init))

/** A button showing its value. */
fun FormBuildHelper.button(keyId: Int = -1, init: FormButtonElement.() -> Unit): FormButtonElement =
    addFormElement(FormButtonElement(keyId).apply(init))

/** An image, picked from the camera or the gallery. */
fun FormBuildHelper.imageView(keyId: Int = -1, init: FormImageElement.() -> Unit): FormImageElement =
    addFormElement(FormImageElement(keyId).apply(init))
