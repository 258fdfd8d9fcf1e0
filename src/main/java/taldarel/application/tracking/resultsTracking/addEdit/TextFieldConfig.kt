/*
 * Sets up an optional single-line text field for a string column, titled with the column name and
 * prefilled with the existing record value, which may be null.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormSingleLineEditTextElement
import taldarel.model.ResultRecordColumn

class TextFieldConfig(private val column: ResultRecordColumn, private val entryValue: String?) : (FormSingleLineEditTextElement) -> Unit {
    override fun invoke(element: FormSingleLineEditTextElement) {
        element.setTitle(column.name)
        element.setValue(entryValue)
        element.setRequired(false)
        element.setEnabled(true)
        element.setMaxLines(1)
    }

}
