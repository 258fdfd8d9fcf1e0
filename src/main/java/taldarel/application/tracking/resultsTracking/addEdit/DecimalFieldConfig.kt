/*
 * Sets up an optional number field for a decimal column, prefilled with the existing record value;
 * unlike the integer config it does not call setNumbersOnly.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.model.FormNumberEditTextElement
import taldarel.model.ResultRecordColumn

class DecimalFieldConfig(private val column: ResultRecordColumn, private val entryValue: String?) : (FormNumberEditTextElement) -> Unit {
    override fun invoke(element: FormNumberEditTextElement) {
        element.setTitle(column.name)
        element.setValue(entryValue)
        element.setRequired(false)
        element.setEnabled(true)
    }
}
