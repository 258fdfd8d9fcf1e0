/*
 * Configures an optional, numbers-only edit element for one result column, titled with the
 * column's name and prefilled with the given value.
 */
package taldarel.application.workout.results.add

import com.thejuki.kformmaster.model.FormNumberEditTextElement
import taldarel.model.ResultRecordColumn

internal class WorkoutResultAddFragmentSetupFormIntegerElementClosure(private val column: ResultRecordColumn, private val presetValue: String) : (FormNumberEditTextElement) -> Unit {
    override fun invoke(element: FormNumberEditTextElement) {
        element.title = column.name
        // Unlike the duration element, the preset value here is never null.
        element.value = presetValue
        element.numbersOnly = true
        element.required = false
        element.enabled = true
    }
}
