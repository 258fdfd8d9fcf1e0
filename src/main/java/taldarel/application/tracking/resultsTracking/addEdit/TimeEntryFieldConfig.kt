/*
 * Sets up a single-line text field for a time column that is filled through a click handler rather
 * than typing. The handler is built from the form context, the column and the element itself.
 */
package taldarel.application.tracking.resultsTracking.addEdit

import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.model.FormSingleLineEditTextElement
import taldarel.model.ResultRecordColumn

class TimeEntryFieldConfig(private val column: ResultRecordColumn, private val entryValue: String?, private val builder: ResultTrackingEditResultFragmentSetupFormClosure,
                           private val helper: FormBuildHelper) : (FormSingleLineEditTextElement) -> Unit {

    override fun invoke(element: FormSingleLineEditTextElement) {
        element.setTitle(column.name)
        element.setValue(entryValue)
        element.setRequired(false)
        element.setEnabled(true)
        // With focus off, the field cannot be typed into directly, so input comes through the
        // click handler.
        element.setFocusable(false)
        element.setOnClick(ResultTrackingEditResultFragmentSetupFormDurationPickerClickClosure(builder.context, column, element))
    }
}
