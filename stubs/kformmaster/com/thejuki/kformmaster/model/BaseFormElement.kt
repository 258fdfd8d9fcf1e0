// A small stand-in for KFormMaster's BaseFormElement (com.thejuki.kformmaster), written from the PTD app's calls.
// The app sets members in three forms (`title = `, `setTitle()`, `isEnabled = `): each is offered; the Java-style
// functions carry a @JvmName so that they do not clash with the property accessors on the JVM.
package com.thejuki.kformmaster.model

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.thejuki.kformmaster.widget.FormElementPadding

/**
 * One element of a form, tagged with [tag]: a row with its title, its editor ([editView]) and an error line.
 * Setting [value] shows it in the editor and tells every value observer.
 */
open class BaseFormElement<T>(val tag: Int = -1) {

    var title: String? = null
        set(value) {
            field = value
            showTitle()
        }

    @JvmName("setTitleFn")
    fun setTitle(title: String?) {
        this.title = title
    }

    var value: T? = null
        set(value) {
            field = value
            displayValue()
            if (error != null && isValid) error = null
            valueObservers.toList().forEach { it(value, this) }
        }

    @JvmName("setValueFn")
    fun setValue(value: T?) {
        this.value = value
    }

    /** Called with the new value and the element each time the value is set. */
    val valueObservers: MutableList<(T?, BaseFormElement<T>) -> Unit> = mutableListOf()

    @JvmName("valueObserverList")
    fun getValueObservers(): MutableList<(T?, BaseFormElement<T>) -> Unit> = valueObservers

    var required: Boolean = false

    var isRequired: Boolean
        get() = required
        @JvmName("setIsRequired") set(value) {
            required = value
        }

    @JvmName("setRequiredFn")
    fun setRequired(required: Boolean) {
        this.required = required
    }

    var enabled: Boolean = true
        set(value) {
            field = value
            editView?.isEnabled = value
        }

    var isEnabled: Boolean
        get() = enabled
        @JvmName("setIsEnabled") set(value) {
            enabled = value
        }

    @JvmName("setEnabledFn")
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    var maxLines: Int = 1

    @JvmName("setMaxLinesFn")
    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
    }

    /** False: the editor takes no focus (no keyboard); a tap calls [onClick] instead. */
    var focusable: Boolean = true

    var isFocusable: Boolean
        get() = focusable
        @JvmName("setIsFocusable") set(value) {
            focusable = value
        }

    @JvmName("setFocusableFn")
    fun setFocusable(focusable: Boolean) {
        this.focusable = focusable
    }

    var clickable: Boolean = true

    var isClickable: Boolean
        get() = clickable
        @JvmName("setIsClickable") set(value) {
            clickable = value
        }

    /** Called when the row is tapped. */
    var onClick: (() -> Unit)? = null

    @JvmName("setOnClickFn")
    fun setOnClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    var padding: FormElementPadding? = null

    var valueTextColor: Int? = null

    @JvmName("setValueTextColorFn")
    fun setValueTextColor(valueTextColor: Int) {
        this.valueTextColor = valueTextColor
    }

    /** Shown under the editor; null hides it. */
    var error: String? = null
        set(value) {
            field = value
            showError()
        }

    /** The editor of the row, once the row is shown. */
    var editView: View? = null
        internal set

    open val valueAsString: String
        get() = value?.toString() ?: ""

    /** False when required and empty. */
    open val isValid: Boolean
        get() {
            val current = value
            return !required || !(current == null || (current is String && current.isEmpty()))
        }

    private var titleView: TextView? = null
    private var errorView: TextView? = null

    /** Builds the editor of this element (the title and error lines are added around it). */
    internal open fun createEditView(context: Context): View = TextView(context)

    /** Shows [value] in the editor. */
    internal open fun displayValue() {
        (editView as? TextView)?.text = valueAsString
    }

    /** What a tap on the row does. */
    internal open fun onRowClick(context: Context) {
        onClick?.invoke()
    }

    internal fun createRow(context: Context): View {
        val density = context.resources.displayMetrics.density
        fun dp(size: Int) = (size * density).toInt()

        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        row.setPadding(dp(16), dp(8), dp(16), dp(8))
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val titleView = TextView(context)
        val edit = createEditView(context)
        padding?.let { edit.setPadding(dp(it.left), dp(it.top), dp(it.right), dp(it.bottom)) }
        valueTextColor?.let { (edit as? TextView)?.setTextColor(it) }
        edit.isEnabled = enabled
        if (!focusable) {
            edit.isFocusable = false
            edit.isFocusableInTouchMode = false
        }
        val errorView = TextView(context)
        errorView.setTextColor(Color.RED)

        row.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        row.addView(edit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        row.addView(errorView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        this.titleView = titleView
        this.errorView = errorView
        this.editView = edit

        val tap = View.OnClickListener { if (enabled) onRowClick(it.context) }
        row.setOnClickListener(tap)
        // a text field that takes focus handles its own taps; the other editors pass them on to the row
        if (!(edit is EditText && focusable)) edit.setOnClickListener(tap)

        refreshRow()
        return row
    }

    internal fun refreshRow() {
        showTitle()
        displayValue()
        showError()
    }

    private fun showTitle() {
        val view = titleView ?: return
        view.text = title
        view.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun showError() {
        val view = errorView ?: return
        view.text = error
        view.visibility = if (error.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
