// A small stand-in for KFormMaster's FormBuildHelper (com.thejuki.kformmaster), written from the PTD app's calls.
package com.thejuki.kformmaster.helper

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.thejuki.kformmaster.model.BaseFormElement

/** A form: its elements in the order they were added, each shown as one row of the RecyclerView. */
class FormBuildHelper(private val context: Context, private val recyclerView: RecyclerView) {

    private val formElements = mutableListOf<BaseFormElement<*>>()

    val elements: List<BaseFormElement<*>>
        get() = formElements

    /** True when every element is valid (filled in when required). */
    val isValidForm: Boolean
        get() = formElements.all { it.isValid }

    fun getElementAtIndex(index: Int): BaseFormElement<*> = formElements[index]

    internal fun <E : BaseFormElement<*>> addFormElement(element: E): E {
        formElements.add(element)
        return element
    }

    /** Shows the elements in the RecyclerView (a vertical list unless it has a layout manager already). */
    internal fun attach() {
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = FormAdapter(formElements)
    }

    // One view type per element: each element builds its own row once and updates it in place.
    private class FormAdapter(private val elements: List<BaseFormElement<*>>) :
        RecyclerView.Adapter<FormAdapter.RowHolder>() {

        class RowHolder(row: android.view.View) : RecyclerView.ViewHolder(row)

        override fun getItemCount(): Int = elements.size

        override fun getItemViewType(position: Int): Int = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
            RowHolder(elements[viewType].createRow(parent.context))

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            elements[position].refreshRow()
        }
    }
}
