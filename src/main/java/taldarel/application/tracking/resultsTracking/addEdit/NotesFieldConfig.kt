/*
 * Sets up the optional four-line Notes text area, prefilled with the current result set's note.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormMultiLineEditTextElement

class NotesFieldConfig(private val builder: ResultTrackingEditResultFragmentSetupFormClosure) : (FormMultiLineEditTextElement) -> Unit {
    override fun invoke(element: FormMultiLineEditTextElement) {
        element.setTitle("Notes")
        // With no current result set the area starts with an empty string.
        element.setValue(builder.current?.note ?: "")
        element.setMaxLines(4)
        element.setRequired(false)
        element.setEnabled(true)
    }
}
