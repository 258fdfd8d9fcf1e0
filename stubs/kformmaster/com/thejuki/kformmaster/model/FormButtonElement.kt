// A small stand-in for KFormMaster's FormButtonElement (com.thejuki.kformmaster), written from the PTD app's calls.
package com.thejuki.kformmaster.model

import android.content.Context
import android.view.View
import android.widget.Button

/** A button labelled with its value; a tap calls onClick and then tells the value observers. */
class FormButtonElement(tag: Int = -1) : BaseFormElement<String>(tag) {

    override fun createEditView(context: Context): View = Button(context)

    override fun onRowClick(context: Context) {
        super.onRowClick(context)
        value = value
    }
}
